/*
 * Extends GroupResponseData with a nullable list of track items.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberTracksResponse: GroupResponseData() {
    var tracks: ArrayList<RoseMemberTrackItem>? = null

}
