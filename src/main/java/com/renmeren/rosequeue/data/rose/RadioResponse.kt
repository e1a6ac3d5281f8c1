/*
 * Wraps a nullable, mutable list of radio entries.
 */
package com.renmeren.rosequeue.data.rose

import com.renmeren.rosequeue.data.RadioDataItem

import java.util.ArrayList

class RadioResponse {
    var data: ArrayList<RadioDataItem>? = null
}
