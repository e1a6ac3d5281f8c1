package com.renmeren.rosequeue.network.rosemember

/**
 * One entry of ArtistRecentData: the id of a recent artist record on the member server.
 */
class ArtistRecentItem {
    var id: Int? = null
}
