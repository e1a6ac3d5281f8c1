package com.renmeren.rosequeue.service

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renmeren.roseqobuz.data.QobuzTrack
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.cache.MusicCacheManager
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.ui.activity.QueueActivity
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.MusicApp
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lorbetro.roomtest.CacheDataDatabase
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Executors

/** The queue's jobs as the music apps call its API and the screens hand it tracks, on RoseHost's real QueueService. */
@RunWith(RobolectricTestRunner::class)
class QueueServiceTest {
    private var host = start()
    private val tidal get() = app("TIDAL")
    private val qobuz get() = app("QOBUZ")
    private val tidalTracks = listOf("Clair de Lune", "Reverie", "Gymnopedie No. 1")

    /** Starts the player and waits out the queue service's delayed load of its saved queue. */
    private fun start() = RoseHost(settings = mapOf("play_info_mode" to "18")).apply { pump(3100) }

    @After
    fun stop() = host.stop()

    private fun app(mode: String): MusicApp = host.apps.apps.first { it.mode == mode }

    /** The first [count] tracks of [app]'s catalogue, as its search rows hold them. */
    private fun <T> tracks(app: MusicApp, type: Class<Array<T>>, count: Int): List<T> = Gson().fromJson(
        JsonParser.parseString(app.search("TRACKS", "", 0, count)).asJsonObject["tracks"].asJsonObject["items"], type).toList()

    /** Hands [tracks] to the queue as a screen's track rows do, the way play_info_mode says. */
    private fun hand(mode: String, tracks: List<Any>) {
        val screen = host.launch(QueueActivity::class.java)
        screen.playControl!!.setOtherQueue(mode, ArrayList(tracks), Util.getRealType(Util.getPlayTypeProperty()), 0)
        host.pump()
    }

    private fun handTidal(count: Int = 3) {
        hand("TIDAL", tracks(tidal, Array<TidalItems>::class.java, count))
        assertEquals(tidalTracks.take(1), played(tidal, 1))
    }

    private fun title(track: String?) = JsonParser.parseString(track).asJsonObject["title"].asString

    /** The titles [app] was handed, once it has [count]. */
    private fun played(app: MusicApp, count: Int): List<String> {
        host.await { app.played.size >= count }
        return app.played.map { title(it) }
    }

    private fun queued(mode: String): List<String> = Util.readTextFile(tidal.queue!!.getModeQueuePlayList(mode)!!,
        ArrayList<RoseTrackItem>(), object : TypeToken<ArrayList<RoseTrackItem>>() {}.type).map { title(it.track) }

    private fun broadcasts(action: String) = shadowOf(host.application).broadcastIntents.filter { it.action == action }

    @Test
    fun nextPreviousAndErrorsMoveThroughTheQueueAndWrap() {
        handTidal()
        val queue = tidal.queue!!
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        played(tidal, 2)
        queue.onPrevPlay()
        queue.onPrevPlay()
        // A manual next at the last track starts the queue again.
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        assertEquals(listOf(0, 1, 0, 2, 0).map { tidalTracks[it] }, played(tidal, 5))

        // A failed login is told on screen, and the queue goes on.
        queue.onError("TIDAL", QueueService.QUEUE_MSG_LOGIN_ERROR)
        assertEquals(tidalTracks[1], played(tidal, 6).last())
        assertEquals("TIDAL " + host.application.getString(R.string.login_error), ShadowToast.getTextOfLatestToast())

        // Eleven failures in a row with no track started stop the skipping and tell the player.
        host.pump()
        repeat(11) { queue.onError("TIDAL", QueueService.QUEUE_MSG_PLAY_ERROR) }
        assertEquals(listOf(2), broadcasts("com.renmeren.rosetidal.play_error").map { it.getIntExtra("err_code", 0) })
    }

