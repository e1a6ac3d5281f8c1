package com.renmeren.rosequeue.ui.listener

/**
 * Called once a piece of work that the caller waits for has finished.
 */
interface OnFinishListener {
    fun onFinish()
}
