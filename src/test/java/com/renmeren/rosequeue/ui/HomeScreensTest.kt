package com.renmeren.rosequeue.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.ui.activity.HomeActivity
import com.renmeren.rosequeue.ui.activity.OptionActivity
import com.renmeren.rosequeue.ui.activity.TotalRecentDeleteActivity
import com.renmeren.rosequeue.ui.fragment.TabMenuBaseFragment
import com.renmeren.rosequeue.ui.fragment.TotalHomeMultiFilterDialogFragment
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The jobs of the Home screen and the screens it opens, run as a user would on the real queue and the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class HomeScreensTest {
    private val host = RoseHost()
    private lateinit var home: HomeActivity

    @After
    fun stop() = host.stop()

    private fun open(member: Int = 0) {
        host.signIn(member)
        home = host.launch(HomeActivity::class.java)
        host.await { count(menu()) > 0 && count(list()) > 0 }
    }

    private fun menu() = home.findViewById<RecyclerView>(R.id.rv_menu_list)
    /** The tab that Home shows. */
    private fun tab() = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as? TabMenuBaseFragment
    private fun tabView(id: Int) = tab()!!.requireView().findViewById<View>(id)
    private fun list() = tab()?.view?.findViewById<RecyclerView?>(R.id.rv_list)
    private fun list(screen: Activity) = screen.findViewById<RecyclerView?>(R.id.rv_list)
    private fun count(rv: RecyclerView?) = rv?.adapter?.itemCount ?: 0

    /** The row at [position], scrolled into view. */
    private fun row(rv: RecyclerView?, position: Int): View {
        rv!!.scrollToPosition(position)
        host.pump()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of [id] in each row of [rv]. */
    private fun texts(rv: RecyclerView?, id: Int = R.id.tv_title) = (0 until count(rv)).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    private fun tap(rv: RecyclerView?, text: String, id: Int = R.id.tv_title) = row(rv, texts(rv, id).indexOf(text)).performClick()

    /** Chooses a mode in the side menu; [rows] is what it then lists (the id of each row's title). */
    private fun mode(name: Int, vararg rows: String, id: Int = R.id.tv_title) {
        tap(menu(), home.getString(name), R.id.tv_advice_menu_nm)
        host.await { texts(list(), id) == rows.toList() }
    }

    private inline fun <reified T : Activity> opened(): T = host.launchStarted() as T

    /** Opens a playlist shown on Home. */
    private fun playlist(title: String): Activity {
        tap(list(), title, R.id.tv_playlist_title)
        val screen = opened<Activity>()
        host.await { count(list(screen)) > 0 }
        return screen
    }

    /** Picks [option] in the option screen that a tap on [more] opens, and confirms it. */
    private fun option(more: View, option: Int) {
        more.performClick()
        val screen = opened<OptionActivity>()
        tap(screen.findViewById(R.id.rv_select_content_list), screen.getString(option))
        screen.findViewById<View>(R.id.tv_apply_btn).performClick()
        host.pump()
    }

    private fun trackOption(screen: Activity, position: Int, option: Int) = option(row(list(screen), position).findViewById(R.id.iv_more), option)

    /** The titles of the queue, in order. */
    private fun queue(): List<String> = Util.readTextFile(host.apps.apps[0].queue!!.getModeQueuePlayList("TOTAL")!!,
        ArrayList<RoseTrackItem>(), object : TypeToken<ArrayList<RoseTrackItem>>() {}.type)
        .map { JsonParser.parseString(it.track).asJsonObject["title"].asString }

    /** The music app playing and the title of its track. */
    private fun playing() = host.apps.audio.mediaState.let { "${it.playType} ${it.titleName}" }

    @Test
    fun sideMenuListsTheModesMostLikedPagesToTheEndAndTheFilterKeepsTidal() {
        open()
        assertEquals(listOf("Rose recommends", "Recent albums", "Recent artists", "Recent playlists", "Recent tracks", "My history",
            "My playlists", "Latest playlists", "Most liked playlists", "Popular playlists", "Most played tracks"),
            texts(menu(), R.id.tv_advice_menu_nm))

        // The server's shared playlists, most liked first, in pages of 20.
        val liked = listOf("Evening jazz", "Morning run", "For friends", "Sora's quiet songs") + (1..17).map { "Lap $it" }
        mode(R.string.thumb_up_play_list, *liked.take(20).toTypedArray(), id = R.id.tv_playlist_title)
        row(list(), 0)
        list()!!.smoothScrollToPosition(19)
        host.await { count(list()) > 20 }
        assertEquals(liked, texts(list(), R.id.tv_playlist_title))

        tabView(R.id.iv_filter).performClick()
        host.pump()
        val filter = tab()!!.childFragmentManager.fragments.filterIsInstance<TotalHomeMultiFilterDialogFragment>().single().requireView()
        tap(filter.findViewById(R.id.rv_app), "TIDAL")
        filter.findViewById<View>(R.id.tv_confirm).performClick()
        // The TIDAL playlist and the mixed one that holds a TIDAL track.
        host.await { texts(list(), R.id.tv_playlist_title) == listOf("Evening jazz", "For friends") }
        assertEquals(listOf("TIDAL"), texts(tabView(R.id.rv_filter_list) as RecyclerView))
    }

    @Test
    fun playAndShuffleOnAPlaylistQueueItsTracksInTheMusicApps() {
        open()
        playlist("Evening jazz").findViewById<View>(R.id.iv_play).performClick()
        host.await { playing() == "TIDAL Blue Room" }
        assertEquals(listOf("Blue Room", "Night Walk", "Quiet Harbour"), queue())

        playlist("Morning run").findViewById<View>(R.id.iv_play_shuffle).performClick()
        host.await { queue().size == 5 }
        assertEquals(setOf("Fast Lane", "Second Wind"), queue().drop(3).toSet())
        host.await { playing() == "QOBUZ ${queue()[3]}" }
    }

    @Test
    fun playlistOptionReplacesAndTrackOptionsAddLastNextAndPlayNow() {
        open()
        val jazz = playlist("Evening jazz")
        option(jazz.findViewById(R.id.iv_more), R.string.music_queue_replace)
        host.await { playing() == "TIDAL Blue Room" }
        assertEquals(listOf("Blue Room", "Night Walk", "Quiet Harbour"), queue())

        val run = playlist("Morning run")
        trackOption(run, 1, R.string.a_song_music_play_queue_last_add)
        host.await { queue() == listOf("Blue Room", "Night Walk", "Quiet Harbour", "Second Wind") }
        trackOption(run, 0, R.string.a_song_music_play_queue_next_add)
        host.await { queue() == listOf("Blue Room", "Fast Lane", "Night Walk", "Quiet Harbour", "Second Wind") }
        assertEquals("TIDAL Blue Room", playing())
        trackOption(run, 1, R.string.a_song_music_play_queue_direct)
        host.await { playing() == "QOBUZ Second Wind" }
        assertEquals(listOf("Blue Room", "Fast Lane", "Night Walk", "Quiet Harbour", "Second Wind", "Second Wind"), queue())
    }

    @Test
    fun fromHereOptionsReplacePlayAndPlayNextAfterThePlayingTrack() {
        open()
        val jazz = playlist("Evening jazz")
        trackOption(jazz, 1, R.string.clean_and_queue_from_end)
        host.await { playing() == "TIDAL Night Walk" }
        assertEquals(listOf("Night Walk", "Quiet Harbour"), queue())

        trackOption(playlist("Morning run"), 0, R.string.add_queue_from_end)
        host.await { playing() == "QOBUZ Fast Lane" }
        assertEquals(listOf("Night Walk", "Quiet Harbour", "Fast Lane", "Second Wind"), queue())

        trackOption(jazz, 1, R.string.next_add_queue_from_end)
        host.await { queue().size == 6 }
        assertEquals(listOf("Night Walk", "Quiet Harbour", "Fast Lane", "Night Walk", "Quiet Harbour", "Second Wind"), queue())
        assertEquals("QOBUZ Fast Lane", playing())
    }

    @Test
    fun favouriteTracksPlayAll() {
        // The music apps' favourite buttons mark two tracks on the member server.
        val me = host.server.store.memberByKey("rose-key-1")!!
        for ((app, key) in listOf("TIDAL" to "9001", "QOBUZ" to "7101")) host.server.store.call(me, "POST", "rating/star", mapOf("type" to "TRACK"),
            JsonParser.parseString("""{"ratingInfo": {"type": "$app", "star": 3, "favorite": true}, "track": {"type": "$app", "clientKey": "$key"}}""").asJsonObject)
        open()
        home.findViewById<View>(R.id.ll_favorite).performClick()
        host.await { texts(list()) == listOf("Fast Lane", "Blue Room") }
        tabView(R.id.iv_all_play).performClick()
        host.await { playing() == "QOBUZ Fast Lane" }
        assertEquals(listOf("Fast Lane", "Blue Room"), queue())
    }

    @Test
    fun recentTracksAreDeletedOneThenAll() {
        open(member = 1)
        mode(R.string.recent_track, "Night Walk", "Blue Room")
        fun deleteScreen(): Activity {
            tabView(R.id.iv_remove).performClick()
            val screen = opened<TotalRecentDeleteActivity>()
            host.await { count(list(screen)) > 0 }
            return screen
        }
        fun confirm(screen: Activity) {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
            host.await { screen.isFinishing }
        }

        val first = deleteScreen()
        row(list(first), 0).performClick()
        first.findViewById<View>(R.id.tv_delete).performClick()
        confirm(first)
        val second = deleteScreen()
        assertEquals(listOf("Blue Room"), texts(list(second)))
        second.findViewById<View>(R.id.tv_all_delete).performClick()
        confirm(second)
        mode(R.string.recent_track)
        host.await { tabView(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(0, count(list()))
    }

    @Test
    fun albumHistoryViewAllAndUserInfoOpenedFromHomeListTheirItems() {
        open(member = 1)
        mode(R.string.recent_album, "Blue Rooms")
        tap(list(), "Blue Rooms")
        val album = opened<Activity>()
        host.await { texts(list(album)) == listOf("Blue Room", "Night Walk") }

        tap(menu(), home.getString(R.string.my_history), R.id.tv_advice_menu_nm)
        host.await { texts(list()).firstOrNull() == "Most Played" }
        tap(list(), "Most Played")
        val history = opened<Activity>()
        host.await { count(list(history)) == 4 }
        val tracks = row(list(history), 3)
        host.await { texts(tracks.findViewById(R.id.rv_list)) == listOf("Night Walk", "Blue Room") }
        tracks.findViewById<View>(R.id.tv_all).performClick()
        val all = opened<Activity>()
        host.await { texts(list(all)) == listOf("Night Walk", "Blue Room") }

        home.findViewById<View>(R.id.ll_user_pick).performClick()
        host.await { texts(list()) == listOf("junho") }
        tap(list(), "junho")
        val user = opened<Activity>()
        host.await { texts(list(user), R.id.tv_playlist_title) == (17 downTo 1).map { "Lap $it" } + "Morning run" }
    }
}
