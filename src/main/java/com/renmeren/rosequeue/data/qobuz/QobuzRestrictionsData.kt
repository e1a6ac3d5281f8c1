package com.renmeren.rosequeue.data.qobuz

/**
 * One restriction of a playback URL response; code names it, e.g. "UserUncredentialed".
 */
class QobuzRestrictionsData {
    var code: String? = null
        private set
}
