/*
 * Holds one album's id, name and thumbnail, plus nullable lists of its artists and tracks.
 */
package com.renmeren.rosequeue.data.concerthall

class WebStramAlbumItem {
    var album_id: String? = null
    var album_name : String? = null
    var thumbnail: String? = null
    var artist: ArrayList<WebStramArtistItem>? = null
    var tracks:ArrayList<WebStreamTrackItem>? = null
}
