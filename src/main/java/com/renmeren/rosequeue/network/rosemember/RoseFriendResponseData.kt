/*
 * Response for one friend relation: a numeric id that stays 0 when absent, and a friendStatus
 * string.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseFriendResponseData : RoseResponseState() {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("friendStatus")
    var friendStatus: String? = null
}
