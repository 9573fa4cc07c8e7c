/*
 * Runs the login screen: it picks Facebook or guest sign-in, starts a socket session and turns
 * server replies into the next screen, dialogs or stored user data. Activity callbacks come in
 * first. onActivityCreate sets up AppsFlyer and sounds, onActivitySetContentView checks the launch
 * intent and any saved login, and resume and pause add and remove the socket subscriptions. Every
 * connection goes through startSocketConnection, with mode 11 for Facebook or 12 for guest.
 * Replies come back through handleMessage and handleError, and the handlers for SignIn, Bonus,
 * GameStatus and Tutorial end in openNextScreen or a game screen. The field offlineDialogEnabled
 * is shared by these paths and decides whether a later error 3 still shows a dialog.
 */
package com.cyvitia.solitaire.presentation.presenter

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.appsFlyerEvent
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.dialogs.controller.DialogItem
import com.cyvitia.solitaire.presentation.view.LoginView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.appsflyer.AppsflyerAttr
import com.cyvitia.solitaire.socket.bean.general.BonusData
import com.cyvitia.solitaire.socket.bean.general.GameDataVegas
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyData
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import com.squareup.picasso.Picasso
import javax.inject.Inject
import timber.log.Timber

/**
 * The view is injected through the constructor, and every screen change or dialog goes through it.
 * Calls that begin in socket callbacks reach the view through handlerUi.post.
 */
class LoginPresenterImpl @Inject constructor(private val view: LoginView) : SocketPresenter(), LoginPresenter {
    /**
     * This is field-injected and lateinit, so injection must happen before onFaceBookSuccess
     * writes to it, or Kotlin throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sharedPreferencesUtil: SharedPreferencesUtil

    /**
     * Starts true and is set false only in handleGameStatus, when a City or PWF game with no end
     * value is resumed.
     */
    private var waitingFor1VS1 = true
    /**
     * Read only by handleError for error 3. openNextScreen and every server error in handleMessage
     * set it false, and nothing in this class sets it back to true, so after either event a later
     * error 3 shows no dialog.
     */
    private var offlineDialogEnabled = true

