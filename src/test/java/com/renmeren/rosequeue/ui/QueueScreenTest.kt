package com.renmeren.rosequeue.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.service.QueueServiceTest
import com.renmeren.rosequeue.service.ScenarioService
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.MusicApp
import com.renmeren.standin.PlayerApps
import com.renmeren.standin.SharedValuesProvider
import com.renmeren.standin.serve
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The queue screen's jobs, bound to the real QueueService with the player's music apps beside it. */
@RunWith(RobolectricTestRunner::class)
class QueueScreenTest {
    private val application: Application = RuntimeEnvironment.getApplication()
    private val mainLooper get() = shadowOf(Looper.getMainLooper())
    private lateinit var music: MusicApp
    private lateinit var screen: QueueActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rv_list)

    @Before
    fun openTheScreenOnAQueueOfThree() {
        SharedValuesProvider.values.clear()
        mapOf("play_info_mode" to "0", "music_cache" to "false", "nvme_status" to "mounted")
            .forEach { (key, value) -> SharedValuesProvider.put("com.renmeren.roseware.RoseWareSharedProvider", key, value) }
        val apps = PlayerApps(application).apply { register() }
        for (service in listOf(QueueService::class.java, ScenarioService::class.java)) {
            val component = ComponentName(application, service)
            serve(application, component, Robolectric.buildService(service).create().get().onBind(Intent().setComponent(component))!!)
        }
        apps.joinQueue()
        music = apps.apps.first { it.mode == "MUSIC" }
        screen = Robolectric.buildActivity(QueueActivity::class.java).setup().get()
        mainLooper.idle()
        val tracks = listOf("a", "b", "c").map {
            Gson().fromJson("{\"mMusicSongInfo\":{\"data\":\"/music/$it.flac\",\"title\":\"$it\"}}", MusicPlayListItemData::class.java)
        }
        screen.playControl!!.setOtherQueue("MUSIC", ArrayList<Any>(tracks), Util.getRealType(Util.getPlayTypeProperty()), 0)
        waitUntil { titles() == listOf("a", "b", "c") && music.played.isNotEmpty() }
        // The music app's start report comes back as an index change, which reloads the list.
        mainLooper.idleFor(Duration.ofSeconds(2))
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(100) {
            mainLooper.idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
        assertEquals("shown", titles().toString())
    }

    private fun titles(): List<String> = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView?>(R.id.tv_title)?.text?.toString()
    }

    private fun texts(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_advice_menu_nm).text.toString() }

    private fun tapRow(position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        mainLooper.idle()
    }

    private fun serviceQueue(mode: String): List<String?> =
        Util.readTextFile(screen.mQueueService!!.getModeQueuePlayList(mode)!!, ArrayList<RoseTrackItem>(),
            object : TypeToken<ArrayList<RoseTrackItem>>() {}.type).map { QueueServiceTest.pathOf(it.track) }

    @Test
    fun listsTheQueueModesAndTheChosenModesTracks() {
        val modes = screen.mQueueService!!.queuePlayer
        val menu = screen.findViewById<RecyclerView>(R.id.rv_menu_list)
        assertEquals(modes, screen.menuAdapter!!.mArr.map { it.name })
        assertEquals(modes.take(menu.childCount).map { Util.getAppName(screen, it) }, texts(menu))
        val header = screen.findViewById<TextView>(R.id.tv_sub_header).text.toString()
        assertEquals(true, header.startsWith(Util.getAppName(screen, screen.mQueueService!!.currentQueueMode)) && header.contains("3"))

        // Another mode's row shows that mode's tracks.
        val other = modes.indexOfFirst { it != screen.mQueueService!!.currentQueueMode }
        menu.findViewHolderForAdapterPosition(other)!!.itemView.performClick()
        waitUntil { screen.findViewById<TextView>(R.id.tv_sub_header).text.startsWith(Util.getAppName(screen, modes[other])) }
        assertEquals(serviceQueue(modes[other]).map { it!!.substringAfterLast('/').removeSuffix(".flac") }, titles())
    }

    @Test
    fun tappingATrackPlaysItInTheMusicApp() {
        tapRow(1)
        waitUntil { music.played.size > 1 }
        assertEquals("/music/b.flac", QueueServiceTest.pathOf(music.played.last()))
    }
}
