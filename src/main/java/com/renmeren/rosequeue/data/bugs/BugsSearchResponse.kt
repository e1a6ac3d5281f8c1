/*
 * Groups one query with separate album, artist, video and track responses, and does not itself
 * extend BugsResponse.
 */
package com.renmeren.rosequeue.data.bugs

class BugsSearchResponse {
    var query: String? = null
    var albums: BugsAlbumResponse? = null
    var artists: BugsArtistResponse? = null
    var mv: BugsMvResponse? = null
    var tracks: BugsTrackResponse? = null
}
