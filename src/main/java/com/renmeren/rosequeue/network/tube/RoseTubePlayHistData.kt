package com.renmeren.rosequeue.network.tube

/**
 * Request body for the video history call; both fields are nullable and sent as set.
 */
class RoseTubePlayHistData {
    var userId: String? = null
    var videoId: String? = null
}
