/*
 * Adds paging fields to RoseResponseState for list responses and is open so that specific
 * responses can extend it. Keys missing from the JSON keep the defaults false, null or 0.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

open class GroupResponseData : RoseResponseState() {
    @SerializedName("last")
    var last: Boolean = false

    @SerializedName("lastTimestamp")
    var lastTimestamp: Long? = null

    @SerializedName("offset")
    var offset: Int = 0

    @SerializedName("page")
    var page: Int = 0

    @SerializedName("size")
    var size: Int = 0

    @SerializedName("totalCount")
    var totalCount: Int = 0
}
