/*
 * Base class for the Tidal response types, giving each subclass a status and a code.
 */
package com.renmeren.rosequeue.data.tidal

open class TidalNetworkStats {
    /**
     * The setters are private, so Kotlin code outside this class cannot assign status or code.
     */
    var status: ResultStatus? = null
        private set
    var code: String? = null
        private set

    inner class ResultStatus {
        var message: String? = null
        var errorMsg: String? = null
        var outs: String? = null
        var errorCd: String? = null
    }
}
