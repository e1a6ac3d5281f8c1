package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.renmeren.rosequeue.R

/**
 * The media choices of CusTotalFilterView's spinner (R.array.total_home_media). A tap on a row of
 * the open list is handed to the listener, which selects it and closes the list.
 */
class TotalFilterSpinnerAdapter(val mContext: Context, val listener: onSelectListener?) : BaseAdapter() {

    fun interface onSelectListener {
        fun onSelect(position: Int)
    }

    private val mArr: Array<String> = mContext.resources.getStringArray(R.array.total_home_media)

    override fun getCount(): Int = mArr.size

    override fun getItem(position: Int): Any = mArr[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext)
            .inflate(R.layout.row_total_filter_spinner_item, parent, false)
        view.findViewById<TextView>(R.id.tv_title).text = mArr[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext)
            .inflate(R.layout.row_total_filter_spinner_down_item, parent, false)
        view.findViewById<TextView>(R.id.tv_title).text = mArr[position]
        view.setOnClickListener { listener?.onSelect(position) }
        return view
    }
}
