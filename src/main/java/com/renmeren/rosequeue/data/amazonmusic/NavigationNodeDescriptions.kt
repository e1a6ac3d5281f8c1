/*
 * Nine nullable AmazonMusicCatalogData slots, all starting null, five of them named
 * catalog_*_search_desc. The snake_case names must be matched exactly by anything that reads or
 * fills fields by name.
 */
package com.renmeren.rosequeue.data.amazonmusic

class NavigationNodeDescriptions {
    var browse_artist_desc: AmazonMusicCatalogData? = null
    var album_desc: AmazonMusicCatalogData? = null
    var popular_tracks_desc: AmazonMusicCatalogData? = null
    var prime_playlist: AmazonMusicCatalogData? = null
    var catalog_tracks_search_desc: AmazonMusicCatalogData? = null
    var catalog_playlists_search_desc: AmazonMusicCatalogData? = null
    var catalog_albums_search_desc: AmazonMusicCatalogData? = null
    var catalog_artists_search_desc: AmazonMusicCatalogData? = null
    var catalog_stations_search_desc: AmazonMusicCatalogData? = null
}
