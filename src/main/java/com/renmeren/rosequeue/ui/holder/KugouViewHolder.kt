/*
 * Adds a helper to a shared abstract row holder that joins the singer names of a list into one
 * comma-separated line of text.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import com.renmeren.rosequeue.data.kugou.KugouSingerItem

abstract class KugouViewHolder constructor(itemView: View, listener: ViewHolder.OnClickListener)
    : ViewHolder(itemView, listener) {

    fun getArtistName(pArr: ArrayList<KugouSingerItem>?): String {
        var result = ""

        if (pArr == null || pArr.isEmpty())
            return result

        for (item in pArr) {
            // Items with a null singer_name are skipped, so singers A, null and B give "A,B".
            item.singer_name?.let {
                result += it + ","
            }
        }

        // drop the trailing comma
        if (result.isNotEmpty())
            result = result.substring(0, result.length - 1)

        return result
    }
}
