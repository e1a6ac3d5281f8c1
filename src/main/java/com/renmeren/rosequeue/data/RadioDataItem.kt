package com.renmeren.rosequeue.data

/**
 * Holds a radio name and URL, both null by default.
 */
class RadioDataItem {
    var radio_nm : String? = null
    var radio_url : String? = null
}
