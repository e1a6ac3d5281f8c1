/*
 * Enumerates eight view categories, with NONE meaning no category.
 */
package com.renmeren.rosequeue.data

enum class ItemViewType {
    NONE, TRACKS, ALBUMS, ARTIST, PLAYLISTS, VIDEO, RADIO, MOST_POPULAR
}
