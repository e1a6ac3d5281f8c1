/*
 * Paged playlist result holding limit, offset, total count and TidalPlaylistItem entries.
 */
package com.renmeren.rosequeue.data.tidal

class TidalPlaylistResponse: TidalNetworkStats() {
    var limit =0
    var offset =0
    var totalNumberOfItems =0
    val items = arrayListOf<TidalPlaylistItem>()
}
