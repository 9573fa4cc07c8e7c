/*
 * Drives the settings screen: Facebook login, sign-out and the socket messages that arrive while
 * the screen is open. A Facebook login with the friends permission stores the token and rebuilds
 * the socket in connection mode 11, and the SignIn reply to that reconnect resets saved games and
 * requests leaderboard and bonus data. Sign-out is a socket request, and local logout runs only
 * when the server answers "ok". `handleMessage` routes errors by event and code, and routes data
 * by event name. `onActivityResume` and `onActivityPause` must stay paired so subscriptions open
 * and close with the screen.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.appsFlyerEvent
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.presentation.view.SettingsView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeCallData
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.SignOutData
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.bean.signin.response.Settings
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import timber.log.Timber
import javax.inject.Inject

/**
 * Uses `context`, `gson`, `socketConnection`, `handlerUi` and `needOffline` from
 * `SocketPresenter`. Work triggered by socket messages is posted to `handlerUi` before it touches
 * the view.
 */
class SettingsPresenterImpl @Inject constructor(
        val view: SettingsView
) : SocketPresenter(), SettingsPresenter {

    /**
     * Set by injection after construction, so reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var sharedPreferencesUtil: SharedPreferencesUtil

    /**
     * Without the `user_friends` permission nothing is stored and no reconnect happens; the user
     * only gets an error dialog.
     */
    override fun onFaceBookSuccess(loginResult: LoginResult) {
        if (loginResult.accessToken.permissions.contains("user_friends")) {
            sharedPreferencesUtil.putString("fb_token", loginResult.accessToken.token)
            sharedPreferencesUtil.putString("fb_user_id", loginResult.accessToken.userId)

            Timber.d("FB_USER_ID -> " + loginResult.accessToken.userId)

            // The `af_login_fb` event fires only on the first Facebook login on this device,
            // because the flag is set right after it.
            if (!UserData.isLoggedInWithFbBefore(context = context)) {
                var eventValues = mutableMapOf<String, String>()
                eventValues.put("af_fb_user_id", loginResult.accessToken.userId)
                context.appsFlyerEvent("af_login_fb", eventValues)

                UserData.setIsLoggedInWithFbBefore(context = context, wasLoggedBefore = true)
            }
            // Runs on every login that has the permission, including the first, so the new token
            // is always used.
            reconnectWithFacebook()
        } else {
            view.showNotificationDialog(11, resources.getString(R.string.permissionError), resources.getString(R.string.missingFriendsPermission), 1)
        }
    }

    /**
     * The dialog-animation path and the logout button both lead to the same sign-out request.
     */
    override fun onNotificationDialogAnimEnd() {
        sendSignOut()
    }

    override fun onLogoutButtonClick() {
        sendSignOut()
    }

    /**
     * The retry listener calls `sendSignOut` again, so each retry rebuilds the same payload. Empty
     * JSON values are turned into null before sending.
     */
    private fun sendSignOut() {
        sendSocketMessage(10,
                object : NotificationDialog.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        sendSignOut()
                    }
                },
                replaceJsonEmptyToNull(gson.toJson(MessageHelper.getSignOut()))
        )
    }

    /**
     * Drops the subscriptions made in `onActivityResume`, so messages are not handled while the
     * screen is paused.
     */
    override fun onActivityPause() {
        unSubscribe()
    }

    override fun startMainActivity() {
        view.startMainActivity()
    }

    override fun onActivityResume() {
        subscribeMain()
        subscribeError()
        view.startBackButtonAnimation()
    }

    /**
     * The mode is set to 11 before reconnecting, so that `handleSignIn` treats the coming SignIn
     * reply as an authorization. `needOffline` is cleared before closing the live connection, so
     * that close is not treated as a drop. The new connection starts after 100 ms, and its retry
     * listener runs this whole sequence again.
     */
    private fun reconnectWithFacebook() {
        ModeHelper.connectionMode = 11
        if (socketConnection.isConnected()) {
            needOffline = false
            socketConnection.closeConnection()
        }
        handlerUi.postDelayed({
            startSocketConnection(11, object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() {
                    reconnectWithFacebook()
                }
            }, "Facebook", false)
        }, 100)
    }

    /**
     * Order matters: the socket stops first, so no more messages arrive. Then the Facebook session
     * ends and the analytics SDK stops; `ddnaInitialize` is reset so the SDK is set up again on
     * the next start. Local data is deleted before the login screen opens.
     */
    private fun logoutUser() {
        stopSocketConnection()

        LoginManager.getInstance().logOut()
        getApp(context).ddna.stopSdk()
        getApp(context).ddnaInitialize = false

        deleteData()

        view.startLoginActivity()
    }

    /**
     * Any result other than "ok" leaves the user signed in, with no feedback.
     */
    private fun handleSignOutResult(message: Message) {
        var data: SignOutData

        data = gson.fromJson(message.data, SignOutData::class.java)
        if (data.result.equals("ok")) {
            logoutUser()
        }
    }

    /**
     * Messages of other types are ignored. A challenge with no city is dropped without showing a
     * dialog.
     */
    private fun handleFriendChallenge(message: Message) {
        if (message.type == PlayWithFriendsType.FRIEND_CHALLENGE) {
            val data: FbChallengeCallData? = gson.fromJson(message.data, FbChallengeCallData::class.java)
            if (data != null) {
                if (data.city != null) {
                    handlerUi.post(Runnable {
                        view.showFriendChallengeDialog(data.name, data.city!!, data.bet, data.sId)
                    })
                }
            }
        }
    }

    /**
     * The city is saved only when present, but the pre-game screen opens either way, with the
     * "PWF" argument.
     */
    private fun handlePlayerInfo(message: Message) {
        var data: PlayerInfo
        data = gson.fromJson(message.data, PlayerInfo::class.java)
        UserData.save1VS1PlayerInfo(playerInfo = data, context = context)

        val cityInfo = data.cityInfoData
        if (cityInfo != null) {
            UserData.save1VS1City(cityData = cityInfo, context = context)
        }
        Timber.d("event ->" + message.event)
        view.startPreGameActivity("PWF")
    }

    /**
     * Settings are stored even when `allowAddAsFriend` is null; in that case only the adapter
     * update is skipped.
     */
    private fun handleSettings(message: Message) {
        val data: Settings? = gson.fromJson(message.data, Settings::class.java)
        if (data != null) {
            UserData.updateUserSettingsData(settings = data, context = context)
            handlerUi.post(Runnable {
                if (data.allowAddAsFriend != null) {
                    var boolean: Boolean = data.allowAddAsFriend!!
                    view.setSettingsToAdapter(showButtons = boolean)
                }
            })
        }
    }

    /**
     * User data is saved on every SignIn. The authorization steps run only while connected and in
     * mode 11, which is the mode `reconnectWithFacebook` sets.
     */
    private fun handleSignIn(message: Message) {
        UserData.saveUserData(message, context, realm)

        if (socketConnection.isConnected() && ModeHelper.connectionMode == 11) {
            handleAuthorizedUser(message = message)
        }
    }

    /**
     * Deletes the 1vs1, classic and Vegas saved games before the UI restarts. The UI work is
     * posted, but the requests below are sent right away on the calling thread, so they may go out
     * before the activity restarts.
     */
    private fun handleAuthorizedUser(message: Message) {
        var data = gson.fromJson(message.data, Data::class.java)

        DeltaDnaUtil.recordSessionEvent(context, "userAutorized", data.type, null, null)

        UserData.delete1VS1SavedGame(context = context)
        UserData.deleteClassicSavedGame(context = context)
        UserData.deleteVegasSavedGame(context = context)

        // User data is saved a second time, inside the dialog-hide action, before the activity
        // restarts.
        handlerUi.post(Runnable {
            view.hideNotificationDialogWithAction({
                UserData.saveUserData(message, context, realm)
            })

            view.restartActivity()
        })

        if (socketConnection.isConnected()) {
            sendWeeklyMessages()
            sendLastWeekMessage()

            // Asks only for the FreeChips bonus type.
            var bonusTypes = mutableListOf<String>()
            bonusTypes.add("FreeChips")
            var message = gson.toJson(MessageHelper.getBonusMessage(bonusTypes))
            socketConnection.sendMessage(replaceJsonEmptyToNull(message))
        }
    }

    /**
     * Four weekly requests, in this order: myLeague, friends, country, world. This method does not
     * check the connection; its only caller checks it first.
     */
    private fun sendWeeklyMessages() {
        var myLeagueMessage = gson.toJson(MessageHelper.getWeeklyMessage("myLeague"))
        var friendsMessage = gson.toJson(MessageHelper.getWeeklyMessage("friends"))
        var countryMessage = gson.toJson(MessageHelper.getWeeklyMessage("country"))
        var globalMessage = gson.toJson(MessageHelper.getWeeklyMessage("world"))

        socketConnection.sendMessage(replaceJsonEmptyToNull(myLeagueMessage))
        socketConnection.sendMessage(replaceJsonEmptyToNull(friendsMessage))
        socketConnection.sendMessage(replaceJsonEmptyToNull(countryMessage))
        socketConnection.sendMessage(replaceJsonEmptyToNull(globalMessage))
    }

    /**
     * Checks the connection itself, so it sends nothing when disconnected.
     */
    private fun sendLastWeekMessage() {
        if (socketConnection.isConnected()) {
            var lastWeekMessage = gson.toJson(MessageHelper.getLastWeekMessage())
            socketConnection.sendMessage(replaceJsonEmptyToNull(lastWeekMessage))
        }
    }

    /**
     * Errors take priority over data. A message with neither error nor data causes a full logout.
     */
    override fun handleMessage(message: Message, connectionMode: Int) {
        if (message.error != null) {
            if (message.event.equals("SignIn")) {
                when (message.error?.code) {
                    // Code 248 stops the socket and opens the login screen with `true`; the other
                    // SignIn branches pass `false` or log out.
                    248 -> {
                        stopSocketConnection()
                        view.startLoginActivity(true)
                    }

                    // Code 166 shows the maintenance dialog and logs out only when the user acts
                    // on it. `needOffline` is cleared first, so the coming disconnect does not
                    // switch to offline mode.
                    166 -> {
                        needOffline = false
                        handlerUi.post(Runnable {
                            view.showNotificationDialogWithAction(resources.getString(R.string.error), resources.getString(R.string.server_on_maintenance), 1, {
                                logoutUser()
                            })
                        })
                    }

                    else -> {
                        // Any other SignIn error wipes the auth type and user data, then replaces
                        // this screen with the login screen.
                        UserData.clearAuthType(context)
                        UserData.deleteUserData(context)
                        view.startLoginActivity(false)
                        view.finishActivity()
                    }
                }
            } else {
                when (message.error?.code) {
                    110 -> {
                        handlerUi.post(Runnable {
                            view.showNotificationDialog(connectionMode, resources.getString(R.string.error), resources.getString(R.string.authorization_error), 1)
                        })
                    }

                    // All these codes share one generic error text and pass 2 as the dialog's last
                    // argument instead of 1.
                    107,
                    109,
                    111,
                    100,
                    101,
                    102,
                    112 -> {
                        handlerUi.post(Runnable {
                            view.showNotificationDialog(connectionMode, resources.getString(R.string.error), resources.getString(R.string.error_occurred), 2)
                        })
                    }

                    // Codes 50 and 208 follow the same pattern: clear `needOffline`, then log out
                    // when the user acts on the dialog. Only the message text differs.
                    50 -> {
                        needOffline = false
                        handlerUi.post(Runnable {
                            view.showNotificationDialogWithAction(resources.getString(R.string.disconnected), resources.getString(R.string.server_was_restarted), 1, {
                                logoutUser()
                            })
                        })
                    }

                    208 -> {
                        needOffline = false
                        handlerUi.post(Runnable {
                            view.showNotificationDialogWithAction(resources.getString(R.string.disconnected), resources.getString(R.string.logged_on_another_device), 1, {
                                logoutUser()
                            })
                        })
                    }

                    // friends error messages
                    204 -> {
                        // Codes 204 and 211 only close an open challenge dialog; no message is
                        // shown.
                        handlerUi.post(Runnable {
                            view.hideFriendChallengeDialog()
                        })
                    }

                    211 -> {
                        handlerUi.post(Runnable {
                            view.hideFriendChallengeDialog()
                        })
                    }

                    else -> {
                        // The text is read before posting, and nothing is shown when the server
                        // sends none.
                        val errorMessage = message.error?.message
                        handlerUi.post(Runnable {
                            if (errorMessage != null) {
                                view.showNotificationDialog(connectionMode, resources.getString(R.string.error), errorMessage, 1)
                            }
                        })
                    }
                }
            }
        } else if (message.data != null) {
            // Events not listed here are ignored without any action.
            when (message.event) {
                "SignOut" -> {
                    handleSignOutResult(message = message)
                }
                "PlayWithFriends" -> {
                    handleFriendChallenge(message = message)
                }
                "FriendPlayerInfo" -> {
                    handlePlayerInfo(message = message)
                }
                "Setting" -> {
                    handleSettings(message = message)
                }
                "SignIn" -> {
                    handleSignIn(message = message)
                }
            }
        } else {
            logoutUser()
        }
    }

    override fun handleError(error: Int, connectionMode: Int) {
        // Errors 3 and 4 switch to offline mode, but only if the user is currently online; other
        // error codes do nothing.
        when (error) {
            3,
            4 -> {
                if (UserData.isOnline(context = context)) {
                    changeToOffline()
                }
            }
        }

        // Only error 4 also starts a silent reconnect in mode 15, so error 3 goes offline without
        // reconnecting.
        when (error) {
            4 -> {
                startSocketConnectionSilent(15)
            }
        }
    }

    /**
     * Left empty, so no connection dialog is shown from this screen.
     */
    override fun showConnectionDialog(connectionMode: Int) {

    }

    /**
     * Left empty, so the no-internet dialog is never shown here and the listener is never invoked.
     */
    override fun showNoInternetDialog(connectionMode: Int, animationEndListener: NotificationDialog.OnAnimationEndListener?) {

    }
}
