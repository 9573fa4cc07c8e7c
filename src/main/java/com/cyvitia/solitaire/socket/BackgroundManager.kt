/*
 * Decides whether the whole app is in the foreground from the resume and pause calls of each
 * activity. A pause posts a delayed check on the main looper, and a resume that comes before the
 * delay ends cancels it. The check tells listeners the app went to the background, and the first
 * resume after that tells them it came back.
 */
package com.cyvitia.solitaire.socket

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper

/**
 * Tells whether the app is in the foreground. Every socket activity reports its resume and pause;
 * a pause that is not followed by another resume within [BACKGROUND_DELAY] ms (the next activity
 * of the app) means the whole app went to the background.
 */
class BackgroundManager private constructor() {

  interface Listener {
    fun onBecameForeground()
    fun onBecameBackground()
  }

  private val listeners = ArrayList<Listener>()
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Starts as true, so the very first resume reports foreground.
   */
  private var inBackground = true
  private var backgroundCheck: Runnable? = null

  fun registerListener(listener: Listener) {
    listeners.add(listener)
  }

  fun onActivityResumed(activity: Activity) {
    // A resume within the delay means another activity of the app took over, so the pending
    // background check is dropped.
    backgroundCheck?.let { handler.removeCallbacks(it) }
    backgroundCheck = null
    if (inBackground) {
      inBackground = false
      // The list is copied before the callbacks run, so a listener can register another listener
      // while being called without breaking the loop.
      listeners.toList().forEach { it.onBecameForeground() }
    }
  }

  fun onActivityPaused(activity: Activity) {
    // Only the latest pause counts, so a check that is still pending is replaced.
    backgroundCheck?.let { handler.removeCallbacks(it) }
    val check = Runnable {
      backgroundCheck = null
      if (!inBackground) {
        inBackground = true
        listeners.toList().forEach { it.onBecameBackground() }
      }
    }
    backgroundCheck = check
    handler.postDelayed(check, BACKGROUND_DELAY)
  }

  companion object {
    const val BACKGROUND_DELAY = 500L
    private var instance: BackgroundManager? = null

    /** One manager per process; [application] only anchors the call to the app. */
    fun get(application: Application): BackgroundManager {
      // Created on the first call and reused afterwards. The application argument is not stored.
      return instance ?: BackgroundManager().also { instance = it }
    }
  }
}
