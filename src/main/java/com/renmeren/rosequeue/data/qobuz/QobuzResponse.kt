/*
 * Open base class holding a transaction id, status text, numeric code and message, which the Qobuz
 * response types here extend.
 */
package com.renmeren.rosequeue.data.qobuz

open class QobuzResponse {
    var transUId: String? = null
        private set
    var status: String? = null
        private set
    var code: Int = 0
        private set
    var message: String? = null
        private set
}
