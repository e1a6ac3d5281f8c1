package com.renmeren.rosequeue.network.rosemember

/**
 * Answer to creating or copying a playlist; id is the new playlist's, null when none was made.
 */
class RoseMemberPlaylistCreateResponse : RoseResponseState() {
    var id: Int? = null
}
