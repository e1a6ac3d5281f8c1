package com.renmeren.rosequeue.service

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.data.tidal.TidalItems
import com.renmeren.rosequeue.ui.activity.HomeActivity
import com.renmeren.rosequeue.ui.fragment.TrackPlayTitleInfoFragment
import com.renmeren.rosequeue.utils.Util
import com.renmeren.standin.RoseHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scenario service opens the music app that owns a play type, on RoseHost's services and music apps. */
@RunWith(RobolectricTestRunner::class)
class ScenarioServiceTest {
    private val host = RoseHost(settings = mapOf("play_info_mode" to "18"))
    private val apps = host.apps.apps

    @After
    fun stop() = host.stop()

    @Test
    fun tappingTheNowPlayingBarOpensTheAppThatPlays() {
        host.pump(3100)
        val home = host.launch(HomeActivity::class.java)
        val tidal = apps.first { it.mode == "TIDAL" }
        val tracks = Gson().fromJson(JsonParser.parseString(tidal.search("TRACKS", "", 0, 2)).asJsonObject["tracks"].asJsonObject["items"], Array<TidalItems>::class.java)
        home.playControl!!.setOtherQueue("TIDAL", ArrayList<Any>(tracks.toList()), Util.getRealType(Util.getPlayTypeProperty()), 0)
        host.await { tidal.played.isNotEmpty() }

        // The bar sits in the shown tab.
        val bars = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<TrackPlayTitleInfoFragment>()
        bars.single().requireView().performClick()
        assertEquals(listOf(listOf("control", "")), tidal.movedTo)
        assertEquals(emptyList<Any>(), apps.filter { it != tidal }.flatMap { it.movedTo })
    }

    @Test
    fun aCallBeforeTheAppsAreBoundIsDroppedThenEachPlayTypeReachesItsOwnApp() {
        val scenario = IScenarioService.Stub.asInterface(host.service(ScenarioService::class.java).onBind(Intent()))
        scenario.getMoveInApp("QOBUZ", "ARTIST", "0")
        host.pump(1100)

        val types = listOf("TIDAL", "QOBUZ", "BUGS", "YOUTUBE", "APPLE_MUSIC", "CONCERT_HALL", "KUGOU", "MUSIC", "AMAZON_MUSIC")
        (types + "SPOTIFY").forEach { scenario.getMoveInApp(it, "ALBUM", "{$it}") }
        // Each app in PlayerApps' order; only the player's own music service is told the play type.
        assertEquals(types.map { if (it == "MUSIC") listOf(listOf(it, "ALBUM", "{$it}")) else listOf(listOf("ALBUM", "{$it}")) },
            apps.map { it.movedTo })
    }

    @Test
    fun aScenarioServiceDestroyedBeforeItsAppsAreBoundBindsNone() {
        host.pump(1100)
        val bound = shadowOf(host.application).boundServiceConnections.size
        Robolectric.buildService(ScenarioService::class.java).create().destroy()
        host.pump(2000)
        assertEquals(bound, shadowOf(host.application).boundServiceConnections.size)
    }
}
