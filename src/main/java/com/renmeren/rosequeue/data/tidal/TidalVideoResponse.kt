/*
 * Paged list of TidalVideoItem with limit, offset and total count.
 */
package com.renmeren.rosequeue.data.tidal

class TidalVideoResponse: TidalNetworkStats() {
    var limit =0
    var offset =0
    var totalNumberOfItems =0
    val items = arrayListOf<TidalVideoItem>()
}
