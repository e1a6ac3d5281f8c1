/*
 * Turns a playback state item into on-screen details. mqaTrackInfo splits the item's trackInfo on
 * "@", writes the parts into two text views and picks a quality badge from ui_state.
 * getAppIconPath parses a JSON state into a CurrentStateItem and maps its playType, refined by
 * "key:value" flags, to an icon file under the system root's etc folder. Writes to the views go
 * through setText, which skips views that are null and text that is unchanged.
 */
package com.renmeren.core

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeren.core_ui.R
import com.renmeren.remotecontrol.CurrentStateItem
import com.google.gson.Gson

class TrackInfo {
    companion object {


        fun mqaTrackInfo(
            tvTrackInfo: TextView?,
            tvTrackInfoOrg: TextView?,
            audioQuality: ImageView?,
            item: CurrentStateItem
        ) {

            // tmp ends up as the part after "@" for the second view, tmp2 as the text for the main
            // view, and ret marks that trackInfo was present.
            var tmp = ""
            var tmp2 = ""
            var ret: Unit? = null
            if (null != item.trackInfo) {
                tmp = item.trackInfo
                val tmpInfo = tmp.split("@".toRegex()).toTypedArray()
                tmp2 = item.trackInfo
                // "A@B" with ui_state 2 gives tmp2 "A, " and tmp "B". With ui_state 0 it gives
                // tmp2 "A" and tmp "". With no "@" at all, tmp2 keeps the whole string. In
                // "A@B@C", the "C" is dropped.
                if (tmpInfo.size != 1 && item.ui_state != 0) {
                    if (tmpInfo.size != 1) tmp2 = tmpInfo[0] + ", "
                    if (tmpInfo.size != 1) tmp = tmpInfo[1] else tmp = ""
                } else {
                    if (tmpInfo.size != 1) tmp2 = tmpInfo[0]
                    tmp = ""
                }

                setText(tvTrackInfo, tmp2)
                ret = Unit
            }
            // A null trackInfo clears the main view.
            if (null == ret) setText(tvTrackInfo, "")
            // The second view and the badge show only when ui_state is nonzero, the part after "@"
            // is non-empty and a title exists. Otherwise both are cleared and the badge is hidden.
            if (item.ui_state != 0 && tmp.isNotEmpty() && null != item.titleName && item.titleName.isNotEmpty()) {
                setText(tvTrackInfoOrg, tmp)
                if (null != audioQuality) {
                    if (audioQuality.visibility == View.GONE) audioQuality.visibility = View.VISIBLE
                    // A ui_state outside 1 to 3 leaves the badge's current background in place.
                    when (item.ui_state) {
                        0 -> audioQuality.setBackgroundResource((0))
                        1 -> audioQuality.setBackgroundResource(R.drawable.mqa_o_ico)
                        2 -> audioQuality.setBackgroundResource(R.drawable.mqa_ico)
                        3 -> audioQuality.setBackgroundResource(R.drawable.mqa_stu_ico)
                    }
                }
            } else {
                setText(tvTrackInfoOrg, "")
                audioQuality?.setBackgroundResource((0))
                audioQuality?.visibility = View.GONE
            }
        }

        fun setText(tv: TextView?, str: String) {
            // The text is assigned only when it differs, so repeated state updates do not rewrite
            // an unchanged view.
            if (null != tv && null != tv.text && tv.text.toString() != str) tv.text = str
        }

        // thumbnail entries are "key:value" strings
        fun isCheckStateItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            // The first thumbnail entry containing value as a substring decides the result. For
            // example, "isCache:true" gives true. An entry with no colon is compared whole, so it
            // gives false. Note that value is force-unwrapped.
            if (null != pItem && pItem.thumbnail.size > 0)
                for (s in pItem.thumbnail)
                    if (null != s && s.contains(value!!))
                        return s.substring(s.indexOf(":") + 1, s.length) == "true"
            return false
        }

