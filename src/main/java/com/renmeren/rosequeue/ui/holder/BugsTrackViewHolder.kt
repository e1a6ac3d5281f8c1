/*
 * Binds one queue row for a Bugs entry, which may be a track or a music video. onUpdate reads the
 * payload as BugsTrackData, sets the mode icons and the adult and not-in-service badges, then
 * picks the title and thumbnail source: a non-null track_id means a track, otherwise a non-null
 * mv_id means a video. Artist text comes from getArtistInfo in BugsViewHolder.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.bugs.BugsStreamRightData
import com.renmeren.rosequeue.data.bugs.BugsTrackData
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class BugsTrackViewHolder(itemView: View, listener: OnClickListener) : BugsViewHolder(itemView, listener) {
    private var ivServiceYn: ImageView? = null
    private var ivAdult: ImageView? = null
    private var rlVideo: RelativeLayout? = null

    init {
        ivServiceYn = itemView.findViewById<View>(R.id.iv_service_yn) as ImageView
        ivAdult = itemView.findViewById<View>(R.id.iv_adult) as ImageView
        rlVideo = itemView.findViewById<View>(R.id.rl_video) as RelativeLayout
        defaultImage = R.drawable.bugs_default_70
    }

    fun onUpdate(trackItem: RoseTrackItem, pState: QueueActivity.STATE) {
        val item = if (trackItem.track != null) {
            Util.setTransfromClass(trackItem.track, BugsTrackData::class.java)
        } else null

        item?.let {
            // Reset both icons before the when so a recycled row shows only the icon for the
            // current mode.
            ivCheck?.visibility = View.GONE
            ivMove?.visibility = View.GONE
            when (pState) {
                QueueActivity.STATE.DELETE, QueueActivity.STATE.PLAYLIST -> {
                    ivCheck?.visibility = View.VISIBLE
                }
                QueueActivity.STATE.MODIFY -> {
                    ivMove?.visibility = View.VISIBLE
                }

                else -> {

                }
            }
            setAdultVisible(item.adult_yn)
            setIsServiceYn(item.rights)

            // When track_id and mv_id are both null, the title is not set and keeps whatever text
            // the view already held.
            item.track_id?.let {
                title?.text = item.track_title
            }?: kotlin.run {
                if(item.mv_id != null) {
                    title?.text = item.mv_title
                }
            }
            artistNm?.text = getArtistInfo(item.artists)
            item.track_id?.let {
                // Tracks hide the video overlay and use the album image; with a null album no
                // thumbnail call is made.
                rlVideo?.visibility = View.GONE
                if (item.album != null) {
                    // An empty URL is passed if the album has no image or normalSize, since the
                    // album was only checked for null.
                    val normalSize = item.album?.image?.normalSize ?: ""
                    thumbnail(iv, normalSize, defaultImage)
                }
            }?: kotlin.run {
                // Video rows show the video overlay and take the thumbnail from the item's own
                // image; an empty URL is passed if that size is missing.
                if(item.mv_id != null) {
                    rlVideo?.visibility = View.VISIBLE
                    val normalSize = item.image?.normalSize ?: ""
                    thumbnail(iv, normalSize, defaultImage)
                }
            }
        }
    }

    /**
     * Maps the boolean straight to visible or gone; nothing happens if the badge view is null.
     */
    private fun setAdultVisible(isAdult_yn: Boolean) {
        ivAdult?.let { iv->
            if(isAdult_yn) iv.visibility = View.VISIBLE
            else iv.visibility =  View.GONE
        }
    }

    /**
     * Shows the badge only when rights exist and rights.streaming.service_yn is exactly false; a
     * null streaming block, a null service_yn or true hides it.
     */
    fun setIsServiceYn(rights: BugsStreamRightData?) {
        ivServiceYn?.let {
            if(rights != null && rights.streaming?.service_yn == false) {
                it.visibility =  View.VISIBLE
            }else { it.visibility =  View.GONE }
        }
    }
}
