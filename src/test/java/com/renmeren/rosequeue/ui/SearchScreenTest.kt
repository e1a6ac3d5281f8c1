package com.renmeren.rosequeue.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.utils.Util
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.bugs.BugsTrackResponse
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.activity.SearchViewAllActivity
import com.renmeren.standin.RoseSearchActivity
import com.google.gson.JsonParser
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.service.ScenarioService
import com.renmeren.rosequeue.ui.activity.SearchActivity
import com.renmeren.standin.PlayerApps
import com.renmeren.standin.SharedValuesProvider
import com.renmeren.standin.serve
import com.renmeren.stubs.RoseMemberServer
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
import java.io.File
import java.time.Duration

/** The search screens, wired as RoseStart wires the player: member server, settings, music apps, queue. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private val application = RuntimeEnvironment.getApplication()
    private val server = RoseMemberServer().start()
    private val apps = PlayerApps(application)

    @Before
    fun start() {
        val settings = "com.renmeren.roseware.RoseWareSharedProvider"
        val member = JsonParser.parseString(File("stubs/rose-member-seed.json").readText())
            .asJsonObject.getAsJsonArray("members")[0].asJsonObject
        SharedValuesProvider.put(settings, "rose_email", member["email"].asString)
        SharedValuesProvider.put(settings, "rose_user_id", member["id"].asString)
        SharedValuesProvider.put(settings, "rose_access_key", member["accessKey"].asString)
        SharedValuesProvider.put(settings, "rose_api_url", server.apiUrl)
        SharedValuesProvider.put(settings, "play_info_mode", "0")
        // The member server's Retrofit, and so its base URL, is kept for the process: this test's server is a new one.
        RoseMemberServiceGenerator::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, null)
        apps.register()
        for (service in listOf(QueueService::class.java, ScenarioService::class.java)) {
            val name = ComponentName(application, service)
            serve(application, name, Robolectric.buildService(service).create().get().onBind(Intent().setComponent(name))!!)
        }
        apps.joinQueue()
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper until [done] holds (the music apps answer on other threads). */
    private fun until(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** The row groups the search shows, each as service, kind and total. */
    private fun groups(search: SearchActivity) = search.adapter!!.mArr.filter { it.totalSize > 0 }
        .map { "${it.PLAY_TAG} ${it.groupState} ${it.totalSize}" }.sorted()

    @Test
    fun searchShowsARowGroupPerServiceWithTheMatchingItems() {
        val intent = Intent().putExtra(SearchActivity.getQueryResult(), "songs")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val expected = listOf("BUGS ALBUMS 1", "BUGS TRACKS 2", "MUSIC ALBUMS 1", "MUSIC TRACKS 1", "NOT_INVAILED PLAYLISTS 1")
        until { groups(search) == expected }
        assertEquals(expected, groups(search))
        val bugsTracks = search.adapter!!.mArr.first { it.PLAY_TAG.name == "BUGS" && it.groupState == ItemViewType.TRACKS }
        assertEquals(listOf("Arirang", "Doraji"), Gson().fromJson(bugsTracks.data, BugsTrackResponse::class.java).list!!.map { it.track_title })
    }

    @Test
    fun queryFromThePlayersSearchScreenRunsTheSearchAndBackCloses() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val opened = shadowOf(application).nextStartedActivity
        assertEquals(RoseSearchActivity.COMPONENT, opened.component)
        val screen = Robolectric.buildActivity(RoseSearchActivity::class.java, opened).setup().get()
        (screen.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as EditText).run {
            setText("lullaby")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        until { groups(search).isNotEmpty() }
        assertEquals(listOf("MUSIC TRACKS 1"), groups(search))

        Robolectric.buildActivity(RoseSearchActivity::class.java, opened).setup().get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(search.isFinishing)
    }

    @Test
    fun viewAllPagesTheGroupAndATappedTrackGoesToTheQueue() {
        val intent = Intent().putExtra(SearchActivity.getQueryResult(), "debussy")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        until { search.adapter!!.mArr.any { it.PLAY_TAG.name == "TIDAL" } }
        val rows = search.findViewById<RecyclerView>(R.id.rv_list)
        val tidalTracks = search.adapter!!.mArr.indexOfFirst { it.PLAY_TAG.name == "TIDAL" && it.groupState == ItemViewType.TRACKS }
        rows.scrollToPosition(tidalTracks)
        shadowOf(Looper.getMainLooper()).idle()
        rows.findViewHolderForAdapterPosition(tidalTracks)!!.itemView.findViewById<View>(R.id.tv_all).performClick()

        val all = Robolectric.buildActivity(SearchViewAllActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(10, all.mAdapter!!.itemCount)
        // Once the music app is bound (a second after the start), a drag at the list's end asks for the next page.
        list.scrollToPosition(9)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 300f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50f, 100f, 0))
        until { all.mAdapter!!.itemCount == 11 }
        assertEquals("Serenade for the Doll", (all.mAdapter!!.mArr!![10] as TidalItems).title)

        list.scrollToPosition(10)
        until { list.findViewHolderForAdapterPosition(10) != null && all.playControl != null }
        list.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        val queued = { Util.readTextFile(all.mQueueService!!.getModeQueuePlayList("TIDAL")!!, ArrayList<RoseTrackItem>(),
            object : TypeToken<ArrayList<RoseTrackItem>>() {}.type).map { it.track!! } }
        until { queued().isNotEmpty() }
        assertTrue(queued().single().contains("Serenade for the Doll"))
    }
}
