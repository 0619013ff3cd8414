/*
 * Follows the path a device launcher takes. The package manager's launch intent gives the first
 * activity, the main looper's clock moves on two seconds, and the activity that the first one
 * asked for is then built and described. Nothing is asserted, so the run fails only if a step
 * throws.
 */
package com.cylevel.canales

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command: runs the app's launcher activity in Robolectric, the Android host
 * here, lets the splash's 2-second handler fire and prints the screen that is then showing.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails here if the manifest names no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = start(launch.component!!.className, launch)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Robolectric records startActivity calls instead of launching them. If nothing was
        // started this is null, and the next line throws.
        val next = shadowOf(splash).nextStartedActivity
        val screen = start(next.component!!.className, next)
        println("Showing: ${screen.javaClass.name}")
        buttons(screen.window.decorView).forEach { println("  button: ${it.text}") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(name: String, intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()

    /**
     * Collects the buttons depth-first, in child order.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
