/*
 * Stand-in for the player's music apps as the queue app meets them: com.renmeren.rosetidal,
 * .roseqobuz, .rosebugs, .rosetube, .roseapplemusic, .roseamazonmusic, .roseweb.concerthall,
 * .rosekugou and the local-music RoseWareApiService of com.renmeren.multiscreen.mybox.
 * One instance is one app:
 * - its API service, bound by the wrappers in control/ (IApi…Service: 1 getMoveInApp, 2 getSearchApi),
 *   answering getSearchApi from the app's own catalogue (stubs/catalogue/<package>.json: for each
 *   search type, the answer in the JSON shape the app sends) with what matches the query, from
 *   `start`, at most `end` items; getMoveInApp records where it was asked to go;
 * - its side of the queue: it registers its IQueueCallback with the queue service for its mode
 *   (again on QUEUE_SERVICE_REBIND), takes the tracks the queue hands it, plays them through the
 *   audio stand-in, reports onPlayStart, and onCompletion when told to finish a track; asked for
 *   tracks like the queue's last one, it answers with setRecommand: the other tracks of that
 *   track's artist in its catalogue's track answer ([tracks]), as the queue holds them;
 * - its side of playlist sync (TIDAL, QOBUZ, BUGS): its own playlists (the catalogue's "library":
 *   client key -> last update and track keys), the last update time it answers when asked, and the
 *   playlists the queue app sends it (replaced whole, deleted, a track deleted at its position).
 */
package com.renmeren.standin

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renmeren.rosequeue.IQueueCallback
import com.renmeren.rosequeue.IQueueService
import java.io.File
import java.net.URLDecoder

