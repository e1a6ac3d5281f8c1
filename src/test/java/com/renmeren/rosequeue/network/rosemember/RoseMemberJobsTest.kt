package com.renmeren.rosequeue.network.rosemember

import android.os.Looper
import com.renmeren.rosequeue.async.AllRoseTrackAsyncTask
import com.renmeren.rosequeue.async.RecentArtistAddAsyncTask
import com.renmeren.rosequeue.async.RosePlaylistAsyncTask
import com.renmeren.rosequeue.async.RosePlaylistTrackAddAsyncTask
import com.renmeren.rosequeue.common.Define
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.SharedValuesProvider
import com.renmeren.stubs.RoseMemberServer
import com.renmeren.rosequeue.network.tube.RoseTubePlayHistData
import com.renmeren.rosequeue.network.tube.TubeAPI
import com.renmeren.rosequeue.network.tube.TubeServiceGenerator
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import retrofit2.Retrofit

/** The member-server jobs, run through the app's calls, tasks and Retrofit services against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RoseMemberJobsTest {
    private val server = RoseMemberServer().start()
    private val context = RuntimeEnvironment.getApplication()
    private val settings = "com.renmeren.roseware.RoseWareSharedProvider"

    @Before
    fun signIn() {
        Robolectric.setupContentProvider(SharedValuesProvider::class.java, settings)
        signInAs("rose-key-1")
        SharedValuesProvider.put(settings, "rose_email", "rose@example.com")
        SharedValuesProvider.put(settings, "rose_api_url", server.apiUrl)
        SharedValuesProvider.put(settings, "rose_api_tube_web_url", server.tubeUrl)
        // RoseMemberServiceGenerator keeps its Retrofit, and so the base URL, for the process: each test's server is a new one
        RoseMemberServiceGenerator::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stop() {
        server.stop()
        SharedValuesProvider.values.clear()
    }

    private fun signInAs(key: String) = SharedValuesProvider.put(settings, "rose_access_key", key)

    private val rx get() = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
    private val client get() = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClient::class.java)
    private val header get() = Util.getRoseMemberHeaderMap(context)

    /** Runs the main looper until [done]: the Rx answers and the tasks' onPostExecute arrive there. */
    private fun <T> await(done: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(10)
        }
    }

    private fun <T> Observable<Response<T>>.body(): T = blockingFirst().body()!!

    private fun listener(results: MutableList<Boolean>) = object : RoseMemberCall.onCallNetworkListener {
        override fun onSuccess(networkResponse: Response<*>) { results += networkResponse.isSuccessful }
        override fun onFail() { results += false }
    }

    private fun track(key: String, name: String, kind: String = "TIDAL") = RoseMemberTrackItem().apply { type = kind; clientKey = key; title = name }

    private fun titles(id: Int, size: Int = 20) = RoseMemberCall.getPlaylistInfo(context, "$id", 0, size)!!.playlist!!.tracks!!.map { it.title }

    private fun myPlaylists() = rx.requestGetMYPlaylist(header).body().playlists!!

    /** The playlist picker's create (raw POST member/playlist) and add (raw POST member/playlist/track), then play-all's fetch of every track. */
    @Test
    fun playlistIsCreatedFilledAndFetchedWhole() {
        var created: RoseMemberPlaylistCreateResponse? = null
        RosePlaylistAsyncTask(context, RosePlaylistAsyncTask.TYPE.CREATE, RoseMemberListItemData().apply {
            playlist = RoseMemberPlayListItem().apply { title = "Road"; type = "UNITED"; share = "ALL"; tracks = arrayListOf(track("1", "One")) }
        }, object : RosePlaylistAsyncTask.OnFinishListener {
            override fun onFinish(isSuccess: Boolean, response: RoseMemberPlaylistCreateResponse?) { assertTrue(isSuccess); created = response }
        }).execute()
        val id = await { created }.id!!
        var added: Boolean? = null
        RosePlaylistTrackAddAsyncTask(context, id, arrayListOf(track("2", "Two"), track("3", "Three")), object : RosePlaylistTrackAddAsyncTask.OnFinishListener {
            override fun onFinish(isSuccess: Boolean) { added = isSuccess }
        }).execute()
        assertTrue(await { added })

        assertEquals(listOf("Road", "My keepers"), myPlaylists().map { it.title })
        val road = myPlaylists()[0]
        assertEquals(3, road.trackCount)
        assertEquals(listOf("One", "Two"), titles(id, 2))
        var all: List<RoseMemberTrackItem>? = null
        AllRoseTrackAsyncTask(context, road, object : AllRoseTrackAsyncTask.OnFinishListener {
            override fun onFinish(result: ArrayList<RoseMemberTrackItem>?) { all = result }
        }).execute()
        assertEquals(listOf("One", "Two", "Three"), await { all }.map { it.title })
    }

    /** The edit screen's save (PUT member/playlist/replace/bulk) keeps the new title, share and order; music check says whether local MUSIC is in it. */
    @Test
    fun editedPlaylistIsSavedInItsNewOrder() {
        val keepers = myPlaylists().single()
        val tracks = RoseMemberCall.getPlaylistInfo(context, "${keepers.id}", 0, 20)!!.playlist!!.tracks!!
        val edited = RoseMemberPlayListItem().apply {
            id = keepers.id; clientKey = keepers.clientKey; type = keepers.type; title = "Keepers"; share = "FRIEND"
            this.tracks = arrayListOf(track("m1", "Home tape", "MUSIC"), tracks[0])
        }
        assertTrue(rx.requestReplacePlaylist(header, RoseMemberListItemData().apply { playlist = edited }).body().result)
        assertEquals("Keepers" to "FRIEND", myPlaylists().single().let { it.title to it.share })
        assertEquals(listOf("Home tape", "Fast Lane"), titles(keepers.id!!))
        assertTrue(rx.requestPlaylistMusicCheck(header, "${keepers.id}").body().result)
    }

    /** The option screen's track delete (PUT member/playlist/track) and playlist delete (DELETE member/playlist), only by the owner. */
    @Test
    fun ownerDeletesTracksAndPlaylistOthersCannot() {
        val keepers = myPlaylists().single()
        val results = ArrayList<Boolean>()
        signInAs("rose-key-4")
        RoseMemberCall.playlistDelete(context, keepers.id!!, listener(results))
        assertEquals(listOf(false), await { results.takeIf { it.size == 1 } })
        signInAs("rose-key-1")
        val first = RoseMemberCall.getPlaylistInfo(context, "${keepers.id}", 0, 20)!!.playlist!!.tracks!!
        RoseMemberCall.setPlayListTrackDelete(context, keepers.id, ArrayList(first), listener(results))
        await { results.takeIf { it.size == 2 } }
        assertEquals(emptyList<String>(), titles(keepers.id!!))
        RoseMemberCall.playlistDelete(context, keepers.id!!, listener(results))
        assertEquals(listOf(false, true, true), await { results.takeIf { it.size == 3 } })
        assertTrue(myPlaylists().isEmpty())
    }

    /** The playlist screen's thumbs-up (POST, then GET member/playlist/thumbup) on another member's playlist. */
    @Test
    fun thumbsUpIsSetAndReadBack() {
        val sora = rx.requestGetMemberPlaylist(header, "4").body().playlists!!.single()
        val results = ArrayList<Boolean>()
        RoseMemberCall.setPlaylistlike(context, "${sora.id}", true, listener(results))
        await { results.takeIf { it.isNotEmpty() } }
        var liked: Boolean? = null
        RoseMemberCall.getPlaylistlike(context, sora.id!!, "PLAY_LIST", object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>) { liked = (networkResponse.body() as RoseResponseState).result }
            override fun onFail() { liked = false }
        })
        assertTrue(await { liked })
        assertEquals(1, rx.requestGetMemberPlaylist(header, "4").body().playlists!!.single().thumbupCount)
    }

    /** A star rating (POST member/rating/star) puts the album among the favourites; none takes it off. */
    @Test
    fun ratingListsAndClearsAFavourite() {
        fun rate(star: Int) {
            val results = ArrayList<Boolean>()
            RoseMemberCall.setRating(context, "ALBUM", RoseMemberRatingData().apply {
                ratingInfo = RoseMemberRatingInfo().apply { type = "TIDAL"; this.star = star; favorite = star > 0 }
                album = RoseMemberAlbumItem().apply { type = "TIDAL"; clientKey = "5002"; title = "Blue Rooms II" }
            }, listener(results))
            assertEquals(listOf(true), await { results.takeIf { it.isNotEmpty() } })
        }
        rate(2)
        val favs = rx.requestGetMyFavoriteAlbum(header).body().albums!!
        assertEquals(listOf("Blue Rooms II" to 2, "Blue Rooms" to 3), favs.map { it.title to it.favCnt })
        rate(0)
        assertEquals(listOf("Blue Rooms"), rx.requestGetMyFavoriteAlbum(header).body().albums!!.map { it.title })
        // the favourite tab's playlists: the seed's rated one, not the member's own
        assertEquals(listOf("Evening jazz"), rx.requestGetMYPlaylist(header, isFavorite = true).body().playlists!!.map { it.title })
    }

    /** The user-pick tab: friends' shared playlists, then everyone's, each under its owner. */
    @Test
    fun userPicksOfFriendsThenOfAll() {
        fun picks(o: Observable<Response<UserPickResponse>>) = o.body().userPicks!!.associate { it.member!!.name to it.playlists!!.map { p -> p.title } }
        assertEquals(mapOf("mina" to listOf("For friends", "Evening jazz")), picks(rx.requestGetFriendPickPlaylist(header)))
        assertEquals(setOf("mina", "junho", "sora"), picks(rx.requestGetUserPickPlaylist(header, "MEMBER_NAME")).keys)
    }

    /** The queue's play report (album check, POST member/track/play) fills the recents, and the recent-delete screen empties them. */
    @Test
    fun playReportFillsRecentsAndDeleteEmptiesThem() {
        val check = RoseMemberRecentCheckData().apply { album = RoseMemberRecntCheckItem().apply { type = "QOBUZ"; clientKey = "8800" } }
        assertEquals(null, client.requestRecentCheck(header, "album", check).execute().body()!!.id)
        client.requestRoseTrackPlay(header, RoseMemberTracksItem().apply {
            tracks = arrayListOf(track("8801", "Tide", "QOBUZ").apply { album = RoseMemberAlbumItem().apply { type = "QOBUZ"; clientKey = "8800"; title = "Sea" } })
        }).execute()
        val albumId = client.requestRecentCheck(header, "album", check).execute().body()!!.id
        assertEquals("Sea", rx.requestGetRecent(header, "album").body().recentList!!.single { it.album?.id == albumId }.album!!.title)
        val recent = rx.requestGetRecent(header, "track", "", Util.getQueryMap(arrayListOf("QOBUZ"))).body()
        assertEquals(listOf("Tide", "Second Wind"), recent.tracks!!.map { it.title })
        rx.requestRecentDelete(header, "track", hashMapOf("trackIds" to "${recent.tracks!![0].id}")).body()
        assertEquals(listOf("Second Wind"), rx.requestGetRecent(header, "track").body().tracks!!.map { it.title })
    }

    /** The queue's artist report for a Tidal track (artist check, POST member/artist, member/artist/play) puts its artists among the recents. */
    @Test
    fun playedTidalArtistsBecomeRecent() {
        val track = """{"id": 9004, "title": "Low Tide", "artists": [{"id": 4242, "name": "Harbour Quartet", "picture": "ab-cd"}]}"""
        RecentArtistAddAsyncTask(context, RoseTrackItem("TIDAL", track, null)).execute()
        val artist = await { rx.requestGetRecent(header, "artist").body().artistDtos!!.firstOrNull { it.name == "Harbour Quartet" } }
        assertEquals(listOf("https://resources.tidal.com/images/ab/cd/750x750.jpg"), artist.thumbnail)
    }

    /** The queue's YouTube report to the Tube web API (POST /set/videoapi/videoHist) is taken for a member and refused for an unknown user id. */
    @Test
    fun youtubePlayHistoryIsSentForTheMember() {
        // TubeServiceGenerator reads its base URL once per process: point it at this test's server
        (TubeServiceGenerator::class.java.getDeclaredField("jsonbuild").apply { isAccessible = true }.get(null) as Retrofit.Builder).baseUrl(server.tubeUrl)
        fun send(user: String) = TubeServiceGenerator.createService(TubeAPI.Client::class.java)
            .requestSetPlayHist(RoseTubePlayHistData().apply { userId = user; videoId = "yt-seed-01" }).execute()
        assertTrue(send("1").body()!!.result)
        assertEquals(401, send("99").code())
    }

    /** The friend tab's request and approve (POST member/friend/…), seen in the nickname search and the lists. */
    @Test
    fun friendRequestIsApprovedAndNicknameSearchShowsStatus() {
        fun to(memberId: Int) = RoseMemberResponseData().apply { member = RoseMemberItem().apply { id = memberId } }
        signInAs("rose-key-3")
        rx.requestFriendTabUpdate(header, "friend/request", to(4)).body()
        assertEquals("FRIEND_REQUESTED", rx.requestFriendSearch(header, "SOR").body().members!!.single().friendStatus)
        signInAs("rose-key-4")
        val received = rx.requestFriendTab(header, "friend/receive").body().members!!
        assertEquals(listOf("junho" to "FRIEND_RECEIVED"), received.map { it.name to it.friendStatus })
        rx.requestFriendTabUpdate(header, "friend/approve", to(3)).body()
        signInAs("rose-key-3")
        assertEquals(listOf("mina", "sora"), rx.requestFriendTab(header, "friend").body().members!!.map { it.name })
    }

    /** The search screen's playlist search finds what others share and not what they keep private. */
    @Test
    fun playlistSearchShowsSharedPlaylistsOnly() {
        signInAs("rose-key-4")
        val found = ArrayList<List<String>>()
        fun search(query: String) = RoseMemberCall.getRosePlaylistSearch(context, query, 0, object : RoseMemberCall.onCallNetworkListener {
            override fun onSuccess(networkResponse: Response<*>) { found += (networkResponse.body() as RoseMemberPlayListArrResponse).playlists!!.map { it.title!! } }
            override fun onFail() {}
        })
        search("evening")
        await { found.takeIf { it.size == 1 } } // a newer search cancels the one before it
        search("keepers")
        assertEquals(listOf(listOf("Evening jazz"), emptyList()), await { found.takeIf { it.size == 2 } })
    }

    /** Home's modes: the categories of member/home, each filled by member/home/viewmore. */
    @Test
    fun homeCategoriesAndTheirContent() {
        val categories = rx.requestHomeMenu(header, "en").body().roseTubeCategory!!.roseTubeSubCategories!!
        assertEquals(listOf("Popular playlists" to "PLAYLIST", "Most played tracks" to "TRACK"), categories.map { it.name to it.listType })
        val popular = rx.requestHomeViewMore(header, "${categories[0].id}").body().roseTubeSubCategory!!
        assertEquals(listOf("Evening jazz", "Morning run"), popular.playlists!!.map { it.title })
        val played = rx.requestHomeViewMore(header, "${categories[1].id}").body().roseTubeSubCategory!!
        assertEquals("Blue Room", played.playlist!!.tracks!![0].title)
    }

    /** A 401.2 answer (a key the server no longer knows) makes the app broadcast its logout. */
    @Test
    fun unknownAccessKeyBroadcastsLogout() {
        signInAs("no-such-key")
        val results = ArrayList<Boolean>()
        RoseMemberCall.playlistDelete(context, 1, listener(results))
        assertEquals(listOf(false), await { results.takeIf { it.isNotEmpty() } })
        assertEquals(Define.ACTION_ROSE_LOGOUT, shadowOf(context).broadcastIntents.single().action)
    }
}
