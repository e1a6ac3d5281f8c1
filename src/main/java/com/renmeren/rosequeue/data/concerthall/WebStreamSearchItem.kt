/*
 * Groups search results as nullable lists of albums, artists and tracks, along with separate album
 * name and artist name strings.
 */
package com.renmeren.rosequeue.data.concerthall

class WebStreamSearchItem {
    var album: ArrayList<WebStramAlbumItem>? = null
    var album_name:String? = null
    var artist:ArrayList<WebStramArtistItem>? = null
    var artist_name:String? = null
    var tracks:ArrayList<WebStreamTrackItem>? = null
}
