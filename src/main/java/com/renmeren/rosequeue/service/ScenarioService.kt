package com.renmeren.rosequeue.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosequeue.IScenarioService
import com.renmeren.rosequeue.control.AmazonMusicAppApi
import com.renmeren.rosequeue.control.ApiControl
import com.renmeren.rosequeue.control.AppleMusicAppApi
import com.renmeren.rosequeue.control.BugsAppAPI
import com.renmeren.rosequeue.control.ConcertHallAppApi
import com.renmeren.rosequeue.control.KugouAppAPI
import com.renmeren.rosequeue.control.QobuzAppApi
import com.renmeren.rosequeue.control.TidalAppAPI
import com.renmeren.rosequeue.control.TubeAppAPI
import com.renmeren.rosequeue.control.WareAppAPI

/**
 * Opens the music app that owns a play type, through that app's wrapper in control/. The wrappers
 * bind to their apps when this service is created, so a later getMoveInApp finds them bound.
 */
class ScenarioService : Service() {
    private lateinit var appApis: Map<String, ApiControl>

    override fun onCreate() {
        super.onCreate()
        appApis = mapOf(
            ControlConst.PLAY_TYPE.MUSIC.toString() to WareAppAPI(this),
            ControlConst.PLAY_TYPE.TIDAL.toString() to TidalAppAPI(this),
            ControlConst.PLAY_TYPE.QOBUZ.toString() to QobuzAppApi(this),
            ControlConst.PLAY_TYPE.BUGS.toString() to BugsAppAPI(this),
            ControlConst.PLAY_TYPE.YOUTUBE.toString() to TubeAppAPI(this),
            ControlConst.PLAY_TYPE.APPLE_MUSIC.toString() to AppleMusicAppApi(this),
            ControlConst.PLAY_TYPE.AMAZON_MUSIC.toString() to AmazonMusicAppApi(this),
            ControlConst.PLAY_TYPE.CONCERT_HALL.toString() to ConcertHallAppApi(this),
            "KUGOU" to KugouAppAPI(this)
        )
    }

    override fun onBind(intent: Intent): IBinder = object : IScenarioService.Stub() {
        override fun getMoveInApp(type: String?, provider: String?, data: String?) {
            val app = appApis[type] ?: return
            // The player's own music service takes the play type too; the music apps' services
            // take the place only.
            if (app is WareAppAPI) {
                app.moveInApp(type!!, provider.orEmpty(), data.orEmpty())
            } else {
                app.moveInApp(provider.orEmpty(), data.orEmpty())
            }
        }
    }

    override fun onDestroy() {
        appApis.values.forEach { it.onDestory() }
        super.onDestroy()
    }
}
