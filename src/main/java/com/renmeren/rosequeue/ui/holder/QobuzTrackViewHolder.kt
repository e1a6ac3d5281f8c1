/*
 * Binds a queue row that holds a Qobuz track. The constructor finds the row's views and sets the
 * Qobuz fallback image. onUpdate converts the raw track into QobuzTrack, then sets the state
 * icons, title, artist, cover, and the hi-res, sample-only, unavailable and parental badges.
 * Artist text comes from the inherited getArtistNm, and art loading from the inherited thumbnail
 * helper.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.DELETE
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.MODIFY
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE.PLAYLIST
import com.renmeren.rosequeue.utils.Util

class QobuzTrackViewHolder constructor(itemView: View, listener: ViewHolder.OnClickListener)
    : QobuzViewHolder(itemView, listener) {

    var ivHires : ImageView

    var ivSample : ImageView? = null

    var trackNm : TextView

    var ivStream : ImageView? = null

    var ivAdult : ImageView? = null

    init {
        // Views are looked up once per holder; ivHires and trackNm have non-null types, so this
        // code relies on the layout having iv_hires and tv_rank.
        iv = itemView.findViewById(R.id.iv_thumbnail)
        title = itemView.findViewById(R.id.tv_title)
        ivHires = itemView.findViewById(R.id.iv_hires)
        ivSample = itemView.findViewById(R.id.iv_sample)
        trackNm = itemView.findViewById(R.id.tv_rank)
        ivStream = itemView.findViewById(R.id.iv_stream)
        ivAdult = itemView.findViewById(R.id.iv_adult)

        defaultImage = R.drawable.qobuz_default_70
    }

    fun onUpdate(trackItem: RoseTrackItem, pState: STATE) {
        val tr = trackItem.track

        val item =
                if (tr != null)
                    Util.setTransfromClass(tr, QobuzTrack::class.java)
                else
                    null

        item?.let {

            // Both icons are reset before choosing, so a reused row shows only the icon for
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

            // A version adds a suffix in brackets, so title "Song" with version "Live" shows "Song
            // (Live)".
            if (it.version != null) {
                title?.let { title ->
                    title.text = it.title + " " + "(" + it.version + ")"
                }
            } else {
                title?.let { title ->
                    title.text = it.title
                }
            }

            artistNm?.let { artistNm ->
                artistNm.text = getArtistNm(it)
            }

            iv?.let { iv ->
                iv.visibility = View.VISIBLE
            }

            ivHires.visibility = if(it.hires) View.VISIBLE else View.GONE

            // Only the album's small image is loaded; if album, image or small is null, the
            // thumbnail keeps whatever the row last showed.
            it.album?.let { album ->
                album.image?.let { img ->
                    img.small?.let { path ->
                        thumbnail(iv, path, defaultImage)
                    }
                }
            }

            trackNm.visibility = View.GONE

            // These two badges cover three cases: a track that can be sampled but not streamed
            // shows ivSample, one that allows neither shows ivStream, and a streamable track shows
            // neither.
            ivSample?.let { img ->
                if (it.sampleable && !it.streamable) {
                    img.visibility = View.VISIBLE
                } else {
                    img.visibility = View.GONE
                }
            }

            ivStream?.let { img ->
                if (!it.sampleable && !it.streamable) {
                    img.visibility = View.VISIBLE
                } else {
                    img.visibility = View.GONE
                }
            }

            ivAdult?.let { img ->
                img.visibility = if (it.parental_warning) View.VISIBLE else View.GONE
            }
        }
    }

}
