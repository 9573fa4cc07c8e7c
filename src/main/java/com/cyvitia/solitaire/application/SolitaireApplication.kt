/*
 * Sets up app-wide state when the process starts: it builds the Dagger component and injects this
 * object's fields, records the screen dimensions in Proportions, and ties foreground and
 * background changes to the socket connection and the DeltaDNA SDK. An uncaught-exception handler
 * is chained in front of whatever handler was installed before, so each crash is logged as a
 * DeltaDNA event first. The injected fields must be filled by component.inject before the
 * background listener or the crash handler touches them.
 */
package com.cyvitia.solitaire.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.support.multidex.MultiDex
import android.util.DisplayMetrics
import android.view.WindowManager
import com.deltadna.android.sdk.DDNA
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.di.component.AppComponent
import com.cyvitia.solitaire.di.component.DaggerAppComponent
import com.cyvitia.solitaire.di.module.AppModule
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.socket.BackgroundManager
import com.cyvitia.solitaire.socket.SocketConnection
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.realm.Realm
import javax.inject.Inject
import timber.log.Timber

class SolitaireApplication : Application(), HasActivityInjector {

  companion object {
    private val TAG = "SolitaireApplication"
  }

  /**
   * Built on first access, which happens in onCreate through component.inject; AppModule receives
   * this application instance.
   */
  val component: AppComponent by lazy {
    DaggerAppComponent.builder()
        .appModule(AppModule(this))
        .build()
  }

  @Inject
  lateinit var socketConnection: SocketConnection
  @Inject
  lateinit var realm:Realm
  @Inject
  lateinit var ddna: DDNA
  @Inject
  lateinit var dispatchAndroidInjector: DispatchingAndroidInjector<Activity>

  override fun onCreate() {
    super.onCreate()
    // Injection has to come before anything below, since the background listener and crash handler
    // read lateinit fields that would otherwise throw UninitializedPropertyAccessException.
    component.inject(this)
    setupProportions()

    BackgroundManager.get(this).registerListener(appActivityListener)
    // The earlier handler is kept so the new one can pass each crash on to it afterwards rather
    // than replacing it.
    val previousDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    defaultExceptionHandler = previousDefaultExceptionHandler
    Thread.setDefaultUncaughtExceptionHandler { t, e ->
      handleUncaughtException(t, e)
    }
  }

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Runs before onCreate, so secondary dex files are loaded before onCreate touches classes that
    // may live in them.
    MultiDex.install(this)
  }

  override fun activityInjector(): AndroidInjector<Activity> = dispatchAndroidInjector

  /**
   * Initialized during construction, before onCreate registers it, even though it is declared
   * further down.
   */
  private val appActivityListener = object : BackgroundManager.Listener {
    override fun onBecameForeground() {
      // The SDK is restarted only if it is stopped and ddnaInitialize has been set to true; the
      // flag starts false, so nothing restarts it until that happens.
      if (ddna.isStarted == false && ddnaInitialize){
        ddna.startSdk()
      }
      Timber.d( "Became Foreground")
    }

    // Going to the background drops the connection mode, closes the socket, stops the SDK and
    // empties the notice list.
    override fun onBecameBackground() {
      ModeHelper.clearConnectionMode()
      socketConnection.closeConnection()
      ddna.stopSdk()
      NoticeController.clearList()
      Timber.d( "Became Background")
    }
  }

  private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

  private fun handleUncaughtException(t:Thread, e: Throwable) {
    e.printStackTrace()
    // The event carries the exception text and its stack frames joined one per line.
    DeltaDnaUtil.recordSessionEvent(this,"sessionError",null,e.toString(),e.stackTrace.joinToString("\n"))

    val handler = defaultExceptionHandler
    // With no earlier handler, the process ends with status 1.
    if (handler != null) {
      handler.uncaughtException(t, e)
    } else {
      System.exit(1)
    }
  }

  var ddnaInitialize = false

  private fun setupProportions(){
    val metrics = DisplayMetrics()
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(metrics)


    // Width is always the longer side: a 1080x1920 portrait screen is stored as 1920 by 1080.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      val size = Point()
      // getRealSize measures the whole display, including the areas taken by system decorations.
      windowManager.defaultDisplay.getRealSize(size)
      var w: Int
      var h: Int
      if (size.y > size.x){ // It's Portrait
        w = size.y
        h = size.x
      }else{ //It's Landscape
        w = size.x
        h = size.y
      }
      Proportions.setProportions(w, h)
    } else {
      val w: Int
      val h: Int
      val size = Point()
      // Before KitKat, getSize only decides the orientation; the dimensions come from the
      // display's width and height, swapped in portrait so the longer side goes first.
      windowManager.defaultDisplay.getSize(size)
      w = windowManager.defaultDisplay.width
      h = windowManager.defaultDisplay.height
      if (size.y > size.x) { // It's Portrait
        Proportions.setProportions(h, w)
      }else{ //It's Landscape
        Proportions.setProportions(w, h)
      }

    }
  }
}
