/*
 * Playlist entry. Popularity and duration are kept as strings, while the track and video counts
 * are Ints that default to zero.
 */
package com.renmeren.rosequeue.data.tidal

class TidalPlaylistItem {
    var squareImage: String? = null
    var title: String? = null
    var description: String? = null
    var numberOfTracks = 0
    var popularity: String? = null
    var duration: String? = null
    var type: String? = null
    var numberOfVideos = 0
    var image: String? = null
    var url: String? = null
    var uuid: String? = null
}
