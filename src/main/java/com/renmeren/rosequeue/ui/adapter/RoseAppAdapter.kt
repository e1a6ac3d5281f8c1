/*
 * Shows a list of groups, where each row wraps a ModeListView. Each row's view gets one
 * RoseAppGroupitem with its position, then the current search text. mQuery is shared by all rows,
 * so every row bound after a change gets the same text.
 */
package com.renmeren.rosequeue.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.ui.view.ModeListView

class RoseAppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mArr: ArrayList<RoseAppGroupitem> = ArrayList()
    var mQuery : String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_mode_item, parent, false)
        return ModeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ModeViewHolder).update(mArr[position])
    }

    override fun getItemCount(): Int = mArr.size

    /**
     * This only stores the text. Rows pick it up when they are next bound, so the caller has to
     * trigger a rebind for it to show.
     */
    fun setQuery(pQuery : String){
        mQuery = pQuery
    }

    inner class ModeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var listView: ModeListView
        init {
            listView = itemView.findViewById(R.id.cus_mode)
        }

        fun update(item : RoseAppGroupitem){
            // The data is set before the query, so the query applies to the newly set item.
            listView.setData(item, adapterPosition)
            listView.setQuery(mQuery)
        }
    }
}
