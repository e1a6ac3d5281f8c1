/*
 * Extends AmazonMusicResponse with four response sections kept as raw Gson JsonObject trees, each
 * null until set.
 */
package com.renmeren.rosequeue.data.amazonmusic

import com.google.gson.JsonObject

class AmazonMusicJsonDataResponse : AmazonMusicResponse() {
    var navigationNodeSummaries: JsonObject? = null
    var navigationNodeDescriptions: JsonObject? = null
    var itemDescriptions: JsonObject? = null
    var playables: JsonObject? = null
}