    /**
     * Guest entry from the server dialog uses mode 12 and label "Guest". The listener calls
     * connectAsGuest when its animation ends, which starts a connection again with the same
     * arguments.
     */
    override fun onDialogServerItemGuestClick() {
        startSocketConnection(
            12,
            object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() {
                    connectAsGuest()
                }
            }, "Guest", false
        )
    }

    /**
     * Retry after the Facebook error notification finishes animating. It reconnects in mode 11
     * without asking Facebook for a new token.
     */
    override fun onTryAgainFbNotificatonAnimEnd() {
        connectWithFacebook()
    }

    /**
     * Facebook entry from the server dialog. Mode 11 and label "Facebook" are the same pair used
     * by connectWithFacebook.
     */
    override fun onDialogServerItemFbClick() {
        startSocketConnection(
            11,
            object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() {
                    connectWithFacebook()
                }
            }, "Facebook", false
        )
    }

    /**
     * Guest retry after the notification animation. It follows the same path as the guest button.
     */
    override fun onTryAgainGuestNotificatonAnimEnd() {
        connectAsGuest()
    }

    override fun onGuestButtonClick() {
        connectAsGuest()
    }

    /**
     * Facebook SDK success callback. If the user_friends permission was not granted, it shows a
     * permission error in mode 11 and stops without connecting. Otherwise it saves the token and
     * user id, sends the first-login analytics at most once, and then connects over the socket.
     */
    override fun onFaceBookSuccess(loginResult: LoginResult) {
        if (!loginResult.accessToken.permissions.contains("user_friends")) {
            val message: String = resources.getString(R.string.missingFriendsPermission)
            view.showNotificationDialog(
                11, resources.getString(R.string.permissionError),
                message, 1
            )
        } else {
            // The token and user id are written to preferences before connectWithFacebook runs, so
            // they are already stored when the connection starts.
            sharedPreferencesUtil.putString("fb_token", loginResult.accessToken.token)
            sharedPreferencesUtil.putString(
                "fb_user_id",
                loginResult.accessToken.userId
            )
            Timber.d("FB_USER_ID -> " + loginResult.accessToken.userId)

            // The stored flag is set right after the event below, so the AppsFlyer login event and
            // the league-week reset run only while this flag is still false.
            if (!UserData.isLoggedInWithFbBefore(context)) {
                val eventValues = HashMap<String, Any>()
                eventValues["af_fb_user_id"] =
                    loginResult.accessToken.userId
                eventValues["af_fb_user_id"] =
                    loginResult.accessToken.userId
                // AppsFlyer event for the first Facebook login
                appsFlyerEvent(
                    context,
                    "af_login_fb",
                    eventValues
                )
                UserData.setIsLoggedInWithFbBefore(context, true)
                // The league update weeks are cleared only on this first Facebook login, not on
                // later ones.
                UserData.clearLeaguesUpdateWeeks(context)
            }
            // Reached only when user_friends was granted. The permission-error branch above does
            // not connect.
            connectWithFacebook()
        }
    }

    /**
     * The first work after the layout is set: it shows either the old-version dialog or the
     * automatic login check.
     */
    override fun onActivitySetContentView(intent: Intent) {
        handleLaunchIntent(intent)
    }

    override fun showConnectionDialog(connectionMode: Int) {
        view.showConnectionDialog(connectionMode)
    }

    override fun showNoInternetDialog(
        connectionMode: Int,
        onAnimationEndListener: NotificationDialog.OnAnimationEndListener?
    ) {
        view.showNoInternetDialog(connectionMode)
    }

    /**
     * initAppsFlyer casts context to Application, so context must be an Application instance here
     * or the cast throws ClassCastException.
     */
    override fun onActivityCreate() {
        initAppsFlyer()

        SoundPoolManager.loadSounds(context)
    }

    /**
     * When an error notification ends, the app continues offline. openNextScreen(false) stores the
     * offline flag and always opens MainActivity.
     */
    override fun onErrorNotificationEnd() {
        openNextScreen(false)
    }

    /**
     * Choosing offline in the old-version dialog takes the same offline path as an ended error
     * notification.
     */
    override fun onOldVersionDialogOfflineClick() {
        openNextScreen(false)
    }

    override fun startMainActivity() {

    }

    /**
     * First tries the Play Store app through a market: URI. If no activity handles it,
     * ActivityNotFoundException falls back to the web store page. The fallback only runs if
     * view.showActivity lets that exception reach this try.
     */
    override fun onOldVersionDialogUpdateClick() {
        val appPackageName: String = context.packageName

        try {
            view.showActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            view.showActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Paired with onActivityPause, so each resume adds the main and error subscriptions and each
     * pause removes them with unSubscribe.
     */
    override fun onActivityResume() {
        subscribeMain()
        subscribeError()
    }

    override fun onActivityPause() {
        unSubscribe()
    }

    /**
     * Every path that leaves the login screen for the main flow ends here. It records a
     * sessionStart event, turns off the error 3 dialog and saves the online flag before choosing
     * the activity. Offline always opens MainActivity.
     */
    private fun openNextScreen(online: Boolean) {
        DeltaDnaUtil.recordSessionEvent(context, "sessionStart", null, null, null)
        offlineDialogEnabled = false
        UserData.setOnline(context, online)
        if (online) {
            // True only when the tutorial is complete and the stored total game count is exactly
            // 0. Example: tutorial done and total 0 opens CityActivity, tutorial done and total 3
            // opens MainActivity. If the data, info, stat or games value is null, the comparison
            // null == 0 is false, so MainActivity opens.
            val firstBattle: Boolean =
                UserData.isTutorialComplete(context) && UserData.getData(context)?.info?.stat?.games?.total == 0
            if (firstBattle) {
                view.showActivity(CityActivity::class.java)
            } else {
                view.showActivity(
                    MainActivity::class.java
                )
            }
        } else {
            view.showActivity(
                MainActivity::class.java
            )
        }
    }

    /**
     * Same call as the guest dialog click, mode 12 with label "Guest". The retry listener calls
     * this method again.
     */
    private fun connectAsGuest() {
        startSocketConnection(
            12,
            object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() {
                    connectAsGuest()
                }
            }, "Guest", false
        )
    }

    /**
     * Handles a Tutorial reply. It parses Data, updates the stored user data only when info is
     * present, then always opens the next screen online.
     */
    private fun handleTutorial(message: Message) {

        val data: Data = gson.fromJson<Data>(message.data, Data::class.java)
        data.info?.also {
            UserData.updateUserData(it, context, realm)
        }
        openNextScreen(true)
    }

    /**
     * Handles a Bonus reply. Free chips are saved when the reply has them. If the tutorial is
     * complete and stored info has a tutorial value, the tutorial action is sent and the screen
     * does not change here. The change then waits for a Tutorial event, which handleTutorial turns
     * into openNextScreen(true). Otherwise the screen opens at once.
     */
    private fun handleBonus(message: Message, mode: Int) {
        val bonusData: BonusData = gson.fromJson(message.data, BonusData::class.java)
        bonusData.freeChips?.also {
            UserData.saveFreeChips(context, it)
        }
        val info = UserData.getData(context)?.info
        if (UserData.isTutorialComplete(context) && info?.tutorial != null) {
            val tutorialAction = UserData.getTutorialAction(context)
            val tutorialMessage = MessageHelper.getTutorialMessage(tutorialAction)
            // When the socket is disconnected, a dialog appears only if the reply carries error
            // text. With no text, nothing is shown and no screen opens.
            if (socketConnection.isConnected()) {
                socketConnection.sendMessage(gson.toJson(tutorialMessage))
            } else {
                handlerUi.post {
                    if (message.error?.message != null) {
                        val message: String = message.error?.message!!
                        view.showNotificationDialog(
                            mode, resources.getString(R.string.error), message,
                            2
                        )
                    }
                }
            }
        } else {
            // The auth type compared here was set in handleSignIn from data.type. Only Facebook
            // users get the play-with-friends request, and it is sent before the screen changes.
            if (view.getCurrentAuthType() == "Facebook") {
                sendPlayWithFriendsRequest()
            }
            openNextScreen(true)
        }
    }

    /**
     * Builds the play-with-friends message with a null argument. The serialized JSON passes
     * through replaceJsonEmptyToNull before sending, like the other requests here that use it.
     */
    private fun sendPlayWithFriendsRequest() {
        val jsonObject = MessageHelper.getPlayWithFriendsMessage(null)
        val replacedJson: String = replaceJsonEmptyToNull(gson.toJson(jsonObject))
        socketConnection.sendMessage(replacedJson)
    }

    /**
     * City and PWF statuses are saved first. Then the stored 1 vs 1 player info decides the
     * screen: handleSignIn saves it when the current game is PWF or City. With player info, a
     * missing end value resumes the match and a present end value opens the post-game screen.
     * Without player info, the normal next screen opens.
     */
    private fun handleGameStatus(status: GameStatus) {
        when (status.type) {
            "City", "PWF" -> {
                val end = status.end
                UserData.save1VSGameStatus(status, context)
                if (UserData.get1VSPlayerInfo(context) != null) {
                    if (end == null) {
                        waitingFor1VS1 = false
                        handlerUi.post { view.start1VS1Activity() }
                    } else {
                        handlerUi.post { view.startPostGameActivity() }
                    }
                } else {
                    handlerUi.post { openNextScreen(true) }
                }
            }
            else -> {
                // Any other status type resumes only an unfinished Vegas game. A finished or
                // non-Vegas game opens the normal next screen instead.
                if (status.info?.type == "Vegas" && status.end == null) {
                    // The Vegas game data is rebuilt from the status parts and saved before the
                    // Vegas activity starts. Its end value is always null here because of the
                    // check above.
                    val gameData = GameDataVegas(
                        status.info,
                        status.game,
                        status.end,
                        status.player
                    )
                    UserData.saveVegasGameData(gameData, context)
                    handlerUi.post { view.startVegasActivity() }
                } else {
                    handlerUi.post { openNextScreen(true) }
                }
            }
        }
    }

    /**
     * Facebook counterpart of connectAsGuest, using mode 11 and label "Facebook". The retry
     * listener calls this method again.
     */
    private fun connectWithFacebook() {
        startSocketConnection(
            11,
            object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() {
                    connectWithFacebook()
                }
            }, "Facebook", false
        )
    }

    /**
     * Starts AppsFlyer tracking with the Application context, then registers a conversion
     * listener. Only onInstallConversionDataLoaded stores anything. The other three callbacks only
     * log.
     */
    private fun initAppsFlyer() {
        AppsFlyerLib.getInstance()
            .startTracking(context as Application, "YOUR_APPSFLYER_DEV_KEY")
        AppsFlyerLib.getInstance()
            .registerConversionListener(
                context,
                object : AppsFlyerConversionListener {
                    override fun onInstallConversionDataLoaded(conversionData: Map<String, String>) {
                        // Every attribute is logged under the same tag before the four selected
                        // keys are copied into the attribution object.
                        for (attrName in conversionData.keys) {
                            Timber.tag("AppsFlyer_4.7.3")
                                .d("attribute: " + attrName + " = " + conversionData[attrName])
                        }
                        val appsflyerAttrs = AppsflyerAttr()
                        // The key names are mapped to fields: "campaign_id" goes to campaign,
                        // "media_source" to mediaSource and "af_status" to status. toString()
                        // turns a missing key into the text "null" rather than a null field.
                        appsflyerAttrs.agency = conversionData["agency"].toString()
                        appsflyerAttrs.campaign = conversionData["campaign_id"].toString()
                        appsflyerAttrs.mediaSource = conversionData["media_source"].toString()
                        appsflyerAttrs.status = conversionData["af_status"].toString()
                        UserData.saveAppsflyerAttr(context, appsflyerAttrs)
                    }

                    override fun onInstallConversionFailure(errorMessage: String) {
                        Timber.tag("AppsFlyer_4.7.3").d("error getting conversion data: $errorMessage")
                    }

                    override fun onAppOpenAttribution(map: Map<String, String>?) {
                        Timber.tag("AppsFlyer_4.7.3").d("onAppOpenAttribution")
                    }

                    override fun onAttributionFailure(s: String?) {
                        Timber.tag("AppsFlyer_4.7.3").d("onAttributionFailure")
                    }
                })
    }

    /**
     * Runs on a GetInfo reply. When connected, it asks for the bonus list ["FreeChips"], and a
     * Bonus event is handled by handleBonus, which stores the FreeChips value. When disconnected,
     * it shows the reply's error text if there is any.
     */
    private fun sendFreeChipsRequest(message: Message, mode: Int) {
        if (socketConnection.isConnected()) {
            val listOf = listOf("FreeChips")
            val bonusMessage = MessageHelper.getBonusMessage(listOf)
            val replacedJson: String = replaceJsonEmptyToNull(gson.toJson(bonusMessage))
            Timber.d("bonus->$replacedJson")
            socketConnection.sendMessage(replacedJson)
        } else {
            handlerUi.post {
                if (message.error?.message != null) {
                    val message: String = message.error?.message!!
                    view.showNotificationDialog(
                        mode, resources.getString(R.string.error), message,
                        2
                    )
                }
            }
        }
    }

    /**
     * Handles a SignIn reply. It saves the raw user data, starts the analytics SDK for the user
     * id, prefetches a Facebook avatar and records the auth type. It then sends exactly one
     * follow-up request: game status if a game is in progress, GetInfo if an info update is
     * needed, or the FreeChips bonus request otherwise.
     */
    private fun handleSignIn(message: Message) {
        UserData.saveUserData(message, context, realm)

        val data: Data = gson.fromJson<Data>(message.data, Data::class.java)
        // The user id is assigned before startSdk, and ddnaInitialize is set only after the start
        // call.
        getApp(context).ddna.userId = data.info?.id
        getApp(context).ddna.startSdk()
        getApp(context).ddnaInitialize = true
        val avatar = data.info?.avatar
        // For Facebook avatars the name field is loaded as an image location. fetch() only warms
        // Picasso's cache and binds it to no view.
        if (avatar?.type == "facebook") {
            val community: String? = avatar?.name
            if (community != null) {
                Picasso.with(context)
                    .load(community)
                    .fetch()
            }
        }
        // The auth type is stored on the view before the userAutorized event, because that event
        // reads it back through getCurrentAuthType.
        view.setCurrentAuthType(data.type)
        DeltaDnaUtil.recordSessionEvent(context, "windowAutorizationShown", null, null, null)
        DeltaDnaUtil.recordSessionEvent(context, "userAutorized", view.getCurrentAuthType(), null, null)


        // If a game is in progress, PWF and City games save their player info first, so
        // handleGameStatus can pick the 1 vs 1 screens later. When disconnected, this branch
        // reopens the connection instead of showing a dialog.
        if (data.currentGame != null) {
            if (socketConnection.isConnected()) {
                if (data.currentGame?.type == "PWF" || data.currentGame?.type == "City") {
                    data.currentGame?.playerInfo?.also { UserData.save1VS1PlayerInfo(it, context) }
                }
                // The !! follows the null check on currentGame above. The request is built from
                // that current game.
                socketConnection.sendMessage(gson.toJson(MessageHelper.getGameStatus(data.currentGame!!)))
            } else socketConnection.openConnection()
        } else if (UserData.isNeedInfoUpdateOnLogin(context)) {
            if (socketConnection.isConnected()) {
                val message = MessageHelper.getGetInfoMessage()
                socketConnection.sendMessage(gson.toJson(message))
            } else {
                handlerUi.post {
                    if (message.error != null) {
                        if (message.error?.message != null) {
                            val message: String = message.error?.message!!
                            view.showNotificationDialog(
                                12,
                                resources.getString(R.string.error), message, 2
                            )
                        }
                    } else {
                        val message: String = resources.getString(R.string.server_is_unavailable)
                        view.showNotificationDialog(
                            12,
                            resources.getString(R.string.error), message,
                            2
                        )
                    }
                }
            }
        } else if (socketConnection.isConnected()) {
            // This bonus request is the same as in sendFreeChipsRequest, but it turns an empty
            // data object into null with a regex instead of replaceJsonEmptyToNull.
            val listOf = listOf("FreeChips")
            val bonusMessage = MessageHelper.getBonusMessage(listOf)
            val jsonRequest: String = gson.toJson(bonusMessage)
            // an empty data object is sent as null
            val replacedJson = "\"data\":\\{\\}".toRegex().replace(jsonRequest, "\"data\":null")
            socketConnection.sendMessage(replacedJson)
        } else {
            handlerUi.post {
                if (message.error != null) {
                    if (message.error?.message != null) {
                        val message: String = message.error?.message!!
                        view.showNotificationDialog(
                            12,
                            resources.getString(R.string.error), message, 2
                        )
                    }
                } else {
                    val message: String = resources.getString(R.string.server_is_unavailable)
                    view.showNotificationDialog(
                        12,
                        resources.getString(R.string.error), message,
                        2
                    )
                }
            }
        }

    }

    /**
     * Requests the last-week results. A reply of type lastWeekly is handled by handleShowingPopup.
     */
    private fun sendLastWeekRequest() {
        val message = MessageHelper.getLastWeekMessage()
        val replacedJson: String = replaceJsonEmptyToNull(gson.toJson(message))
        socketConnection.sendMessage(replacedJson)
    }

    /**
     * Handles popup events by their type. "weekly" requests last week's data, records prizes and
     * queues the competition result dialog. "welcomeOffer" queues the raw data string.
     * "lastWeekly" saves the league results and queues them. Unknown types do nothing. Each dialog
     * is added through handlerUi.post.
     */
    private fun handleShowingPopup(message: Message) {
        when (message.type) {
            "weekly" -> {
                sendLastWeekRequest()
                val resultData: WeeklyResultData? =
                    gson.fromJson<WeeklyResultData>(
                        message.data,
                        WeeklyResultData::class.java
                    )
                if (resultData != null) {

                    // The type label is written before the null check. The safe call skips it when
                    // the league is null. Each label is set before serialization, so it is
                    // included in the dialog JSON.
                    resultData.myLeague?.type = "myLeague"
                    if (resultData.myLeague != null) {
                        // A prize event is recorded only when reward value, place and reward type
                        // are all non-null. If any one is missing, the event is skipped silently.
                        // The same rule holds for the friends, country and world leagues below.
                        resultData.myLeague?.reward?.value?.also { value ->
                            resultData.myLeague?.place?.also { place ->
                                resultData.myLeague?.reward?.type?.also { type ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(
                                        context,
                                        value.toInt(),
                                        "myLeague",
                                        place,
                                        type
                                    )
                                }
                            }
                        }
                    }

                    resultData.friends?.type = "friends"
                    if (resultData.friends != null) {
                        resultData.friends?.reward?.value?.also { value ->
                            resultData.friends?.place?.also { place ->
                                resultData.friends?.reward?.type?.also { type ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(
                                        context,
                                        value.toInt(),
                                        "friends",
                                        place,
                                        type
                                    )
                                }
                            }
                        }
                    }

                    resultData.country?.type = "country"
                    if (resultData.country != null) {
                        resultData.country?.reward?.value?.also { value ->
                            resultData.country?.place?.also { place ->
                                resultData.country?.reward?.type?.also { type ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(
                                        context,
                                        value.toInt(),
                                        "country",
                                        place,
                                        type
                                    )
                                }
                            }
                        }
                    }

                    resultData.world?.type = "world"
                    if (resultData.world != null) {
                        resultData.world?.reward?.value?.also { value ->
                            resultData.world?.place?.also { place ->
                                resultData.world?.reward?.type?.also { type ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(
                                        context,
                                        value.toInt(),
                                        "world",
                                        place,
                                        type
                                    )
                                }
                            }
                        }
                    }

                    // Serialized only after all four leagues are tagged, so the dialog gets the
                    // labelled results.
                    val listString = gson.toJson(resultData)
                    handlerUi.post {
                        dialogController.addItem(
                            DialogItem(
                                DialogController.COMPETITION_RESULT_ID,
                                "weekly",
                                "main",
                                2,
                                listString
                            )
                        )
                    }
                }
            }
            "outOfBalance" -> {
            }
            "welcomeOffer" -> {
                // The welcome offer dialog receives message.data as a string, with no parsing.
                handlerUi.post {
                    dialogController.addItem(
                        DialogItem(
                            DialogController.WELCOME_OFFER_ID,
                            "welcomeOffer",
                            "main",
                            1,
                            message.data.toString()
                        )
                    )
                }
            }
            "lastWeekly" -> {
                // Last week's league data is saved only when present. The whole parsed object is
                // then serialized again for the dialog.
                val resultData: WeeklyData =
                    gson.fromJson<WeeklyData>(message.data, WeeklyData::class.java)
                resultData.lastWeekLeaguesData?.also { UserData.saveLastWeekResults(context, it) }
                val listString = gson.toJson(resultData)
                handlerUi.post {
                    dialogController.addItem(
                        DialogItem(
                            DialogController.LAST_WEEK_RESULTS_ID,
                            "lastWeekly",
                            "main",
                            3,
                            listString
                        )
                    )
                }
            }
        }
    }

    /**
     * A true OldVersionDialogStatus extra shows only the old-version dialog. If the extra is
     * missing it defaults to false, and the saved-login check runs.
     */
    private fun handleLaunchIntent(intent: Intent) {
        if (intent.getBooleanExtra("OldVersionDialogStatus", false)) {
            view.showOldVersionDialog()
        } else {
            checkFacebookLogin()
        }
    }

    /**
     * A stored auth type of "Facebook" reconnects at once. Any other or empty value shows the
     * Facebook login button, and shows the guest and login controls only when no Facebook user id
     * is stored. It then logs out of the Facebook SDK, so a later Facebook login starts fresh.
     */
    private fun checkFacebookLogin() {
        val authType = UserData.getAuthType(context)
        if (!TextUtils.isEmpty(authType) && authType == "Facebook") {
            connectWithFacebook()
        } else {
            view.makeLoginFbIvVisible()
            if (UserData.getFacebookUserId(context) == null) {
                view.makeGuestAndLoginVisible()
            }
            LoginManager.getInstance().logOut()
        }
    }

    /**
     * An error takes precedence over data. On any error, the offline dialog is turned off, stored
     * user data is deleted and progress is hidden before a dialog is picked by code. A reply with
     * no error is dispatched by event only when data is non-null. Unknown events and replies with
     * neither error nor data are ignored.
     */
    override fun handleMessage(message: Message, mode: Int) {
        if (message.error != null) {
            offlineDialogEnabled = false
            UserData.deleteUserData(context)
            handlerUi.post { view.hideProgress() }
            when (message.error?.code) {
                // These six codes share one case: facebook_login_error with last argument 2. Code
                // 241 below shows the same text but passes 1.
                245,
                246, 244, 242, 206, 249 -> handlerUi.post {
                    view.showNotificationDialog(
                        mode,
                        context.resources.getString(R.string.error),
                        context.resources.getString(R.string.facebook_login_error),
                        2
                    )
                }
                241 ->      handlerUi.post {
                view.showNotificationDialog(
                    mode,
                    context.resources.getString(R.string.error),
                    context.resources.getString(R.string.facebook_login_error),
                    1
                )
            }
                243 -> handlerUi.post {
                    view.showNotificationDialog(
                        mode,
                        context.resources.getString(R.string.error),
                        context.resources.getString(R.string.missingFriendsPermission),
                        2
                    )
                }
                // All eight codes share the generic error_occurred text.
                107, 109, 111, 240, 100, 101, 102, 112 -> handlerUi.post {
                    view.showNotificationDialog(
                        mode,
                        context.resources.getString(R.string.error),
                        context.resources.getString(R.string.error_occurred),
                        2
                    )
                }
                50 -> handlerUi.post {
                    view.showNotification(
                        context.getString(R.string.disconnected),
                        context.getString(R.string.server_was_restarted),
                        1
                    )
                }
                166 -> handlerUi.post {
                    view.showNotificationWithListener(
                        context.resources.getString(R.string.error),
                        context.resources.getString(R.string.server_on_maintenance_offline),
                        1
                    )
                }
                208 -> handlerUi.post {
                    view.showNotification(
                        context.getString(R.string.disconnected),
                        context.getString(R.string.logged_on_another_device),
                        1
                    )
                }
                // For 248 the socket is stopped before the old-version dialog appears. This is the
                // only error code here that stops the connection.
                248 -> handlerUi.post {
                    stopSocketConnection()
                    view.showOldVersionDialog()
                }
                else -> handlerUi.post {
                    // Unlisted codes show the server's error text. If that text is null, no dialog
                    // appears, but user data has already been deleted.
                    message.error?.message?.also { errorMessage ->
                        view.showNotificationDialog(
                            mode,
                            context.resources.getString(R.string.error), errorMessage,
                            2
                        )
                    }
                }
            }
        } else if (message.data != null) {
            when (message.event) {
                "SignIn" -> handleSignIn(message)
                "GameStatus" -> handleGameStatus(
                    gson.fromJson<GameStatus>(
                        message.data,
                        GameStatus::class.java
                    )
                )
                "ShowingPopup" -> handleShowingPopup(message)
                "Bonus" -> handleBonus(message, mode)
                "Tutorial" -> handleTutorial(message)
                "GetInfo" -> sendFreeChipsRequest(message, mode)
                else -> {
                }
            }
        }
    }

    /**
     * Maps connection error numbers to dialogs. 0 shows the no-internet dialog. 3 shows a
     * no-internet notification only while offlineDialogEnabled is true, so it is silent after
     * openNextScreen or any server error. 1 shows server unavailable. Any other number does
     * nothing.
     */
    override fun handleError(error: Int, mode: Int) {
        when {
            error == 0 -> {
                handlerUi.post {
                    view.hideProgress()
                    view.showNoInternetDialog(mode)
                }
                return
            }
            error == 3 && offlineDialogEnabled -> {
                handlerUi.post {
                    view.hideProgress()
                    view.showNotificationDialog(
                        mode,
                        context.getString(R.string.error),
                        context.getString(R.string.no_internet_connection),
                        2
                    )
                }
            }
            error == 1 -> {
                handlerUi.post {
                    view.hideProgress()
                    view.showNotificationDialog(
                        mode,
                        context.getString(R.string.error),
                        context.getString(R.string.server_is_unavailable),
                        2
                    )
                }
            }
        }

    }

    /**
     * initAppsFlyer's anonymous listener implements this interface. It declares again the two
     * install-conversion callbacks of AppsFlyer's listener, with non-null Map and String
     * parameters.
     */
    interface AppsFlyerConversionListener : com.appsflyer.AppsFlyerConversionListener {
        override fun onInstallConversionDataLoaded(conversionData: Map<String, String>)

        override fun onInstallConversionFailure(errorMessage: String)
    }
}
