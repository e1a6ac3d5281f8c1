/*
 * Extends GroupResponseData with three nullable lists: recent entries, tracks and artists.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberRecentResponse: GroupResponseData() {
    var recentList: ArrayList<RoseMemberRecentItem>? = null
    var tracks: ArrayList<RoseMemberTrackItem>? = null
    var artistDtos: ArrayList<RoseMemberArtistItem>? = null
}
