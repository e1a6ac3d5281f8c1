/*
 * Plain holder of three nullable strings for one track instance.
 */
package com.renmeren.rosequeue.data.amazonmusic

class AmazonMusicTrackInstances {
    var self: String? = null
    var trackDefinition: String? = null
    var playbackEventCollector: String? = null
}
