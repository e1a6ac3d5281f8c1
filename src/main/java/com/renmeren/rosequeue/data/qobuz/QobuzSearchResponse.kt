/*
 * Combines one query with album, track, artist, playlist and most-popular results in a single
 * object.
 */
package com.renmeren.rosequeue.data.qobuz

import com.renmeren.roseqobuz.data.QobuzAlbumlistData
import com.renmeren.roseqobuz.data.QobuzArtistData
import com.renmeren.roseqobuz.data.QobuzMostPopularData
import com.renmeren.roseqobuz.data.QobuzPlaylistData
import com.renmeren.roseqobuz.data.QobuzTracklistData
import com.renmeren.rosequeue.data.tidal.TidalNetworkStats

/**
 * It inherits from TidalNetworkStats rather than QobuzResponse, and every field here is publicly
 * settable.
 */
class QobuzSearchResponse : TidalNetworkStats() {
    var query: String? = null
    var albums: QobuzAlbumlistData? = null
    var tracks: QobuzTracklistData? = null
    var artists: QobuzArtistData? = null
    var playlists: QobuzPlaylistData? = null
    var most_popular: QobuzMostPopularData? = null
}
