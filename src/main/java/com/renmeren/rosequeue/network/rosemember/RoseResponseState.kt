/*
 * Open base holding a result flag, false by default, plus a code and message.
 */
package com.renmeren.rosequeue.network.rosemember

open class RoseResponseState {
    var result: Boolean = false
    var code: String? = null
    var message: String? = null
}
