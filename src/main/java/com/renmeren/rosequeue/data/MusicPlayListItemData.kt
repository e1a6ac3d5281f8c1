package com.renmeren.rosequeue.data

/**
 * Holds one playlist entry, with FileInfo and MusicDataItem slots and two flags.
 */
class MusicPlayListItemData {

    var isDirect : Boolean = false
    var mDirectFileInfo : FileInfo? = null
    var mMusicSongInfo : MusicDataItem? = null
    var isCache : Boolean = false
}
