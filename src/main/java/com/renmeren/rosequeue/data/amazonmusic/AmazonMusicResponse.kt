/*
 * Open base holding code, result and version; their setters are private to this class.
 */
package com.renmeren.rosequeue.data.amazonmusic

open class AmazonMusicResponse {
    var code: Int = 0
        private set
    var result: String? = null
        private set
    var version: String? = null
        private set
}
