/*
 * Binds one queue row for a video track. The track is converted to a YouTubeVideo. The row's move
 * and check icons are then shown according to the queue screen's mode, and the title, channel name
 * and thumbnail are filled in.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.YouTubeVideo
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class TubeViewHolder(itemView: View, listener: ViewHolder.OnClickListener) : ViewHolder(itemView, listener) {

    fun onUpdate(trackItem: RoseTrackItem, pState: QueueActivity.STATE) {
        // If track is null, video stays null and nothing below runs, so the row's views keep their
        // earlier content.
        var video = trackItem.track?.let { Util.setTransfromClass(it,
                YouTubeVideo::class.java) }
        video?.let { video ->
            ivCheck?.visibility = View.GONE
            ivMove?.visibility = View.GONE

            when(pState) {
                QueueActivity.STATE.MODIFY -> {
                    ivMove?.visibility = View.VISIBLE
                }
                QueueActivity.STATE.DELETE,
                QueueActivity.STATE.PLAYLIST -> {
                    ivCheck?.visibility = View.VISIBLE
                }
                else -> {}
            }

            title?.let { title ->
                title.text = video.title
            }
            artistNm?.let { artist ->
                artist.text = video.channelName
            }
            // With no thumbnail URL the image view is left untouched, not reset to the default
            // drawable.
            iv?.let { image ->
                video.thumbnailUrl?.let { thumbnail(image, it, R.drawable.music_ic_def_45 ) }
            }
        }

    }

}
