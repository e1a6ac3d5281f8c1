/*
 * Lists queue mode types under one holder class.
 */
package com.renmeren.rosequeue.data

/**
 * The class has no members besides the nested enum, so the types are referenced as
 * QueueModeItem.TYPE.
 */
class QueueModeItem {
    /**
     * Constants are grouped by prefix into home, favorite and friend entries.
     */
    enum class TYPE {
        HOME_MY_PLAYLIST,
        HOME_FRIENDS_PICK,
        HOME_LATEST_PLAYLIST,
        HOME_THUMBUP_PLAYLIST,
        HOME_USERS_PICK,
        HOME_RECENT_ALBUM,
        HOME_RECENT_ARTIST,
        HOME_RECENT_PLAYLIST,
        HOME_RECENT_TRACK,
        HOME_SUGGESTION_PLAYLIST,
        HOME_DYNAMIC_PLAYLIST,
        HOME_DYNAMIC_TRACK,
        HOME_HISTORY,
        FAVORITE_TRACKS,
        FAVORITE_ALBUMS,
        FAVORITE_ARTIST,
        FAVORITE_PLAYLISTS,
        FRIEND_LIST,
        FRIEND_RECEIVE,
        FRIEND_REQUEST,
        FRIEND_SEARCH
    }
}
