/*
 * Adds a query string and its grouped search results to whatever TidalNetworkStats provides.
 */
package com.renmeren.rosequeue.data.applemusic

import com.renmeren.rosequeue.data.tidal.TidalNetworkStats

class AppleMusicSearchResponse : TidalNetworkStats() {
    var results: AppleMusicSearchData? = null
    var query: String? = null
}
