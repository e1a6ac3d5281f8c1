/*
 * Holds playlist and track ids together with a first flag.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberPlayListSortItem() {
    var playlistId:Int? = null
    var trackId:Int? = null
    var targetTrackId:Int? = null
    var first:Boolean = false
}
