package com.renmeren.rosequeue.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.utils.Util
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ItemViewType
import com.renmeren.rosequeue.data.RoseAppGroupitem
import com.renmeren.rosequeue.data.bugs.BugsTrackResponse
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.ui.activity.AmazonMusicQueueActivity
import com.renmeren.rosequeue.ui.activity.BaseListActivity
import com.renmeren.rosequeue.ui.activity.SearchViewAllActivity
import com.renmeren.standin.RoseHost
import com.renmeren.standin.RoseSearchActivity
import com.renmeren.rosequeue.ui.activity.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search screens, on the player as RoseHost starts it: member server, settings, music apps, queue. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private val host = RoseHost()
    private val application = host.application

    @After
    fun stop() = host.stop()

    /** Runs the app until [done] holds or the wait ends; the assertion after it tells what was shown. */
    private fun until(done: () -> Boolean) {
        runCatching { host.await(done = done) }
    }

    /** The row groups the search shows, each as service, kind and total. */
    private fun groups(search: SearchActivity) = search.adapter!!.mArr.filter { it.totalSize > 0 }
        .map { "${it.PLAY_TAG} ${it.groupState} ${it.totalSize}" }.sorted()

    /** The tracks the queue service holds for [mode], as the screen's queue service hands them out. */
    private fun queued(screen: BaseListActivity, mode: String) = Util.readTextFile(screen.mQueueService!!.getModeQueuePlayList(mode)!!,
        ArrayList<RoseTrackItem>(), object : TypeToken<ArrayList<RoseTrackItem>>() {}.type)

    @Test
    fun searchShowsARowGroupPerServiceWithTheMatchingItems() {
        val intent = Intent().putExtra(SearchActivity.getQueryResult(), "songs")
        val search = host.launch(SearchActivity::class.java, intent)
        val expected = listOf("BUGS ALBUMS 1", "BUGS TRACKS 2", "MUSIC ALBUMS 1", "MUSIC TRACKS 1", "NOT_INVAILED PLAYLISTS 1")
        until { groups(search) == expected }
        assertEquals(expected, groups(search))
        val bugsTracks = search.adapter!!.mArr.first { it.PLAY_TAG.name == "BUGS" && it.groupState == ItemViewType.TRACKS }
        assertEquals(listOf("Arirang", "Doraji"), Gson().fromJson(bugsTracks.data, BugsTrackResponse::class.java).list!!.map { it.track_title })
    }

    @Test
    fun queriesFromThePlayersSearchScreenShowOnlyTheirOwnGroupsAndBackCloses() {
        val search = host.launch(SearchActivity::class.java)
        val opened = shadowOf(application).nextStartedActivity
        assertEquals(RoseSearchActivity.COMPONENT, opened.component)
        fun screen() = Robolectric.buildActivity(RoseSearchActivity::class.java, opened).setup().get()
        fun query(text: String) = (screen().window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as EditText).run {
            setText(text)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        query("lullaby")
        until { groups(search).isNotEmpty() }
        assertEquals(listOf("MUSIC TRACKS 1"), groups(search))
        // A second query replaces the first one's rows.
        query("songs")
        val songs = listOf("BUGS ALBUMS 1", "BUGS TRACKS 2", "MUSIC ALBUMS 1", "MUSIC TRACKS 1", "NOT_INVAILED PLAYLISTS 1")
        until { groups(search) == songs }
        assertEquals(songs, groups(search))

        screen().onBackPressed()
        host.pump()
        assertTrue(search.isFinishing)
    }

    @Test
    fun viewAllPagesTheGroupAndATappedTrackGoesToTheQueue() {
        val intent = Intent().putExtra(SearchActivity.getQueryResult(), "debussy")
        val search = host.launch(SearchActivity::class.java, intent)
        until { search.adapter!!.mArr.any { it.PLAY_TAG.name == "TIDAL" } }
        val rows = search.findViewById<RecyclerView>(R.id.rv_list)
        val tidalTracks = search.adapter!!.mArr.indexOfFirst { it.PLAY_TAG.name == "TIDAL" && it.groupState == ItemViewType.TRACKS }
        rows.scrollToPosition(tidalTracks)
        host.pump()
        rows.findViewHolderForAdapterPosition(tidalTracks)!!.itemView.findViewById<View>(R.id.tv_all).performClick()

        val all = host.launchStarted() as SearchViewAllActivity
        val list = all.findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(10, all.mAdapter!!.itemCount)
        // Once the music app is bound (a second after the start), a drag at the list's end asks for the next page when it comes to rest.
        list.scrollToPosition(9)
        host.pump(2000)
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 300f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50f, 100f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50f, 100f, 0))
        until { all.mAdapter!!.itemCount == 11 }
        assertEquals("Serenade for the Doll", (all.mAdapter!!.mArr!![10] as TidalItems).title)

        list.scrollToPosition(10)
        until { list.findViewHolderForAdapterPosition(10) != null && all.playControl != null }
        list.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        until { queued(all, "TIDAL").isNotEmpty() }
        assertTrue(queued(all, "TIDAL").single().track!!.contains("Serenade for the Doll"))
    }

    @Test
    fun anAmazonMusicTrackTappedInTheSearchIsQueuedAndHandedToAmazonMusic() {
        val intent = Intent().putExtra(SearchActivity.getQueryResult(), "strauss")
        val search = host.launch(SearchActivity::class.java, intent)
        val isAmazonTracks = { g: RoseAppGroupitem -> g.PLAY_TAG.name == "AMAZON_MUSIC" && g.groupState == ItemViewType.TRACKS }
        until { search.adapter!!.mArr.any(isAmazonTracks) && search.playControl != null }
        val rows = search.findViewById<RecyclerView>(R.id.rv_list)
        val group = search.adapter!!.mArr.indexOfFirst(isAmazonTracks)
        rows.scrollToPosition(group)
        host.pump()
        val tracks = rows.findViewHolderForAdapterPosition(group)!!.itemView.findViewById<RecyclerView>(R.id.rv_list)
        tracks.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        until { host.apps.amazon.played.isNotEmpty() }
        assertTrue(host.apps.amazon.played.single().contains("The Blue Danube"))
        assertEquals(listOf("AMAZON_MUSIC"), queued(search, "TOTAL").map { it.PLAY_TAG })
        val queue = host.launch(AmazonMusicQueueActivity::class.java).findViewById<RecyclerView>(R.id.rv_list)
        until { queue.childCount > 0 }
        assertEquals("The Blue Danube", queue.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