open class MusicApp(
    val component: ComponentName,
    private val descriptor: String,
    /** The queue mode the app plays. */
    val mode: String,
    private val audio: RoseAudioPlayService,
    /** The search type whose answer in the catalogue lists the app's tracks. */
    private val tracks: String = "TRACKS",
) : Binder() {
    /** The getMoveInApp calls, each with its arguments. */
    val movedTo = ArrayList<List<String?>>()
    /** The tracks it played, in order (the queue hands them over); the last one is playing. */
    val played = ArrayList<String>()
    /** The track the queue had it preload, to go on to without a gap. */
    var next: String? = null
    var queue: IQueueService? = null
    private val catalogue: JsonObject = File("stubs/catalogue/${component.packageName}.json")
        .takeIf { it.exists() }?.let { JsonParser.parseString(it.readText()).asJsonObject } ?: JsonObject()

    /** Its own playlists by client key: when each was last changed and its tracks' keys. */
    val library = HashMap<String, Pair<String, MutableList<String>>>()

    init {
        attachInterface(null, descriptor)
        catalogue.getAsJsonObject("library")?.entrySet()?.forEach { (key, p) ->
            library[key] = p.asJsonObject["lastUpdated"].asString to p.asJsonObject["tracks"].asJsonArray.map { it.asString }.toMutableList()
        }
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(descriptor)
        if (code == 1) {
            val args = ArrayList<String?>()
            while (data.dataAvail() > 0) args.add(data.readString())
            movedTo.add(args)
            reply?.writeNoException()
        } else {
            val answer = search(data.readString()!!, data.readString()!!, data.readInt(), data.readInt())
            reply?.writeNoException()
            reply?.writeString(answer)
        }
        return true
    }

    /** The catalogue's answers for each of the comma-separated types, merged and filtered; "" when it has none. */
    fun search(types: String, encodedQuery: String, start: Int, end: Int): String {
        val query = URLDecoder.decode(encodedQuery, "UTF-8").lowercase()
        var answer: JsonElement? = null
        for (type in types.split(',')) {
            val part = catalogue.get(type)?.deepCopy() ?: continue
            answer = if (answer is JsonObject && part is JsonObject) merge(answer, part) else part
        }
        answer ?: return ""
        val skip = skipped(start, end)
        return shape(filter(answer, query, skip, end), query, skip, end).toString()
    }

    /** How many matching items come before the answer's first one. */
    protected open fun skipped(start: Int, end: Int) = start

    /** The app's own last step on a filtered answer (the local music app and Amazon's). */
    protected open fun shape(answer: JsonElement, query: String, start: Int, end: Int): JsonElement = answer

    private fun merge(into: JsonObject, from: JsonObject): JsonObject {
        for ((key, value) in from.entrySet()) {
            val old = into.get(key)
            if (old is JsonObject && value is JsonObject) merge(old, value) else into.add(key, value)
        }
        return into
    }

    /** Each list of items keeps the items that mention the query; the counts beside it follow. */
    private fun filter(element: JsonElement, query: String, start: Int, end: Int): JsonElement {
        if (element is JsonArray) {
            val found = element.filter { matches(it, query) }
            return JsonArray().apply { found.drop(start).take(end).forEach { add(it) } }
        }
        if (element !is JsonObject) return element
        for ((key, value) in element.entrySet().toList()) {
            if (value is JsonArray && value.size() > 0 && value[0] is JsonObject) {
                val total = value.count { matches(it, query) }
                element.add(key, filter(value, query, start, end))
                for (count in listOf("total", "totalNumberOfItems", "totalCount"))
                    if (element.has(count)) element.addProperty(count, total)
                element.getAsJsonObject("pager")?.addProperty("total_count", total)
            } else if (value is JsonObject) {
                filter(value, query, start, end)
            }
        }
        return element
    }

    protected fun matches(item: JsonElement, query: String): Boolean = when {
        // What an item is ("type") and where it is ("href") name no title, artist or album.
        item is JsonObject -> item.entrySet().any { it.key != "type" && it.key != "href" && matches(it.value, query) }
        item is JsonArray -> item.any { matches(it, query) }
        item.isJsonPrimitive && item.asJsonPrimitive.isString -> item.asString.lowercase().contains(query)
        else -> false
    }

    val callback = object : IQueueCallback.Stub() {
        override fun setQueueSingleSource(source: String) = play(source)
        override fun setRecommandSource(s: String, t: String) = recommend(t)
        // The queue names its current track when the app registers; the app waits to be handed one.
        override fun setQueueTrackInit(sName: String?, sValue: String?) {}
        // It went on to the preloaded track itself and told the queue (onGapLess); this names it.
        override fun setQueueGapLessSource(sName: String, sValue: String) {
            next = null
            play(sValue, report = false)
        }
        override fun setNextAddSource(source: String, isFile: Boolean) { next = source }
        override fun setNextSourceRemove() { next = null }
        override fun onQueueCompletion(source: String) { audio.stop(mode) }
    }

    /** Tracks like [seed] for the queue: the catalogue's other tracks of its artist. */
    private fun recommend(seed: String) {
        val track = JsonParser.parseString(seed)
        val artist = artistOf(track)
        val id = text(track, "id", "track_id")
        val found = JsonArray()
        for (item in items(catalogue.get(tracks))) {
            if (artist == null || artistOf(item) != artist || text(item, "id", "track_id") == id) continue
            found.add(JsonObject().apply { addProperty("PLAY_TAG", mode); addProperty("track", queued(item).toString()) })
        }
        val file = File.createTempFile("recommend", ".json").apply { deleteOnExit(); writeText(found.toString()) }
        // Like a player, it answers once it has looked, not inside the queue's call.
        Handler(Looper.getMainLooper()).post { queue?.setRecommand(mode, file.absolutePath) }
    }

    /** The items (objects with an id) in [answer], not looking inside an item. */
    private fun items(answer: JsonElement?): List<JsonObject> = when {
        answer is JsonObject && (answer.has("id") || answer.has("track_id")) -> listOf(answer)
        answer is JsonObject -> answer.entrySet().flatMap { items(it.value) }
        answer is JsonArray -> answer.flatMap { items(it) }
        else -> emptyList()
    }

    /** A catalogue item as the queue holds the app's tracks. */
    protected open fun queued(item: JsonObject): JsonElement = item

    fun play(track: String, report: Boolean = true) {
        played.add(track)
        audio.play(mode, track)
        // Like a player, it reports the start once the track runs, not inside the queue's call.
        if (report) Handler(Looper.getMainLooper()).post { queue?.onPlayStart(mode) }
    }

    /** The playing track has ended. */
    fun finishTrack() {
        queue?.onCompletion(mode)
    }

    /** Answers the queue app's question for a playlist's last update time, and takes the playlists it sends. */
    private fun sync(context: Context, intent: Intent) {
        if (intent.action == LAST_UPDATE_TIME_GET) {
            if (intent.getStringExtra("type") != mode) return
            val playlist = library[intent.getStringExtra("id")]
            context.sendBroadcast(if (playlist == null) Intent("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_FAIL")
                else Intent("com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_VALUE").putExtra("Value", playlist.first).putExtra("trackCnt", playlist.second.size))
            return
        }
        if (intent.getStringExtra("sync_app_type") != mode) return
        val key = intent.getStringExtra("app_playlist_id")
        when (intent.getIntExtra("sync_type", 0)) {
            1 -> JsonParser.parseString(File(intent.getStringExtra("Value")!!).readText()).asJsonObject.let { sent ->
                library[sent["clientKey"].asString] = System.currentTimeMillis().toString() to
                    sent["tracks"].asJsonArray.map { it.asJsonObject["clientKey"].asString }.toMutableList()
            }
            6 -> library.remove(key)
            8 -> intent.getStringExtra("track_position")?.let { library[key]?.second?.removeAt(it.toInt()) }
        }
    }

    /** Binds the queue service and registers the callback, again whenever the queue asks for it; listens for playlist sync. */
    fun joinQueue(context: Context) {
        val sync = IntentFilter(LAST_UPDATE_TIME_GET).apply { addAction("com.renmeren.common.ROSE_SYNC_SINGLE") }
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) = sync(c, intent)
        }, sync, Context.RECEIVER_EXPORTED)
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                queue = IQueueService.Stub.asInterface(service).also { it.registerCallback(callback, mode) }
            }
            override fun onServiceDisconnected(name: ComponentName) { queue = null }
        }
        context.bindService(Intent().setComponent(QUEUE_SERVICE), connection, Context.BIND_AUTO_CREATE)
        val filter = IntentFilter("com.renmeren.common.QUEUE_SERVICE_REBIND")
        filter.addAction("com.renmeren.common.QUEUE_SERVICE_REBIND.$mode")
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { queue?.registerCallback(callback, mode) }
        }, filter, Context.RECEIVER_EXPORTED)
    }

    companion object {
        const val LAST_UPDATE_TIME_GET = "com.renmeren.common.ACTION_PLAYLIST_LAST_UPDATE_TIME_GET"
        val QUEUE_SERVICE = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService")
    }
}
