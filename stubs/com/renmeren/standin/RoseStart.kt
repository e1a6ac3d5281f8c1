/*
 * The start (README, "Start": mvn -B test -Dtest=RoseStart): runs the queue app in Robolectric as the
 * player would. Robolectric creates RoseApp from the manifest; RoseHost does the host's part (the
 * member-server stand-in with the seed's first member signed in, the player's other apps, the app's
 * own services, the music apps joining the queue). This launches the manifest's launcher activity,
 * runs the services it asks for, lets its delayed start run, saves a screenshot to
 * target/rose-start.png and prints the texts on screen.
 */
package com.renmeren.standin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class RoseStart {
    @Test
    fun start() {
        val host = RoseHost()
        val application = host.application
        println("Application: ${application.javaClass.name}")
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(launch.component!!.className) as Class<out Activity>
        val home = Robolectric.buildActivity(activity, launch).setup().get()
        repeat(60) {
            host.pump(250)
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
        println("Services running: ${host.deliverStartedServices().joinToString { it.shortClassName }}")
        println("Queue modes the music apps registered: ${host.apps.apps.firstNotNullOfOrNull { it.queue }?.queuePlayer}")
        host.stop()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
