package com.cymerex.mobile.serin

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: does the host's part. Starts the backend stand-in, starts the app from the
 * manifest's launcher intent, starts each activity the app asks for, runs it until idle and saves
 * a PNG of the screen. Run with the README's start command, not with the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        Harness.startBackend()
        var top: Activity = Harness.launch()
        Harness.idleUntil { true }
        while (true) {
            val intent = shadowOf(top).nextStartedActivity ?: break
            top = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            Harness.idleUntil { true }
        }
        println("Screen: " + Harness.screenshot(top, "screen"))
    }
}
