/*
 * Drives the whole app under Robolectric against a StandInServer on the port taken from the
 * solitaire.server.url system property. Tests call start or signIn, follow the activities the app
 * launches, and tap views through the window's touch dispatch. They pump so that socket threads
 * run in real time while the main looper's clock advances in step. Controllers are kept in start
 * order as a back stack: start pauses the top one, close and back remove entries, and stop tears
 * them all down and then stops the server. The init block resets static state left by earlier
 * tests before any screen is built.
 */
package com.cyvitia.solitaire.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.socket.BackgroundManager
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import standin.server.Player
import standin.server.StandInServer
import java.net.URI
import java.time.Duration
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Runs the app as its users would under Robolectric: the stand-in game server on loopback, the app's
 * own SolitaireApplication (from the manifest), then the screens the app itself opens.
 */
class AppHarness(lengthScale: Double = 1.0) {
    /** On the port of the app's server setting, which the build points at this machine (pom.xml). */
    val server: StandInServer = StandInServer.start(URI(System.getProperty("solitaire.server.url")).port, lengthScale)
    // Activity controllers in the order they were started; the last one is the screen on top.
    private val controllers = mutableListOf<ActivityController<*>>()

    init {
        // State that outlives one test's application in this JVM: the preferences a previous test's app left
        // in SharedPreferencesUtil's static cache, the notice queue and the connection mode.
        SharedPreferencesUtil::class.java.getDeclaredField("cachedInstance").apply { isAccessible = true }.set(null, null)
        // Cached at once for this test's application: a late call from a previous test's threads could otherwise
        // cache that application's preferences (a finished tutorial) for this one.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())
        NoticeController.clearList()
        ModeHelper.clearConnectionMode()
    }

