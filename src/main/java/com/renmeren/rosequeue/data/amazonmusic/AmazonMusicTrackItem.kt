/*
 * Track record tying title, album, artist, image and audio together; every field, including
 * duration, is nullable and starts null.
 */
package com.renmeren.rosequeue.data.amazonmusic

class AmazonMusicTrackItem {
    var title: String? = null
    var trackTag: String? = null
    var album: AmazonMusicAlbumItem? = null
    var artist: AmazonMusicArtistItem? = null
    var duration: Long? = null
    var isrc: String? = null
    var image: AmazonMusicImageData? = null
    var audio: AmazonMusicTrackAudioData? = null
}
