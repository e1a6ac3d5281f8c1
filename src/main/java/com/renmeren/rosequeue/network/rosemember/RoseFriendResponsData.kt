/*
 * Paged member-list response that declares the same paging keys as GroupResponseData again, here
 * as read-only fields, plus a nullable members array. Because the paging fields are vals, code
 * cannot change them after parsing.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseFriendResponsData : RoseResponseState() {
    @SerializedName("last")
    val last: Boolean = false

    @SerializedName("offset")
    val offset: Int = 0

    @SerializedName("page")
    val page: Int = 0

    @SerializedName("size")
    val size: Int = 0

    @SerializedName("totalCount")
    val totalCount: Int = 0

    @SerializedName("members")
    var members: ArrayList<RoseMemberItem>? = null
}
