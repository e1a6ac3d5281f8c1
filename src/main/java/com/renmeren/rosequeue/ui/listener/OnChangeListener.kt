package com.renmeren.rosequeue.ui.listener

import com.renmeren.rosequeue.ui.fragment.TabMainBaseFragment

/**
 * Implemented by the activity that hosts the tabs, to hear that a tab moved to another mode.
 */
interface OnChangeListener {
    fun onModeChangeFg(fg: TabMainBaseFragment?)
}
