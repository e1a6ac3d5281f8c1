package com.renmeren.rosequeue.service

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import com.renmeren.rosequeue.IApiMusicService
import com.renmeren.rosequeue.IApiTidalService
import com.renmeren.rosequeue.IScenarioService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScenarioServiceTest {
    @Test
    fun getMoveInAppReachesTheAppThatOwnsThePlayType() {
        val moves = ArrayList<String>()
        val tidalApp = object : IApiTidalService.Stub() {
            override fun getMoveInApp(type: String, url: String) { moves.add("$type $url") }
            override fun getSearchApi(type: String, keyword: String, id: Int, nextPageToken: Int) = ""
            override fun getTempApi(keyword: String, address: String) = ""
        }
        val musicApp = object : IApiMusicService.Stub() {
            override fun getMoveInApp(playType: String, api: String, data: String) {
                moves.add("$playType $api $data")
            }
            override fun getSearchApi(type: String, keyword: String, start: Int, end: Int) = ""
        }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Tidal and the local music service answer with the stubs above, the other apps with a bare binder.
        app.setComponentNameAndServiceForBindService(ComponentName("com.renmeren", "other"), Binder())
        fun answer(packageName: String, className: String, binder: IBinder) {
            val component = ComponentName(packageName, className)
            app.setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
        }
        answer("com.renmeren.rosetidal", "com.renmeren.rosetidal.service.TidalApiService", tidalApp)
        answer("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseWareApiService", musicApp)

        val service = Robolectric.buildService(ScenarioService::class.java).create().get()
        // The wrappers bind one second after they are made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val scenario = IScenarioService.Stub.asInterface(service.onBind(Intent()))
        scenario.getMoveInApp("TIDAL", "control", "track/42")
        scenario.getMoveInApp("MUSIC", "control", "album/7")

        assertEquals(listOf("control track/42", "MUSIC control album/7"), moves)
    }
}
