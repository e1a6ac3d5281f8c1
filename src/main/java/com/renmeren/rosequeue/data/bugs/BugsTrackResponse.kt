/*
 * Track response that adds a track list and a pager to the inherited return code and message.
 */
package com.renmeren.rosequeue.data.bugs

class BugsTrackResponse : BugsResponse() {
    var list: ArrayList<BugsTrackData>? = null
    var pager: BugsPagerData? = null
}
