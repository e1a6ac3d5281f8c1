/*
 * Lists queue-mode groups, one row for each entry of mArr, and each row holds a ModeListView.
 * Binding a row passes that view's inner RecyclerView to recyclerListener, if one is set, so code
 * outside the adapter can wire up the nested list.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.QueueModeItem
import com.renmeren.rosequeue.ui.view.ModeListView

class QueueModeAdapter constructor(val mContext: Context, val groupListener: onItemGroupClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is called on every bind, so a recycled row hands over its nested RecyclerView again.
     */
    var recyclerListener: onRecyclerRegisterListener? = null
    var mArr: ArrayList<QueueModeItem> = ArrayList()
    var orientation: Int = -1

    interface onItemGroupClickListener {
        fun onItemClick(position: Int)
    }

    interface onRecyclerRegisterListener {
        fun register(rv: RecyclerView)
    }

    inner class ModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up once for each holder and reused across binds.
         */
        var listView: ModeListView

        init {
            listView = itemView.findViewById(R.id.cus_mode)
        }

        // Hands the nested list's RecyclerView to the registered listener
        fun update(item: QueueModeItem) {
            if (recyclerListener != null) recyclerListener!!.register(listView.mRv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_mode_item, parent, false)
        return ModeViewHolder(view)
    }

    /**
     * Only ModeViewHolder rows are bound. onCreateViewHolder creates nothing else, so no other
     * holder type reaches this method.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ModeViewHolder -> {
                val item = mArr[position]
                holder.update(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return mArr.size
    }
}
