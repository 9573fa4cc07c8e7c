/*
 * Base activity that links each screen to the shared socket connection. While the screen is
 * resumed, it subscribes to socket messages, socket errors and notice items and passes them to
 * overridable hooks; it drops those subscriptions on pause and stop. On resume with the socket
 * closed, a stored auth type, connection mode other than 11 and the user marked online, it reopens
 * the connection with an AuthHelper auth message, except on the 1VS1, pre-game and login screens.
 * The start and send methods set ModeHelper.connectionMode first, so later messages and errors are
 * handled with that mode. Sign-out restarts the task at the login screen, and going offline
 * restarts it at MainActivity.
 */
package com.cyvitia.solitaire.activity.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.PreGameActivity
import com.cyvitia.solitaire.activity.Solitaire1VS1Activity
import com.cyvitia.solitaire.activity.SolitaireVegasOnlineActivity
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.getAvatarType
import com.cyvitia.solitaire.extensions.getAvatarCost
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog.OnAnimationEndListener
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.AuthHelper
import com.cyvitia.solitaire.socket.BackgroundManager
import com.cyvitia.solitaire.socket.SocketConnection
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsData
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeCallData
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.SignOutData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import dagger.android.AndroidInjection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.realm.Realm
import javax.inject.Inject
import timber.log.Timber

@SuppressLint("Registered")
open class BaseSocketActivity : BaseActivity() {

  @Inject
  lateinit var gson: Gson
  @Inject
  lateinit var realm: Realm
  @Inject
  lateinit var socketConnection: SocketConnection
  @Inject
  lateinit var dialogController: DialogController

  /**
   * True between onStart and onStop.
   */
  protected var activityVisible = false
  /**
   * True between onResume and onPause.
   */
  protected var activityFront = false
  /**
   * Holds the socket and notice subscriptions; clear() disposes them but keeps the container
   * usable, so subscribeToEvents can add new ones on the next resume.
   */
  protected val disposables = CompositeDisposable()

  /**
   * When false, the next changeToOffline call is consumed and only resets it to true; nothing in
   * this class sets it to false.
   */
  @Volatile
  protected var needOffline = true

  /**
   * Reads ModeHelper.connectionMode when each message arrives, so the handler sees the mode set by
   * the latest start or send call.
   */
  private val messageConsumer = object : Consumer<Message> {
    override fun accept(t: Message) {
      handleMessage(t, ModeHelper.connectionMode)
    }
  }

  private val errorConsumer = object : Consumer<Int> {
    override fun accept(t: Int) {
      handleError(t, ModeHelper.connectionMode)
    }
  }

  private val noticeConsumer = object : Consumer<NoticeItem> {
    override fun accept(t: NoticeItem) {
      showNoticeMessage(t)
    }
  }

  /**
   * Runs on every resume; since onPause clears disposables, each resume holds one set of
   * subscriptions.
   */
  private fun subscribeToEvents() {
    disposables.add(socketConnection.subscribeMain(messageConsumer))
    disposables.add(socketConnection.subscribeError(errorConsumer))
    disposables.add(NoticeController.subscribeNotice(noticeConsumer))

    // Checks the notice queue once, 300 ms after resume, on the main-looper handler created in
    // onCreate.
    handlerUi.postDelayed(QueueCheckTask.instance, 300)
  }

  protected open fun handleMessage(message: Message, connectionMode: Int) {}

  protected open fun handleError(error: Int, connectionMode: Int) {}

  protected open fun showNoInternetDialog(connectionMode: Int,
                                          onAnimationEndListener: OnAnimationEndListener?) {

  }

  protected open fun showConnectionDialog(connectionMode: Int) {

  }

