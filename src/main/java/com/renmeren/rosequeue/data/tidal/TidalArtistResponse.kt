/*
 * Paged artist result holding limit, offset, total count and a list of Artist, with status and
 * code inherited from TidalNetworkStats.
 */
package com.renmeren.rosequeue.data.tidal

class TidalArtistResponse: TidalNetworkStats() {
    var limit =0
    var offset =0
    var totalNumberOfItems =0
    val items = arrayListOf<Artist>()
}
