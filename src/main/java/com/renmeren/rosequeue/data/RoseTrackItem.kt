/*
 * Holds one queued track with its player tag and optional playlist, media state and time it was
 * added.
 */
package com.renmeren.rosequeue.data

import com.renmeren.remotecontrol.CurrentStateItem

class RoseTrackItem {
    var PLAY_TAG: String
    var track: String? = null
    var playlist: String? = null
    var mediaState: CurrentStateItem? = null
    var isRecommendTack: Boolean? = null
    var addTime : Long? = null
    var rosePlayListId: Int? = null

    constructor(PLAY_TAG: String) {
        this.PLAY_TAG = PLAY_TAG
    }

    /**
     * addTime defaults to the clock at construction; the one-argument constructor leaves addTime
     * and track null.
     */
    constructor(PLAY_TAG: String, pTrack: String, pPlaylist: String?, time: Long = System.currentTimeMillis()) {
        addTime = time
        this.PLAY_TAG = PLAY_TAG
        this.track = pTrack
        this.playlist = pPlaylist
    }
}
