/*
 * Plain holder pairing media and data type strings with an optional playlist.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRecommendItem {
    var mediaType: String? = null
    var dataType: String? = null
    var playlist: RoseMemberPlayListItem? = null
}
