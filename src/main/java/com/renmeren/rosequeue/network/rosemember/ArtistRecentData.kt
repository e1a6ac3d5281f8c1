/*
 * Wraps the JSON "artists" array as a nullable list of recent-artist entries.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class ArtistRecentData {
    @SerializedName("artists")
    var artistList: ArrayList<ArtistRecentItem>? = null
}