    /** Lets the socket threads work in real time while the main looper's clock follows. */
    fun pump(millis: Long) {
        // Each step sleeps 10 ms of real time and advances the looper by 10 ms, so posted delays
        // run about when they would on a device. A pump always runs at least one step, even for 0
        // ms.
        val end = System.currentTimeMillis() + millis
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        } while (System.currentTimeMillis() < end)
    }

    /** Pumps until [done] holds; fails after [timeoutMillis]. */
    fun pumpUntil(what: String, timeoutMillis: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        // done is checked before each pump, so a condition that already holds returns at once.
        // Otherwise the harness pumps in 50 ms steps.
        while (!done()) {
            // The deadline is checked before each pump, so the last pump can run up to 50 ms past
            // timeoutMillis.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            pump(50)
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        // As Android does, the screen below is paused and stopped when the next one comes up.
        controllers.lastOrNull()?.let { runCatching { it.pause().stop() } }
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // returned activity is already on screen.
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** The launcher's guest (or Facebook) sign-in up to the main screen with the server's balance. */
    fun signIn(facebook: Boolean = false): MainActivity {
        val login = start(LoginActivity::class.java)
        // The click runs the app's own sign-in, and follow picks up whatever MainActivity intent
        // that sign-in starts.
        if (facebook) login.loginFbIv.performClick() else login.loginGuestButton.performClick()
        val main = follow(MainActivity::class.java)
        // The chips text stays blank until the server's balance arrives, so non-blank text marks a
        // finished sign-in.
        pumpUntil("the balance") { main.viewChipsCountTv.text.isNotBlank() }
        return main
    }

    /** The stand-in server's accounts (balances, points, countries, as the server keeps them). */
    fun players(): List<Player> {
        // players is a private field of StandInServer, so it is read by reflection, and the cast
        // expects a List of Player.
        val f = StandInServer::class.java.getDeclaredField("players").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return f.get(server) as List<Player>
    }

    /** The stand-in server's account of the signed-in player. */
    fun account(): Player = players().last { !it.bot }

    /** A finger's tap on the middle of [view] as the screen shows it, through [activity]'s window (no other view may cover it). */
    fun tap(activity: Activity, view: View) {
        // Waiting for layout first makes the location and size read below final.
        pumpUntil("the screen's layout") { !view.isLayoutRequested }
        val xy = IntArray(2).also { view.getLocationInWindow(it) }
        // Aims at the middle in window coordinates: a 200 by 80 view placed at 100, 40 is tapped
        // at 200, 80.
        tapAt(activity, xy[0] + view.width / 2f, xy[1] + view.height / 2f)
    }

    /** A finger's tap at [x], [y] of [activity]'s window. */
    fun tapAt(activity: Activity, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up use the same point and times of 0, so the pair reads as an instant tap
            // rather than a drag or a long press.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /** A finger's tap on [id] of [activity] once it takes taps (shown and enabled, after its dialog's show animation). */
    fun tapWhenReady(activity: Activity, id: Int) {
        val v = activity.findViewById<View>(id)
        // The resource entry name makes the timeout message name the view.
        pumpUntil("${activity.resources.getResourceEntryName(id)} to take taps") { v.isShown && v.isEnabled }
        tap(activity, v)
    }

    /** Taps the city in the middle of the city screen's carousel once it has settled. */
    fun playCentredCity(city: CityActivity) {
        // A fixed 1.5 s lets the carousel's scroll settle before its middle child is looked up.
        pump(1500)
        val rv = city.findViewById<RecyclerView>(R.id.cityRecyclerView)
        // The !! fails the test if no child lies at that point.
        tap(city, rv.findChildViewUnder(rv.width / 2f, rv.top.toFloat())!!)
    }

    /**
     * From now on frames come as [pump] moves the clock, as on a device; needed once a dialog with an endless
     * animation (stars, glow) shows. Unpaused, Robolectric runs such frames back to back, each moving the clock
     * on: past a dialog's timed hide at once, past the app's 15 s idle watchdog ("Low connection"), or without the
     * main looper ever being idle. Not from the start: the screens before need their unpaused layout passes.
     */
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** Waits for the app to start an activity of [cls] and starts it with the app's own intent. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMillis: Long = 15_000): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        pumpUntil("${cls.simpleName} to be started", timeoutMillis) {
            // Started intents are taken off in order and intents for other activities are dropped,
            // until one for cls turns up. Dropped intents cannot be followed later.
            while (intent == null) {
                val next = app.nextStartedActivity ?: break
                if (next.component?.className == cls.name) intent = next
            }
            intent != null
        }
        // Activities that finished themselves on the way leave, as the system takes them away.
        controllers.filter { it.get().isFinishing }.forEach { close(it.get()) }
        return start(cls, intent)
    }

    /** The user leaves [activity] for a moment and comes back to it (pause, then resume). */
    fun leaveAndReturn(activity: Activity) {
        // The activity is paused and resumed but not stopped, so onStop and onRestart do not run.
        controllers.first { it.get() === activity }.pause().resume()
    }

    /** Takes an activity that finished itself through onPause, onStop and onDestroy, as the system does. */
    fun close(activity: Activity) {
        val controller = controllers.first { it.get() === activity }
        // The controller is removed only after destroy, so a failure in destroy leaves it on the
        // stack.
        controller.pause().stop().destroy()
        controllers.remove(controller)
    }

    /** [activity] finished itself: it leaves, and the screen below it comes back (restart, resume), as the system does. */
    fun back(activity: Activity) {
        close(activity)
        // The new last controller is the screen below. restart runs onRestart and onStart before
        // resume, and last throws if nothing is left.
        controllers.last().restart().resume()
    }

    /** The texts a user sees on the screen, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // A view that is not VISIBLE hides its whole subtree, so the walk stops there. Only
            // the visibility flag is checked, not whether the view lies within the screen.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun stop() {
        // Only the top screen can still be resumed, so only it is paused and stopped. Every
        // controller is then destroyed, top first, with errors ignored.
        controllers.lastOrNull()?.let { runCatching { it.pause().stop() } }
        controllers.asReversed().forEach { runCatching { it.destroy() } }
        // The app then goes to the background, as when its user leaves it (BackgroundManager is one per process).
        runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BackgroundManager.BACKGROUND_DELAY)) }
        server.stop(1000, "")
    }
}
