/*
 * Holds a total count, a path string and a list of music items.
 */
package com.renmeren.rosequeue.data.rose

import com.renmeren.rosequeue.data.MusicDataItem

import java.util.ArrayList

class WareTrackResponse {
    var totalCount: Int = 0
    var path: String? = null
    var list: ArrayList<MusicDataItem>? = null

}
