/*
 * Summary entry; numItemsOfInterest is nullable, so absent and zero stay distinct.
 */
package com.renmeren.rosequeue.data.amazonmusic

class AmazonMusicSummaryItem {
    var title: String? = null
    var description: String? = null
    var numItemsOfInterest: Int? = null
    var playable: String? = null
}
