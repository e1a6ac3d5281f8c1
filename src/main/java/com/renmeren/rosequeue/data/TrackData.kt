/*
 * Holds one nullable track path string.
 */
package com.renmeren.rosequeue.data

class TrackData {
    var track_path: String? = null
}
