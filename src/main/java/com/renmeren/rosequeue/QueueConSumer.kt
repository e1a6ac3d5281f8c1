package com.renmeren.rosequeue

/**
 * Runs forever, one task at a time. An exception from a task is printed and the loop goes on.
 */
internal class QueueConSumer : Runnable {
    override fun run() {
        while (true) {
            try {
                val data = queue.take()
                data.run()
                Thread.sleep(10)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
