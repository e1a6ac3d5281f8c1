/*
 * Holds the mode list and the selected index that TabBaseFragment reads and writes; it inflates no
 * layout, and its lifecycle hooks do nothing.
 */
package com.renmeren.rosequeue.ui.fragment

import com.renmeren.rosequeue.common.BaseFragment
import com.renmeren.rosequeue.data.ModeItem

abstract class TabMainBaseFragment : BaseFragment() {
    // Data
    //---------------------------------------------------------------------------------------------
    protected var mModeArr = ArrayList<ModeItem>()
    /**
     * Index into mModeArr of the selected mode; onRequestStart updates it, and loads read it.
     */
    var mCurrentPosition: Int = 0
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    // Override Method
    //---------------------------------------------------------------------------------------------
    override fun getInflateResourceId(): Int {
        // Zero means no layout; TabBaseFragment overrides this with fragment_tab.
        return 0
    }

    override fun init() {

    }

    /**
     * Returns the same list instance, so callers see later changes.
     */
    open fun getModeArr(): ArrayList<ModeItem> {
        return mModeArr
    }

    override fun onChangeFragment() {
    }
    //---------------------------------------------------------------------------------------------
}
