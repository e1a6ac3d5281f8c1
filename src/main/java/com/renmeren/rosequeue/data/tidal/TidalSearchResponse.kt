/*
 * Groups search results by kind, and each group is nullable. Albums reuse TidalTrackResponse, so
 * album entries are typed as TidalItems.
 */
package com.renmeren.rosequeue.data.tidal

class TidalSearchResponse: TidalNetworkStats() {
    var playlists: TidalPlaylistResponse? = null
    var videos: TidalVideoResponse? = null
    var tracks: TidalTrackResponse? = null
    var query: String? = null
    var artists: TidalArtistResponse? = null
    var albums: TidalTrackResponse? = null
}
