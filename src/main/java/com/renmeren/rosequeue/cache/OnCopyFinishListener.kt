package com.renmeren.rosequeue.cache

/**
 * Told by CopyTask whether a track was copied into the cache; formatId is the Qobuz format of the
 * copy, null for the other apps.
 */
interface OnCopyFinishListener {
    fun onFinish(isSuccess: Boolean, formatId: Int?)
}
