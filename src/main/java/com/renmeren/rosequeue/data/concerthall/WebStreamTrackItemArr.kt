/*
 * Wraps a nullable list of track items in a single object.
 */
package com.renmeren.rosequeue.data.concerthall

class WebStreamTrackItemArr {
    var webstreamtrackitem:ArrayList<WebStreamTrackItem>? = null
}
