/*
 * Binds a queue row holding a Tidal track or video. The constructor finds the badge and thumbnail
 * views and sets the Tidal fallback image. onUpdate converts the raw track into TidalItems, then
 * sets the hi-res badge, state icons, explicit badge, title, artists and cover. isVideoType
 * decides the video overlay, the cover size and the fallback drawable.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.DELETE
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.MODIFY
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.PLAYLIST
import com.renmeren.rosequeue.utils.Util

class TidalTrackViewHolder constructor(itemView: View, listener: ViewHolder.OnClickListener)
    : TidalViewHolder(itemView, listener) {

    protected var rlMore : RelativeLayout? = null

    private var ivAdult : ImageView? = null

    var ivAudioQuality : ImageView? = null

    var rlVideo : RelativeLayout? = null

    init {
        rlMore = itemView.findViewById<View>(R.id.rl_more) as RelativeLayout

        ivAdult = itemView.findViewById<View>(R.id.iv_adult) as ImageView

        rlVideo = itemView.findViewById<View>(R.id.rl_video) as RelativeLayout

        iv = itemView.findViewById<View>(R.id.iv_thumbnail) as ImageView

        ivAudioQuality = itemView.findViewById<View>(R.id.iv_audio_quality) as ImageView

        defaultImage = R.drawable.tidal_default_70
    }

    fun onUpdate(trackItem: RoseTrackItem, pState: STATE) {
        val tr = trackItem.track

        val item =
                if (tr != null)
                    Util.setTransfromClass(tr, TidalItems::class.java)
                else
                    null

        item?.let {
            // Hi-res comes from mediaMetadata tags whenever any exist, with the badge shown if a
            // tag equals "HIRES_LOSSLESS". Only with no tags does audioQuality "HI_RES" count, so
            // tags ["LOSSLESS"] hide the badge even when audioQuality says HI_RES.
            var format = false

            if (it?.mediaMetadata?.tags != null && it.mediaMetadata?.tags!!.size > 0) {
                var hires = "HIRES_LOSSLESS"

                it.mediaMetadata!!.tags?.let { tags ->
                    if (!tags.isEmpty()) {
                        for (tag in tags!!) {
                            when (tag) {
                                hires -> {
                                    format = true
                                }
                            }
                        }
                    }
                }
            } else {
                format = if (it?.audioQuality?.equals("HI_RES") == true) {
                    true
                } else {
                    false
                }
            }

            ivAudioQuality?.let {
                it.visibility = if (format) View.VISIBLE else View.GONE
            }

            // Both icons are cleared before choosing, so a reused row shows only the icon for
            // pState.
            ivCheck?.visibility = View.GONE
            ivMove?.visibility = View.GONE

            when(pState) {
                DELETE, PLAYLIST -> {
                    ivCheck?.visibility = View.VISIBLE
                }

                MODIFY -> {
                    ivMove?.visibility = View.VISIBLE
                }

                else -> {}
            }

            // When explicit is null, the adult badge keeps its earlier visibility.
            it?.explicit?.let {
                setAdultVisible(it)
            }

            title?.let { txt ->
                txt.text = it?.title
                txt.maxLines = 1
            }

            // Several artists are joined with commas, so A and B give "A,B". A single artist
            // object is the fallback, and otherwise the text is cleared; each branch asserts that
            // artistNm exists.
            if (it?.artists != null && it.artists?.size!! > 0) {
                var nm = ""
                for (item in it.artists!!) {
                    nm += item.name + ","
                }
                artistNm!!.text = nm.substring(0, nm.length - 1)
            } else if (it?.artist != null) {
                artistNm!!.text = it.artist?.name
            } else {
                artistNm!!.text = ""
            }

            // Dashes in the cover id become path separators under TIDAL_IMAGE_URL, so "ab-cd"
            // gives TIDAL_IMAGE_URL + "ab/cd/" before a size file name is added.
            var url = TIDAL_IMAGE_URL + it?.album?.cover?.replace("-", "/") + "/"
            var imgSrc : Int = defaultImage

            // Videos with volumeNumber 0 get a 320x180 frame, and other videos and all tracks get
            // a 160x160 square; videos fall back to the video drawable instead of defaultImage.
            if (isVideoType(it)) {
                url = if (it?.volumeNumber == 0) {
                    "${url}320x180.jpg"
                } else {
                    "${url}160x160.jpg"
                }
                imgSrc = R.drawable.tidal_video_70

                rlVideo?.visibility = View.VISIBLE
            } else {
                url = "${url}160x160.jpg"

                rlVideo?.visibility = View.GONE
            }

            if (iv != null)
                thumbnail(iv, url, imgSrc)
        }
    }

    private fun setAdultVisible(isExplicit : Boolean) {
        ivAdult?.let {
            if(isExplicit) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true only for the listed type strings, matched exactly and by case, so "Video" is
     * not a video; a null item or type gives false.
     */
    fun isVideoType(pItem : TidalItems?) : Boolean {

        if (pItem == null || pItem.type == null)
            return false

        pItem.type?.let {
            when(it) {
                "video", "Music Video", "Live", "Interview", "Documentary", "Other" -> {
                    return true
                }
                else -> {
                    return false
                }
            }
        }

        return false
    }
}
