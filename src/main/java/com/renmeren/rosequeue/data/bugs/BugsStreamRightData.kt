/*
 * Holds a nullable StreamingInfo that the track and video records refer to.
 */
package com.renmeren.rosequeue.data.bugs

class BugsStreamRightData {
    var streaming: com.renmeren.rosequeue.data.bugs.StreamingInfo? = null
}
