package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.common.ItemMoveCallback.ItemTouchHelperAdapter
import com.renmeren.rosequeue.network.rosemember.RoseMemberTrackItem
import com.renmeren.rosequeue.ui.activity.QueueActivity.STATE

import java.util.Collections

/**
 * The tracks of a playlist being edited: rows are selected in MULTI state and reordered by drag.
 */
class TotalHomeTrackAdapter(
    val mContext: Context,
    pPbLoading: ProgressBar?,
    val listener: OnPlaylistItemClickListener
) : RecyclerView.Adapter<TotalHomeTrackAdapter.TrackViewHolder>(), ItemTouchHelperAdapter {

    interface OnPlaylistItemClickListener {
        fun onItemClick(position: Int)
        fun onMenuClick(item: RoseMemberTrackItem, position: Int)
        fun onItemMove(fromPos: Int, targetPos: Int)
        /** A drag ended: trackId took the place of targetTrackId. */
        fun onItemMoveEnd(trackId: Int?, targetTrackId: Int?)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    var mArr: ArrayList<RoseMemberTrackItem> = ArrayList()
    var mIsSelectArr: ArrayList<Boolean> = ArrayList()
    var mCurrentState: STATE = STATE.NORMAL
    private var mDragFrom = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder =
        TrackViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_playlist_track_edit_item, parent, false))

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val item = mArr[position]
        holder.tvTitle.text = item.title
        holder.tvArtist.text = item.artists?.joinToString(", ")
        holder.itemView.isSelected = mCurrentState == STATE.MULTI && mIsSelectArr.size > position && mIsSelectArr[position]
        Glide.with(mContext).load(item.thumbnailUrl)
            .placeholder(R.drawable.music_ic_def_45)
            .error(R.drawable.music_ic_def_45)
            .into(holder.ivThumb)
    }

    override fun getItemCount(): Int = mArr.size

    /** Selections start cleared and sized to the current list. */
    fun setCurrentState(pState: STATE) {
        mCurrentState = pState
        mIsSelectArr = ArrayList(mArr.map { false })
        notifyDataSetChanged()
    }

    /** Indices into mArr of the selected rows, in ascending order. */
    val selectIndexArr: ArrayList<Int>
        get() = ArrayList(mIsSelectArr.indices.filter { mIsSelectArr[it] })

    fun isItemSelected(): Boolean = mIsSelectArr.contains(true)

    /**
     * Moves one slot at a time, so the rows between shift by one; the selection marks move with
     * their rows.
     */
    override fun onItemMove(fromPos: Int, targetPos: Int) {
        if (fromPos < targetPos) {
            for (i in fromPos until targetPos) swap(i, i + 1)
        } else {
            for (i in fromPos downTo targetPos + 1) swap(i, i - 1)
        }
        notifyItemMoved(fromPos, targetPos)
        listener.onItemMove(fromPos, targetPos)
    }

    private fun swap(i: Int, j: Int) {
        Collections.swap(mArr, i, j)
        if (mIsSelectArr.size > maxOf(i, j)) Collections.swap(mIsSelectArr, i, j)
    }

    override fun onItemSelected(pos: Int) {
        mDragFrom = pos
    }

    /** The end of a drag: the track that was at the drop place now sits next to the moved one. */
    override fun onItemCancel(pos: Int) {
        val from = mDragFrom
        mDragFrom = -1
        if (from < 0 || from == pos || pos !in mArr.indices) return
        val target = if (from < pos) pos - 1 else pos + 1
        listener.onItemMoveEnd(mArr[pos].id, mArr.getOrNull(target)?.id)
    }

    override fun onItemDismiss(pos: Int) {
    }

    inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvArtist: TextView = itemView.findViewById(R.id.tv_artist)

        init {
            itemView.setOnClickListener {
                if (adapterPosition >= 0) listener.onItemClick(adapterPosition)
            }
            itemView.findViewById<View>(R.id.iv_more).setOnClickListener {
                if (adapterPosition >= 0) listener.onMenuClick(mArr[adapterPosition], adapterPosition)
            }
        }
    }
}
