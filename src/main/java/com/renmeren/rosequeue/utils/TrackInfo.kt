/*
 * Turns a player's current state into on-screen details: track-info text, an MQA badge, and an
 * icon for the playback source. mqaTrackInfo splits trackInfo on "@" into two text views and picks
 * the badge drawable from ui_state. The three icon functions map a source tag (playType or
 * PLAY_TAG) to an icon, either as a file path under the system root's etc folder or as a drawable
 * resource id. Some of them refine that choice with flags that isCheckStateItemValue reads from
 * the "key:value" strings in thumbnail. Every function is a stateless companion function, so they
 * can be called in any order.
 */
package com.renmeren.rosequeue.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.google.gson.Gson

/**
 * Holds only companion functions and keeps no instance state.
 */
class TrackInfo {
    companion object {
        /**
         * For example, trackInfo "44.1kHz 24bit@MQA 96kHz" with ui_state 2 and a non-empty
         * titleName shows "44.1kHz 24bit, " and "MQA 96kHz", with mqa_ico made visible. With
         * ui_state 0 it shows only "44.1kHz 24bit", clears the second view and hides the badge. A
         * null item changes nothing.
         */
        fun mqaTrackInfo(
            tvTrackInfo: TextView?,
            tvTrackInfoOrg: TextView?,
            audioQuality: ImageView?,
            item: CurrentStateItem?
        ) {
            item?.apply {
                if (!trackInfo.isNullOrBlank()) {
                    var tempTrackInfoOrg = ""
                    // Only the first two "@" parts are ever used, and any further parts are
                    // dropped.
                    val tempTrackStr = item.trackInfo.split("@")
                    var tempSetTxt = item.trackInfo
                    // This branch runs when there is no "@" or ui_state is 0. Without "@" the
                    // whole string is shown; otherwise only the first part is. tempTrackInfoOrg
                    // stays empty, so the badge branch below always hides.
                    if (tempTrackStr.size == 1 || item.ui_state == 0) {
                        if (tempTrackStr.size != 1) {
                            tempSetTxt = tempTrackStr[0]
                        }

                    } else {
                        if (tempTrackStr.size != 1){
                            tempSetTxt = "${tempTrackStr[0]}, "
                        }

                        // In this branch the split has at least two parts, so the second part
                        // becomes the text for the second view.
                        tempTrackInfoOrg = if (tempTrackStr.size != 1) tempTrackStr[1] else ""
                    }
                    setText(tvTrackInfo, tempSetTxt)
                    // The badge is hidden when any of these holds. A missing or empty titleName
                    // hides it even when trackInfo carries a second part.
                    if (item.ui_state == 0 || tempTrackInfoOrg.isEmpty() || item.titleName == null || item.titleName.isEmpty()) {
                        setText(tvTrackInfoOrg, "")
                        // Resource id 0 removes the background drawable.
                        audioQuality?.setBackgroundResource(0)

                        // Visibility is written only when it actually changes.
                        if (!(audioQuality?.visibility == View.GONE)) {
                            audioQuality?.visibility = View.GONE
                        }
                    } else {
                        setText(tvTrackInfoOrg, tempTrackInfoOrg)
                        audioQuality?.apply {
                            if (visibility == View.GONE) {
                                visibility = View.VISIBLE
                            }
                            // Only ui_state values 1, 2 and 3 set a drawable. Any other value
                            // leaves whatever background the view already had.
                            when (item.ui_state) {
                                0 -> {
                                    setBackgroundResource(0)
                                }

                                1 -> {
                                    setBackgroundResource(com.renmeren.core_ui.R.drawable.mqa_o_ico)
                                }

                                2 -> {
                                    setBackgroundResource(com.renmeren.core_ui.R.drawable.mqa_ico)
                                }

                                3 -> {
                                    setBackgroundResource(com.renmeren.core_ui.R.drawable.mqa_stu_ico)
                                }
                            }
                        }

                    }
                } else {
                    // When trackInfo is null or blank, both texts are cleared and the badge is
                    // hidden, but its background is left unchanged.
                    setText(tvTrackInfo, "")
                    setText(tvTrackInfoOrg, "")
                    if (!(audioQuality?.visibility == View.GONE)) {
                        audioQuality?.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * The text is assigned only when it differs from what the view already shows, which skips
         * redundant updates. A null view is ignored.
         */
        fun setText(tv: TextView?, str: String) {
            if (tv != null) {
                if (tv.text.toString() != str) {
                    tv.text = str
                }
            }
        }


        /**
         * Parses the JSON in data into a CurrentStateItem and returns the path to an icon file.
         * The path is the system root directory (typically /system) plus "/etc/" and a file name.
         * For example, playType "QOBUZ" with a thumbnail entry "isCache:true" gives
         * ".../etc/qobuz_cache_ico.png". If data is null, or playType matches no case, the name
         * stays empty and the result ends in "/etc/".
         */
        fun getAppIconPath(context: Context, data: String?): String {
            var fName = ""
            try {
                val mCheckStateItem = data?.let {
                    Gson().fromJson(it, CurrentStateItem::class.java)
                }
                // Each case assigns fName, and no case is chosen for an unknown or null playType.
                when (mCheckStateItem?.playType) {
                    "DLNA" -> {
                        // Audirvana is checked through Util.isTempItemValue, not through the
                        // thumbnail flags used by the other branches.
                        fName =
                            if (mCheckStateItem?.let { Util.isTempItemValue(it, "isAudirvana") } == true) "audirvana_ico.png" else "dlna_ico.png"
                    }

                    "AIRPLAY" -> fName = "airplay_ico.png"
                    "SPOTIFY" -> fName = "spotify_ico.png"
                    "MUSIC" -> {
                        // For server files, the cloud flag is checked before the share flag, so an
                        // item flagged as both gets the cloud icon. Each kind then has a cache
                        // variant chosen by isCache.
                        fName = if (mCheckStateItem.isServer()) {
                            if (isCheckStateItemValue(mCheckStateItem, "isCloudFile")) {
                                if (isCheckStateItemValue(mCheckStateItem, "isCache")) "cloud_cache_ico.png" else "cloud_ico.png"

                            } else if (isCheckStateItemValue(mCheckStateItem, "isShareFile")) {
                                if (isCheckStateItemValue(mCheckStateItem, "isCache")) "share_cache_ico.png" else "share_ico.png"
                            } else {
                                if (isCheckStateItemValue(mCheckStateItem, "isCache")) "nas_cache_ico.png" else "net_ico.png"
                            }
                        } else {
                            if (isCheckStateItemValue(mCheckStateItem, "isCache"))
                                "local_cache_ico.png"
                            else
                                "storage_ico.png"
                        }
                    }

                    "QOBUZ" -> fName =
                        if (isCheckStateItemValue(mCheckStateItem, "isCache")) "qobuz_cache_ico.png" else "qobuz_ico.png"

                    "RADIO" -> fName = "radio_ico.png"
                    "BT" -> fName = "bluetooth_ico.png"
                    "YOUTUBE" -> fName = "tube_ico.png"
                    "TIDAL_VIDEO", "TIDAL" -> fName =
                        if (isCheckStateItemValue(mCheckStateItem, "isCache")) "tidal_cache_s_ico.png" else "tidal_ico.png"

                    "VIDEO" -> fName = "video_ico.png"
                    "FM_TUNER" -> fName = "fm_ico.png"
                    "CONCERT_HALL" -> fName = "concert_hall_ico.png"
                    "CONCERT_HALL_VIDEO" -> fName = "concert_hall_ico.png"
                    "AMAZON_MUSIC" -> fName = "amazon_music_ico.png"
                    "KUGOU" -> fName = "kogou_ico.png"
                    "BUGS" -> fName = "bugs_ico.png"
                    "BUGS_MV" -> fName = "bugs_ico.png"
                    "APPLE_MUSIC" -> fName = "apple_ico.png"
                    "POD" -> fName = "podcast_ico.png"
                    "ROON" -> fName = "roon_ico.png"
                    "QOBUZ_CONNECT" -> fName = "qobuzc_ico.png"
                    "LIBRE" -> {
                        // appType arrives as a string code, and any code not listed falls back to
                        // etc_ico.png.
                        fName = when (Util.getCheckStateItemValue(mCheckStateItem, "appType")) {
                            "1" -> "airplay_ico.png"
                            "2" -> "dlna_ico.png"
                            "4" -> "spotify_ico.png"
                            "16" -> "ipod_ico.png"
                            "27" -> "roon_ico.png"
                            "28" -> "alexa_ico.png"
                            "6" -> "storage_ico.png"
                            "5" -> "usb_ico.png"
                            "10" -> "miracast_ico.png"
                            "7" -> "melon_ico.png"
                            "8" -> "vtuner_ico.png"
                            "9" -> "tunein_ico.png"
                            "19" -> "bluetooth_ico.png"
                            "21" -> "deezer_ico.png"
                            "22" -> "tidal_connect_ico.png"
                            "31" -> "qobuzc_ico.png"
                            else -> "etc_ico.png"
                        }

                    }

                    "SYMPHONY_PREMIUM", "SYMPHONY" -> {
                        // The cache variant here depends on "isDownload" read through
                        // Util.isTempItemValue, not on "isCache".
                        fName = if (Util.isTempItemValue(mCheckStateItem, "isDownload")) {
                            "symphony_cache_ico.png"
                        } else {
                            "symphony_ico.png"
                        }
                    }

                }
            } catch (e: java.lang.Exception) {
                // A parse or lookup failure is logged, and the method still returns a path built
                // from whatever fName held at that point.
                Logs.d("QueueService", e.printStackTrace().toString())
            }
            // The file name is appended without checking that the file exists.
            return Environment.getRootDirectory().absolutePath + "/etc/${fName}"
        }


        /**
         * Works like getAppIconPath but for a queue item, keyed by PLAY_TAG, and returns a Uri.
         * Only MUSIC has cache and server variants. QOBUZ and TIDAL always get their plain icons,
         * and tags not listed give an empty file name.
         */
        fun getTrackAppIconPath(context: Context, data: RoseTrackItem): Uri {
            var fName = ""
            try {
                when (data.PLAY_TAG) {
                    "MUSIC" -> {
                        // The raw track is converted to MusicPlayListItemData through
                        // Util.setTransfromClass. A null track leads to storage_ico.png.
                        val mp3Item = data.track?.let {
                            Util.setTransfromClass(it, MusicPlayListItemData::class.java)
                        }
                        val ttt = if (mp3Item != null) {
                            // A null mDirectFileInfo fails the == true test, so such a track is
                            // treated as local storage.
                            if (mp3Item.mDirectFileInfo?.isServer == true) {
                                if (mp3Item.mDirectFileInfo?.isCloud == true) {
                                    if (mp3Item.isCache) "cloud_cache_ico.png" else "cloud_ico.png"

                                } else if (Util.isShare(mp3Item)) {
                                    if (mp3Item.isCache) "share_cache_ico.png" else "share_ico.png"
                                } else {
                                    if (mp3Item.isCache) "nas_cache_ico.png" else "net_ico.png"
                                }
                            } else {
                                if (mp3Item.isCache)
                                    "local_cache_ico.png"
                                else
                                    "storage_ico.png"
                            }
                        } else {
                            "storage_ico.png"
                        }

                        fName = ttt
                    }

                    "QOBUZ" -> fName = "qobuz_ico.png"
                    "TIDAL" -> fName = "tidal_ico.png"
                    "YOUTUBE" -> fName = "tube_ico.png"
                    "VIDEO" -> fName = "video_ico.png"
                    "CONCERT_HALL" -> fName = "concert_hall_ico.png"
                    "CONCERT_HALL_VIDEO" -> fName = "concert_hall_ico.png"
                    "AMAZON_MUSIC" -> fName = "amazon_music_ico.png"
                    "KUGOU" -> fName = "kogou_ico.png"
                    "BUGS" -> fName = "bugs_ico.png"
                    "BUGS_MV" -> fName = "bugs_ico.png"
                    "APPLE_MUSIC" -> fName = "apple_ico.png"
                    "SYMPHONY" -> fName = "symphony_ico.png"
                    "QOBUZ_CONNECT" -> fName = "qobuzc_ico.png"
                }
            } catch (e: java.lang.Exception) {
                Logs.d("QueueService", e.printStackTrace().toString())
            }

            return Uri.parse(Environment.getRootDirectory().absolutePath + "/etc/${fName}")
        }

        /**
         * Returns a drawable resource id for the current source, with 0 meaning no icon. That 0 is
         * returned for SPOTIFY, YOUTUBE, VIDEO, FM_TUNER, unknown tags, a null pItem, or an
         * exception. Unlike the path-based versions, this one also knows ROSE_RADIO and a
         * DLNA-file case for MUSIC.
         */
        fun getCurrentPlayAppIcon(pItem: CurrentStateItem?): Int {

            var fName = 0
            try {

                when (pItem?.playType) {
                    "DLNA" ->
                        if (Util.isTempItemValue(pItem, "isAudirvana")) {
                            fName = R.drawable.music_ico_audirvana
                        } else {
                            fName = R.drawable.music_ico_dlna
                        }

                    "AIRPLAY" -> fName = R.drawable.music_ico_airplay
                    "SPOTIFY" -> fName = (0)
                    "MUSIC" ->
                        if (pItem.isServer()) {
                            if (isCheckStateItemValue(pItem, "isCloudFile")) {
                                fName = if (isCheckStateItemValue(pItem, "isCache")) {
                                    R.drawable.cloud_cache_ico
                                } else {
                                    R.drawable.music_ico_cloud
                                }
                            } else if (isCheckStateItemValue(pItem, "isShareFile")) {
                                fName = if (isCheckStateItemValue(pItem, "isCache")) {
                                    R.drawable.share_cache_ico
                                } else {
                                    R.drawable.music_ico_share
                                }

                            } else if (isCheckStateItemValue(pItem, "isDlnaFile")) {
                                fName = R.drawable.music_ico_dlna2
                            } else {
                                fName = if (isCheckStateItemValue(pItem, "isCache")) {
                                    R.drawable.nas_cache_ico
                                } else {
                                    R.drawable.music_ico_net
                                }
                            }
                        } else {
                            fName = if (isCheckStateItemValue(pItem, "isCache"))
                                R.drawable.local_cache_ico
                            else
                                R.drawable.music_ico_storage
                        }

                    "ROSE_RADIO" -> fName = R.drawable.rsradio_ico
                    "RADIO" -> fName = R.drawable.radio_ico
                    "QOBUZ" ->
                        if (isCheckStateItemValue(pItem, "isCache")) {
                            fName = R.drawable.qobuz_cache_ico
                        } else {
                            fName = R.drawable.music_ico_qobuz
                        }

                    "BT" -> fName = R.drawable.music_ico_bluetooth
                    "YOUTUBE" ->
                        fName = (0)

                    "TIDAL_VIDEO", "TIDAL" -> {
                        if (isCheckStateItemValue(pItem, "isCache")) {
                            fName = R.drawable.tidal_cache_ico
                        } else {
                            fName = R.drawable.tidal_ico
                        }
                    }

                    "VIDEO" -> fName = (0)
                    "FM_TUNER" ->
                        fName = (0)

                    "CONCERT_HALL" -> fName = R.drawable.music_ico_concert
                    "CONCERT_HALL_VIDEO" -> fName = R.drawable.music_ico_concert
                    "AMAZON_MUSIC" -> fName = R.drawable.music_ico_amazon_music
                    "KUGOU" -> fName = R.drawable.kogou_ico
                    "BUGS" -> fName = R.drawable.music_ico_bugs
                    "BUGS_MV" -> fName = R.drawable.music_ico_bugs
                    "APPLE_MUSIC" -> fName = R.drawable.music_ico_apple
                    "SYMPHONY_PREMIUM", "SYMPHONY" -> {
                        if (Util.isTempItemValue(pItem, "isDownload")) {
                            fName = R.drawable.music_ico_symphony_c
                        } else {
                            fName = R.drawable.music_ico_symphony
                        }
                    }
                    "POD"-> fName = R.drawable.podcast_ico
                    "ROON" -> fName = R.drawable.music_ico_roon
                    "QOBUZ_CONNECT" -> fName = R.drawable.music_ico_qobuzc
                    "LIBRE" -> {
                        // Uses the same appType codes as getAppIconPath but returns drawables, so
                        // the two tables must be kept in step when a code is added.
                        fName = when (Util.getCheckStateItemValue(pItem, "appType")) {
                            "1" -> R.drawable.music_ico_airplay
                            "2" -> R.drawable.music_ico_dlna
                            "4" -> R.drawable.music_ico_spotify
                            "16" -> R.drawable.music_ico_ipod
                            "27" -> R.drawable.music_ico_roon
                            "28" -> R.drawable.music_ico_alexa
                            "6" -> R.drawable.music_ico_sdcard
                            "5" -> R.drawable.music_ico_usb
                            "10" -> R.drawable.music_ico_miracast
                            "7" -> R.drawable.music_ico_melon
                            "8" -> R.drawable.music_ico_vtuner
                            "9" -> R.drawable.music_ico_tunein
                            "19" -> R.drawable.music_ico_bluetooth
                            "21" -> R.drawable.music_ico_deezer
                            "22" -> R.drawable.music_ico_tidal_connect
                            "31" -> R.drawable.music_ico_qobuzc
                            else -> R.drawable.music_ico_etc
                        }

                    }
                }
            } catch (e: java.lang.Exception) {
                // On failure fName keeps its last value, which is 0 unless a branch had already
                // assigned it.
                Logs.d("QueueService", e.printStackTrace().toString())
            }

            return fName
        }


        /**
         * Scans the thumbnail entries and stops at the first entry whose text contains value
         * anywhere. The text after the first ':' must equal "true" exactly. For example,
         * "isCache:true" gives true, while "isCache:1" gives false and ends the scan. An entry
         * with no ':' is compared whole, because indexOf returns -1.
         */
        fun isCheckStateItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            var isResult = false
            // A null item or an empty or null thumbnail list gives false.
            if (pItem != null && (pItem.thumbnail != null && pItem.thumbnail.size > 0)) {
                for (str in pItem.thumbnail) {
                    if (str != null) {
                        // A null value throws here as soon as a non-null entry is reached. Because
                        // the test is a substring match, a key that is part of a longer key can
                        // match the wrong entry.
                        if (str.contains(value!!)) {
                            val resultStr: String =
                                str.substring(str.indexOf(":") + 1, str.length)
                            if (resultStr == "true") {
                                isResult = true
                            }
                            // The scan stops at the first matching entry even when its value is
                            // not "true", so a later entry with the same key is never read.
                            break
                        }
                    }
                }
            }
            return isResult
        }


        /**
         * Uses the same scan as isCheckStateItemValue but parses the text after the first ':' as
         * an Int. For example, "volume:35" gives 35, and a missing key or empty list gives 0.
         */
        fun getIntegerStateItem(pItem: CurrentStateItem?, value: String?): Int {
            var isResult = 0
            if (pItem != null && (pItem.thumbnail != null && pItem.thumbnail.size > 0)) {
                for (str in pItem.thumbnail) {
                    if (str != null) {
                        if (str.contains(value!!)) {
                            val resultStr: String =
                                str.substring(str.indexOf(":") + 1, str.length)

                            // Text that is not a number throws NumberFormatException, which this
                            // method does not catch.
                            isResult = resultStr.toInt()

                            // Only the first matching entry counts.
                            break
                        }
                    }
                }
            }
            return isResult
        }

    }

}
