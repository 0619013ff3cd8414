/*
 * Checks the way into the app. The splash screen starts its animations when created, starts
 * nothing until two seconds have passed, then starts the menu and finishes; each menu button then
 * starts its calculator screen. Robolectric records started activities instead of launching them,
 * so the tests read those records from the splash and the menu.
 */
package com.cylevel.canales

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import com.cylevel.canales.Activities.CalcResaltoActivity
import com.cylevel.canales.Activities.MainActivity
import com.cylevel.canales.Activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartAndMenuTest {
    @Test
    fun splashAnimatesThenOpensTheMenuAfterTwoSecondsAndFinishes() {
        val start = SystemClock.uptimeMillis()
        val controller = Robolectric.buildActivity(SplashScreen::class.java).create()
        val created = SystemClock.uptimeMillis()
        val splash = controller.get()
        for (id in listOf(R.id.splashTit, R.id.SplashScreenImage2, R.id.SplashScreenFondo1, R.id.SplashScreenFondo2, R.id.ray1, R.id.ray2, R.id.ray3)) {
            // A view's animation is non-null only once the view has been given one.
            assertNotNull(splash.findViewById<View>(id).animation)
        }
        controller.start().postCreate(null).resume().visible()
        // The animations' frames move the clock on; the handler is due 2 s after it is posted.
        val looper = shadowOf(Looper.getMainLooper())
        // The handler is posted during create, between start and created, so it is due no sooner
        // than start + 2000. Running up to start + 1999 keeps it pending however long create took.
        looper.idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // The handler is due no later than created + 2000, so by now it has run.
        looper.idleFor(Duration.ofMillis(created + 2000 - SystemClock.uptimeMillis()))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun menuButtonsOpenTheFourCalculators() {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screens = mapOf(
            R.id.btInicioCaudal to CalcCaudalActivity::class.java,
            R.id.btInicioNormal to CalcNormalActivity::class.java,
            R.id.btInicioCritico to CalcCriticoActivity::class.java,
            R.id.btInicioResalto to CalcResaltoActivity::class.java,
        )
        for ((button, screen) in screens) {
            menu.findViewById<Button>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each pass reads only its own
            // click.
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }
}
