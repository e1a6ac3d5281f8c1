package com.renmeren.rosequeue.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.ui.adapter.ModeMenuAdapter

/**
 * The side menu of HomeActivity that lists the modes of the selected tab; a tap on a row is
 * handed to the listener with its position.
 */
class ModeMenuView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun interface ModeMenuListener {
        fun onSelectMode(position: Int)
    }

    var listener: ModeMenuListener? = null
    val adapter: ModeMenuAdapter
    private var mFragment: Fragment? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cus_featured_menu, this, true)
        adapter = ModeMenuAdapter(context) { position -> listener?.onSelectMode(position) }
        findViewById<RecyclerView>(R.id.rv_menu_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ModeMenuView.adapter
        }
    }

    /**
     * Shows pArr with pPosition as the current mode. A different tab's fragment drops the row
     * that held focus in the previous tab's list.
     */
    fun setData(pArr: ArrayList<ModeItem>, pPosition: Int, pFragment: Fragment? = null) {
        if (pFragment != null && pFragment != mFragment) {
            mFragment = pFragment
            adapter.setFocusPosition(-1)
        }
        adapter.setData(pArr, pPosition)
    }

    /** Moves the current mode, and the focus, to pPosition. */
    fun setFocusPosition(pPosition: Int) {
        adapter.setBeforePosition(pPosition)
        adapter.setFocusPosition(pPosition)
        adapter.notifyDataSetChanged()
    }

    fun setVisible(pVisibility: Int) {
        visibility = pVisibility
    }
}
