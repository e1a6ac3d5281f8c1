/*
 * The host's part of running the queue app under Robolectric, as the player would, shared by the
 * start (RoseStart) and the tests: it serves the member-server stand-in on 127.0.0.1 with its seed,
 * gives the settings stand-in a logged-in seed member and the server's addresses, registers the
 * player's other apps (PlayerApps) and the app's own QueueService and ScenarioService for their
 * component names, lets the music apps join the queue, launches activities and runs the services
 * they ask for.
 */
package com.renmeren.standin

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.network.tube.TubeServiceGenerator
import com.renmeren.rosequeue.service.QueueService
import com.renmeren.rosequeue.service.ScenarioService
import com.renmeren.stubs.RoseMemberServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import retrofit2.Retrofit
import java.io.File
import java.time.Duration

class RoseHost(
    /** The seed member signed in (its index in the seed's members); null signs nobody in. */
    member: Int? = 0,
    /** Player settings the start gives before the app runs (RoseWareSharedProvider keys). */
    settings: Map<String, String> = emptyMap(),
) {
    val application: Application = RuntimeEnvironment.getApplication()
    val server = RoseMemberServer().start()
    val apps = PlayerApps(application)
    private val own = HashMap<ComponentName, ServiceController<out Service>>()
    private val running = LinkedHashSet<ComponentName>()

    init {
        SharedValuesProvider.values.clear()
        member?.let { signIn(it) }
        setting("rose_api_url", server.apiUrl)
        setting("rose_api_tube_web_url", server.tubeUrl)
        // The player's own setting of how a tapped track joins the queue, which the app reads as a number.
        setting("play_info_mode", "0")
        settings.forEach { (key, value) -> setting(key, value) }
        apps.register()
        // Both generators keep their base URL for the process: point them at this host's server.
        RoseMemberServiceGenerator::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, null)
        (TubeServiceGenerator::class.java.getDeclaredField("jsonbuild").apply { isAccessible = true }.get(null) as Retrofit.Builder)
            .baseUrl(server.tubeUrl)
        runOwn(QueueService::class.java)
        runOwn(ScenarioService::class.java)
        apps.joinQueue()
    }

    fun setting(key: String, value: String) = SharedValuesProvider.put(SETTINGS, key, value)

    /** Signs in as the seed's member at [index], as the player's sign-in would. */
    fun signIn(index: Int) {
        val member = seed().getAsJsonArray("members")[index].asJsonObject
        setting("rose_email", member["email"].asString)
        setting("rose_user_id", member["id"].asString)
        setting("rose_username", member["name"].asString)
        setting("rose_access_key", member["accessKey"].asString)
    }

    fun seed(): JsonObject = JsonParser.parseString(File("stubs/rose-member-seed.json").readText()).asJsonObject

    /** The app's own service [service], created once as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(service: Class<T>): T = own[ComponentName(application, service)]!!.get() as T

    /** Launches [activity] with [intent], as a tap or another app would start it. */
    fun <T : Activity> launch(activity: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(activity, intent.setClass(application, activity)).setup().get().also { pump() }

    /** Launches the activity that the app last started (a screen opening another). */
    fun launchStarted(): Activity {
        val intent = shadowOf(application).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(activity, intent).setup().get().also { pump() }
    }

    /** Lets [millis] of the app's time pass, running the services it starts. */
    fun pump(millis: Long = 100) {
        deliverStartedServices()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the app until [done] gives a value (the server and the music apps answer on other threads). */
    fun <T> await(seconds: Int = 10, done: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            pump()
            done()?.takeIf { it != false }?.let { return it }
            check(System.currentTimeMillis() < end) { "not reached in $seconds s" }
            Thread.sleep(20)
        }
    }

    fun stop() {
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
    fun deliverStartedServices(): Set<ComponentName> {
        while (true) {
            val intent = shadowOf(application).nextStartedService ?: return running
            val component = intent.component ?: continue
            if (!running.add(component)) continue
            own[component]?.withIntent(intent)?.startCommand(0, 1)
            shadowOf(application.getSystemService(ActivityManager::class.java))
                .setServices(running.map { ActivityManager.RunningServiceInfo().apply { service = it } })
        }
    }

    companion object {
        const val SETTINGS = "com.renmeren.roseware.RoseWareSharedProvider"
    }
}
