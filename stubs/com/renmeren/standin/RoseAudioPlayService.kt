/*
 * Stand-in for the player's audio service com.renmeren.multiscreen.mybox/com.renmeren.audio.RoseAudioPlayService
 * (IRoseAudioPlaybackService). The music apps' stand-ins play through it: it keeps the media state of
 * the track it last played (play type, title, the track's JSON, position), answers the current play
 * type ("NONE" when nothing plays) and seeks within the playing track.
 */
package com.renmeren.standin

import android.content.ComponentName
import com.google.gson.JsonParser
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem

class RoseAudioPlayService : IRoseAudioPlaybackService.Stub() {
    private var state = CurrentStateItem().apply { playType = NONE }

    fun play(mode: String, track: String) {
        val json = runCatching { JsonParser.parseString(track).asJsonObject }.getOrNull()
        state = CurrentStateItem().apply {
            playType = mode
            titleName = listOf("title", "track_title", "name").firstNotNullOfOrNull { json?.get(it)?.takeIf { v -> v.isJsonPrimitive }?.asString }.orEmpty()
            trackInfo = track
            isPlaying = true
        }
    }

    fun stop(mode: String?) {
        if (state.playType == mode) state = CurrentStateItem().apply { playType = NONE }
    }

    override fun getMediaState(): CurrentStateItem = state

    override fun currentAudioPlay(): String = state.playType

    override fun seek(type: String, position: Long) {
        if (type == state.playType) state.curPosition = position.toString()
    }

    companion object {
        const val NONE = "NONE"
        val COMPONENT = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService")
    }
}
