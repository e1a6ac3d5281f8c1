/*
 * Extends GroupResponseData with one optional playlist item.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberListItemResponseData:GroupResponseData() {
    var playlist:RoseMemberPlayListItem? = null
}
