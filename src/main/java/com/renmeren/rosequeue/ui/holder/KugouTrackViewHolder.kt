/*
 * Binds one queue row for a Kugou song: onUpdate reads the payload as KugouSongItem and sets the
 * mode icons, the song name, singer text from getArtistName in KugouViewHolder, a quality badge
 * and the album thumbnail. The view fields are bound once in init and reused on every update.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.kugou.KugouSongItem
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class KugouTrackViewHolder(itemView: View, listener: OnClickListener):KugouViewHolder(itemView, listener) {
    var ivHires: ImageView
    var trackNm: TextView
    var ivAdult: ImageView? = null
    init {
        iv = itemView.findViewById(R.id.iv_thumbnail)
        title = itemView.findViewById(R.id.tv_title)
        ivHires = itemView.findViewById(R.id.iv_hires)
        trackNm = itemView.findViewById(R.id.tv_rank)
        ivAdult = itemView.findViewById(R.id.iv_adult)
        defaultImage = R.drawable.kogou_default
    }

    fun onUpdate(trackItem: RoseTrackItem, pState: QueueActivity.STATE) {
        val item = if (trackItem.track != null) {
            Util.setTransfromClass(trackItem.track, KugouSongItem::class.java)
        } else null

        item?.let {
            // Icons are reset before the when so only the current mode's icon stays on a recycled
            // row.
            ivCheck?.visibility = View.GONE
            ivMove?.visibility = View.GONE
            when(pState) {
                QueueActivity.STATE.DELETE, QueueActivity.STATE.PLAYLIST -> {
                    ivCheck?.visibility = View.VISIBLE
                }
                QueueActivity.STATE.MODIFY -> {
                    ivMove?.visibility = View.VISIBLE
                }

                else ->{

                }
            }
            title?.text = item.song_name
            artistNm?.text = getArtistName(item.singers)
            iv?.visibility = View.VISIBLE

            // Made visible first because a reused row may have hidden it; the label then picks the
            // background, so "tape_192khz" gives kogou_192, and an unknown or null label hides the
            // badge again.
            ivHires.visibility = View.VISIBLE

            item.quality_label?.let {
                when(it){
                    "hires2"->{
                        ivHires.setBackgroundResource(R.drawable.kogou_hires)
                    }
                    "tape_96khz"->{
                        ivHires.setBackgroundResource(R.drawable.kogou_96)
                    }
                    "tape_192khz"->{
                        ivHires.setBackgroundResource(R.drawable.kogou_192)
                    }
                    "super"->{
                        ivHires.setBackgroundResource(R.drawable.kogou_dsd)
                    }
                    else->{
                        ivHires.visibility = View.GONE
                    }
                }
            }?: kotlin.run {
                ivHires.visibility = View.GONE
            }

            // With a null album_img no thumbnail call is made, so the image view keeps whatever it
            // showed before.
            item.album_img?.let {
                thumbnail(iv, it, defaultImage)
            }
            // The rank text is always hidden on these rows.
            trackNm.visibility = View.GONE
        }
    }
}
