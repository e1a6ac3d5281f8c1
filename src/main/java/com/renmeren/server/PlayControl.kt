/*
 * Sends playlist and shuffle changes to a queue service held by the hosting activity. Callers
 * first write playlist data with setDataStream, then pass the returned path to setQueueData. If
 * the service is missing or dead, the data file is deleted and a rebind broadcast is sent.
 */
package com.renmeren.server

import android.content.Context
import android.content.Intent
import android.os.DeadObjectException
import android.os.RemoteException
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.ui.activity.BaseListActivity
import com.renmeren.rosequeue.ui.activity.BasePlayActivity
import com.renmeren.rosequeue.utils.Logs
import com.renmeren.rosequeue.utils.Util
import java.io.File

abstract class PlayControl(val context: Context) {
    protected lateinit var playNm: String

    /**
     * Read fresh on each access, so it follows whatever service the activity holds now; any other
     * context type gives null.
     */
    val queueService: IQueueService?
        get() {
            return when (context) {
                is BaseListActivity -> {
                    context.mQueueService
                }

                is BasePlayActivity -> {
                    context.mQueueService
                }

                else -> {
                    null
                }
            }
        }

    fun setQueueData(
        mode: String,
        dataStreamUri: String?,
        currentIndex: Int,
        openMode: Int,
        shuffleMode: Int
    ) {
        // Without a data file there is nothing to send, and setDataStream returns null when
        // writing fails.
        if (dataStreamUri == null)
            return

        try {
            // Read once so the null check and the call below use the same reference.
            val queueService = queueService
            // A null result from the ?. chain, as when no service is available, hands the path to
            // queueServiceRebind.
            queueService?.setOpenPlaylist(
                mode,
                dataStreamUri,
                null,
                currentIndex,
                openMode,
                shuffleMode
            )
                ?: queueServiceRebind(dataStreamUri)
        } catch (e: DeadObjectException) {
            // A service whose process has died is handled like a missing one.
            queueServiceRebind(dataStreamUri)
        }
    }

    /**
     * Deletes the data file written by setDataStream before asking for the queue service to be
     * rebound.
     */
    private fun queueServiceRebind(dataStreamUri: String) {
        val file = File(dataStreamUri)
        if (file.exists())
            file.delete()
        // playNm must be set by a subclass before this runs, since building the message reads it
        // even when logging is off.
        Logs.d("PlayControl", "rebind command :$playNm")
        context.sendBroadcast(Intent().setAction("com.renmeren.common.QUEUE_SERVICE_REBIND"))
    }

    @Throws(RemoteException::class)
    fun setQueueShuffleChange(mode: String, shuffleMode: Int) {
        // -1 means no change, so no call is made; a missing service is skipped without error.
        if (shuffleMode != -1)
            queueService?.setShuffle(mode, shuffleMode)
    }

    /**
     * The current time in milliseconds becomes the file key, so two calls in the same millisecond
     * share one file. Returns the file's path, which the queue service reads, or null if writing
     * fails.
     */
    open fun setDataStream(data: Any): String? {
        val key = System.currentTimeMillis().toString()
        Util.makeFileCheck(fileName = key)
        return if (Util.writeMusicDataFile(fileName = key, data = data)) {
            File(Util.MUSIC_DATA_PATH, "$key.json").absolutePath
        } else {
            null
        }
    }

    open fun setPlayUpdate(play: String) {
        // The action is built from the play name, so play "radio" broadcasts "radio_play_update".
        context.sendBroadcast(Intent("${play}_play_update"))
    }
}
