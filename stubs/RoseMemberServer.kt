// Stand-in for the Rose member server (the app's rose_api_url: network/rosemember/RoseMemberAPI.kt,
// RoseMemberCall.kt and the raw calls of async/*.kt) and for the Rose Tube web API
// (rose_api_tube_web_url: network/tube/TubeAPI.kt). The JDK's HTTP server serves it on 127.0.0.1;
// this file holds only the logic: members, playlists, tracks, favourites, ratings, recents, friends
// and Tube history kept in memory, and answered in the JSON shapes of the app's response classes.
package com.renmeren.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

/** An error answered with an HTTP status and the code/message fields of RoseResponseState. */
class RoseFail(val status: Int, val code: String, message: String) : Exception(message)

/**
 * Serves [store] on 127.0.0.1:[port] (0 picks a free port). The member API lives under [apiUrl]
 * (the value for rose_api_url), the Tube API under [tubeUrl] (rose_api_tube_web_url).
 */
class RoseMemberServer(port: Int = 0, seed: File? = File("stubs/rose-member-seed.json")) {
    val store = RoseMemberStore()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = http.address.port
    val apiUrl: String get() = "http://127.0.0.1:$port/rose/"
    val tubeUrl: String get() = "http://127.0.0.1:$port/"

    init {
        seed?.let { store.seed(JsonParser.parseString(it.readText()).asJsonObject) }
        http.createContext("/") { handle(it) }
    }

    fun start() = apply { http.start() }
    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val (status, answer) = try {
            200 to answer(ex)
        } catch (e: RoseFail) {
            e.status to store.state(false, e.code, e.message)
        } catch (e: RuntimeException) {
            400 to store.state(false, "400", e.toString())
        }
        val bytes = Gson().toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(ex: HttpExchange): JsonObject {
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
        val path = ex.requestURI.path
        if (path == "/set/videoapi/videoHist") return store.tubeHistory(body)
        val key = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
        val member = store.memberByKey(key) ?: throw RoseFail(401, "401.2", "Unauthorized")
        synchronized(store) { return store.call(member, ex.requestMethod, path.substringAfter("/member/", ""), query, body) }
    }
}

/** The member server's data and the logic of each endpoint, routed by method and path. */
class RoseMemberStore {
    class Member(val id: Int, val name: String, val email: String, val key: String, val profileImage: String?, val comment: String?) {
        val friends = HashSet<Int>()
        /** kind (album, artist, playlist, track) -> item id -> star and when it was marked. */
        val favorites = HashMap<String, LinkedHashMap<Int, Pair<Int, Long>>>()
        /** Every play reported: kind, item id, time. Recents and play counts are drawn from it. */
        val plays = ArrayList<Triple<String, Int, Long>>()
        fun favs(kind: String) = favorites.getOrPut(kind) { LinkedHashMap() }
        fun playCount(kind: String, id: Int) = plays.count { it.first == kind && it.second == id }
    }

    private val members = LinkedHashMap<Int, Member>()
    private val items = listOf("album", "artist", "playlist", "track").associateWith { LinkedHashMap<Int, JsonObject>() }
    private val times = HashMap<Int, Long>()
    private val requests = LinkedHashSet<Pair<Int, Int>>()
    private val thumbups = HashMap<Int, MutableSet<Int>>()
    private val tube = HashMap<String, MutableList<String>>()
    private var lastId = 0
    private var lastTime = 0L

    private fun now() = maxOf(System.currentTimeMillis(), lastTime + 1).also { lastTime = it }
    private fun newId() = ++lastId
    private fun date(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(t))

    fun memberByKey(key: String?) = members.values.firstOrNull { it.key == key }
    fun tubeHistory(userId: String) = tube[userId].orEmpty()

