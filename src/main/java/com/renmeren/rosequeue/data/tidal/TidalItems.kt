/*
 * Mutable record for a track-like item that holds album, artist, audio and streaming fields.
 * Besides the empty constructor, it can be built from a TidalVideoItem, which copies the fields
 * the two types share and lets a video item become this type.
 */
package com.renmeren.rosequeue.data.tidal

import java.util.ArrayList

class TidalItems() {
    var audioModes: Array<String>? = null
    var isFavoriteTrack: Boolean = false
    var copyright: String? = null
    var album: Album? = null
    var id = 0
    var title: String? = null
    var duration = 0
    var peak = 0f
    var trackNumber = 0
    var replayGain = 0f
    var popularity = 0
    var url: String? = null
    var audioQuality: String? = null
    var isrc: String? = null
    var streamStartDate: String? = null
    var premiumStreamingOnly = false
    var editable = false
    var volumeNumber = 0
    var version: String? = null
    var mediaMetadata: MediaMetaData? = null
    var cover: String? = null
    var picture: String? = null
    var name: String? = null
    var numberOfTracks = 0
    var type: String? = null
    var streamReady = false
    var explicit = false
    var allowStreaming = false
    var artist: Artist? = null
    var artists: ArrayList<Artist>? = null

    constructor(item: TidalVideoItem): this() {
        // When the video has no album, a new Album is made whose cover is the video's imageId.
        // After this block album is never null, though its cover may be.
        if (item.album != null) this.album = item.album
        else {
            val album = Album()
            album.cover = item.imageId
            this.album = album
        }
        // In TidalVideoItem, id and duration are strings. The !! operator throws
        // NullPointerException on null, and toInt throws NumberFormatException on non-numeric
        // text; for example, "245" becomes 245.
        this.id = item.id!!.toInt()
        this.title = item.title
        this.duration = item.duration!!.toInt()
        // The video's quality string is stored as audioQuality.
        this.audioQuality = item.quality
        this.type = item.type
        this.streamReady = item.streamReady
        this.explicit = item.explicit
        this.allowStreaming = item.allowStreaming
        this.artist = item.artist
        this.artists = item.artists
        this.isFavoriteTrack = item.isFavoriteTrack
    }
}