  /**
   * dagger-android requires inject before super.onCreate, and requestWindowFeature must run before
   * any content view is set.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    handlerUi = Handler(Looper.getMainLooper())
  }

  override fun onStart() {
    super.onStart()
    activityVisible = true
  }

  override fun onResume() {
    super.onResume()

    subscribeToEvents()
    activityFront = true
    // Example: a SolitaireVegasOnlineActivity resumed with the socket closed and network up
    // rebuilds auth and reopens; with no network it gets handleError(3, 15); 1VS1 and pre-game
    // screens only report the missing network; LoginActivity does nothing.
    if (!socketConnection.isConnected() && UserData.getAuthType(this) != null) {
      if (ModeHelper.connectionMode != 11) {
        if (UserData.isOnline(this)) {
          if (this is Solitaire1VS1Activity || this is PreGameActivity) {
            if (!this.isNetworkConnected()) {
              handleError(3, 15)
            }
          } else if (this is SolitaireVegasOnlineActivity) {
            if (!this.isNetworkConnected()) {
              handleError(3, 15)
            } else {
              val authHelper = UserData.getAuthType(this)
                  ?.let { AuthHelper(this, it) }

              socketConnection.auth = authHelper?.getAuthMessage()
              socketConnection.openConnection()
            }
          } else if (this !is LoginActivity) {
            val authHelper = UserData.getAuthType(this)?.let { AuthHelper(this, it) }

            socketConnection.auth = authHelper?.getAuthMessage()
            socketConnection.openConnection()
          }
        }
      }
    }

    // Reported after the reconnect check, on every resume.
    BackgroundManager.get(application)
        .onActivityResumed(this)
  }

  override fun onPause() {
    super.onPause()
    // Events stop reaching the hooks as soon as the screen leaves the front.
    disposables.clear()

    activityFront = false
    BackgroundManager.get(application)
        .onActivityPaused(this)
  }

  override fun onStop() {
    activityVisible = false
    super.onStop()
    disposables.clear()
  }

  /**
   * Resets needOffline, sets the mode before opening so the first replies and errors carry it, and
   * shows the connection dialog; with no auth type stored, auth is set to null.
   */
  open fun startSocketConnection(connectionMode: Int,
                                 onAnimationEndListener: OnAnimationEndListener?) {
    needOffline = true
    if (this.isNetworkConnected()) {
      showConnectionDialog(connectionMode)
      ModeHelper.connectionMode = connectionMode
      val authHelper = UserData.getAuthType(this)
          ?.let { AuthHelper(this, it) }
      socketConnection.auth = authHelper?.getAuthMessage()

      socketConnection.openConnection()
    } else {
      Timber.tag("SocketConnection")
          .d("No internet connection")
      showNoInternetDialog(connectionMode, onAnimationEndListener)
    }
  }

  /**
   * Same as startSocketConnection but shows no dialog; with no network it reports error 3 with
   * mode 15 through handleError.
   */
  open fun startSocketConnectionSilent(connectionMode: Int) {
    needOffline = true
    if (this.isNetworkConnected()) {
      ModeHelper.connectionMode = connectionMode
      val authHelper = UserData.getAuthType(this)
          ?.let { AuthHelper(this, it) }
      socketConnection.auth = authHelper?.getAuthMessage()

      socketConnection.openConnection()
    } else {
      handleError(3, 15)
      Timber.tag("SocketConnection")
          .d("No internet connection")
    }
  }

  /**
   * Builds auth from the given type instead of the stored one, passes reconnect to getAuthMessage,
   * and leaves needOffline unchanged.
   */
  protected fun startSocketConnection(connectionMode: Int,
                                      onAnimationEndListener: OnAnimationEndListener,
                                      authType: String,
                                      reconnect: Boolean = true) {
    if (this.isNetworkConnected()) {
      showConnectionDialog(connectionMode)
      ModeHelper.connectionMode = connectionMode
      val authHelper = AuthHelper(this, authType)
      socketConnection.auth = authHelper.getAuthMessage(reconnect)

      socketConnection.openConnection()
    } else {
      Timber.tag("SocketConnection")
          .d("No internet connection")
      showNoInternetDialog(connectionMode, onAnimationEndListener)
    }
  }