    /** Loads members, friendships, requests, playlists with their thumbs-up, then plays and ratings as calls to the endpoints. */
    fun seed(s: JsonObject) = synchronized(this) {
        s.arr("members").forEach { members[it.id] = Member(it.id, it.str("name")!!, it.str("email")!!, it.str("accessKey")!!, it.str("profileImage"), it.str("comment")) }
        lastId = members.keys.maxOrNull() ?: 0
        s.getAsJsonArray("friends")?.forEach { val (a, b) = it.asJsonArray.map { n -> members.getValue(n.asInt) }; a.friends += b.id; b.friends += a.id }
        s.getAsJsonArray("requests")?.forEach { val (a, b) = it.asJsonArray.map { n -> n.asInt }; requests += a to b }
        s.arr("playlists").forEach { entry ->
            val owner = members.getValue(entry.int("ownerId")!!)
            val id = call(owner, "POST", "playlist", emptyMap(), JsonObject().apply { add("playlist", entry.obj("playlist")) }).id
            entry.getAsJsonArray("thumbupBy")?.forEach { thumbups.getOrPut(id) { HashSet() } += it.asInt }
        }
        s.arr("calls").forEach { c ->
            call(members.getValue(c.int("memberId")!!), c.str("method")!!, c.str("path")!!, c.obj("query")?.entrySet()?.associate { it.key to it.value.asString }.orEmpty(), c.obj("body")!!)
        }
    }

    fun state(result: Boolean = true, code: String = "200", message: String? = "success") = JsonObject().apply {
        addProperty("result", result); addProperty("code", code); addProperty("message", message)
    }

