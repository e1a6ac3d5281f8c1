package com.renmeren.rosequeue.network.tube

/**
 * Playlist payload; fullPage stays null unless a caller sets it.
 */
class RoseTubePlaylistData {
    var url: String? = null
    var title: String? = null
    var fullPage: Boolean? = null
}
