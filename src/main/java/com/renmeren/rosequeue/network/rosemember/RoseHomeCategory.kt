/*
 * One home category from JSON: an id, a name and its nested subcategory list, all read-only and
 * null when absent.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseHomeCategory {
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("roseTubeSubCategories")
    val roseTubeSubCategories: ArrayList<RoseHomeSubCategories>? = null
}
