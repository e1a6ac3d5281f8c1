/*
 * Groups named view lists, each a nested AppleMusicDataResponse, for JSON read through Gson.
 */
package com.renmeren.rosequeue.data

import com.google.gson.annotations.SerializedName

class AppleMusicViesData {
    /**
     * Gson maps this field to the hyphenated key, because a Kotlin name cannot hold a hyphen; each
     * annotated field below works the same way.
     */
    @SerializedName("top-songs")
    var topSongs : AppleMusicDataResponse? = null
    @SerializedName("appears-on")
    var appearsOn : AppleMusicDataResponse? = null
    @SerializedName("featured-albums")
    var featuredAlbums : AppleMusicDataResponse? = null
    @SerializedName("similar-artists")
    var similarArtists : AppleMusicDataResponse? = null
    /**
     * With no annotation, Gson uses the field name itself as the key.
     */
    var singles : AppleMusicDataResponse? = null
    @SerializedName("featured-artists")
    var featuredArtists : AppleMusicDataResponse? = null
    @SerializedName("featured-playlists")
    var featuredPlaylists : AppleMusicDataResponse? = null
    @SerializedName("full-albums")
    var fullAlbums : AppleMusicDataResponse? = null
    @SerializedName("compilation-albums")
    var compilationAlbums : AppleMusicDataResponse? = null
    @SerializedName("appears-on-albums")
    var appearsOnAlbums : AppleMusicDataResponse? = null
}
