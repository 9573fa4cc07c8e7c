/*
 * Starts the app under Robolectric on a landscape 800x480 dp screen. It signs in as a guest from
 * the login screen and waits for the main screen, then prints what that screen shows.
 */
package com.cyvitia.solitaire

import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.support.AppHarness
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The README's start command (not part of the test run): Robolectric hosts the app, the stand-in server
 * runs on loopback, and a guest signs in through the login screen to the main screen, whose texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class StartApp {
    @Test
    fun start() {
        val app = AppHarness()
        try {
            val login = app.start(LoginActivity::class.java)
            println("screen: LoginActivity, server ws://127.0.0.1:${app.server.port}/socket/")
            // The click starts the guest sign-in, and follow then waits for the MainActivity it
            // opens.
            login.loginGuestButton.performClick()
            val main = app.follow(MainActivity::class.java)
            // Lets queued work and server replies run before the texts are read.
            app.pump(3000)
            println("screen: ${main.javaClass.simpleName}")
            app.visibleTexts(main).forEach { println("  $it") }
        } finally {
            // Stopping happens in finally, so the server and the app shut down even when a step
            // throws.
            app.stop()
        }
    }
}
