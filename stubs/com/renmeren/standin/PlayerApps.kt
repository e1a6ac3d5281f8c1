/*
 * The player's other apps, as Android would have them beside the queue app: each stand-in installed
 * under its package and registered for its component (bound services) or authority (providers).
 * Stand-ins here besides MusicApp's own: the local-music API of mybox (RoseWareApiService, which
 * hands its lists over as files, and whose tracks the queue holds as its playlist items), Amazon
 * Music (its search answer names its items by key; its player keeps its own queue) and the VU
 * meter app's launcher.
 */
package com.renmeren.standin

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.IBinder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.renmeren.rosequeue.IApiAmazonMusicService
import com.renmeren.rosequeue.IApiAppleMusicService
import com.renmeren.rosequeue.IApiBugsService
import com.renmeren.rosequeue.IApiKugouService
import com.renmeren.rosequeue.IApiMusicService
import com.renmeren.rosequeue.IApiQobuzService
import com.renmeren.rosequeue.IApiRoseWebService
import com.renmeren.rosequeue.IApiTidalService
import com.renmeren.rosequeue.IApiTubeService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class PlayerApps(private val application: Application) {
    val audio = RoseAudioPlayService()
    val amazon = AmazonMusic(audio)
    private val amazonPlayer = AmazonMusicMediaPlayService(application, amazon)

    private fun app(pkg: String, service: String, descriptor: String, mode: String, tracks: String = "TRACKS") =
        MusicApp(ComponentName(pkg, service), descriptor, mode, audio, tracks)

    val apps = listOf(
        app("com.renmeren.rosetidal", "com.renmeren.rosetidal.service.TidalApiService", IApiTidalService.DESCRIPTOR, "TIDAL"),
        app("com.renmeren.roseqobuz", "com.renmeren.roseqobuz.service.QobuzApiService", IApiQobuzService.DESCRIPTOR, "QOBUZ"),
        // Bugs counts in pages from 1 (its answers' "pager"): start is the page, end its size.
        object : MusicApp(ComponentName("com.renmeren.rosebugs", "com.renmeren.rosebugs.service.BugsApiService"), IApiBugsService.DESCRIPTOR, "BUGS", audio) {
            override fun skipped(start: Int, end: Int) = (start - 1).coerceAtLeast(0) * end
        },
        app("com.renmeren.rosetube", "com.renmeren.rosetube.service.TubeApiService", IApiTubeService.DESCRIPTOR, "YOUTUBE", "VIDEOS"),
        app("com.renmeren.roseapplemusic", "com.renmeren.roseapplemusic.service.AppleMusicApiService", IApiAppleMusicService.DESCRIPTOR, "APPLE_MUSIC", "songs"),
        app("com.renmeren.roseweb.concerthall", "com.renmeren.roseweb.service.RoseWebApiService", IApiRoseWebService.DESCRIPTOR, "CONCERT_HALL"),
        app("com.renmeren.rosekugou", "com.renmeren.rosekugou.service.KugouApiService", IApiKugouService.DESCRIPTOR, "KUGOU"),
        LocalMusic(application.cacheDir, audio),
        amazon,
    )

    fun register() {
        serve(application, RoseAudioPlayService.COMPONENT, audio)
        serve(application, AmazonMusicMediaPlayService.COMPONENT, amazonPlayer)
        for (app in apps) {
            serve(application, app.component, app)
            install(app.component.packageName)
        }
        // The VU meter app: the player opens it by its package's launcher screen.
        install(VU_METER_APP.packageName)
        shadowOf(application.packageManager).addActivityIfNotPresent(VU_METER_APP)
        shadowOf(application.packageManager).addIntentFilterForActivity(VU_METER_APP,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        for (authority in AUTHORITIES) Robolectric.setupContentProvider(SharedValuesProvider::class.java, authority)
    }

    /** Each music app joins the queue service, as it does when it starts. */
    fun joinQueue() = apps.forEach { it.joinQueue(application) }

    private fun install(pkg: String) = shadowOf(application.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg }
    })

    companion object {
        val VU_METER_APP = ComponentName("com.renmeren.rosevumeter", "com.renmeren.rosevumeter.VuMeterActivity")
        val AUTHORITIES = listOf(
            "com.renmeren.roseware.RoseWareSharedProvider",
            "com.renmeren.rosetidal.RoseTidalSharedProvider",
            "com.renmeren.roseqobuz.RoseQobuzSharedProvider",
            "com.renmeren.rosebugs.RoseBugsSharedProvider",
            "com.renmeren.roseapplemusic.RoseAppleMusicSharedProvider",
            "com.renmeren.roseamazonmusic.RoseAmazonMusicSharedProvider",
            "com.renmeren.rosekugou.RoseKugouProvider",
            SharedValuesProvider.VU_METER,
        )
    }
}

/** Answers a bind to [component] with [binder] (the app binds by component alone). */
fun serve(application: Application, component: ComponentName, binder: IBinder) =
    shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)

/** mybox's RoseWareApiService: each list it finds goes into a file, and the answer names the file. */
class LocalMusic(private val dir: File, audio: RoseAudioPlayService) : MusicApp(
    ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseWareApiService"),
    IApiMusicService.DESCRIPTOR, "MUSIC", audio) {
    override fun shape(answer: JsonElement, query: String, start: Int, end: Int): JsonElement {
        val list = (answer as? JsonObject)?.remove("list") ?: return answer
        val file = File.createTempFile("ware_search", ".json", dir)
        file.writeText(list.toString())
        answer.addProperty("path", file.absolutePath)
        return answer
    }

    override fun queued(item: JsonObject): JsonElement = JsonObject().apply { add("mMusicSongInfo", item) }
}

/**
 * Amazon Music: its API service's result lists name items by "#key" of itemDescriptions, and the
 * tracks the queue hands it make up its player service's own queue (AmazonMusicMediaPlayService).
 */
class AmazonMusic(audio: RoseAudioPlayService) : MusicApp(
    ComponentName("com.renmeren.roseamazonmusic", "com.renmeren.roseamazonmusic.service.AmazonMusicApiService"),
    IApiAmazonMusicService.DESCRIPTOR, "AMAZON_MUSIC", audio, "songs") {
    override fun shape(answer: JsonElement, query: String, start: Int, end: Int): JsonElement {
        val items = (answer as? JsonObject)?.getAsJsonObject("itemDescriptions") ?: return answer
        answer.getAsJsonObject("navigationNodeDescriptions")?.entrySet()?.forEach { (_, node) ->
            val keys = (node as? JsonObject)?.getAsJsonArray("items") ?: return@forEach
            val found = keys.filter { key -> items.get(key.asString.removePrefix("#"))?.let { matches(it, query) } == true }
            node.add("items", JsonArray().apply { found.drop(start).take(end).forEach { add(it) } })
        }
        return answer
    }
}