    /** The one router: [p] is the path after "member/". */
    fun call(me: Member, m: String, p: String, q: Map<String, String>, b: JsonObject): JsonObject {
        val seg = p.split('/')
        val kind = seg[0]
        return when {
            m == "GET" && p == "playlist" ->
                page(q, "playlists", sorted("playlist", me, playlists(me, q).filter { if (q["isFavorite"] == "true") it.id in me.favs("playlist") else it.int("ownerId") == me.id }, q["sortType"]))
            m == "POST" && p == "playlist" -> state().apply { addProperty("id", createPlaylist(me, b.obj("playlist") ?: throw RoseFail(400, "400", "no playlist"))) }
            m == "DELETE" && p == "playlist" -> state().also { items.getValue("playlist").remove(own(me, q["playlistId"]).id) }
            m == "PUT" && p == "playlist/replace/bulk" -> state().also { replace(me, b.obj("playlist")) }
            m == "POST" && p == "playlist/copy" -> state().apply {
                b.getAsJsonArray("ids")?.forEach { src -> addProperty("id", createPlaylist(me, shown("playlist", src.asString.toInt(), me).apply { remove("clientKey"); remove("id") })) }
            }
            m == "GET" && p.startsWith("playlist/member/") ->
                page(q, "playlists", sorted("playlist", me, playlists(me, q).filter { it.int("ownerId") == seg[2].toInt() }, q["sortType"]))
            m == "POST" && p == "playlist/track" -> state().also { own(me, b.str("id")).let { pl -> addTracks(pl, b.arr("tracks")); touch(pl) } }
            m == "PUT" && p == "playlist/track" -> state().also {
                val ids = b.arr("tracks").map { it.id }.toSet()
                own(me, b.str("id")).let { pl -> pl.add("tracks", JsonArray().apply { pl.arr("tracks").filter { it.id !in ids }.forEach(::add) }); touch(pl) }
            }
            m == "GET" && p == "playlist/latest/filteredByLanguage" -> {
                val before = q["previousLastTimestamp"]?.toLongOrNull() ?: Long.MAX_VALUE
                val all = shared(me, q).filter { times.getValue(it.id) < before }.sortedByDescending { times.getValue(it.id) }
                page(q, "playlists", all, paged = false).apply { addProperty("lastTimestamp", all.take(pageSize(q)).lastOrNull()?.let { times.getValue(it.id) }) }
            }
            m == "GET" && p == "playlist/popular" -> page(q, "playlists", sorted("playlist", me, shared(me, q), "PLAYLIST_THUMBUP"))
            m == "GET" && p.startsWith("playlist/userpick/") -> userPicks(me, q, seg[2] == "friend")
            m == "GET" && p == "playlist/search" -> page(q, "playlists", playlists(me, q).filter { it.str("title")?.contains(q["title"] ?: "", true) == true }, defSize = 10)
            m == "GET" && p == "playlist/check/music" -> state(shown("playlist", q["playlistId"]!!.toInt(), me).arr("tracks").any { it.str("type") == "MUSIC" })
            m == "GET" && p == "playlist/thumbup" -> state(me.id in thumbs(q["targetId"]!!.toInt()))
            m == "POST" && p == "playlist/thumbup" -> state().also {
                val id = shown("playlist", b.int("targetId")!!, me).id
                if (b.get("thumbup")?.asBoolean == true) thumbs(id) += me.id else thumbs(id) -= me.id
            }
            m == "GET" && kind == "playlist" && seg.size == 2 && seg[1].toIntOrNull() != null -> {
                val pl = shown("playlist", seg[1].toInt(), me)
                page(q, "tracks", pl.arr("tracks").map { view("track", it, me) }).apply { remove("tracks").let { pl.add("tracks", it) }; add("playlist", pl) }
            }
            m == "POST" && seg.size == 2 && seg[1] == "check" ->
                (resolve(kind, b.obj(kind), create = false)?.let { found -> state().apply { addProperty("id", found.id); addProperty("thumbnail", thumb(found)) } } ?: state())
            m == "POST" && p == "artist" -> {
                val sent = b.obj("artist") ?: throw RoseFail(400, "400", "no artist")
                val artist = resolve("artist", sent)!!.apply { sent.get("thumbnail")?.let { add("thumbnail", it) } }
                state().apply { addProperty("id", artist.id); addProperty("type", artist.str("type")); addProperty("clientKey", artist.str("clientKey")); addProperty("thumbnail", thumb(artist)) }
            }
            m == "POST" && p == "artist/play" -> state().also { b.arr("artists").forEach { a -> resolve("artist", a, create = false)?.let { me.plays += Triple("artist", it.id, now()) } } }
            m == "POST" && p == "track/play" -> state().also { b.arr("tracks").forEach { play(me, it) } }
            seg.size >= 2 && seg[1] == "recent" -> recent(me, m, kind, seg.size == 3, q)
            m == "GET" && p == "recommend" -> recommend(me, q)
            m == "GET" && p == "home" -> home(me, q["languageType"] ?: "en")
            m == "GET" && p == "home/viewmore" -> viewMore(me, q)
            m == "GET" && seg.size == 2 && seg[1] == "favorite" ->
                page(q, if (kind == "artist") "artistDtos" else kind + "s", sorted(kind, me, filtered(me.favs(kind).keys.mapNotNull { items.getValue(kind)[it] }, q).map { view(kind, it, me) }, q["sortType"]) { me.favs(kind)[it.id]?.second ?: 0 })
            m == "GET" && kind == "album" && seg.size == 2 && seg[1].toIntOrNull() != null -> {
                val album = shown("album", seg[1].toInt(), me)
                page(q, "tracks", albumTracks(album.id).map { view("track", it, me) }).apply { album.add("tracks", remove("tracks")); add("album", album) }
            }
            m == "POST" && p == "rating/star" -> state().also { rate(me, q["type"] ?: "", b) }
            kind == "friend" -> friend(me, m, p, q, b)
            m == "GET" && p == "member/find/nickname" ->
                page(q, "members", members.values.filter { it != me && it.name.contains(q["nickname"] ?: "", true) }.map { memberView(it, me) })
            else -> throw RoseFail(404, "404", "no endpoint $m member/$p")
        }
    }

    // ----- items -----

    private val JsonObject.id get() = int("id") ?: 0
    private fun key(o: JsonObject) = listOf("clientKey", "playUrl", "title", "name").firstNotNullOfOrNull { o.str(it) }?.let { "${o.str("type")}|$it" }
    private fun thumb(o: JsonObject): String? = o.get("thumbnail")?.let { if (it.isJsonArray) it.asJsonArray.firstOrNull()?.asString else o.str("thumbnail") }

    /** The stored item that [o] names by id or by type and client key; a new one from [o] when there is none and [create]. */
    private fun resolve(kind: String, o: JsonObject?, create: Boolean = true): JsonObject? {
        o ?: return null
        val map = items.getValue(kind)
        map[o.id]?.let { return it }
        val k = key(o) ?: return null
        map.values.firstOrNull { key(it) == k }?.let { return it }
        if (!create) return null
        return o.deepCopy().apply {
            listOf("tracks", "playlist", "sort", "playlistId", "favorite", "star", "favCnt").forEach { remove(it) }
            addProperty("id", newId()); map[id] = this; times[id] = now()
        }
    }

