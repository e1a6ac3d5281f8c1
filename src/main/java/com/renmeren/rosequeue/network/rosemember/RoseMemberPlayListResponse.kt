/*
 * Extends GroupResponseData with one optional playlist item.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberPlayListResponse:GroupResponseData() {
    var playlist:RoseMemberPlayListItem? = null
}
