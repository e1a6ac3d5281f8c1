/*
 * Holds optional recent-check items: a list of tracks plus a single playlist, album and artist.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRecentCheckData() {
    var tracks: ArrayList<RoseMemberRecntCheckItem>? = null
    var playlist:RoseMemberRecntCheckItem? = null
    var album:RoseMemberRecntCheckItem? = null
    var artist:RoseMemberRecntCheckItem? = null
}
