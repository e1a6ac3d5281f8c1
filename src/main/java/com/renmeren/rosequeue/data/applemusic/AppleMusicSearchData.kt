/*
 * Holds up to four groups of search results (artists, songs, albums and playlists), each of which
 * stays null until it is set.
 */
package com.renmeren.rosequeue.data.applemusic

import com.renmeren.rosequeue.data.AppleMusicDataResponse

class AppleMusicSearchData {
    var artists: AppleMusicDataResponse? = null
    var songs: AppleMusicDataResponse? = null
    var albums: AppleMusicDataResponse? = null
    var playlists: AppleMusicDataResponse? = null
}