        fun getAppIconPath(context: Context, data: String?): String {
            var result = ""

            if (data != null) {
                try {
                    // Malformed JSON throws and lands in the catch. Likewise an unlisted playType
                    // leaves result empty, so the returned path ends in "/etc/".
                    val item: CurrentStateItem = Gson().fromJson(data, CurrentStateItem::class.java)

                    when (item.playType) {
                        "FM_TUNER" -> result = "fm_ico.png"
                        "RADIO" -> result = "radio_ico.png"
                        "BT" -> result = "bluetooth_ico.png"
                        "AIRPLAY" -> result = "airplay_ico.png"
                        "MUSIC" -> {
                            when {
                                item.isServer -> {
                                    // The flags are checked in order: cloud, share, DLNA, then
                                    // cache versus network. For example, isShareFile:true with
                                    // isCache:true gives "share_cache_ico.png".
                                    result = if (isCheckStateItemValue(item, "isCloudFile")) if (isCheckStateItemValue(item, "isCache")) "cloud_cache_ico.png" else "cloud_ico.png" else if (isCheckStateItemValue(item, "isShareFile")) if (isCheckStateItemValue(item, "isCache")) "share_cache_ico.png" else "share_ico.png" else if (isCheckStateItemValue(item, "isDlnaFile")) "music_ico_dlna.png" else if (isCheckStateItemValue(item, "isCache")) "nas_cache_ico.png" else "net_ico.png"
                                }
                                // Non-server music uses the local cache icon when isCache is true
                                // and the storage icon otherwise.
                                isCheckStateItemValue(item, "isCache") -> result = "local_cache_ico.png"
                                else -> result = "storage_ico.png"
                            }
                        }
                        "VIDEO" -> result = "video_ico.png"
                        "APPLE_MUSIC" -> result = "apple_ico.png"
                        "QOBUZ" -> result = "qobuz_ico.png"
                        "QOBUZ_CONNECT" -> result = "qobuzc_ico.png"
                        "TIDAL" -> result = if (isCheckStateItemValue(item, "isCache")) "tidal_cache_s_ico.png" else "tidal_ico.png"
                        "SPOTIFY" -> result = "spotify_ico.png"
                        "DLNA" -> {
                            // DLNA, SYMPHONY and SYMPHONY_PREMIUM read their flags from tempArr
                            // instead of thumbnail.
                            result = if (UtilKt.isTempItemValue(item, "isAudirvana")) "audirvana_ico.png" else "dlna_ico.png"
                        }
                        "KUGOU" -> result = "kogou_ico.png"
                        "SYMPHONY" -> result = if (UtilKt.isTempItemValue(item, "isDownload")) "symphony_cache_ico.png" else "symphony_ico.png"
                        "SYMPHONY_PREMIUM" -> result = if (UtilKt.isTempItemValue(item, "isDownload")) "symphony_cache_ico.png" else "symphony_ico.png"
                        "YOUTUBE" -> result = "tube_ico.png"
                        "BUGS" -> result = "bugs_ico.png"
                        "BUGS_MV" -> result = "bugs_ico.png"
                        "CONCERT_HALL" -> result = "concert_ico.png"
                        "CONCERT_HALL_VIDEO" -> result = "concert_ico.png"
                        "POD" -> result = "podcast_ico.png"
                        "ROON" -> result = "roon_ico.png"
                        "AMAZON_MUSIC" -> result = "amazon_music_ico.png"
                        "LIBRE" -> run {
                            // appType is compared as raw text. A missing entry yields "", which
                            // falls to the generic icon.
                            when (UtilKt.getCheckStateItemValue(item, "appType")) {
                                "1" -> result = "airplay_ico.png"
                                "2" -> result = "dlna_ico.png"
                                "4" -> result = "spotify_ico.png"
                                "5" -> result = "usb_ico.png"
                                "6" -> result = "storage_ico.png"
                                "7" -> result = "melon_ico.png"
                                "8" -> result = "vtuner_ico.png"
                                "9" -> result = "tunein_ico.png"
                                "10" -> result = "miracast_ico.png"
                                "16" -> result = "ipod_ico.png"
                                "19" -> result = "bluetooth_ico.png"
                                "21" -> result = "deezer_ico.png"
                                "22" -> result = "tidal_connect_ico.png"
                                "27" -> result = "roon_ico.png"
                                "28" -> result = "alexa_ico.png"
                                "31" -> result = "qobuzc_ico.png"
                                else -> {
                                    result = "etc_ico.png"
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // an unreadable state keeps the icon chosen so far
                }
            }

            // getRootDirectory is the system partition root, so "FM_TUNER" usually yields
            // "/system/etc/fm_ico.png".
            return Environment.getRootDirectory().absolutePath + "/etc/" + result
        }
    }
}