    @Test
    fun completionAndGaplessGoOnUntilTheLastTrack() {
        handTidal()
        // Once a track plays, its app is given the next one to preload.
        host.await { tidal.next?.let { title(it) } == tidalTracks[1] }
        tidal.queue!!.onGapLess("TIDAL")
        assertEquals(tidalTracks.take(2), played(tidal, 2))
        tidal.finishTrack()
        assertEquals(tidalTracks, played(tidal, 3))

        tidal.finishTrack()
        host.pump(2000)
        assertEquals(3, tidal.played.size)
        assertEquals(1, broadcasts("com.renmeren.common.ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP").size)
    }

    @Test
    fun gaplessWithShuffleOnHandsTheNextTrackOfTheShuffledOrder() {
        val eight = tracks(tidal, Array<TidalItems>::class.java, 8)
        hand("TIDAL", eight)
        played(tidal, 1)
        val queue = tidal.queue!!
        queue.setShuffle("", QueueService.SHUFFLE_NORMAL)
        // Each track handed on without a gap is the one the queue then holds as playing.
        repeat(7) {
            queue.onGapLess("TIDAL")
            assertEquals(eight[queue.position().toInt()].title, title(tidal.played.last()))
        }
    }

    @Test
    fun repeatAndShuffleChooseTheNextTrack() {
        handTidal()
        val queue = tidal.queue!!
        queue.setRepeat("", -1)
        assertEquals(QueueService.REPEAT_ALL, queue.repeat)
        repeat(3) { tidal.finishTrack(); played(tidal, it + 2) }
        queue.setRepeat("", -1)
        assertEquals(QueueService.REPEAT_CURRENT, queue.repeat)
        tidal.finishTrack()
        played(tidal, 5)
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        // Repeat-all wraps to the first track, repeat-one plays it again, and a manual next leaves it.
        assertEquals(listOf(0, 1, 2, 0, 0, 1).map { tidalTracks[it] }, played(tidal, 6))

        // Shuffle turns repeat-one into repeat-all and plays every track once before any again.
        queue.setShuffle("", -1)
        assertEquals(QueueService.REPEAT_ALL, queue.repeat)
        repeat(2) { tidal.finishTrack(); played(tidal, it + 7) }
        assertEquals(tidalTracks.toSet(), played(tidal, 8).takeLast(3).toSet())

        // Shuffle off goes on in the queue's order from the playing track; repeat-one turns shuffle off.
        queue.setShuffle("", -1)
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        val order = played(tidal, 9).takeLast(2).map { tidalTracks.indexOf(it) }
        assertEquals((order[0] + 1) % 3, order[1])
        queue.setShuffle("", QueueService.SHUFFLE_NORMAL)
        queue.setRepeat("", -1)
        assertEquals(listOf(QueueService.REPEAT_CURRENT, QueueService.SHUFFLE_NONE), listOf(queue.repeat, queue.shuffle))
    }

    @Test
    fun tracksOfTwoAppsPassFromOneAppToTheOther() {
        handTidal(2)
        // Added next: the Qobuz tracks come after the playing Tidal track.
        host.setting("play_info_mode", "19")
        hand("QOBUZ", tracks(qobuz, Array<QobuzTrack>::class.java, 2))
        val q = listOf("Moonlight Sonata: I. Adagio sostenuto", "Fur Elise")
        host.await { queued("TOTAL").size == 4 }
        assertEquals(listOf(tidalTracks[0]) + q + tidalTracks[1], queued("TOTAL"))
        assertEquals(q, queued("QOBUZ"))
        // The Tidal app is given no Qobuz track to preload.
        host.pump(2500)
        assertNull(tidal.next)

        tidal.finishTrack()
        assertEquals(q.take(1), played(qobuz, 1))
        qobuz.finishTrack()
        assertEquals(q, played(qobuz, 2))
        qobuz.finishTrack()
        assertEquals(tidalTracks.take(2), played(tidal, 2))
    }

