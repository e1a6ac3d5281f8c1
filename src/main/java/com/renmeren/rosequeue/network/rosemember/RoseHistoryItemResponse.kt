/*
 * Month summary entry in which the JSON key "todayIncluded" is mapped onto the property visible.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseHistoryItemResponse {
    @SerializedName("todayIncluded")
    var visible: Boolean = false

    @SerializedName("yearMonth")
    var yearMonth: String? = null
}
