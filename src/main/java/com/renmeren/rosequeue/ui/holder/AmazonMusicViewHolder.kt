/*
 * Binds one queue row for an Amazon Music track: onUpdate reads the row's track payload as an
 * AmazonMusicItem, then sets the mode icons, label, artist, explicit badge and thumbnail on views
 * bound once in the constructor. Nothing is touched when the payload or its conversion is null.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicItem
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class AmazonMusicViewHolder: ViewHolder {
    private var ivAdult: ImageView? = null
    constructor(itemView: View, listener: OnClickListener) : super(itemView, listener) {
        iv = itemView.findViewById(R.id.iv_thumbnail)
        ivAdult = itemView.findViewById<View>(R.id.iv_adult) as ImageView
        title = itemView.findViewById(R.id.tv_title)
        defaultImage = R.drawable.apple_def
    }
    fun onUpdate(trackItem: RoseTrackItem, pState: QueueActivity.STATE) {
        val item = if (trackItem.track != null) {
            Util.setTransfromClass(trackItem.track, AmazonMusicItem::class.java)
        } else null

        item?.let {

            // Both mode icons are hidden first so a recycled row never keeps an icon from its
            // previous state; the when then reveals at most one of them.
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
            title?.text = it.itemLabel
            artistNm?.text = it.artist?.name

            // The badge shows only for the exact string "true"; any other value, or a missing
            // playableData or isExplicit, hides it.
            it.playableData?.isExplicit?.let { explicit ->
                ivAdult?.visibility = (
                        if (explicit == "true")
                            View.VISIBLE else View.GONE)

            }?: kotlin.run {
                ivAdult?.visibility = View.GONE
            }
            iv?.visibility = View.VISIBLE
            thumbnail(iv, it.image?.uri?:"", defaultImage)
        }
    }
}
