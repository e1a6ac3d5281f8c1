/*
 * Holds one player state snapshot: levels, source and playback flags, repeat and shuffle modes,
 * track text and thumbnail strings.
 */
package com.renmeren.rosequeue.data.rose

import java.util.ArrayList

class CurrentStateITem {

    /**
     * ui_state, volume, buf and both mode fields are read-only outside the class.
     */
    var ui_state: Int = 0
        private set
    var volume: Int = 0
        private set
    var buf: Int = 0
        private set
    var isHdmiOn = false
    var buffer: String = "0"
    var path: String = ""
    var isServer = false
    var isFile = false
    var isFavorite = false
    var playType: String = ""
    var repeatMode: Int = 0
        private set
    var shuffleMode: Int = 0
        private set
    var isPlaying = false
    var titleName: String = ""
    var artistName: String = ""
    var albumName: String = ""
    var trackInfo: String = ""
    /**
     * Duration and position are strings that default to "0", so they must be parsed before any
     * arithmetic.
     */
    var duration: String = "0"
    var curPosition: String = "0"
    var playState: String = ""
    var subAppCurrentData: String = ""
    var thumbnail = ArrayList<String>()
    var tempArr = ArrayList<String>()
}
