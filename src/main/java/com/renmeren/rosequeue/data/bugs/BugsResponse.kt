/*
 * Open base class whose return code and message the album, artist, video and track responses
 * inherit.
 */
package com.renmeren.rosequeue.data.bugs

open class BugsResponse {
    var ret_code: Int = 0
    var ret_msg: String? = null
}
