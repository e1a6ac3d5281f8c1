/*
 * Groups one query's results: tracks, albums and artists all reuse WareTrackResponse, and radios
 * use RadioResponse.
 */
package com.renmeren.rosequeue.data.rose

class WareSearchResponse {
    var query: String? = null
    var tracks: WareTrackResponse? = null
    var albums: WareTrackResponse? = null
    var artists: WareTrackResponse? = null
    var radios: RadioResponse? = null
}
