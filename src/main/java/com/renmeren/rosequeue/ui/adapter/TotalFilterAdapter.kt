/*
 * Shows a list of strings in one of three row styles chosen by mViewType at construction: a plain
 * tappable row, a multi-select grid, or a single-choice sort list. Selection state lives in the
 * adapter: mSelectMap for the grid and mSelectSort for the sort list. Each click updates that
 * state and calls notifyDataSetChanged, so every row redraws its selected look in update.
 * Horizontal rows keep no selection and only tell the listener.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.utils.Util

class TotalFilterAdapter(val mContext : Context, val mViewType:Int, val mListener : OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        const val APP_HORIZONTAL_VIEW_TYPE = 0
        const val APP_GRID_VIEW_TYPE = 1
        const val SORT_VIEW_TYPE = 2
    }

    interface OnItemClickListener {
        fun onClick()
    }
    var mArr: ArrayList<String> = ArrayList()
    /**
     * Keys are list positions and values come from Util.getMedia. Key 0 stands for All media and
     * is stored with an empty value when the set falls back to it.
     */
    var mSelectMap : HashMap<Int, String> = HashMap()
    var mSelectSort = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both the layout and the holder follow mViewType, not the viewType argument, so one
        // adapter only ever builds one kind of row.
        val view = if(mViewType == APP_HORIZONTAL_VIEW_TYPE){
            LayoutInflater.from(mContext).inflate(R.layout.row_filter_item, parent, false)
        }else if(mViewType == SORT_VIEW_TYPE){
            LayoutInflater.from(mContext).inflate(R.layout.row_sort_item, parent, false)
        }else{
            LayoutInflater.from(mContext).inflate(R.layout.row_filter_multiple_item, parent, false)
        }
        return if(mViewType == APP_HORIZONTAL_VIEW_TYPE){
            HorizontalViewHolder(view)
        }else if(mViewType == SORT_VIEW_TYPE){
            SortViewHolder(view)
        }else{
            GridViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is GridViewHolder){
            holder.update(position)
        }else if(holder is SortViewHolder){
            holder.update(position)
        }else if(holder is HorizontalViewHolder){
            holder.update(position)
        }
    }


    override fun getItemCount(): Int = mArr.size

    inner class HorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle : TextView? = null
        init {
            tvTitle = itemView.findViewById(R.id.tv_title)
            itemView.setOnClickListener {
                // The listener gets no position, so it cannot tell which row was tapped.
                mListener?.onClick()
            }
        }

        fun update(pPosition : Int){
            tvTitle?.text = mArr[pPosition]
        }
    }

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle : TextView? = null

        init {
            tvTitle = itemView.findViewById(R.id.tv_title)
            itemView.setOnClickListener {
                val position = adapterPosition
                if (mArr.size > position && position >= 0) {  // 이미 데이터가 clear된 경우 방어
                    mArr[position]

                    // Trace starting from {0}: tapping 2 clears the set and gives {2}, then
                    // tapping 3 gives {2,3}. Tapping 2 again gives {3}, and tapping 3 then falls
                    // back to {0}. Tapping 0 while it is the only entry changes nothing, so once
                    // the map holds an entry it never becomes empty.
                    if (mSelectMap.containsKey(position)) {
                        if(mSelectMap.size != 1){       //이미 선택된 상태면 삭제
                            mSelectMap.remove(position)
                        }else{
                            if(position != 0){          //맨 마지막 남은 1개도 All Media를 제외하고는 다 제거해야함.
                                // This assigns a new map, as does the All media clear below. Code
                                // that kept a reference to the earlier map will not see these
                                // changes and should read mSelectMap again.
                                mSelectMap = HashMap()
                                mSelectMap[0] = ""  //all media
                            }
                        }
                    } else {
                        if(position == 0 || mSelectMap.containsKey(0)){ //All media를 선택한경우, 다른 모두와 충돌
                            mSelectMap = HashMap()
                        }
                        mSelectMap[position] = Util.getMedia(position)
                    }
                    notifyDataSetChanged()
                }
            }
        }
        fun update(pPosition : Int){
            itemView.isSelected = mSelectMap.containsKey(pPosition)
            tvTitle?.text = mArr[pPosition]
        }
    }

    inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle : TextView? = null

        init {
            tvTitle = itemView.findViewById(R.id.tv_title)
            itemView.setOnClickListener {
                val position = adapterPosition
                if (mArr.size > position && position >= 0) {  // 이미 데이터가 clear된 경우 방어
                    // The choice is stored as the string, not the position, so it still matches
                    // after mArr is reordered as long as the string is present.
                    mSelectSort = mArr[position]
                    notifyDataSetChanged()
                }
            }
        }
        fun update(pPosition : Int){
            val sortStr = mArr[pPosition]
            itemView.isSelected = mSelectSort == sortStr
            // The raw string only serves as the key; the label shown comes from Util.getSortName.
            tvTitle?.text = Util.getSortName(mContext, sortStr)
        }
    }
}
