/*
 * Shows a member's playlists as rows and passes a tapped row's item to a listener. Items enter
 * through setData, which appends to the backing list and redraws every row, and leave only through
 * setClear. onBindViewHolder reads that list by position and hands each item to the holder's
 * update, while the holder's click handler looks the item up again by its current adapter
 * position.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.network.rosemember.RoseMemberPlayListItem

/**
 * A null listener makes taps do nothing, and because the click handler reads this property at tap
 * time, it can be replaced later.
 */
class TotalPlaylistAddAdapter(
    val mContext: Context,
    var listener: OnPlaylistItemClickListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The only list behind binding, counting and clicks; the shown code appends to it or clears it
     * but never replaces it.
     */
    private var mArr = ArrayList<RoseMemberPlayListItem>()
    interface OnPlaylistItemClickListener {
        fun onPlaylistClick(item: RoseMemberPlayListItem)
    }

    private inner class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var ivShareType: ImageView? = null
        private var tvTitle: TextView? = null
        private var tvTrackCnt: TextView? = null
        private var tvShareType: TextView? = null
        private var ivThumbNail: ImageView? = null
        private var llBody: LinearLayout? = null

        init {
            tvTitle = itemView.findViewById<View>(R.id.tv_title_nm) as TextView
            tvTrackCnt = itemView.findViewById<View>(R.id.tv_track_cnt) as TextView
            tvShareType = itemView.findViewById<View>(R.id.tv_private) as TextView
            ivThumbNail = itemView.findViewById<View>(R.id.iv_thumb) as ImageView
            llBody = itemView.findViewById<View>(R.id.ll_body) as LinearLayout
            // The click is set on the body layout, not on the whole row. The item is fetched by
            // adapterPosition at tap time, so it matches the row's current place in the list.
            llBody!!.setOnClickListener {
                if(listener != null) {
                    listener?.onPlaylistClick(mArr[adapterPosition])
                }
            }
        }

        fun update(item: RoseMemberPlayListItem) {
            tvTitle?.setText(item.title)
            // The track count is turned into text before formatting, so the total_cnt resource's
            // placeholder receives a string such as "12".
            tvTrackCnt!!.setText(String.format(mContext.getString(R.string.total_cnt), item.trackCount.toString()))

            val type = item.share

            // A null share leaves the label's text as it was. Any value other than PRIVATE or
            // FRIEND, for example PUBLIC, shows the public label.
            if(type != null) {
                var shareStr = mContext.getString(R.string.playlist_public)
                if(type == "PRIVATE") {
                    shareStr = mContext.getString(R.string.playlist_private)
                } else if(type == "FRIEND") {
                    shareStr = mContext.getString(R.string.playlist_friends)
                }

                tvShareType!!.setText(shareStr)
            }

            // A missing thumbnail becomes an empty string so a request is still made, and
            // music_ic_def_45 is shown if loading fails.
            var thumbnail = item.thumbnail ?: ""

            Glide.with(mContext)
                .load(thumbnail)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.music_ic_def_45)
                .thumbnail(0.1f)
                .centerCrop()
                .into(ivThumbNail!!)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.row_total_playlist_add_item, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mArr[position]
        if (holder is PlaylistViewHolder) {
            holder.update(item)
        }
    }
    override fun getItemCount(): Int {
        return mArr?.size!!
    }

    fun setData(data: ArrayList<RoseMemberPlayListItem>) {
        mArr?.addAll(data)
        // New data is added after what is already held, so a fresh list needs setClear first.
        notifyDataSetChanged()
    }

    fun setClear() {
        mArr?.clear()

        notifyDataSetChanged()
    }
}
