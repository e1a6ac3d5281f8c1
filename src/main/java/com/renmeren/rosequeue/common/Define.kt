/*
 * Holds process-wide constants in a companion object, so callers read them as Define.X without an
 * instance: dotted action strings, key names, loopback base URLs, delays and small integer codes
 * grouped by topic. Every member except IS_DEV is a const val, which Kotlin inlines at each use
 * site, so changing a value means rebuilding every module that reads it. IS_DEV is a mutable var,
 * and every reader in the process sees the same value. Integer codes repeat across groups: 1 is a
 * sync code, an audio source, a view type, On and a Handler message code, so a code only has
 * meaning inside its own group.
 */
package com.renmeren.rosequeue.common

class Define {
    companion object {
        // dev mode
        var IS_DEV = false
        // Folder & file Name
        const val TOKEN_TYPE                           = "Bearer "
        /**
         * Ends with a slash, so a folder name is appended without a separator: MOUNT_HEAD +
         * "music" gives "/mnt/media_rw/cifs/music".
         */
        const val MOUNT_HEAD                            = "/mnt/media_rw/cifs/"

        const val THUMBNAIL_PATH                       = "http://127.0.0.1:8000/v1/albumarts/"
        /**
         * Same loopback host but on port 7080 and with no trailing slash, so any path joined to it
         * must begin with "/".
         */
        const val P2PHEAD                              = "http://127.0.0.1:7080"

        /**
         * Key strings are case-sensitive; "Type" and "Value" are capitalised, unlike the
         * lower-case snake_case keys elsewhere in this object.
         */
        const val TYPE                                  = "Type"
        const val VALUE                                 = "Value"

        /**
         * This is a key name, not a timestamp; its value is the constant name in lower case.
         */
        const val ROSE_LAST_UPDATE_TIME                = "rose_last_update_time"

        /**
         * Action strings are plain text compared by exact value, so the constant name is only a
         * label; most of them share the com.renmeren.common. prefix.
         */
        const val ACTION_ROSE_SERVICE                  = "com.renmeren.common.ACTION_ROSE_SERVICE"
        const val ACTION_ROSE_PLAY_TYPE_CHANGE         = "com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE"
        const val ACTION_ROSE_MEMBER_LOGIN             = "com.renmeren.common.ACTION_ROSE_MEMBER_LOGIN"
        const val ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH= "com.renmeren.common.ACTION_ROSE_CURRENT_PLAY_STATE_REFRESH"
        const val ACTION_ROSE_LOGOUT                   = "com.renmeren.common.ACTION_ROSE_LOGOUT"
        const val ACTION_ROSE_QUEUE_PLAY               = "com.renmeren.common.ACTION_ROSE_QUEUE_PLAY"
        const val ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP= "com.renmeren.common.ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP"
        const val ACTION_ROSE_LCD_ON                   = "com.renmeren.common.ACTION_ROSE_LCD_ON"
        const val ACTION_ROSE_POWER_OFF                = "com.renmeren.common.ACTION_ROSE_POWER_OFF"
        const val ACTION_ROSE_KEY_CODE                 = "com.renmeren.common.ACTION_ROSE_KEY_CODE"
        const val ACTION_ROSE_RECOMMAND_OFF_NOTI       = "com.renmeren.common.ACTION_ROSE_RECOMMAND_OFF_NOTI"
        const val ACTION_ROSE_RECOMMAND_DATA_CHANGE    = "com.renmeren.common.ACTION_ROSE_RECOMMAND_DATA_CHANGE"
        const val ACTION_ROSE_STRING_COMMAND           = "com.renmeren.common.ACTION_ROSE_STRING_COMMAND"
        const val ACTION_ROSE_UDP_WARE                 = "com.renmeren.common.ACTION_ROSE_UDP_WARE"
        const val ACTION_ROSE_CHECK_TO_EQ              = "com.renmeren.common.ACTION_ROSE_CHECK_TO_EQ"
        const val ACTION_ROSE_GO_TO_TOTAL_QUEUE        = "com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"
        const val ACTION_ROSE_GO_TO_EQ                 = "com.renmeren.common.ACTION_ROSE_GO_TO_EQ"
        const val ACTION_ROSE_MUSIC_RECENT_PLAY        = "com.renmeren.common.ACTION_ROSE_MUSIC_RECENT_PLAY"
        const val ACTION_ROSE_MUSIC_RECENT_ALBUM_PLAY  = "com.renmeren.common.ACTION_ROSE_MUSIC_RECENT_ALBUM_PLAY"
        const val ACTION_ROSE_QOBUZ_RECENT_ARTIST_ADD  = "com.renmeren.common.ACTION_ROSE_QOBUZ_RECENT_ARTIST_ADD"
        const val ACTION_ROSE_AMAZON_MUSIC_RECENT_PLAY = "com.renmeren.common.ACTION_ROSE_AMAZON_MUSIC_RECENT_PLAY"
        const val ACTION_ROSE_APPLE_MUSIC_RECENT_PLAY  = "com.renmeren.common.ACTION_ROSE_APPLE_MUSIC_RECENT_PLAY"
        const val ACTION_QUEUE_EMPTY                   = "com.renmeren.common.ACTION_QUEUE_EMPTY"
        const val ACTION_ROSE_QUEUE_RECENT_TRACK_ADD   = "com.renmeren.common.ACTION_ROSE_QUEUE_RECENT_TRACK_ADD"
        /**
         * The value has no ACTION_ segment, as with the BT_ and CURRENT_ entries below.
         */
        const val APPLE_MUSIC_SERVICE_RESTART          = "com.renmeren.common.APPLE_MUSIC_SERVICE_RESTART"
        /**
         * The value reads ACTION_ROON_MUSIC_UPDATE, although the constant is named
         * ROON_SERVICE_MUSIC_UPDATE; anything matching on it must use the value.
         */
        const val ROON_SERVICE_MUSIC_UPDATE            = "com.renmeren.common.ACTION_ROON_MUSIC_UPDATE"
        const val BT_SERVICE_MUSIC_DISCONNECT          = "com.renmeren.common.BT_SERVICE_MUSIC_DISCONNECT"
        const val ACTION_NETWORK_CHANGED               = "com.renmeren.common.ACTION_NETWORK_CHANGED"
        const val CURRENT_PLAY_STOP_DISPLAY_FINISH     = "com.renmeren.common.CURRENT_PLAY_STOP_DISPLAY_FINISH"
        const val ACTION_FOCUS_KEYBOARD                = "com.renmeren.common.ACTION_FOCUS_KEYBOARD"
        const val ACTION_TOTAL_PLAY_CHANGE             = "com.renmeren.common.ACTION_TOTAL_PLAY_CHANGE"
        const val ACTION_SHAZAM_SEARCH                 = "com.renmeren.common.ACTION_SHAZAM_SEARCH"
        const val ACTION_SHAZAM_SEARCH_CANCEL          = "com.renmeren.common.ACTION_SHAZAM_SEARCH_CANCEL"
        const val ACTION_SHAZAM_SEARCH_SEND            = "com.renmeren.common.ACTION_SHAZAM_SEARCH_SEND"
        const val ACTION_SHAZAM_LOADING_GONE           = "com.renmeren.common.ACTION_SHAZAM_LOADING_GONE"
        /**
         * Shares the com.renmeren.common prefix with the other actions even though it is aligned
         * differently.
         */
        const val ACTION_ROSE_RADIO_REFRESH = "com.renmeren.common.ACTION_ROSE_RADIO_REFRESH"
        const val ACTION_HOME_COMMAND_EVENT            = "com.renmeren.common.ACTION_HOME_COMMAND_EVENT"
        /**
         * The two AVRCP actions differ only in PLAY or PAUSE at the end of the value.
         */
        const val ACTION_BLUETOOTH_AVRCP_PLAY          = "com.renmeren.common.ACTION_BLUETOOTH_AVRCP_PLAY"
        const val ACTION_BLUETOOTH_AVRCP_PAUSE         = "com.renmeren.common.ACTION_BLUETOOTH_AVRCP_PAUSE"

        /**
         * No ACTION_ segment here; the value repeats the constant name after the common prefix.
         */
        const val RW_CONNECT_PLAY_STOP                 = "com.renmeren.common.RW_CONNECT_PLAY_STOP"


        const val ACTION_RENMEREN_QUEUE_LOG              = "com.renmeren.common.ACTION_RENMEREN_QUEUE_LOG"
        const val KUGOU_PLAYLIST_ADD                     = "com.renmeren.common.KUGOU_PLAYLIST_ADD"
        const val ACTION_PLAYLIST_UPDATE_TO_CONNECT             = "com.renmeren.common.ACTION_PLAYLIST_UPDATE_TO_CONNECT"

        /**
         * The three last-update-time actions differ only in their final word: VALUE, GET or FAIL.
         */
        const val ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE             = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE"
        const val ACTION_PLAYLIST_LAST_UPDATE_TIME_GET             = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET"
        const val ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL             = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL"

        /**
         * Copy and check each have a start, complete and cancel action; the six values differ only
         * in COPY or CHECK and in the last word.
         */
        const val ACTION_ROSE_FILE_COPY_START          = "com.renmeren.common.ACTION_ROSE_FILE_COPY_START"
        const val ACTION_ROSE_FILE_COPY_COMPLETE       = "com.renmeren.common.ACTION_ROSE_FILE_COPY_COMPLETE"
        const val ACTION_ROSE_FILE_COPY_CANCEL         = "com.renmeren.common.ACTION_ROSE_FILE_COPY_CANCEL"
        const val ACTION_ROSE_FILE_CHECK_START         = "com.renmeren.common.ACTION_ROSE_FILE_CHECK_START"
        const val ACTION_ROSE_FILE_CHECK_COMPLETE      = "com.renmeren.common.ACTION_ROSE_FILE_CHECK_COMPLETE"
        const val ACTION_ROSE_FILE_CHECK_CANCEL        = "com.renmeren.common.ACTION_ROSE_FILE_CHECK_CANCEL"

        // Meta
        const val ACTION_META_FILE_NAME_USE_CHANGE      = "com.renmeren.common.ACTION_META_FILE_NAME_USE_CHANGE"
        const val ACTION_DISPLAY_CURRENT_STATE_CHANGE      = "com.renmeren.common.ACTION_DISPLAY_CURRENT_STATE_CHANGE"


        const val BT_AIRPLAY_SERVICE_MUSIC_UPDATE      = "com.renmeren.common.BT_AIRPLAY_SERVICE_MUSIC_UPDATE"
        const val ACTION_MUSIC_EMPTY_DATA              = "com.renmeren.common.ACTION_MUSIC_EMPTY_DATA"

        /**
         * Uses a different prefix, com.renmeren.show., and dotted lower-case words instead of an
         * upper-case name.
         */
        const val ACTION_SHOW_TOAST_NOTI               = "com.renmeren.show.toast.noti"

        /**
         * Each of these keys is its constant name in lower case, e.g. TRACK_POSITION is
         * "track_position".
         */
        const val ROSE_PLAYLIST_ID = "rose_playlist_id"
        const val SYNC_APP_TYPE   = "sync_app_type"
        const val SYNC_TYPE       = "sync_type"
        const val APP_PLAYLIST_ID = "app_playlist_id"
        const val TRACK_ID        = "track_id"
        const val TRACK_POSITION  = "track_position"

        /**
         * Sync codes run from 1 to 10 with no gaps, in pairs that name the same operation in
         * opposite directions, e.g. 1 is REPLACE_ROSE_TO_APP and 2 is REPLACE_APP_TO_ROSE; which
         * direction gets the odd number varies by pair.
         */
        const val PLAYLIST_REPLACE_ROSE_TO_APP: Int = 1
        const val PLAYLIST_REPLACE_APP_TO_ROSE: Int = 2
        const val PLAYLIST_CREATE_ROSE_TO_APP: Int  = 3
        const val PLAYLIST_CREATE_APP_TO_ROSE: Int  = 4
        const val PLAYLIST_DELETE_APP_TO_ROSE: Int  = 5
        const val PLAYLIST_DELETE_ROSE_TO_APP: Int  = 6
        const val PLAYLIST_TRACK_DELETE_APP_TO_ROSE: Int  = 7
        const val PLAYLIST_TRACK_DELETE_ROSE_TO_APP: Int  = 8
        const val PLAYLIST_TRACK_ADD_ROSE_TO_APP: Int  = 9
        const val PLAYLIST_TRACK_ADD_APP_TO_ROSE: Int  = 10

        /**
         * 0 lies outside the 1 to 10 range above, so it cannot collide with any of those sync
         * codes.
         */
        const val SYNC_CHECK = 0

        /******* TIDAL ********/
        const val ACTION_TIDAL_PLAY_ERROR              = "com.renmeren.rosetidal.play_error"

        const val ROSE_SYNC_SINGLE                     = "com.renmeren.common.ROSE_SYNC_SINGLE"
        const val ROSE_SEARCH_RESULT                   = "com.renmeren.common.ROSE_SEARCH_RESULT"

        // Delay or Auto
        const val AUTO_TIME_6_SEC = 6000
        /**
         * Each value is the number in its name times 1000, e.g. 5000 = 5 × 1000; the 6-second
         * entry above follows the same rule.
         */
        const val AUTO_TIME_5_SEC = 5000
        const val AUTO_TIME_4_SEC = 4000
        const val AUTO_TIME_3_SEC = 3000
        const val AUTO_TIME_2_SEC = 2000
        const val AUTO_TIME_1_SEC = 1000
        /**
         * 3600000 = 3600 × 1000, that is 3600 times AUTO_TIME_1_SEC.
         */
        const val AUTO_TIME_1_OUR = 3600000

        // MESSAGE
        const val MESSAGE_CHECK_UDP_RETRY  = 1

        // SERVICE ACTION
        const val CACHE_CAPACITY_CHECK = "com.renmeren.rosequeue.CACHE_CAPACITY_CHECK"
        /**
         * Both cache service actions use the com.renmeren.rosequeue. prefix rather than
         * com.renmeren.common.
         */
        const val CACHE_COPY_FINISH    = "com.renmeren.rosequeue.CACHE_COPY_FINISH"

        // value
        const val On  = 1
        /**
         * OFF is 0 and On is 1, so a stored flag can be compared directly against either one.
         */
        const val OFF = 0

        // AUDIO Source
        const val AUDIO_INTERNAL_DAC = 1
        /**
         * Audio source codes run from 1 to 4, starting with AUDIO_INTERNAL_DAC above; 0 is not
         * assigned to any source.
         */
        const val AUDIO_HDMI         = 2
        const val AUDIO_USB_DAC      = 3
        const val AUDIO_INTERNAL_XMOS = 4

        // QUEUE VIEW MODE
        const val MUSIC_QUEUE_FROM_DIRECT_ADD = 17
        /**
         * The queue-add codes are 17, 18 and 19 but are declared in the order 17, 19, 18, so
         * NEXT_ADD is 19 and CLEAN_ADD is 18; do not rely on declaration order.
         */
        const val MUSIC_QUEUE_FROM_NEXT_ADD = 19
        const val MUSIC_QUEUE_FROM_CLEAN_ADD = 18

        // Cache
        const val MUSIC_CACHE_CHECK_HANDLER = "com.renmeren.common.MUSIC_CACHE_CHECK_HANDLER"
        const val MUSIC_CACHE_FORMAT = "com.renmeren.common.MUSIC_CACHE_FORMAT"


        /**
         * View types 1 and 2 reuse the values of AUDIO_INTERNAL_DAC and AUDIO_HDMI, so they mean a
         * view type only where one is expected.
         */
        const val TRACK_VIEW_TYPE = 1
        const val ALBUM_VIEW_TYPE = 2

        /**
         * Key strings whose values equal their own names.
         */
        const val BR_VALUE = "BR_VALUE"
        const val BR_KEY = "BR_KEY"
    }
}
