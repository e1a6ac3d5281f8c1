/*
 * Stand-in for the player's audio service com.renmeren.multiscreen.mybox/com.renmeren.audio.RoseAudioPlayService
 * (IRoseAudioPlaybackService). The music apps' stand-ins play through it: it keeps the media state of
 * the track it last played (play type, and the title, artist, duration and audio quality read from
 * the track's own fields), answers the current play type ("NONE" when nothing plays) and seeks
 * within the playing track (the app hands it seconds).
 */
package com.renmeren.standin

import android.content.ComponentName
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem

class RoseAudioPlayService : IRoseAudioPlaybackService.Stub() {
    private var state = CurrentStateItem().apply { playType = NONE }

    fun play(mode: String, track: String) {
        val json = runCatching { JsonParser.parseString(track) }.getOrDefault(JsonObject())
        state = CurrentStateItem().apply {
            playType = mode
            titleName = text(json, "title", "track_title", "name").orEmpty()
            artistName = artistOf(json).orEmpty()
            duration = durationOf(json).toString()
            trackInfo = qualityOf(mode, json)
            isPlaying = true
        }
    }

    fun stop(mode: String?) {
        if (state.playType == mode) state = CurrentStateItem().apply { playType = NONE }
    }

    override fun getMediaState(): CurrentStateItem = state

    override fun currentAudioPlay(): String = state.playType

    override fun seek(type: String, position: Long) {
        if (type == state.playType) state.curPosition = (position * 1000).toString()
    }

    companion object {
        const val NONE = "NONE"
        val COMPONENT = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService")
    }
}

/*
 * How the player reads a track as its app hands it over (each app keeps its own JSON shape): the
 * fields are looked up by name, the track's own before those of objects nested in it.
 */

/** Every field of [json] and of what it holds, nearest first (an array's items count as unnamed fields). */
fun fields(json: JsonElement): Sequence<Pair<String, JsonElement>> = sequence {
    var level = listOf(json)
    while (level.isNotEmpty()) {
        val entries = level.flatMap { node ->
            when (node) {
                is JsonObject -> node.entrySet().map { it.key to it.value }
                is JsonArray -> node.map { "" to it }
                else -> emptyList()
            }
        }
        yieldAll(entries)
        level = entries.map { it.second }
    }
}

/** The nearest text field named one of [names]. */
fun text(json: JsonElement, vararg names: String): String? =
    fields(json).firstOrNull { (name, value) -> name in names && value.isJsonPrimitive }?.second?.asString

/** The artist a track names: a text field for it, or the name of its artist or performer. */
fun artistOf(json: JsonElement): String? = fields(json).firstNotNullOfOrNull { (name, value) ->
    when {
        name in listOf("artist", "artistName", "artist_nm", "channelName") && value.isJsonPrimitive -> value.asString
        (name == "artist" || name == "performer") && value is JsonObject -> value.get("name")?.asString
        else -> null
    }
}

/**
 * The track's length in milliseconds: durationInMillis as it is; a duration or len written "m:ss";
 * a number of seconds (the streaming apps); or milliseconds as text (local music's media store).
 */
fun durationOf(json: JsonElement): Long = fields(json).firstNotNullOfOrNull { (name, value) ->
    val primitive = value.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
    when {
        primitive == null -> null
        name == "durationInMillis" -> primitive.asLong
        name != "duration" && name != "len" -> null
        ':' in primitive.asString -> primitive.asString.split(':').fold(0L) { total, part -> total * 60 + part.toLong() } * 1000
        primitive.isNumber -> (primitive.asDouble * 1000).toLong()
        else -> primitive.asString.toLongOrNull()
    }
} ?: 0

/** The audio quality the bar shows: TIDAL's audioQuality, Qobuz's bit depth and rate, a local file's format. */
fun qualityOf(mode: String, json: JsonElement): String =
    text(json, "audioQuality")
        ?: text(json, "maximum_bit_depth")?.let { "${it}bit ${text(json, "maximum_sampling_rate")}kHz" }
        ?: text(json, "data", "path")?.takeIf { mode == "MUSIC" }?.substringAfterLast('.', "")?.uppercase()
        ?: ""
