/*
 * Video entry whose id and duration are strings. The TidalItems constructor converts both to Int
 * and uses imageId as the cover when album is null.
 */
package com.renmeren.rosequeue.data.tidal

import java.util.ArrayList

class TidalVideoItem {
    var type: String? = null
    var isFavoriteTrack = false
    var adsPrePaywallOnly = false
    var duration: String? = null
    var imageId: String? = null
    var id: String? = null
    var artist: Artist? = null
    var artists: ArrayList<Artist>? = null
    var streamReady = false
    var allowStreaming = false
    var title: String? = null
    var album: Album? = null
    var quality: String? = null
    var explicit = false
}
