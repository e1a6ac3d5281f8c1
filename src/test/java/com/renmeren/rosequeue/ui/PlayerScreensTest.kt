package com.renmeren.rosequeue.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.ui.activity.AmazonMusicQueueActivity
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.ui.activity.TotalPlayActivity
import com.renmeren.rosequeue.ui.adapter.AmazonMusicQueueAdapter
import com.renmeren.rosequeue.ui.adapter.QueueTrackAdapter
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.PlayerApps
import com.renmeren.standin.RoseHost
import com.renmeren.standin.SharedValuesProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The player's screens (queue, control bar, full-screen player, Amazon Music's queue) on the host the start runs. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest {
    private val host = RoseHost()
    private val queue get() = host.service(QueueService::class.java).roseStub
    private val tidal = host.apps.apps.first { it.mode == "TIDAL" }
    private val started get() = shadowOf(host.application).nextStartedActivity?.component

    @After
    fun stop() = host.stop()

    private fun catalogue(app: String) = JsonParser.parseString(File("stubs/catalogue/com.renmeren.$app.json").readText()).asJsonObject

    private fun title(track: String) = JsonParser.parseString(track).asJsonObject["title"].asString

    private fun broadcasts(action: String) = shadowOf(host.application).broadcastIntents.filter { it.action == action }

    /** Hands TIDAL's catalogue tracks [ids] to the queue to play now, as a music app's track list does. */
    private fun QueueActivity.play(vararg ids: Int) = apply {
        val items = catalogue("rosetidal")["TRACKS"].asJsonObject["tracks"].asJsonObject["items"].asJsonArray
        val tracks = ids.map { id -> items.first { it.asJsonObject["id"].asInt == id } }
        playControl!!.setOtherQueue("TIDAL", ArrayList<Any>(tracks), 15, 0)
        host.await<Boolean> { tidal.played.isNotEmpty() }
    }

    private fun queueScreen() = host.launch(QueueActivity::class.java)

    private fun row(list: RecyclerView, position: Int): View = host.await {
        list.scrollToPosition(position)
        host.pump()
        list.findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun queueScreenRecommendsTheLastTracksArtistAndPlaysATappedRecommendation() {
        val screen = queueScreen().play(1003, 1001)
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        val adapter = list.adapter as QueueTrackAdapter
        host.await { adapter.mRecommandArr.isNotEmpty() }
        // After the two queued tracks and the autoplay row: TIDAL's other tracks of Clair de Lune's Debussy.
        assertEquals(10, adapter.mRecommandArr.size)
        assertEquals(listOf("Reverie", "Arabesque No. 1"), listOf(3, 4).map { row(list, it).text(R.id.tv_title) })

        val autoplay = queue.recommandMode
        row(list, 2).performClick()
        assertEquals(!autoplay, queue.recommandMode)
        row(list, 4).performClick()
        host.await { tidal.played.size > 1 }
        assertEquals("Arabesque No. 1", title(tidal.played.last()))
    }

    @Test
    fun controlBarKeysGoToThePlayerAndSkipsOnlyWhileSomethingPlays() {
        val screen = queueScreen()
        val keys = listOf(R.id.iv_prev, R.id.play_btn, R.id.iv_next)
        // With nothing playing only the play key goes.
        keys.forEach { screen.findViewById<View>(it).performClick() }
        screen.play(1003)
        keys.forEach { screen.findViewById<View>(it).performClick() }
        assertEquals(listOf(134, 133, 134, 135), broadcasts("com.renmeren.common.ACTION_ROSE_KEY_CODE").map { it.getIntExtra("Value", 0) })
    }

    @Test
    fun controlBarShowsThePlayingTrackSeeksItTogglesShuffleAndRepeatAndOpensItsApp() {
        val bar = queueScreen().play(1003, 1001).findViewById<View>(R.id.cus_control)
        host.await { bar.text(R.id.tv_current_title) == "Gymnopedie No. 1" }
        assertEquals(listOf("Erik Satie", "03:15", "HI_RES"),
            listOf(R.id.tv_current_artistnm, R.id.tv_duration_time, R.id.tv_audioQuality).map { bar.text(it) })

        val seek = bar.findViewById<SeekBar>(R.id.sb_play_progress)
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.25f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 0.5f))
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time, action, seek.width * x, seek.height / 2f, 0))
        val position = host.apps.audio.mediaState.curPosition.toLong()
        assertTrue("$position", position in 60_000..135_000)
        host.pump(1000)
        assertEquals(Util.secToTime(position / 1000), bar.text(R.id.tv_current_time))

        bar.findViewById<View>(R.id.iv_shuffle).performClick()
        host.pump()
        assertTrue(queue.shuffle == 1 && bar.findViewById<View>(R.id.iv_shuffle).isSelected)
        // Repeat steps to all, then to one, which turns shuffle off.
        repeat(2) { bar.findViewById<View>(R.id.iv_repeat).performClick() }
        host.pump()
        assertEquals(listOf(1, 0, false), listOf(queue.repeat, queue.shuffle, bar.findViewById<View>(R.id.iv_shuffle).isSelected))

        bar.findViewById<View>(R.id.ll_top_layout).performClick()
        assertEquals(listOf("control", ""), tidal.movedTo.single())
    }

    @Test
    fun fullScreenPlayerShowsTheEqualizerWhenThePlayerDoesAndOpensTheVuMeter() {
        val plain = host.launch(TotalPlayActivity::class.java)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.iv_equalizer).visibility)
        // The VU meter was never turned on: the player stays.
        assertNull(started)

        host.setting("eq_visible/TOTAL", "true")
        SharedValuesProvider.put(SharedValuesProvider.VU_METER, "VU_ON_OFF_GET", "1")
        val player = host.launch(TotalPlayActivity::class.java)
        assertEquals(PlayerApps.VU_METER_APP, started)
        player.findViewById<View>(R.id.iv_equalizer).performClick()
        assertEquals(1, broadcasts("com.renmeren.common.ACTION_ROSE_CHECK_TO_EQ").size)
        player.findViewById<View>(R.id.iv_vu_meter).performClick()
        assertEquals(PlayerApps.VU_METER_APP, started)
    }

    @Test
    fun amazonQueueShowsTheTracksTheQueueHandedAmazonMusicAndATapPlaysAnother() {
        host.pump()
        // The queue takes Amazon Music's tracks as its own items (TOTAL_QUEUE), as it takes a recommendation.
        val songs = catalogue("roseamazonmusic")["songs"].asJsonObject["itemDescriptions"].asJsonObject
        val tracks = listOf("t1", "t2").map { RoseTrackItem("AMAZON_MUSIC", songs[it].toString(), null) }
        queue.setOpenPlaylist("TOTAL_QUEUE", Util.setDataFile(tracks), null, 0, 15, 0)
        // Amazon Music is handed the first to play and, once it plays, the second to preload.
        host.await { host.apps.amazon.next != null }

        val screen = host.launch(AmazonMusicQueueActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        val adapter = list.adapter as AmazonMusicQueueAdapter
        assertEquals(listOf("Radetzky March", "The Blue Danube"), (0..1).map { row(list, it).text(R.id.tv_title) })
        assertEquals(0, adapter.mPosition)
        row(list, 1).performClick()
        host.pump()
        assertEquals(1, adapter.mPosition)
        assertEquals("The Blue Danube", host.apps.audio.mediaState.titleName)
    }
}
