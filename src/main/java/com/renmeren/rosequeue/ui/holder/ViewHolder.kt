/*
 * Base RecyclerView holder for queue rows. At construction it looks up the shared thumbnail, move,
 * check, title and artist views by id. It forwards row taps to the listener by adapter position,
 * and gives subclasses a Glide helper for loading thumbnails.
 */
package com.renmeren.rosequeue.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renmeren.rosequeue.R

abstract class ViewHolder : RecyclerView.ViewHolder {
    val listener: OnClickListener
    protected var iv: ImageView? = null
    protected var ivMove: ImageView? = null
    protected var ivCheck: ImageView? = null
    protected var title: TextView? = null
    protected var artistNm: TextView? = null

    protected open var defaultImage: Int = R.drawable.bugs_default_70

    constructor(itemView: View, listener: OnClickListener) : super(itemView) {
        // Each cast assumes the row layout contains all five ids; a missing one makes the cast
        // fail while the holder is being built.
        iv = itemView.findViewById<View>(R.id.iv_thumbnail) as ImageView
        ivMove = itemView.findViewById<View>(R.id.iv_move) as ImageView
        ivCheck = itemView.findViewById<View>(R.id.iv_check) as ImageView
        title = itemView.findViewById<View>(R.id.tv_title) as TextView
        artistNm = itemView.findViewById<View>(R.id.tv_artist) as TextView

        this.listener = listener

        itemView.setOnClickListener {
            // adapterPosition is negative while the holder is not bound to a position, so such
            // taps are dropped instead of reaching the listener.
            if (adapterPosition >= 0) {
                this@ViewHolder.listener.onItemClick(adapterPosition);
            }
        }
    }

    /**
     * Loads url center-cropped into iv, first showing a 70%-size version as a preview and showing
     * defaultImage if loading fails; a null iv does nothing.
     */
    fun thumbnail(iv: ImageView? = null, url: String, defaultImage: Int) {
        iv?.let {
            Glide.with(itemView.context)
                    .load(url)
                    .centerCrop()
                    .error(defaultImage)
                    .thumbnail(0.7f)
                    .into(it)
        }
    }

    /**
     * Of these callbacks, only onItemClick is invoked from this class.
     */
    interface OnClickListener {
        fun onItemMove(fromPos: Int, targetPos: Int)
        fun onRecommandMode(isMode: Boolean)
        fun onItemClick(position: Int)
    }
}
