package com.renmeren.rosequeue.data

import java.util.ArrayList

/**
 * Pairs a nullable position, starting at 0, with a list of radio items.
 */
class RadioPlayData {
    var currentPosition : Int? = 0
    var radio : ArrayList<RadioDataItem>? = null
}
