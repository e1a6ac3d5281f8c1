/*
 * Holds one optional playlist and does not extend a response base class.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberListItemData() {
    var playlist:RoseMemberPlayListItem? = null
}
