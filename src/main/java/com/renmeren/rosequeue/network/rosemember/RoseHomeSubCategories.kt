/*
 * One subcategory, in which the JSON key "category" fills name. It keeps both a single playlist
 * and a list of playlists, and either one may be null.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseHomeSubCategories {
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("category")
    val name: String? = null

    @SerializedName("listType")
    val listType: String? = null

    @SerializedName("playlist")
    val playlist: RoseMemberPlayListItem? = null

    @SerializedName("playlists")
    val playlists: ArrayList<RoseMemberPlayListItem>? = null
}
