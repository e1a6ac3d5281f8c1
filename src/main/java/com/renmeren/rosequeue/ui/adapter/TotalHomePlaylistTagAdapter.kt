/*
 * Lists the playlist tags from the playlist_tag_list string array, which is loaded once when the
 * adapter is built, and passes the tapped tag's text to the listener given at construction.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R

class TotalHomePlaylistTagAdapter(val mContext : Context, val mListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mArr : Array<String> = mContext.resources.getStringArray(R.array.playlist_tag_list);


    interface OnItemClickListener {
        fun onItemClick(tag: String)
    }

    private inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById<View>(R.id.tv_tag) as TextView

        init {
            // The tag is looked up by adapterPosition at tap time, so the listener gets the string
            // shown in that row.
            itemView.setOnClickListener {  mListener.onItemClick(mArr[adapterPosition])  }
        }

        fun update(item : String) {
            title.text = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_playlist_tag_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagViewHolder).update(item = mArr[position])
    }

    override fun getItemCount(): Int {
        // The row count is the array length, which matches the indices used in binding and in
        // clicks.
        return mArr.size
    }


}
