/*
 * Extends GroupResponseData with an optional list of playlist items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberPlayListArrResponse:GroupResponseData() {
    var playlists:ArrayList<RoseMemberPlayListItem>? = null
}