  /**
   * Sends only when both the network and the socket are up; with network but a closed socket
   * nothing happens and no dialog is shown.
   */
  protected fun sendSocketMessage(connectionMode: Int,
                                  onAnimationEndListener: OnAnimationEndListener?,
                                  message: String) {
    if (this.isNetworkConnected()) {
      if (socketConnection.isConnected()) {
        ModeHelper.connectionMode = connectionMode
        showConnectionDialog(connectionMode)
        socketConnection.sendMessage(message)
      }
    } else {
      Timber.tag("SocketConnection")
          .d("No internet connection")
      showNoInternetDialog(connectionMode, onAnimationEndListener)
    }
  }

  /**
   * Clears the mode and the subscriptions even when the socket is already closed, so this screen
   * gets no events until its next resume.
   */
  protected fun stopSocketConnection() {
    ModeHelper.clearConnectionMode()
    disposables.clear()
    if (socketConnection.isConnected()) {
      socketConnection.closeConnection()
      Timber.tag("SocketConnection")
          .d("close connection")
    }
  }

  /**
   * Stops analytics and the socket, then replaces the whole task with LoginActivity, passing
   * showOldVersionDialog as an extra.
   */
  fun startLoginActivity(showOldVersionDialog: Boolean) {
    getApp().ddna.stopSdk()
    getApp().ddnaInitialize = false
    stopSocketConnection()
    val i = Intent(this, LoginActivity::class.java)
    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    i.putExtra(OLD_VERSION_DIALOG_STATUS, showOldVersionDialog)
    startActivity(i)
  }

  /**
   * Unlike sendSocketMessage, it sends with no network or connection check and leaves the
   * connection mode unchanged.
   */
  protected fun requestFilteredGetInfo(filter: String?) {
    val infoMessage = MessageHelper.getFilteredInfoMessage(filter)
    val json = gson.toJson(infoMessage)
    socketConnection.sendMessage(json)
  }

  fun requestStats() {
    val message = MessageHelper.getStatsMessage()
    val json = gson.toJson(message)
    // Sent with connection mode 6 and no no-internet listener.
    sendSocketMessage(6, null, json)
  }

  protected open fun startPreGameActivity(gameType: String) {}

  open fun changeToOnline() {}

