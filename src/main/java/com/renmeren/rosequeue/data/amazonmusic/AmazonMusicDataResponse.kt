/*
 * Extends AmazonMusicResponse with response sections kept as raw Gson JsonObject trees. The
 * exception is navigationNodeDescriptions, which has its own type. Every field starts null.
 */
package com.renmeren.rosequeue.data.amazonmusic

import com.google.gson.JsonObject

class AmazonMusicDataResponse : AmazonMusicResponse() {
    var trackContainerChunkDescriptions: JsonObject? = null
    var trackInstances: JsonObject? = null
    var trackDefinitions: JsonObject? = null
    var itemDescriptions: JsonObject? = null
    var navigationNodeSummaries: JsonObject? = null
    var navigationNodeDescriptions: NavigationNodeDescriptions? = null
    var playables: JsonObject? = null
}
