/*
 * Response state plus one optional home category under the "roseTubeCategory" key.
 */
package com.renmeren.rosequeue.network.rosemember

import com.google.gson.annotations.SerializedName

class RoseHomeResponsData: RoseResponseState() {
    @SerializedName("roseTubeCategory")
    val roseTubeCategory:RoseHomeCategory? = null
}