    @Test
    fun anUninstalledAppsTracksLeaveTheQueueAndReturnWhenItIsBack() {
        handTidal(2)
        host.setting("play_info_mode", "19")
        hand("QOBUZ", tracks(qobuz, Array<QobuzTrack>::class.java, 2))
        host.await { queued("TOTAL").size == 4 }
        fun packageIntent(action: String) = Intent(action, Uri.parse("package:com.renmeren.roseqobuz"))

        // An update (removed, then replaced within a second) keeps the app's tracks.
        host.application.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED))
        host.application.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REPLACED))
        host.pump(1500)
        assertEquals(4, queued("TOTAL").size)

        shadowOf(host.application.packageManager).removePackage("com.renmeren.roseqobuz")
        host.application.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED))
        host.pump(1500)
        assertEquals(tidalTracks.take(2), queued("TOTAL"))
        assertEquals(false, tidal.queue!!.queuePlayer.contains("QOBUZ"))

        // Installed again, it registers when the queue hands it a track, and gets its own queue.
        shadowOf(host.application.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.renmeren.roseqobuz"
            applicationInfo = ApplicationInfo().apply { packageName = "com.renmeren.roseqobuz" }
        })
        hand("QOBUZ", tracks(qobuz, Array<QobuzTrack>::class.java, 3).drop(2))
        host.await { queued("TOTAL").size == 3 }
        tidal.finishTrack()
        assertEquals(listOf("Air on the G String"), played(qobuz, 1))
        assertEquals(listOf("Air on the G String"), queued("QOBUZ"))
    }

    @Test
    fun theSavedQueueComesBackWhenThePlayerRestarts() {
        handTidal()
        tidal.queue!!.setRepeat("", -1)
        tidal.finishTrack()
        played(tidal, 2)
        host.pump(500)

        host.stop()
        host = start()
        val queue = tidal.queue!!
        assertEquals(tidalTracks, queued("TOTAL"))
        assertEquals(listOf(1L, QueueService.REPEAT_ALL.toLong()), listOf(queue.position(), queue.repeat.toLong()))
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        assertEquals(tidalTracks.drop(2), played(tidal, 1))
    }

    @Test
    fun queuedLocalTracksAreCachedAndTheCapacityCheckRemovesThem() {
        // The cache database is kept for the process: this test's player opens its own.
        CacheDataDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        host.setting("music_cache", "true")
        host.setting("nvme_status", "mounted")
        val dir = File(host.application.filesDir, "music").apply { mkdirs() }
        val files = listOf("a.flac", "b.flac").map { File(dir, it).apply { writeText("pcm $it") } }
        // The player's file manager checks its files: the caching waits until the check is done.
        listOf("START", "COMPLETE").forEach { host.application.sendBroadcast(Intent("com.renmeren.common.ACTION_ROSE_FILE_CHECK_$it")) }
        hand("MUSIC", files.map { Gson().fromJson("{\"mMusicSongInfo\":{\"data\":\"$it\",\"title\":\"${it.name}\"}}", MusicPlayListItemData::class.java) })

        val dao = CacheDataDatabase.getInstance(host.application)!!.userDao()!!
        // Room refuses queries on the main thread, as the cache's coroutines do too.
        val rows = { Executors.newSingleThreadExecutor().run { submit<List<Int>> { dao.all!!.map { it.state } }.get().also { shutdown() } } }
        val cached = files.map { File(MusicCacheManager.MUSIC_CACHE_ROOT, it.name) }
        try {
            host.await(20) { cached.all { it.exists() } && rows() == listOf(2, 2) }
            assertEquals(files.map { it.readText() }, cached.map { it.readText() })

            // The check runs off the main thread; the main looper, which would cache the queue again, is left still.
            host.application.sendBroadcast(Intent("com.renmeren.rosequeue.CACHE_CAPACITY_CHECK"))
            host.pump(0)
            val end = System.currentTimeMillis() + 10_000
            while ((cached.any { it.exists() } || rows().isNotEmpty()) && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(listOf(false, false), cached.map { it.exists() })
            assertEquals(emptyList<Int>(), rows())
        } finally {
            File("nvme").deleteRecursively()
        }
    }
}