  /**
   * Example: if needOffline is false, the first call only sets it back to true and returns; the
   * next call does the switch.
   */
  open fun changeToOffline() {
    if (!needOffline) {
      needOffline = true
      return
    } else {
      needOffline = true
    }

    // Posted to the main looper so callers on other threads can trigger it; it clears notices,
    // marks the user offline and restarts the task at MainActivity.
    handlerUi.post {
      NoticeController.clearList()
      UserData.setOnline(this@BaseSocketActivity, false)
      finish()

      val intent = Intent(this@BaseSocketActivity, MainActivity::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
      startActivity(intent)
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
  }

  open fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {}

  protected open fun showFriendChallengeDialog(userName: String?, city: String, bet: Long, sId: String) {

  }

  /**
   * Only FRIEND_CHALLENGE is handled; the dialog is shown only when the parsed data and its city
   * are non-null, and it is posted to the UI handler.
   */
  protected open fun onPlayWithFriends(message: Message) {
    when (message.type) {
      PlayWithFriendsType.FRIEND_CHALLENGE -> {
        val data = gson.fromJson(message.data, FbChallengeCallData::class.java)
        if (data?.city != null) {
          handlerUi.post(Runnable { showFriendChallengeDialog(data.name,
              data.city!!,
              data.bet,
              data.sId) })
        }
      }
    }
  }

  /**
   * Stores the opponent's info and, if present, their city for the 1VS1 game, then opens the
   * pre-game screen with type "PWF".
   */
  open fun onFriendPlayerInfo(message: Message) {
    val playerInfo: PlayerInfo = gson.fromJson(message.data, PlayerInfo::class.java)
    UserData.save1VS1PlayerInfo(playerInfo, this)

    val city = playerInfo.cityInfoData
    if (city != null) {
      UserData.save1VS1City(city, this)
    }
    Timber.d("event ->" + message.event)
    startPreGameActivity("PWF")
  }

  /**
   * Avatar and balance data are always saved; only a "purchase" message shows the dialog and
   * records the analytics event.
   */
  open fun onAvatar(message: Message) {
    val avatarsData = gson.fromJson(message.data, AvatarsData::class.java)

    UserData.updateUserAvatarAndBalanceData(avatarsData, this)
    val avatarInApps = avatarsData.avatarsInApps
    if (avatarInApps != null) {
      UserData.saveGetInfoAvatarsInAppsData(this, avatarInApps)
    }
    if (message.type == "purchase") {
      val avatar: Avatar? = avatarsData.avatar
      if (avatar != null) {
        showAvatarPurchasedDialog(avatar)
      }
      // DDNA analytics
      val contentId = avatarsData.avatar?.name
      val contentType = avatarsData.avatar?.name?.getAvatarType()
      // Null when the response has no in-app list, so the event is recorded without a currency
      // amount.
      val currencyAmount = avatarsData.avatarsInApps
          ?.let { avatarsData.avatar?.name?.getAvatarCost(it) }
      DeltaDnaUtil.recordEvent(this, "avatarBought",
          null, null, null,
          null, null, null, contentId, contentType,
          currencyAmount)
    }
  }

  protected open fun showAvatarPurchasedDialog(avatar: Avatar) {

  }

  protected open fun showNoticeMessage(noticeItem: NoticeItem) {

  }

  /**
   * Empty JSON values are replaced with null before sending with connection mode 17.
   */
  fun acceptChallengeFriendCall(city: String, bet: Long, sId: String, accept: Int) {
    val json = gson.toJson(MessageHelper.getPlayWithFriendsAcceptChallengeMessage(accept,
        sId, city, bet))
    sendSocketMessage(17, null, json.replaceJsonEmptyToNull())
  }

  /**
   * Logs out only when the result is exactly "ok".
   */
  open fun onSignOut(message: Message) {
    val signOutData: SignOutData = gson.fromJson(message.data, SignOutData::class.java)
    if (signOutData.result == "ok") {
      logOut()
    }
  }

  /**
   * The socket is stopped first so no further events arrive while the Facebook session, analytics
   * and stored data are cleared; the login task starts before this screen finishes.
   */
  internal fun logOut() {
    stopSocketConnection()
    LoginManager.getInstance()
        .logOut()

    getApp().ddna.stopSdk()
    getApp().ddnaInitialize = false

    clearUserData()

    val i = Intent(this, LoginActivity::class.java)
    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(i)
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    finish()
  }

  /**
   * Clears the stored preferences here; dialogs, cached Friend rows and notices are cleared later
   * on the main-looper handler.
   */
  private fun clearUserData() {
    UserData.deleteUserData(this)
    UserData.clearAuthType(this)
    UserData.delete1VS1SavedGame(this)
    UserData.deleteClassicSavedGame(this)
    UserData.deleteVegasSavedGame(this)
    UserData.clearFreeChips(this)
    UserData.clearDataRx(this)
    UserData.setTutorialComplete(this, false)
    UserData.setInfoUpdateOnLoginTrue(this)
    UserData.clearOutOfGemsCall(this)
    UserData.clearOutOfMagicCall(this)
    UserData.clearGiftsCount(this)
    UserData.clearLeaguesUpdateWeeks(this)

    handlerUi.post {
      dialogController.removeAll()
      realm.executeTransaction {
        realm.delete(Friend::class.java)
      }

      NoticeController.clearList()
    }
  }

  companion object {

    /**
     * Intent extra key carrying the flag passed to startLoginActivity.
     */
    const val OLD_VERSION_DIALOG_STATUS = "OldVersionDialogStatus"
    const val TAG = "BaseSocketActivity"
  }
}
