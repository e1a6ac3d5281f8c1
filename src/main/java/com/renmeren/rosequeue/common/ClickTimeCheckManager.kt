package com.renmeren.rosequeue.common

import android.os.SystemClock

/**
 * Guards a button against repeated taps: a tap less than intervalMs after the last accepted one
 * is to be ignored.
 */
class ClickTimeCheckManager(private val intervalMs: Int) {
    private var mLastClickTime: Long? = null

    /**
     * Returns true when this tap comes too soon and is to be ignored; otherwise it becomes the
     * last accepted tap and false is returned.
     */
    fun checkTime(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = mLastClickTime
        if (last != null && now - last < intervalMs) {
            return true
        }
        mLastClickTime = now
        return false
    }
}