    /** A copy of [o] with what [me] sees of it: favourite and star, and for playlists thumbs-up, owner and counts. */
    private fun view(kind: String, o: JsonObject, me: Member) = o.deepCopy().apply {
        val fav = me.favs(kind)[id]
        addProperty("favorite", fav != null); addProperty("star", fav?.first ?: 0); addProperty("favCnt", fav?.first ?: 0)
        when (kind) {
            "playlist" -> {
                val tracks = arr("tracks")
                addProperty("thumbup", me.id in thumbs(id)); addProperty("thumbupCount", thumbs(id).size); addProperty("trackCount", tracks.size)
                addProperty("favoriteTrack", tracks.any { it.id in me.favs("track") })
                if (str("thumbnail") == null) addProperty("thumbnail", tracks.firstNotNullOfOrNull { it.str("thumbnailUrl") })
                remove("tracks")
            }
            "album" -> addProperty("trackCount", albumTracks(id).size)
        }
    }

    private fun shown(kind: String, id: Int, me: Member): JsonObject {
        val o = items.getValue(kind)[id]?.takeIf { kind != "playlist" || visible(it, me) } ?: throw RoseFail(404, "404", "no $kind $id")
        return view(kind, o, me).apply { if (kind == "playlist") add("tracks", o.getAsJsonArray("tracks")?.deepCopy() ?: JsonArray()) }
    }

    private fun albumTracks(albumId: Int) = items.getValue("track").values.filter { it.obj("album")?.id == albumId }

    private fun filtered(list: List<JsonObject>, q: Map<String, String>): List<JsonObject> {
        val media = listOfNotNull(q["type"], q["mediaType"], q["mediaTypes"]).flatMap { it.split(',') }.filter { it.isNotBlank() }.toSet()
        return if (media.isEmpty()) list else list.filter { o -> o.str("type") in media || o.arr("tracks").any { it.str("type") in media } }
    }

    private fun sorted(kind: String, me: Member, list: List<JsonObject>, sort: String?, recent: (JsonObject) -> Long = { times[it.id] ?: 0 }): List<JsonObject> {
        val s = sort ?: ""
        val byName = compareBy<JsonObject> { ((if (s.startsWith("MEMBER")) it.str("ownerName") else it.str("title") ?: it.str("name")) ?: "").lowercase() }
        return list.sortedWith(when {
            s.endsWith("PLAY_FREQUENCY") -> compareByDescending<JsonObject> { me.playCount(kind, it.id) }
            s.endsWith("PREFERENCE") -> compareByDescending<JsonObject> { me.favs(kind)[it.id]?.first ?: 0 }
            s.endsWith("THUMBUP") -> compareByDescending<JsonObject> { thumbs(it.id).size }
            s.endsWith("_ASC") -> byName
            s.endsWith("_DESC") -> byName.reversed()
            else -> compareByDescending<JsonObject>(recent)
        })
    }

    private fun pageSize(q: Map<String, String>, defSize: Int = 20) = q["size"]?.toIntOrNull() ?: defSize

    /** The page of [list] that page/size ask for, with the paging fields of GroupResponseData. */
    private fun page(q: Map<String, String>, key: String, list: List<JsonObject>, defSize: Int = 20, paged: Boolean = true): JsonObject {
        val size = pageSize(q, defSize)
        val from = if (paged) minOf((q["page"]?.toIntOrNull() ?: 0) * size, list.size) else 0
        val to = minOf(from + size, list.size)
        return state().apply {
            add(key, JsonArray().apply { list.subList(from, to).forEach(::add) })
            addProperty("page", if (size > 0) from / size else 0); addProperty("size", size); addProperty("offset", from)
            addProperty("totalCount", list.size); addProperty("last", to >= list.size)
        }
    }

    // ----- playlists -----

    private fun thumbs(id: Int) = thumbups.getOrPut(id) { HashSet() }

    private fun visible(p: JsonObject, me: Member): Boolean {
        val owner = p.int("ownerId") ?: 0
        return owner == me.id || owner == 0 || p.str("share") == "ALL" || (p.str("share") == "FRIEND" && owner in me.friends)
    }

