/*
 * Paged list of TidalItems with limit, offset and total count. TidalSearchResponse uses it for
 * both tracks and albums.
 */
package com.renmeren.rosequeue.data.tidal

class TidalTrackResponse: TidalNetworkStats() {
    var limit =0
    var offset =0
    var totalNumberOfItems =0
    val items = arrayListOf<TidalItems>()
}
