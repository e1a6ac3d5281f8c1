/*
 * Base class with nullable status, error code and error message fields.
 */
package com.renmeren.rosequeue.data.kugou

open class RoseKugouResponseState {
    var status : Int? = null
    var error_code : Int? = null
    var error_msg : String? = null
}
