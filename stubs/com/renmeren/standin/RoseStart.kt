/*
 * The start (README, "Start": mvn -B test -Dtest=RoseStart): runs the queue app in Robolectric as the
 * player would. Robolectric creates RoseApp from the manifest; this does the host's part: it serves
 * the member-server stand-in on 127.0.0.1, gives the settings stand-in a logged-in member (the first
 * of the server's seed) and the server's addresses, registers the player's other apps (PlayerApps)
 * and the app's own QueueService and ScenarioService for their component names, lets the music apps
 * join the queue, launches the manifest's launcher activity, runs the services it asks for, lets
 * its delayed start run, saves a screenshot to target/rose-start.png and prints the texts on screen.
 */
package com.renmeren.standin

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.service.ScenarioService
import com.renmeren.stubs.RoseMemberServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class RoseStart {
    private val application: Application = RuntimeEnvironment.getApplication()
    private val own = HashMap<ComponentName, ServiceController<out Service>>()
    private val running = LinkedHashSet<ComponentName>()

    @Test
    fun start() {
        println("Application: ${application.javaClass.name}")
        val server = RoseMemberServer().start()
        val member = JsonParser.parseString(File("stubs/rose-member-seed.json").readText())
            .asJsonObject.getAsJsonArray("members")[0].asJsonObject
        val settings = "com.renmeren.roseware.RoseWareSharedProvider"
        SharedValuesProvider.put(settings, "rose_email", member["email"].asString)
        SharedValuesProvider.put(settings, "rose_user_id", member["id"].asString)
        SharedValuesProvider.put(settings, "rose_username", member["name"].asString)
        SharedValuesProvider.put(settings, "rose_access_key", member["accessKey"].asString)
        SharedValuesProvider.put(settings, "rose_api_url", server.apiUrl)
        SharedValuesProvider.put(settings, "rose_api_tube_web_url", server.tubeUrl)

        val apps = PlayerApps(application)
        apps.register()
        runOwn(QueueService::class.java)
        runOwn(ScenarioService::class.java)
        apps.joinQueue()

        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(launch.component!!.className) as Class<out Activity>
        val home = Robolectric.buildActivity(activity, launch).setup().get()
        repeat(60) {
            deliverStartedServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }

        val decor = home.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val shot = File("target/rose-start.png")
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${shot.absolutePath} (${bitmap.width}x${bitmap.height})")
        println("Screen ${activity.simpleName} shows:")
        texts(decor).forEach { println("  $it") }
        println("Services running: ${running.joinToString { it.shortClassName }}")
        println("Queue modes the music apps registered: ${apps.apps.firstNotNullOfOrNull { it.queue }?.queuePlayer}")
        server.stop()
    }

    /** Creates one of the app's own services and answers its component with its binder, as Android would. */
    private fun runOwn(service: Class<out Service>) {
        val controller = Robolectric.buildService(service).create()
        val component = ComponentName(application, service)
        own[component] = controller
        serve(application, component, controller.get().onBind(Intent().setComponent(component))!!)
    }

    /**
     * Runs each service the app asks for (Robolectric lists binds with the starts): the first time,
     * one of the app's own gets onStartCommand, and from then on the activity manager lists it running.
     */
    private fun deliverStartedServices() {
        while (true) {
            val intent = shadowOf(application).nextStartedService ?: return
            val component = intent.component ?: continue
            if (!running.add(component)) continue
            own[component]?.withIntent(intent)?.startCommand(0, 1)
            shadowOf(application.getSystemService(ActivityManager::class.java))
                .setServices(running.map { ActivityManager.RunningServiceInfo().apply { service = it } })
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
