/*
 * Runs queued tasks one at a time on a consumer thread. put removes any task still waiting and
 * deletes the file recorded for the last queued task before it adds the new one.
 */
package com.renmeren.rosequeue

import com.renmeren.rosequeue.utils.Util
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue

internal class QueueConSumer : Runnable {
    override fun run() {
        while (true) {
            try {
                val data = queue.take()
                data.run()
                // Exceptions thrown by a task, or an interrupt during the pause, are printed, and
                // the loop keeps running.
                Thread.sleep(10)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

internal val queue: BlockingQueue<Runnable> = ArrayBlockingQueue(10)
private var mOldPath: String? = null
fun put(pPath: String, runnable: Runnable?) {
    try {
        val dropped = queue.poll()
        if (dropped != null) {
            // delete the file belonging to the dropped pending task
            if (mOldPath != null) {
                Util.removeFile(mOldPath!!)
                // Only the path of the most recently queued task is remembered.
                mOldPath = null
            }
        }
        runnable?.let {
            mOldPath = pPath
            queue.put(runnable)
        }
    } catch (e: InterruptedException) {
    }
}
