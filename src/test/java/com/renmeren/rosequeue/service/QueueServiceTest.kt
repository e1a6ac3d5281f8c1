package com.renmeren.rosequeue.service

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmeren.rosequeue.IQueueCallback
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.PlayQueueControl
import com.renmeren.rosequeue.cache.MusicCacheManager
import com.renmeren.rosequeue.common.SharedPrefManager
import com.renmeren.rosequeue.data.MusicPlayListItemData
import com.renmeren.rosequeue.data.RoseTrackItem
import com.renmeren.rosequeue.ui.activity.HomeActivity
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.SharedValuesProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lorbetro.roomtest.CacheDataDatabase
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The queue service's jobs, with a music app of the test's own registered as its player. */
@RunWith(RobolectricTestRunner::class)
class QueueServiceTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val ware = "com.renmeren.roseware.RoseWareSharedProvider"
    private val cacheRoot = File(MusicCacheManager.MUSIC_CACHE_ROOT)
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    /** The music app: it keeps the sources the queue hands it. */
    private class MusicApp : IQueueCallback.Stub() {
        val played = LinkedBlockingQueue<String>()
        override fun setQueueSingleSource(source: String?) { played.put(pathOf(source)) }
        override fun onQueueCompletion(source: String?) {}
        override fun setNextAddSource(source: String?, isFile: Boolean) {}
        override fun setNextSourceRemove() {}
        override fun setQueueGapLessSource(sName: String?, sValue: String?) {}
        override fun setQueueTrackInit(sName: String?, sValue: String?) {}
        override fun setRecommandSource(s: String?, t: String?) {}
        fun next(): String? = played.poll(5, TimeUnit.SECONDS)
    }

    companion object {
        fun pathOf(track: String?) = Gson().fromJson(track, MusicPlayListItemData::class.java).mMusicSongInfo?.data
    }

    @Before
    fun setUp() {
        SharedValuesProvider.values.clear()
        mapOf("play_info_mode" to "0", "music_cache" to "false", "nvme_status" to "mounted")
            .forEach { (key, value) -> SharedValuesProvider.put(ware, key, value) }
        Robolectric.setupContentProvider(SharedValuesProvider::class.java, ware)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.renmeren.multiscreen.mybox" })
        // The player's audio service and the scenario service are not there.
        shadowOf(context).declareComponentUnbindable(ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService"))
        shadowOf(context).declareComponentUnbindable(ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService"))
        CacheDataDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MusicCacheManager.getInstance(context).copyStop()
        MusicCacheManager.mIsDbAdding = false
    }

    @After
    fun removeCache() {
        File("nvme").deleteRecursively()
    }

    private fun newService(): IQueueService {
        val service = Robolectric.buildService(QueueService::class.java).create().get()
        return IQueueService.Stub.asInterface(service.onBind(Intent()))
    }

    /** A screen hands the tracks on as a tapped row does (ModeBaseListAdapter.trackPlay). */
    private fun handOff(queue: IQueueService, vararg paths: String) {
        val screen = Robolectric.buildActivity(HomeActivity::class.java).get()
        screen.mQueueService = queue
        // Local music comes as the player's media store reads it.
        val tracks = paths.map { Gson().fromJson("{\"mMusicSongInfo\":{\"data\":\"$it\"}}", MusicPlayListItemData::class.java) }
        PlayQueueControl(screen).setOtherQueue("MUSIC", ArrayList<Any>(tracks), Util.getRealType(Util.getPlayTypeProperty()), 0)
    }

    private fun queueOf(queue: IQueueService, mode: String): List<String?> =
        Util.readTextFile(queue.getModeQueuePlayList(mode)!!, ArrayList<RoseTrackItem>(),
            object : TypeToken<ArrayList<RoseTrackItem>>() {}.type).map { pathOf(it.track) }

    private fun registeredWithQueue(vararg paths: String): Pair<IQueueService, MusicApp> {
        val queue = newService()
        val app = MusicApp()
        queue.registerCallback(app, "MUSIC")
        handOff(queue, *paths)
        assertEquals(paths[0], app.next())
        return queue to app
    }

    @Test
    fun handedQueueReachesTheRegisteredMusicApp() {
        val (queue, _) = registeredWithQueue("/music/a.flac", "/music/b.flac")
        assertEquals(listOf("/music/a.flac", "/music/b.flac"), queueOf(queue, "MUSIC"))
    }

    @Test
    fun nextAndPreviousMoveThroughTheQueueAndWrap() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac")
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals("/music/b.flac", app.next())
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals("/music/a.flac", app.next())
        queue.onPrevPlay()
        assertEquals("/music/b.flac", app.next())
    }

    @Test
    fun completionPlaysTheNextTrackAndStopsAfterTheLast() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac")
        queue.onCompletion("MUSIC")
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals("/music/b.flac", app.next())
        queue.onCompletion("MUSIC")
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertNull(app.played.poll())
        assertTrue(shadowOf(context).broadcastIntents.any { it.action == "com.renmeren.common.ACTION_ROSE_QUEUE_LAST_SONG_PLAY_STOP" })
    }

    @Test
    fun deletingThePlayingTrackPlaysTheOneAfterIt() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac", "/music/c.flac")
        queue.deleteQueue("TOTAL", intArrayOf(0))
        assertEquals("/music/b.flac", app.next())
        assertEquals(listOf("/music/b.flac", "/music/c.flac"), queueOf(queue, "TOTAL"))
    }

    @Test
    fun musicAppRegisteringAfterAnEditGetsItsTracks() {
        // Nothing has registered yet: the queue asks the app to bind, and it registers later.
        val queue = newService()
        handOff(queue, "/music/a.flac", "/music/b.flac", "/music/c.flac")
        assertTrue(waitFor(idling = false) { queueOf(queue, "TOTAL").size == 3 })
        queue.deleteQueue("TOTAL", intArrayOf(0))
        queue.registerCallback(MusicApp(), "MUSIC")
        assertEquals(listOf("/music/b.flac", "/music/c.flac"), queueOf(queue, "MUSIC"))
    }

    @Test
    fun modifiedQueueKeepsItsNewOrderAndThePlayingTrack() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac", "/music/c.flac")
        // As QueueActivity hands it: slot i holds the old index of the track now at i.
        queue.modifyQueue("TOTAL", intArrayOf(1, 2, 0), intArrayOf(1, 2, 0))
        assertEquals(listOf("/music/b.flac", "/music/c.flac", "/music/a.flac"), queueOf(queue, "TOTAL"))
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals("/music/b.flac", app.next())
    }

    @Test
    fun playInfoModeNextAddPutsTheTrackAfterThePlayingOne() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac")
        SharedValuesProvider.put(ware, "play_info_mode", "19")
        handOff(queue, "/music/d.flac")
        assertTrue(waitFor(idling = false) { queueOf(queue, "TOTAL").size == 3 })
        assertEquals(listOf("/music/a.flac", "/music/d.flac", "/music/b.flac"), queueOf(queue, "TOTAL"))
        assertNull(app.played.poll())
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals("/music/d.flac", app.next())
    }

    @Test
    fun shuffleOnAndOffKeepsThePlayingTrack() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac", "/music/c.flac")
        queue.playModeStart("TOTAL", 1)
        assertEquals("/music/b.flac", app.next())
        queue.setShuffle("TOTAL", -1)
        queue.setShuffle("TOTAL", -1)
        queue.onNextPlay(QueueService.NEXT_TYPE_MANUAL)
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals("/music/c.flac", app.next())
    }

    @Test
    fun shuffleAndRepeatArePersisted() {
        val (queue, _) = registeredWithQueue("/music/a.flac", "/music/b.flac")
        queue.setShuffle("TOTAL", QueueService.SHUFFLE_NORMAL)
        assertEquals(QueueService.SHUFFLE_NORMAL, SharedPrefManager.getShuffleMode(context))
        queue.setRepeat("TOTAL", 0)
        assertEquals(QueueService.REPEAT_ALL, SharedPrefManager.getRepeatMode(context))
        // Repeat-one turns shuffle off.
        queue.setRepeat("TOTAL", 0)
        assertEquals(listOf(QueueService.REPEAT_CURRENT, QueueService.SHUFFLE_NONE),
            listOf(SharedPrefManager.getRepeatMode(context), SharedPrefManager.getShuffleMode(context)))
    }

    @Test
    fun savedQueuePositionAndRepeatComeBackOnANewService() {
        val (queue, app) = registeredWithQueue("/music/a.flac", "/music/b.flac")
        queue.setRepeat("TOTAL", 0)
        queue.playModeStart("TOTAL", 1)
        assertEquals("/music/b.flac", app.next())
        queue.onPlayStart("MUSIC")
        mainLooper.idleFor(Duration.ofSeconds(1))

        val restored = newService()
        mainLooper.idleFor(Duration.ofSeconds(3))
        val app2 = MusicApp()
        restored.registerCallback(app2, "MUSIC")
        assertEquals(listOf("/music/a.flac", "/music/b.flac"), queueOf(restored, "TOTAL"))
        assertEquals(QueueService.REPEAT_ALL, restored.repeat)
        restored.onPrevPlay()
        assertEquals("/music/a.flac", app2.next())
    }

    @Test
    fun cacheCopiesQueuedTracksAndTheCapacityCheckDeletesThem() {
        SharedValuesProvider.put(ware, "music_cache", "true")
        val dir = File(context.filesDir, "music").apply { mkdirs() }
        val tracks = listOf("a.flac", "b.flac").map { File(dir, it).apply { writeText("pcm $it") }.path }
        registeredWithQueue(*tracks.toTypedArray())
        val dao = CacheDataDatabase.getInstance(context)!!.userDao()!!
        // Room refuses queries on the main thread, as the cache's coroutines do too.
        val rows = { Executors.newSingleThreadExecutor().run { submit(Callable { dao.all!! }).get().also { shutdown() } } }
        val cached = tracks.map { File(cacheRoot, File(it).name) }
        val copied = waitFor(idling = true) { cached.all { it.exists() } && rows().count { it.state == 2 } == 2 }
        assertTrue("cached ${cached.filter { it.exists() }}, rows ${rows().map { it.srcPath to it.state }}", copied)
        assertEquals(tracks.map { "pcm " + File(it).name }, cached.map { it.readText() })

        context.sendBroadcast(Intent("com.renmeren.rosequeue.CACHE_CAPACITY_CHECK"))
        mainLooper.idle()
        assertTrue(waitFor(idling = false) { cached.none { it.exists() } && rows().isEmpty() })
    }

    /** Polls until done, running the main looper's messages meanwhile only when idling. */
    private fun waitFor(idling: Boolean, done: () -> Boolean): Boolean {
        repeat(100) {
            if (idling) mainLooper.idleFor(Duration.ofMillis(500))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
