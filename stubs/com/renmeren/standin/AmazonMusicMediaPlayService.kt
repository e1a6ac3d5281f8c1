/*
 * Stand-in for Amazon Music's player service
 * com.renmeren.roseamazonmusic/com.renmeren.roseamazonmusic.service.AmazonMusicMediaPlayService
 * (IAmazonMusicMediaPlayService). Amazon Music keeps its own queue: the tracks it was given (JSON
 * items in `queue`), handed out as a file, and the position it plays; moving to another position
 * announces the new track with amazon_music_play, as the player app does.
 */
package com.renmeren.standin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.google.gson.JsonArray
import com.renmeren.roseamazonmusic.IAmazonMusicMediaPlayService
import java.io.File

class AmazonMusicMediaPlayService(private val context: Context) : IAmazonMusicMediaPlayService.Stub() {
    val queue = JsonArray()
    private var position = 0

    override fun getQueueData(): String {
        val file = File(context.cacheDir, "amazon_music_queue.json")
        file.writeText(queue.toString())
        return file.absolutePath
    }

    override fun currentPlayPosition(): Int = position

    override fun setCurrentPosition(position: Int) {
        if (position !in 0 until queue.size()) return
        this.position = position
        context.sendBroadcast(Intent("amazon_music_play"))
    }

    companion object {
        val COMPONENT = ComponentName("com.renmeren.roseamazonmusic", "com.renmeren.roseamazonmusic.service.AmazonMusicMediaPlayService")
    }
}