    /** The member playlists [me] may see, filtered by media type, as [me] sees them. */
    private fun playlists(me: Member, q: Map<String, String>) =
        filtered(items.getValue("playlist").values.filter { (it.int("ownerId") ?: 0) > 0 && visible(it, me) }, q).map { view("playlist", it, me) }

    /** What other members share with [me]. */
    private fun shared(me: Member, q: Map<String, String>) = playlists(me, q).filter { it.int("ownerId") != me.id && it.str("share") != "PRIVATE" }

    private fun own(me: Member, id: String?): JsonObject {
        val p = items.getValue("playlist")[id?.toIntOrNull()] ?: throw RoseFail(404, "404", "no playlist $id")
        if (p.int("ownerId") != me.id) throw RoseFail(403, "403", "Forbidden")
        return p
    }

    private fun touch(p: JsonObject) = now().let { times[p.id] = it; p.addProperty("lastUpdateDateTime", date(it)) }

    private fun createPlaylist(me: Member, sent: JsonObject): Int {
        if (sent.str("title") == null) throw RoseFail(400, "400", "title required")
        val p = sent.deepCopy()
        listOf("tracks", "favorite", "star", "favCnt", "thumbup", "thumbupCount", "trackCount", "favoriteTrack").forEach { p.remove(it) }
        val id = newId()
        p.addProperty("id", id); p.addProperty("ownerId", me.id); p.addProperty("ownerName", me.name); p.addProperty("isRose", true)
        if (p.str("clientKey") == null) p.addProperty("clientKey", "rose-$id")
        p.add("tracks", JsonArray())
        items.getValue("playlist")[id] = p
        touch(p); p.addProperty("registDateTime", p.str("lastUpdateDateTime"))
        addTracks(p, sent.arr("tracks"))
        return id
    }

    private fun addTracks(p: JsonObject, tracks: List<JsonObject>) {
        val list = p.getAsJsonArray("tracks")
        tracks.forEach { t ->
            val stored = resolve("track", t)!!
            list.add(t.deepCopy().apply { addProperty("id", stored.id); addProperty("playlistId", p.id); remove("playlist") })
        }
    }

    private fun replace(me: Member, sent: JsonObject?) {
        val p = own(me, sent?.str("id"))
        listOf("title", "comment", "share", "thumbnail", "tags").forEach { k -> sent!!.get(k)?.takeIf { !it.isJsonNull }?.let { p.add(k, it) } }
        if (sent!!.has("tracks")) { p.add("tracks", JsonArray()); addTracks(p, sent.arr("tracks")) }
        touch(p)
    }

    /** Members who share playlists with [me] (only friends when [friendsOnly]), each with what they share. */
    private fun userPicks(me: Member, q: Map<String, String>, friendsOnly: Boolean): JsonObject {
        val byOwner = shared(me, emptyMap()).filter { !friendsOnly || it.int("ownerId") in me.friends }.groupBy { members.getValue(it.int("ownerId")!!) }
        val sort = q["sortType"] ?: ""
        val order = when {
            sort.startsWith("MEMBER_NAME") -> byOwner.keys.sortedBy { it.name.lowercase() }.let { if (sort.endsWith("DESC")) it.reversed() else it }
            sort.endsWith("THUMBUP") -> byOwner.keys.sortedByDescending { o -> byOwner.getValue(o).sumOf { thumbs(it.id).size } }
            else -> byOwner.keys.sortedByDescending { o -> byOwner.getValue(o).maxOf { times.getValue(it.id) } }
        }
        return page(q, "userPicks", order.map { owner ->
            val lists = byOwner.getValue(owner)
            JsonObject().apply {
                add("member", memberView(owner, me)); addProperty("playlistCount", lists.size)
                add("playlists", JsonArray().apply { sorted("playlist", me, lists, "PLAYLIST_RECENT").forEach(::add) })
            }
        })
    }

    // ----- plays, recents, ratings -----

