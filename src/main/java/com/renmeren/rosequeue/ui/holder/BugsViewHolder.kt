/*
 * Shared base for Bugs rows: getArtistInfo joins artist_nm values with commas and trims the final
 * comma, so artists "A" and "B" give "A,B", while a null or empty list gives "".
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import com.renmeren.rosequeue.data.bugs.BugsArtistData

abstract class BugsViewHolder(itemView: View, listener: OnClickListener) : ViewHolder(itemView, listener) {
    fun getArtistInfo(arr: ArrayList<BugsArtistData>?): String {
        var info = ""
        arr?.let {
            if (arr.size > 0) {
                for (data: BugsArtistData in arr) {
                    info += data.artist_nm
                    info += ","
                }
                info = info.substring(0, info.length - 1)
            }
        }
        return info
    }
}
