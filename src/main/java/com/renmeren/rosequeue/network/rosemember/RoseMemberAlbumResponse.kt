/*
 * Paged response that wraps a single album under the "album" key.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseMemberAlbumResponse : GroupResponseData() {
    @SerializedName("album")
    var album: RoseMemberAlbumItem? = null
}
