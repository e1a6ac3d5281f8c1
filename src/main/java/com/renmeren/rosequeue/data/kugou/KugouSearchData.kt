/*
 * Collects search results as nullable lists of singers, albums, playlists and songs, plus a
 * nullable total.
 */
package com.renmeren.rosequeue.data.kugou

class KugouSearchData {
    var singers: ArrayList<KugouSingerItem>? = null
    var albums: ArrayList<KugouAlbumItem>? = null
    var playlists: ArrayList<KugouPlaylistItem>? = null
    var songs: ArrayList<KugouSongItem>? = null
    var total: Int? = null
}
