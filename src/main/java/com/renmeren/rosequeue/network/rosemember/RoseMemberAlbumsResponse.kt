/*
 * Paged response that wraps a nullable list of albums under the "albums" key.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseMemberAlbumsResponse : GroupResponseData() {
    @SerializedName("albums")
    var albums: ArrayList<RoseMemberAlbumItem >? = null
}
