/*
 * Stand-in for Amazon Music's player service
 * com.renmeren.roseamazonmusic/com.renmeren.roseamazonmusic.service.AmazonMusicMediaPlayService
 * (IAmazonMusicMediaPlayService). Amazon Music keeps its own queue: each track the queue app handed
 * it to play, in order, then the one it was handed to preload; it hands the queue out as a file
 * and plays from any position of it, announcing the new track with amazon_music_play, as the player
 * app does.
 */
package com.renmeren.standin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.renmeren.roseamazonmusic.IAmazonMusicMediaPlayService
import java.io.File

class AmazonMusicMediaPlayService(private val context: Context, private val app: MusicApp) : IAmazonMusicMediaPlayService.Stub() {
    private fun queue() = (app.played + listOfNotNull(app.next)).distinct()

    override fun getQueueData(): String {
        val file = File(context.cacheDir, "amazon_music_queue.json")
        file.writeText(queue().joinToString(",", "[", "]"))
        return file.absolutePath
    }

    override fun currentPlayPosition(): Int = queue().indexOf(app.played.lastOrNull()).coerceAtLeast(0)

    override fun setCurrentPosition(position: Int) {
        app.play(queue().getOrNull(position) ?: return, report = false)
        context.sendBroadcast(Intent("amazon_music_play"))
    }

    companion object {
        val COMPONENT = ComponentName("com.renmeren.roseamazonmusic", "com.renmeren.roseamazonmusic.service.AmazonMusicMediaPlayService")
    }
}
