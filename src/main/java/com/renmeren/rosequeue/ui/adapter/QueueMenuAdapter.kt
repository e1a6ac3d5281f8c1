/*
 * Shows a selectable list of queue modes, keeping one row selected and animating an indicator on
 * the row whose name matches the mode that the activity's queue service is playing. A tap on a row
 * moves the selection flags in mArr, tells the listener the new index and redraws every row, so
 * both the highlight and the indicator come from the bind step. Rows must be hosted in a
 * QueueActivity, because binding reads that activity's service.
 */
package com.renmeren.rosequeue.ui.adapter

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util

class QueueMenuAdapter(var listener: onItemClickListener) :
    RecyclerView.Adapter<QueueMenuAdapter.ModeMenuViewHolder>() {
    var mArr: MutableList<ModeMenu> = ArrayList()
    /**
     * Index of the selected row. It starts at 0, so the first entry counts as current until
     * another row is tapped.
     */
    var mBeforePosition = 0

    interface onItemClickListener {
        fun onSelectMenu(position: Int)
    }

    inner class ModeMenuViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val ll: RelativeLayout
        var tvTitle: TextView
        var ivPlay: ImageView

        init {
            ll = itemView.findViewById(R.id.ll_featured_item)
            tvTitle = itemView.findViewById(R.id.tv_advice_menu_nm)
            ivPlay = itemView.findViewById(R.id.iv_play_mode)
            // Move the selection to the tapped row and report it to the listener
            itemView.setOnClickListener {
                // adapterPosition is negative when the holder is no longer bound, so such taps are
                // dropped. Tapping the row that is already selected does nothing either.
                val position = adapterPosition
                if (position >= 0) {
                    if (listener != null && mBeforePosition != position) {
                        mArr[mBeforePosition].isSelected = false
                        mArr[position].isSelected = true
                        listener!!.onSelectMenu(position)
                        mBeforePosition = position
                        // A full refresh rebinds both the old and the new row, so their highlight
                        // follows the flags just changed.
                        this@QueueMenuAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeMenuViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_mode_menu_item, parent, false)
        return ModeMenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModeMenuViewHolder, position: Int) {
        with(holder) {

            val item = mArr[position]
            var drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.playing_mode) as AnimatedVectorDrawable?
            holder.ivPlay.setImageDrawable(drawable)
            if (item.isSelected) ll.isSelected = true
            else ll.isSelected = false
            // Animate the indicator only for the mode the queue service is currently playing
            if ((holder.itemView.context as QueueActivity).mQueueService?.currentQueueMode.equals(item.name)) {
                ivPlay.visibility = View.VISIBLE
                drawable!!.start()
            }
            else {
                // This branch is also taken when mQueueService is null, because the null-safe call
                // yields null and that never equals a mode name.
                ivPlay.visibility = View.GONE
                drawable!!.stop()
            }
            tvTitle.text = Util.getAppName(holder.itemView.context, item!!.name)
        }
    }

    override fun getItemCount(): Int {
        return mArr.size
    }

    /**
     * Name of the selected entry. mArr must hold an item at mBeforePosition, or this throws.
     */
    fun getCurrentMode() : String {
        return mArr[mBeforePosition].name
    }
}