    private fun play(me: Member, t: JsonObject) {
        val album = t.obj("album")?.let { resolve("album", it) }
        val playlist = t.obj("playlist")?.let { resolve("playlist", it) }
        val track = resolve("track", t.deepCopy().apply { remove("album"); remove("id") }) ?: return
        album?.let { a -> track.add("album", a.deepCopy()); me.plays += Triple("album", a.id, now()) }
        playlist?.let { me.plays += Triple("playlist", it.id, now()) }
        me.plays += Triple("track", track.id, now())
    }

    private fun recent(me: Member, m: String, kind: String, all: Boolean, q: Map<String, String>): JsonObject {
        val map = items[kind] ?: throw RoseFail(404, "404", "no recent $kind")
        if (m == "DELETE") {
            val ids = if (all) filtered(map.values.toList(), q).map { it.id }.toSet() else q["${kind}Ids"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
            me.plays.removeAll { it.first == kind && it.second in ids }
            return state()
        }
        val digits = { s: String? -> s?.filter(Char::isDigit)?.take(8)?.padEnd(8, '0') }
        val from = digits(q["fromDate"]) ?: "00000000"
        val to = digits(q["toDate"]) ?: "99999999"
        val day = SimpleDateFormat("yyyyMMdd")
        val played = me.plays.filter { it.first == kind && day.format(Date(it.third)) in from..to }.groupBy { it.second }
        val last = { o: JsonObject -> played.getValue(o.id).maxOf { it.third } }
        val list = filtered(played.keys.mapNotNull { map[it] }, q).let { l ->
            if (q["recentOrderType"] == "RECENT_PLAY_COUNT") l.sortedWith(compareByDescending<JsonObject> { played.getValue(it.id).size }.thenByDescending(last)) else l.sortedByDescending(last)
        }.map { view(kind, it, me) }
        return when (kind) {
            "track" -> page(q, "tracks", list)
            "artist" -> page(q, "artistDtos", list)
            else -> page(q, "recentList", list.map { JsonObject().apply { addProperty("type", it.str("type")); add(kind, it) } })
        }
    }

    private fun rate(me: Member, type: String, b: JsonObject) {
        val kind = type.lowercase().replace("_", "")
        if (kind !in items) throw RoseFail(400, "400", "no rating type $type")
        val target = resolve(kind, b.obj(kind)) ?: throw RoseFail(400, "400", "no $kind")
        val info = b.obj("ratingInfo")
        val star = info?.int("star") ?: 0
        if (info?.get("favorite")?.asBoolean == true || star > 0) me.favs(kind)[target.id] = star to (me.favs(kind)[target.id]?.second ?: now())
        else me.favs(kind).remove(target.id)
    }

    // ----- home, recommendations -----

    private val categories = listOf(
        Triple(1, "PLAYLIST", mapOf("ko" to "인기 플레이리스트", "en" to "Popular playlists")),
        Triple(2, "TRACK", mapOf("ko" to "많이 들은 곡", "en" to "Most played tracks")),
        Triple(3, "TRACK", mapOf("ko" to "멤버들이 좋아하는 곡", "en" to "Members' favourite tracks")))

    /** The content of a home category, computed from every member's thumbs-up, plays and favourites. */
    private fun categoryContent(id: Int, me: Member): List<JsonObject> = when (id) {
        1 -> sorted("playlist", me, shared(me, emptyMap()).filter { thumbs(it.id).isNotEmpty() }, "PLAYLIST_THUMBUP")
        2 -> items.getValue("track").values.map { t -> t to members.values.sumOf { it.playCount("track", t.id) } }.filter { it.second > 0 }.sortedByDescending { it.second }.map { view("track", it.first, me) }
        else -> items.getValue("track").values.map { t -> t to members.values.count { t.id in it.favs("track") } }.filter { it.second > 0 }.sortedByDescending { it.second }.map { view("track", it.first, me) }
    }

    private fun category(c: Triple<Int, String, Map<String, String>>, lang: String) = JsonObject().apply {
        addProperty("id", c.first); addProperty("category", c.third[lang] ?: c.third.getValue("en")); addProperty("listType", c.second)
    }

    private fun home(me: Member, lang: String) = state().apply {
        add("roseTubeCategory", JsonObject().apply {
            addProperty("id", 1); addProperty("name", "Rose")
            add("roseTubeSubCategories", JsonArray().apply { categories.filter { categoryContent(it.first, me).isNotEmpty() }.forEach { add(category(it, lang)) } })
        })
    }

    private fun viewMore(me: Member, q: Map<String, String>): JsonObject {
        val c = categories.firstOrNull { it.first == q["subCategoryId"]?.toIntOrNull() } ?: throw RoseFail(404, "404", "no sub category")
        val answer = page(q, "list", categoryContent(c.first, me), defSize = 30)
        val sub = category(c, "en")
        if (c.second == "PLAYLIST") sub.add("playlists", answer.remove("list")) else sub.add("playlist", JsonObject().apply { add("tracks", answer.remove("list")) })
        return answer.apply { add("roseTubeSubCategory", sub) }
    }

    /** Playlists others share with [me], first those holding tracks [me] played or favours, then by thumbs-up and friendship. */
    private fun recommend(me: Member, q: Map<String, String>): JsonObject {
        val liked = me.plays.filter { it.first == "track" }.map { it.second }.toSet() + me.favs("track").keys
        val scored = shared(me, q).map { p ->
            val tracks = items.getValue("playlist").getValue(p.id).arr("tracks").map { it.id }
            p to tracks.count { it in liked } * 3 + thumbs(p.id).size + if (p.int("ownerId") in me.friends) 1 else 0
        }.sortedByDescending { it.second }
        return page(q, "recommends", scored.map { (p, _) -> JsonObject().apply { addProperty("mediaType", p.str("type")); addProperty("dataType", "PLAYLIST"); add("playlist", p) } })
    }

    // ----- friends -----

    private fun status(other: Member, me: Member) = when {
        other.id in me.friends -> "FRIEND"
        (me.id to other.id) in requests -> "FRIEND_REQUESTED"
        (other.id to me.id) in requests -> "FRIEND_RECEIVED"
        else -> "NO_RELATIONSHIP"
    }

    private fun memberView(o: Member, me: Member) = JsonObject().apply {
        addProperty("id", o.id); addProperty("name", o.name); addProperty("email", o.email)
        addProperty("profileImage", o.profileImage); addProperty("comment", o.comment); addProperty("friendStatus", status(o, me))
    }

    private fun friend(me: Member, m: String, p: String, q: Map<String, String>, b: JsonObject): JsonObject {
        val others = members.values.filter { it != me }
        if (m == "GET") return page(q, "members", when (p) {
            "friend" -> others.filter { it.id in me.friends }
            "friend/receive" -> others.filter { (it.id to me.id) in requests }
            "friend/request" -> others.filter { (me.id to it.id) in requests }
            "friend/recommend" -> others.filter { it.id !in me.friends }.sortedByDescending { o -> o.friends.count { it in me.friends } }
            else -> throw RoseFail(404, "404", "no endpoint GET member/$p")
        }.map { memberView(it, me) })
        val other = members[(if (m == "DELETE") q["memberId"] else b.obj("member")?.str("id"))?.toIntOrNull()]?.takeIf { it != me }
            ?: throw RoseFail(404, "404", "no such member")
        when ("$m $p") {
            "POST friend/request" -> if (other.id !in me.friends) requests += me.id to other.id
            "POST friend/approve" -> if (requests.remove(other.id to me.id)) { me.friends += other.id; other.friends += me.id }
            "POST friend/deny" -> requests -= other.id to me.id
            "DELETE friend" -> { me.friends -= other.id; other.friends -= me.id }
            "DELETE friend/request" -> requests -= me.id to other.id
            else -> throw RoseFail(404, "404", "no endpoint $m member/$p")
        }
        return state()
    }

    // ----- Tube web API -----

    fun tubeHistory(b: JsonObject): JsonObject {
        val user = b.str("userId")?.takeIf { it.toIntOrNull() in members } ?: throw RoseFail(401, "401.2", "Unauthorized")
        synchronized(this) { tube.getOrPut(user) { ArrayList() } += b.str("videoId") ?: throw RoseFail(400, "400", "no videoId") }
        return state()
    }
}

private fun JsonObject.str(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
private fun JsonObject.int(k: String) = str(k)?.toDoubleOrNull()?.toInt()
private fun JsonObject.obj(k: String) = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
private fun JsonObject.arr(k: String) = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()
