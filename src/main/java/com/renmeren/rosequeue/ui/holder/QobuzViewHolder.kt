/*
 * Gives Qobuz row holders one rule for a track's artist text: the track artist with a non-null
 * name, then the performer, then the album artist, else an empty string, also for a null track.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import com.renmeren.roseqobuz.data.QobuzPerformer
import com.renmeren.roseqobuz.data.QobuzTrack

abstract class QobuzViewHolder constructor(itemView: View, listener: ViewHolder.OnClickListener)
    : ViewHolder(itemView, listener) {

    fun getArtistNm(item : QobuzTrack?) : String {
        var result = ""

        item?.let {
            if (item.artist != null &&
                    item.artist?.name?.length != null) {

                result = item.artist?.name!!

                return result
            }

            // Once performer is non-null, its name is taken with a non-null assertion.
            if (item.performer != null) {

                result = (item.performer as QobuzPerformer).name!!

                return result
            }

            if (item.album != null && item.album!!.artist != null) {
                result = item.album!!.artist?.name!!

                return result
            }
        }

        return result
    }

}
