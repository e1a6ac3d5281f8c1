/*
 * Holds a fixed image base URL for subclasses and picks a track's display name, trying its artist,
 * then its performer, then its album's artist, and returning an empty string when the item is null
 * or no branch applies.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View

import com.renmeren.roseqobuz.data.QobuzTrack

abstract class TidalViewHolder : ViewHolder {

    constructor(itemView: View, listener: OnClickListener) : super(itemView, listener)

    protected val TIDAL_IMAGE_URL = "https://resources.tidal.com/images/"

    fun getArtistNm(item: QobuzTrack?) : String {
        var name = ""
        item?.let {
            if(it.artist?.name?.length != null) {
                name = it.artist?.name!!
            } else if(it.performer != null) {
                name = it.performer?.name!!
            } else if(it.album != null && it.album!!.artist != null) {
                name = it.album?.artist?.name!!
            }
        }

        return name
    }
}
