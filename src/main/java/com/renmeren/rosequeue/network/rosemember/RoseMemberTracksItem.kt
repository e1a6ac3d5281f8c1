/*
 * Wraps a nullable list of tracks with no response state attached.
 */
package com.renmeren.rosequeue.network.rosemember

class RoseMemberTracksItem {
    var tracks: ArrayList<RoseMemberTrackItem>? = null
}
