/*
 * Extends GroupResponseData with an optional list of playlist items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberPlayListsResponse:GroupResponseData() {
    var playlists:ArrayList<RoseMemberPlayListItem>? = null
}
