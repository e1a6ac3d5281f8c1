/*
 * Open base class holding a numeric return code and a message, both publicly settable.
 */
package com.renmeren.rosequeue.data.rose

open class WareResponse {
    var ret_code: Int = 0
    var ret_msg: String? = null
}
