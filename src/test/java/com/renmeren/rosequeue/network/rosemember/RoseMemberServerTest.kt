package com.renmeren.rosequeue.network.rosemember

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renmeren.stubs.RoseMemberServer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Drives the member-server stand-in with the paths, queries and bodies of RoseMemberAPI and the async tasks, read back through the app's response classes. */
class RoseMemberServerTest {
    private val server = RoseMemberServer().start()
    private val gson = Gson()

    @After fun stop() = server.stop()

    private fun send(method: String, path: String, key: String = "rose-key-1", body: Any? = null): Pair<Int, String> {
        val c = URL(server.apiUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer $key")
        c.setRequestProperty("Content-Type", "application/json;")
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(gson.toJson(body).toByteArray()) } }
        return c.responseCode to (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().toString(Charsets.UTF_8)
    }

    private inline fun <reified T> get(path: String, key: String = "rose-key-1") = gson.fromJson(send("GET", path, key).second, T::class.java)

    private fun track(key: String, name: String) = RoseMemberTrackItem().apply { type = "TIDAL"; clientKey = key; title = name }

    @Test
    fun playlistIsCreatedFilledListedAndTrimmed() {
        val created = send("POST", "member/playlist", body = RoseMemberListItemData().apply {
            playlist = RoseMemberPlayListItem().apply { title = "Road"; clientKey = "111"; type = "UNITED"; share = "ALL"; tracks = arrayListOf(track("1", "One")) }
        }).second
        assertTrue(created.contains("200"))
        val id = gson.fromJson(created, JsonObject::class.java).get("id").asInt
        send("POST", "member/playlist/track", body = RoseMemberPlayListItem().apply { this.id = id; tracks = arrayListOf(track("2", "Two"), track("3", "Three")) })

        val mine = get<RoseMemberPlayListsResponse>("member/playlist?sortType=PLAYLIST_RECENT&mediaType=&isFavorite=false&page=0&size=20")
        assertEquals(listOf("Road", "My keepers"), mine.playlists!!.map { it.title })
        assertEquals(3, mine.playlists!![0].trackCount)

        val page = get<RoseMemberPlayListResponse>("member/playlist/$id?page=0&size=2")
        assertEquals(listOf("One", "Two"), page.playlist!!.tracks!!.map { it.title })
        assertEquals(3, page.totalCount); assertEquals(false, page.last)

        send("PUT", "member/playlist/track", body = RoseMemberPlayListItem().apply { this.id = id; tracks = arrayListOf(page.playlist!!.tracks!![0]) })
        assertEquals(listOf("Two", "Three"), get<RoseMemberPlayListResponse>("member/playlist/$id").playlist!!.tracks!!.map { it.title })
        // another member may not change it, nor see it once it is private
        assertEquals(403, send("PUT", "member/playlist/track", "rose-key-4", RoseMemberPlayListItem().apply { this.id = id; tracks = arrayListOf() }).first)
        assertTrue(get<RoseMemberPlayListArrResponse>("member/playlist/search?title=road", "rose-key-4").playlists!!.isNotEmpty())
        assertTrue(get<RoseMemberPlayListArrResponse>("member/playlist/search?title=my%20keepers", "rose-key-4").playlists!!.isEmpty())
    }

    @Test
    fun favouriteIsSetListedAndCleared() {
        fun rate(star: Int) = send("POST", "member/rating/star?type=ALBUM", body = RoseMemberRatingData().apply {
            ratingInfo = RoseMemberRatingInfo().apply { type = "TIDAL"; this.star = star; favorite = star > 0 }
            album = RoseMemberAlbumItem().apply { type = "TIDAL"; clientKey = "5001"; title = "Blue Rooms" }
        })
        rate(2)
        val favs = get<RoseMemberAlbumsResponse>("member/album/favorite?sortType=ALBUM_RECENT&mediaType=&page=0&size=20")
        assertEquals("Blue Rooms", favs.albums!!.single().title)
        assertEquals(2, favs.albums!![0].favCnt)
        assertEquals(2, favs.albums!![0].trackCount) // the seed's plays put two tracks on it
        rate(0)
        assertEquals(0, get<RoseMemberAlbumsResponse>("member/album/favorite").totalCount)
    }

    @Test
    fun playReportFillsRecentsAndDeleteEmptiesThem() {
        val check = RoseMemberRecentCheckData().apply { album = RoseMemberRecntCheckItem().apply { type = "QOBUZ"; clientKey = "8800" } }
        assertNull(gson.fromJson(send("POST", "member/album/check", body = check).second, RoseMemberRecentCheckResponseData::class.java).id)
        send("POST", "member/track/play", body = RoseMemberTracksItem().apply {
            tracks = arrayListOf(RoseMemberTrackItem().apply { type = "QOBUZ"; clientKey = "8801"; title = "Tide"; album = RoseMemberAlbumItem().apply { type = "QOBUZ"; clientKey = "8800"; title = "Sea" } })
        })
        val albumId = gson.fromJson(send("POST", "member/album/check", body = check).second, RoseMemberRecentCheckResponseData::class.java).id
        assertEquals("Sea", get<RoseMemberRecentResponse>("member/album/recent?type=&page=0&size=20").recentList!!.single { it.album?.id == albumId }.album!!.title)
        val recent = get<RoseMemberRecentResponse>("member/track/recent?mediaTypes=QOBUZ")
        assertEquals(listOf("Tide", "Second Wind"), recent.tracks!!.map { it.title }) // the latest play first, after the seed's
        send("DELETE", "member/track/recent?trackIds=${recent.tracks!![0].id}")
        assertEquals(listOf("Second Wind"), get<RoseMemberRecentResponse>("member/track/recent").tracks!!.map { it.title })
    }

    @Test
    fun friendRequestIsApprovedAndNicknameSearchShowsStatus() {
        val toSora = RoseMemberResponseData().apply { member = RoseMemberItem().apply { id = 4 } }
        send("POST", "member/friend/request", "rose-key-3", toSora)
        assertEquals("FRIEND_REQUESTED", get<RoseFriendResponsData>("member/member/find/nickname?nickname=SOR", "rose-key-3").members!!.single().friendStatus)
        val received = get<RoseFriendResponsData>("member/friend/receive", "rose-key-4").members!!.single()
        assertEquals("junho" to "FRIEND_RECEIVED", received.name to received.friendStatus)
        send("POST", "member/friend/approve", "rose-key-4", RoseMemberResponseData().apply { member = RoseMemberItem().apply { id = 3 } })
        assertEquals(listOf("mina", "sora"), get<RoseFriendResponsData>("member/friend", "rose-key-3").members!!.map { it.name })
        assertEquals(0, get<RoseFriendResponsData>("member/friend/receive", "rose-key-4").totalCount)
    }

    @Test
    fun unknownAccessKeyAnswers4012() {
        val (status, body) = send("GET", "member/playlist", "no-such-key")
        assertEquals(401, status)
        assertEquals("401.2", gson.fromJson(body, RoseResponseState::class.java).code)
    }
}
