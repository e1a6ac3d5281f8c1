/*
 * Binds one queue row for an Apple Music track by reading the payload as AppleMusicData and
 * filling the mode icons, name, artist, rating badge and artwork from its attributes. When the
 * payload, the conversion or attributes is null, the row's views are left as they were.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.AppleMusicData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class AppleMusicViewHolder : ViewHolder {
    private var ivAdult: ImageView? = null

    constructor(itemView: View, listener: OnClickListener) : super(itemView, listener) {
        iv = itemView.findViewById(R.id.iv_thumbnail)
        ivAdult = itemView.findViewById<View>(R.id.iv_adult) as ImageView
        title = itemView.findViewById(R.id.tv_title)
        defaultImage = R.drawable.apple_def
    }

    fun onUpdate(trackItem: RoseTrackItem, pState: QueueActivity.STATE) {
        val item = if (trackItem.track != null) {
            Util.setTransfromClass(trackItem.track, AppleMusicData::class.java)
        } else null

        item?.let {
            item.attributes?.let { data ->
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
                title?.text = data.name
                artistNm?.text = data.artistName

                // Only a contentRating equal to "explicit" shows the badge; other ratings and a
                // null rating hide it.
                data.contentRating?.let { rating ->
                    ivAdult?.visibility = (
                            if (rating == "explicit")
                                View.VISIBLE else View.GONE)

                }?: kotlin.run {
                    ivAdult?.visibility = View.GONE
                }
                iv?.visibility = View.VISIBLE
                // The artwork URL is built from the whole item by Util.getAppleMusicArt, with 160
                // as its size argument.
                thumbnail(iv, Util.getAppleMusicArt(item, 160), defaultImage)
            }
        }
    }
}
