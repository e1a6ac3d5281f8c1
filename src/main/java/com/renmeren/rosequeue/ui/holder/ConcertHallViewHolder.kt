/*
 * Binds one queue row for a web-stream item: onUpdate reads the payload as WebStreamTrackItem and
 * sets the mode icons, the title, artist text from Util.getConcertHallArtistInfo, a video overlay
 * and the thumbnail. Nothing changes when the payload or its conversion is null.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.concerthall.WebStreamTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class ConcertHallViewHolder(itemView: View, listener: OnClickListener) : ViewHolder(itemView, listener) {
    private var ivAdult: ImageView? = null
    private var rlVideo: RelativeLayout? = null
    init {
        iv = itemView.findViewById(R.id.iv_thumbnail)
        ivAdult = itemView.findViewById<View>(R.id.iv_adult) as ImageView
        rlVideo = itemView.findViewById<View>(R.id.rl_video) as RelativeLayout
        title = itemView.findViewById(R.id.tv_title)
        defaultImage = R.drawable.apple_def
    }

    fun onUpdate(trackItem: RoseTrackItem, pState: QueueActivity.STATE) {
        val item = if (trackItem.track != null) {
            Util.setTransfromClass(trackItem.track, WebStreamTrackItem::class.java)
        } else null

        item?.let {
            // Both icons are hidden first; DELETE and PLAYLIST then show the check icon, MODIFY
            // shows the move icon, and other states show neither.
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
            title?.text = item.title
            artistNm?.text = Util.getConcertHallArtistInfo(item.artist)

            // The match is case-sensitive: only a media_type of exactly "video" shows the overlay,
            // and null or any other value hides it.
            if(item.media_type == "video") {
                rlVideo?.visibility = View.VISIBLE
            }else {
                rlVideo?.visibility = View.GONE
            }

            // This row never shows the adult badge, and a null thumbnail URL is passed on as ""
            // with defaultImage as the fallback argument.
            ivAdult?.visibility = View.GONE
            iv?.visibility = View.VISIBLE

            thumbnail(iv, item.thumbnail?:"", defaultImage)
        }
    }
}
