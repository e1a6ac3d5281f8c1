package com.renmeren.rosequeue.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.ui.adapter.QueueTrackAdapter
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.MusicApp
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The queue screen's jobs on RoseHost's real QueueService, with three Tidal tracks handed from the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class QueueScreenTest {
    // The queue service loads its saved queue 3 s after it starts: that is waited out first.
    private val host = RoseHost(settings = mapOf("play_info_mode" to "18")).apply { pump(3100) }
    private val tidal = app("TIDAL")
    private val screen = host.launch(QueueActivity::class.java)
    private val list get() = screen.findViewById<RecyclerView>(R.id.rv_list)
    private val tracks = listOf("Clair de Lune", "Reverie", "Gymnopedie No. 1")

    private fun app(mode: String): MusicApp = host.apps.apps.first { it.mode == mode }

    /** Hands [app]'s first catalogue tracks to the queue, as the screen's rows do. */
    private fun <T : Any> hand(app: MusicApp, type: Class<Array<T>>, count: Int) {
        val items = Gson().fromJson(JsonParser.parseString(app.search("TRACKS", "", 0, count)).asJsonObject["tracks"].asJsonObject["items"], type)
        screen.playControl!!.setOtherQueue(app.mode!!, ArrayList<Any>(items.toList()), Util.getRealType(Util.getPlayTypeProperty()), 0)
    }

    @Before
    fun handThreeTracks() {
        hand(tidal, Array<TidalItems>::class.java, 3)
        host.await { titles() == tracks && tidal.played.size == 1 }
    }

    @After
    fun stop() = host.stop()

    /** The queue's rows, before the recommendations. */
    private fun titles(): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { list.getChildAdapterPosition(it) < (list.adapter as QueueTrackAdapter).mArr.size }
        .mapNotNull { it.findViewById<TextView?>(R.id.tv_title)?.text?.toString() }

    private fun header() = screen.findViewById<TextView>(R.id.tv_sub_header).text.toString()

    private fun tap(rv: RecyclerView, position: Int) {
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        host.pump()
    }

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        host.pump()
    }

    /** Confirms the edit, then the dialog that asks for it. */
    private fun confirm() {
        click(R.id.iv_queue_confirm)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        host.pump()
    }

    @Test
    fun listsTheQueueModesAndTheChosenModesTracks() {
        val queue = screen.mQueueService!!
        assertEquals(queue.queuePlayer, screen.menuAdapter!!.mArr.map { it.name })
        assertEquals(Util.getAppName(screen, "TOTAL") + " (" + screen.getString(R.string.total_cnt, "3") + ")", header())

        // A Qobuz track added next shows in the whole queue, and alone under its own mode.
        host.setting("play_info_mode", "19")
        hand(app("QOBUZ"), Array<QobuzTrack>::class.java, 1)
        val qobuz = "Moonlight Sonata: I. Adagio sostenuto"
        host.await { titles() == listOf(tracks[0], qobuz) + tracks.drop(1) }
        tap(screen.findViewById(R.id.rv_menu_list), queue.queuePlayer.indexOf("QOBUZ"))
        host.await { titles() == listOf(qobuz) }
        assertEquals(Util.getAppName(screen, "QOBUZ") + " (" + screen.getString(R.string.total_cnt, "1") + ")", header())
    }

    @Test
    fun aTappedTrackPlaysInItsApp() {
        tap(list, 2)
        host.await { tidal.played.size == 2 }
        assertEquals(tracks[2], JsonParser.parseString(tidal.played.last()).asJsonObject["title"].asString)
    }

    @Test
    fun aTrackDraggedDownMovesThereInTheQueueAndKeepsPlaying() {
        click(R.id.iv_move)
        val row = list.getChildAt(0)
        val x = row.width / 2f
        var y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        // A long press picks the row up; each step of the drag passes a row.
        touch(MotionEvent.ACTION_DOWN)
        host.pump(1000)
        repeat(2) {
            y += row.height * 1.2f
            touch(MotionEvent.ACTION_MOVE)
            host.pump()
        }
        touch(MotionEvent.ACTION_UP)
        host.pump(1000)
        assertEquals(listOf(1, 2, 0).map { tracks[it] }, titles())

        confirm()
        host.await { titles() == listOf(1, 2, 0).map { tracks[it] } && screen.mQueueService!!.position() == 2L }
    }

    @Test
    fun selectedTracksAreDeletedAndThePlayingOnesNextPlays() {
        click(R.id.iv_delete)
        tap(list, 0)
        tap(list, 2)
        confirm()
        host.await { titles() == listOf(tracks[1]) && tidal.played.size == 2 }
        assertEquals(tracks[1], JsonParser.parseString(tidal.played.last()).asJsonObject["title"].asString)
    }
}
