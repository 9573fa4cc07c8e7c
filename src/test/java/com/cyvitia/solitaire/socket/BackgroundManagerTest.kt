/*
 * Checks that BackgroundManager reports a trip to the background only once the main looper has run
 * past its delay with no activity resumed in between. The lifecycle callbacks are called on the
 * manager by hand, so its own resume and pause bookkeeping is what is tested. The paused
 * Robolectric looper is then advanced so that whatever a pause posted actually runs.
 */
package com.cyvitia.solitaire.socket

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
// A plain Application: the app's own one starts Dagger, analytics and the socket.
@Config(application = Application::class)
class BackgroundManagerTest {

    @Test
    fun backgroundOnlyWhenNoActivityResumesAfterThePause() {
        val events = ArrayList<String>()
        // The manager comes from BackgroundManager.get on the application, and the callbacks below
        // are fed to it directly rather than through the activities' own lifecycle.
        val manager = BackgroundManager.get(RuntimeEnvironment.getApplication() as Application)
        manager.registerListener(object : BackgroundManager.Listener {
            override fun onBecameForeground() { events.add("foreground") }
            override fun onBecameBackground() { events.add("background") }
        })
        val first = Robolectric.buildActivity(Activity::class.java).get()
        val second = Robolectric.buildActivity(Activity::class.java).get()

        manager.onActivityResumed(first)
        // Moving from one screen to the next is not a trip to the background.
        manager.onActivityPaused(first)
        manager.onActivityResumed(second)
        // Idling for twice BACKGROUND_DELAY runs anything the first pause posted. A lone
        // foreground event therefore shows that the resume in between kept the manager in the
        // foreground.
        shadowOf(Looper.getMainLooper()).idleFor(BackgroundManager.BACKGROUND_DELAY * 2, TimeUnit.MILLISECONDS)
        assertEquals(listOf("foreground"), events)

        manager.onActivityPaused(second)
        // With no resume after this pause, the same wait now ends in exactly one background event.
        shadowOf(Looper.getMainLooper()).idleFor(BackgroundManager.BACKGROUND_DELAY * 2, TimeUnit.MILLISECONDS)
        assertEquals(listOf("foreground", "background"), events)
    }
}
