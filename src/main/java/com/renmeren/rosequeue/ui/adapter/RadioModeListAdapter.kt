/*
 * Shows radio stations as rows with a title and a rotating background, and starts playback through
 * a broadcast when a row is tapped. modeData reads the JSON held by the inherited mItem, adds its
 * entries to the inherited mArr and works out how many rows to show. getItemCount reports that
 * capped count, or the whole list in search mode. Each RadioHolder loads its background table once
 * and draws its row through update.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RadioDataItem
import com.renmeren.rosequeue.data.RadioPlayData
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.rose.RadioResponse
import com.renmeren.rosequeue.utils.Util
import com.google.gson.Gson

class RadioModeListAdapter(rv: RecyclerView) : ModeBaseListAdapter(rv) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_radio_item, parent, false)
        return RadioHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RadioHolder) {
            // A row is drawn only while the list has entries; with an empty list the holder is
            // left as it is.
            if (mArr?.size!! > 0) {
                (mArr?.get(position) as RadioDataItem?)?.let { holder.update(it) }
            }
        }
    }

    override fun modeData() {
        val responseR = Gson().fromJson(mItem.data, RadioResponse::class.java)
        // A response with no data list leaves the list empty.
        if (responseR.data != null) {
            responseR.data?.forEach {
                mArr?.add(it)
            }
            // When viewLimitCount differs from getLIMITCOUNT(), the row count is the smaller of
            // the list length and the limit. For example, 12 entries with a limit of 8 give 8, and
            // 5 entries give 5. Otherwise every parsed entry counts.
            size = if (mItem.viewLimitCount != RoseAppGroupitem.getLIMITCOUNT()) {
                if (responseR.data!!.size <= mItem.viewLimitCount) {
                    responseR.data!!.size
                } else {
                    mItem.viewLimitCount
                }
            } else {
                responseR.data?.size?:0
            }
        }
    }

    /**
     * Search mode ignores the cap, so every loaded entry can appear.
     */
    override fun getItemCount(): Int = if (mIsSearchMode) mArr?.size!! else size

    inner class RadioHolder(itemView: View) : ModeBaseListAdapter.BaseViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var mItemBg : IntArray
        init {
            iv = itemView.findViewById(R.id.iv_thumbnail)
            title = itemView.findViewById(R.id.tv_title)
            // The resource IDs are copied out before recycle(), because the typed array must not
            // be read after it is returned.
            val resourceArray = itemView.context.resources.obtainTypedArray(R.array.radio_blur_bg_array)
            mItemBg = IntArray(resourceArray.length())
            for (i in 0 until resourceArray.length()) {
                mItemBg[i] = resourceArray.getResourceId(i, 0)
            }
            resourceArray.recycle()
            // The whole list and the tapped position are serialized together, so the receiver gets
            // both the chosen station and its neighbours. Nothing is sent when Util.setDataFile
            // returns null.
            itemView.setOnClickListener {
                val radioPlay = RadioPlayData()
                radioPlay.currentPosition = adapterPosition
                radioPlay.radio = mArr as ArrayList<RadioDataItem>
                val str = Util.setDataFile(radioPlay)
                if(str != null){
                    val intent = Intent()
                    intent.action = "com.renmeren.remote.radioPlay"
                    intent.putExtra("radioPlay_remote", str)
                    intent.putExtra("isShow", false)
                    itemView.context.sendBroadcast(intent)
                }
            }
        }

        fun update(item: RadioDataItem){
            title.text = item.radio_nm
            // Backgrounds repeat by position: with 3 entries in the array, position 4 uses index
            // 1.
            iv?.setBackgroundResource(mItemBg[adapterPosition % mItemBg.size])
        }
    }
}
