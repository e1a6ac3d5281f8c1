package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.TotalHomeSubMenu
import com.renmeren.rosequeue.data.TotalHomeSubMenu.MENU_TYPE

import java.util.Collections

/**
 * The recent tracks, albums, artists or playlists of TotalRecentDeleteActivity, each row toggled
 * for deletion by a tap.
 */
class TotalHomeRecentDeleteAdapter(val mContext: Context) :
    RecyclerView.Adapter<TotalHomeRecentDeleteAdapter.RecentViewHolder>() {

    var mData: TotalHomeSubMenu? = null
    var data: TotalHomeSubMenu?
        get() = mData
        set(value) {
            mData = value
        }
    private var mIsSelectArr: ArrayList<Boolean> = ArrayList()

    /** Title, subtitle and image of the row at pPosition, from the list that the type fills. */
    private fun getRow(pPosition: Int): Triple<String?, String?, String?> {
        val menu = mData!!
        return when (menu.getType()) {
            MENU_TYPE.RECENT_ALBUM -> menu.recentAlbum!![pPosition].album.let { Triple(it?.title, it?.artist, it?.thumbnail) }
            MENU_TYPE.RECENT_ARTIST -> menu.artists!![pPosition].let { Triple(it.name, null, it.thumbnail?.firstOrNull()) }
            MENU_TYPE.RECENT_PLAYLIST -> menu.recentPlaylist!![pPosition].playlist.let { Triple(it?.title, it?.ownerName, it?.thumbnail) }
            else -> menu.get_URLS()!![0].tracks!![pPosition].let { Triple(it.title, it.artists?.joinToString(", "), it.thumbnailUrl) }
        }
    }

    override fun getItemCount(): Int {
        val menu = mData ?: return 0
        return when (menu.getType()) {
            MENU_TYPE.RECENT_ALBUM -> menu.recentAlbum?.size
            MENU_TYPE.RECENT_ARTIST -> menu.artists?.size
            MENU_TYPE.RECENT_PLAYLIST -> menu.recentPlaylist?.size
            else -> menu.get_URLS()?.firstOrNull()?.tracks?.size
        } ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder =
        RecentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_total_recent_delete_item, parent, false))

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val (title, sub, image) = getRow(position)
        holder.tvTitle.text = title
        holder.tvArtist.text = sub
        holder.itemView.isSelected = mIsSelectArr.size > position && mIsSelectArr[position]
        Glide.with(mContext).load(image)
            .placeholder(R.drawable.music_ic_def_45)
            .error(R.drawable.music_ic_def_45)
            .into(holder.ivThumb)
    }

    /**
     * Grows the selection marks by the pSize rows of a new page, checked when select-all is on; a
     * refresh starts them anew.
     */
    fun selectCheck(isRefresh: Boolean, pSize: Int, isAllSelect: Boolean) {
        if (isRefresh) mIsSelectArr.clear()
        repeat(pSize) { mIsSelectArr.add(isAllSelect) }
    }

    fun setAllSelect(isAllSelect: Boolean) {
        Collections.fill(mIsSelectArr, isAllSelect)
        notifyDataSetChanged()
    }

    /** Adapter positions of the selected rows, in ascending order. */
    val selectIndexArr: ArrayList<Int>
        get() = ArrayList(mIsSelectArr.indices.filter { mIsSelectArr[it] })

    val isItemSelected: Boolean
        get() = mIsSelectArr.contains(true)

    inner class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvArtist: TextView = itemView.findViewById(R.id.tv_artist)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position >= 0 && mIsSelectArr.size > position) {
                    mIsSelectArr[position] = !mIsSelectArr[position]
                    notifyItemChanged(position)
                }
            }
        }
    }
}
