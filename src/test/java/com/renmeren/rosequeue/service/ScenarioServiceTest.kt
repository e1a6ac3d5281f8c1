package com.renmeren.rosequeue.service

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.FragmentActivity
import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.rosequeue.IApiAmazonMusicService
import com.renmeren.rosequeue.IApiAppleMusicService
import com.renmeren.rosequeue.IApiBugsService
import com.renmeren.rosequeue.IApiKugouService
import com.renmeren.rosequeue.IApiMusicService
import com.renmeren.rosequeue.IApiQobuzService
import com.renmeren.rosequeue.IApiRoseWebService
import com.renmeren.rosequeue.IApiTidalService
import com.renmeren.rosequeue.IApiTubeService
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.ui.fragment.TrackPlayTitleInfoFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class ScenarioServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /** What each music app's API service was asked to open: app, then its arguments. */
    private val calls = mutableListOf<String>()

    /** Per intent: the plain setComponentNameAndServiceForBindService sets one binder for every bind. */
    private fun register(pkg: String, cls: String, binder: IBinder) = ComponentName(pkg, cls).let {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(it), it, binder)
    }

    /** The music apps run in processes of their own: no local interface, so calls cross the Proxy and the parcels. */
    private fun remote(stub: Binder): IBinder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = stub.transact(code, data, reply, flags)
    }

    private fun idleSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun scenario(service: ServiceController<ScenarioService>) =
        IScenarioService.Stub.asInterface(service.get().onBind(Intent()))

    @Before
    fun registerTheMusicApps() {
        // As on Android: unbinding does not call onServiceDisconnected (whose rebind would bind again).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        register("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseWareApiService", remote(object : IApiMusicService.Stub() {
            override fun getMoveInApp(playType: String?, api: String?, data: String?) { calls += "ware $playType $api $data" }
            override fun getSearchApi(type: String?, keyword: String?, start: Int, end: Int) = ""
        }))
        register("com.renmeren.rosetidal", "com.renmeren.rosetidal.service.TidalApiService", remote(object : IApiTidalService.Stub() {
            override fun getMoveInApp(type: String?, url: String?) { calls += "tidal $type $url" }
            override fun getSearchApi(type: String?, keyword: String?, id: Int, nextPageToken: Int) = ""
            override fun getTempApi(keyword: String?, address: String?) = ""
        }))
        register("com.renmeren.roseqobuz", "com.renmeren.roseqobuz.service.QobuzApiService", remote(object : IApiQobuzService.Stub() {
            override fun getMoveInApp(api: String?, data: String?) { calls += "qobuz $api $data" }
            override fun getSearchApi(type: String?, keyword: String?, start: Int, end: Int) = ""
        }))
        register("com.renmeren.rosebugs", "com.renmeren.rosebugs.service.BugsApiService", remote(object : IApiBugsService.Stub() {
            override fun getMoveInApp(api: String?, data: String?) { calls += "bugs $api $data" }
            override fun getSearchApi(type: String?, keyword: String?, start: Int, end: Int) = ""
        }))
        register("com.renmeren.rosetube", "com.renmeren.rosetube.service.TubeApiService", remote(object : IApiTubeService.Stub() {
            override fun getMoveInApp(moveInApp: String?, itemId: String?) { calls += "tube $moveInApp $itemId" }
            override fun getSearchApi(type: String?, keyword: String?, searchPosition: Int, maxResult: Int) = ""
            override fun getTempApi(itemId: String?, playlistId: String?) = ""
        }))
        register("com.renmeren.roseapplemusic", "com.renmeren.roseapplemusic.service.AppleMusicApiService", remote(object : IApiAppleMusicService.Stub() {
            override fun getMoveInApp(api: String?, data: String?) { calls += "apple $api $data" }
            override fun getSearchApi(type: String?, keyword: String?, start: Int, end: Int) = ""
        }))
        register("com.renmeren.roseamazonmusic", "com.renmeren.roseamazonmusic.service.AmazonMusicApiService", remote(object : IApiAmazonMusicService.Stub() {
            override fun getMoveInApp(sourceInfo: String?, uri: String?) { calls += "amazon $sourceInfo $uri" }
            override fun getSearchApi(sourceInfo: String?, artUrl: String?, sourceInfos: Int, uris: Int) = ""
            override fun getTempApi(title: String?, artUrl: String?) = ""
        }))
        register("com.renmeren.roseweb.concerthall", "com.renmeren.roseweb.service.RoseWebApiService", remote(object : IApiRoseWebService.Stub() {
            override fun getMoveInApp(type: String?, url: String?) { calls += "concerthall $type $url" }
            override fun getSearchApi(type: String?, keyword: String?, id: Int, nextPageToken: Int) = ""
            override fun getTempApi(keyword: String?, address: String?) = ""
        }))
        register("com.renmeren.rosekugou", "com.renmeren.rosekugou.service.KugouApiService", remote(object : IApiKugouService.Stub() {
            override fun getMoveInApp(api: String?, data: String?) { calls += "kugou $api $data" }
        }))
    }

    @Test
    fun tappingTheNowPlayingBarOpensTheAppThatPlays() {
        val service = Robolectric.buildService(ScenarioService::class.java).create()
        register("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService", service.get().onBind(Intent()))
        register("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService", Binder())
        register("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService", object : IRoseAudioPlaybackService.Stub() {
            override fun getMediaState() = CurrentStateItem().apply { playType = "TIDAL"; titleName = "Song" }
            override fun currentAudioPlay() = "TIDAL"
            override fun seek(type: String?, position: Long) {}
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bar = TrackPlayTitleInfoFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, bar).commitNow()
        idleSeconds(1)

        bar.requireView().performClick()

        assertEquals(listOf("tidal control "), calls)
    }

    @Test
    fun eachPlayTypeReachesItsOwnAppAndAnUnknownOneNone() {
        val scenario = scenario(Robolectric.buildService(ScenarioService::class.java).create())
        idleSeconds(1)

        listOf("MUSIC", "TIDAL", "QOBUZ", "BUGS", "YOUTUBE", "APPLE_MUSIC", "AMAZON_MUSIC", "CONCERT_HALL", "KUGOU", "SPOTIFY")
            .forEach { scenario.getMoveInApp(it, "ALBUM", "{$it}") }

        // Only the player's own music service is told the play type.
        assertEquals(listOf("ware MUSIC ALBUM {MUSIC}", "tidal ALBUM {TIDAL}", "qobuz ALBUM {QOBUZ}", "bugs ALBUM {BUGS}",
            "tube ALBUM {YOUTUBE}", "apple ALBUM {APPLE_MUSIC}", "amazon ALBUM {AMAZON_MUSIC}",
            "concerthall ALBUM {CONCERT_HALL}", "kugou ALBUM {KUGOU}"), calls)
    }

    @Test
    fun aCallBeforeTheAppIsBoundIsDroppedAndALaterOneArrives() {
        val scenario = scenario(Robolectric.buildService(ScenarioService::class.java).create())

        scenario.getMoveInApp("QOBUZ", "ARTIST", "1")
        idleSeconds(1)
        scenario.getMoveInApp("QOBUZ", "ARTIST", "2")

        assertEquals(listOf("qobuz ARTIST 2"), calls)
    }

    @Test
    fun destroyingTheServiceLeavesNoMusicAppBound() {
        val bound = Robolectric.buildService(ScenarioService::class.java).create()
        idleSeconds(1)
        bound.destroy()
        // Destroyed within the bind delay: the pending binds must not run afterwards.
        Robolectric.buildService(ScenarioService::class.java).create().destroy()
        idleSeconds(2)

        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }
}
