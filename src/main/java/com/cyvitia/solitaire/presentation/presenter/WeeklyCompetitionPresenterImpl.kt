/*
 * Drives the weekly competition screen. Each button handler plays a click sound, sends a
 * weekly-league request for one league type over the socket and opens the matching fragment on the
 * view. The presenter calls subscribeMain and subscribeError on resume and unSubscribe on pause,
 * so resume and pause calls must stay paired. handleMessage routes each server Message first by
 * error code, then by event name, to private handlers that save data through UserData, record
 * analytics, queue dialogs in dialogController or post view updates onto handlerUi. Weekly replies
 * for a league type post a FragmentRefresher, which redraws the open fragment's list from the UI
 * handler.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.dialogs.controller.DialogItem
import com.cyvitia.solitaire.presentation.view.WeeklyCompetitionView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsData
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeCallData
import com.cyvitia.solitaire.socket.bean.general.BonusData
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.SignOutData
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyData
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import timber.log.Timber
import javax.inject.Inject

/**
 * Describes the presenter of WeeklyCompetition screen
 */
class WeeklyCompetitionPresenterImpl @Inject constructor(
        internal val view: WeeklyCompetitionView) : SocketPresenter(),
        WeeklyCompetitionPresenter {

    /**
     * The request goes out before the fragment is started. Its reply comes back through
     * handleWeeklyData, which posts a FragmentRefresher for "world" rather than touching the
     * fragment directly.
     */
    override fun onWeeklyCompetitionWordButtonClick() {
        SoundPoolManager.playSound(context, R.raw.press_button)
        requestWeeklyLeague("world")
        view.startWorldLeagueFragment()
    }

    /**
     * Same flow as the world button, using the "country" league type.
     */
    override fun onWeeklyCompetitionCountryButtonClick() {
        SoundPoolManager.playSound(context, R.raw.press_button)
        requestWeeklyLeague("country")
        view.startCountryLeagueFragment()
    }

    override fun onWeeklyCompetitionFriendsButtonClick() {
        SoundPoolManager.playSound(context, R.raw.press_button)
        // Only an auth type exactly equal to "Facebook" opens the friends league. Any other value,
        // including null, shows the feature-not-available dialog with a null second argument, and
        // no request is sent.
        if (UserData.getAuthType(context) == "Facebook") {
            requestWeeklyLeague("friends")
            view.startFriendsLeagueFragment()
        } else {
            view.showFacebookDialog(resources.getString(R.string.feature_not_available), null)
        }
    }

    /**
     * Same flow as the other league buttons, using the "myLeague" type. onActivityResume also
     * opens this fragment.
     */
    override fun onWeeklyCompetitionMyLeagueButtonClick() {
        SoundPoolManager.playSound(context, R.raw.press_button)
        requestWeeklyLeague("myLeague")
        view.startMyLeagueFragment()
    }

    /**
     * Only finishes the activity. Subscriptions are released by onActivityPause, not here.
     */
    override fun onWeeklyCompetitionBackButtonClick() {
        view.finishActivity()
    }

    override fun onActivityResume() {
        // Subscribing before the request is sent means the handlers are in place when its reply is
        // dispatched to handleMessage. Every resume opens My League again, whichever fragment was
        // showing before the pause.
        subscribeMain()
        subscribeError()
        requestWeeklyLeague("myLeague")
        view.startMyLeagueFragment()
        view.startBackButtonAnimation()
    }

    override fun onActivityPause() {
        // Undoes the two subscriptions made in onActivityResume; the next resume subscribes again.
        unSubscribe()
    }

    /**
     * Logout user
     */
    private fun logOutUser() {
        // The order is socket stopped, Facebook session logged out, analytics SDK stopped with its
        // initialized flag reset, local data deleted, and only then the login screen shown. This
        // is the shared exit path for sign-out and for several error dialogs in handleMessage.
        stopSocketConnection()
        LoginManager.getInstance().logOut()
        val ddnaSdk = getApp(context).ddna
        ddnaSdk.stopSdk()
        getApp(context).ddnaInitialize = false
        deleteData()
        view.startLoginActivity()
    }

    /**
     * Send playWithFriends message server
     */
    private fun sendPlayWithFriendsMessage() {
        // The play-with-friends message is built with a null argument, serialized by gson and
        // passed through replaceJsonEmptyToNull. It is then sent through sendSocketMessage with
        // code 16 and a null second argument.
        val messageGson = gson.toJson(MessageHelper.getPlayWithFriendsMessage(null))
        sendSocketMessage(16, null, replaceJsonEmptyToNull(messageGson))
    }

    /**
     * Perform operations after sign in
     *
     * @param message [Message]
     */
    private fun onSignIn(message: Message) {
        // User data is saved and the auth type pushed to the view in every case. The success steps
        // run only while the socket is connected and ModeHelper.connectionMode is 11.
        UserData.saveUserData(message, context, realm)
        view.setCurrentAuthType(UserData.getAuthType(context))
        if (socketConnection.isConnected() && ModeHelper.connectionMode == 11) {
            onSignInSuccess(message)
        }
    }

    /**
     * Save userData and perform operations after successful sign in
     *
     * @param message [Message]
     */
    private fun onSignInSuccess(message: Message) {
        // The auth type for the "userAutorized" session event is read by parsing message.data as
        // Data.
        val authType = gson.fromJson(message.data, Data::class.java).type
        DeltaDnaUtil.recordSessionEvent(context, "userAutorized", authType, null, null)
        // A successful sign-in deletes the saved games of all three modes.
        UserData.delete1VS1SavedGame(context)
        UserData.deleteClassicSavedGame(context)
        UserData.deleteVegasSavedGame(context)
        // The user data is saved a second time, inside the action run when the notification dialog
        // hides on the UI handler.
        handlerUi.post {
            view.hideNotificationDialogWithAction {
                UserData.saveUserData(message, context, realm)
            }
        }
        // The connection is checked again before sending all four league requests, the last-week
        // request and a FreeChips bonus request. The Bonus reply is handled by handleBonus, which
        // then sends the play-with-friends and get-info messages.
        if (socketConnection.isConnected()) {
            requestWeeklyLeagues()
            requestLastWeekResults()
            // A bonus list with one entry, "FreeChips".
            val bonusList: MutableList<String> = ArrayList()
            bonusList.add("FreeChips")
            val messageGson = gson.toJson(MessageHelper.getBonusMessage(bonusList))
            // This message goes straight to socketConnection.sendMessage, not through
            // sendSocketMessage as the single-league requests do.
            socketConnection.sendMessage(replaceJsonEmptyToNull(messageGson))
        }
    }

    /**
     * Request weekly league with different weekTypes
     */
    private fun requestWeeklyLeagues() {
        // All four messages are built first and then sent in a fixed order: myLeague, friends,
        // country, world. Each reply is told apart in handleWeeklyData by its type. There is no
        // connection check here, so the caller has to do it; onSignInSuccess does.
        val myLeagueGson = gson.toJson(MessageHelper.getWeeklyMessage("myLeague"))
        val myLeagueJsonMessage = replaceJsonEmptyToNull(myLeagueGson)

        val friendsGson = gson.toJson(MessageHelper.getWeeklyMessage("friends"))
        val friendsJsonMessage = replaceJsonEmptyToNull(friendsGson)

        val countryGson = gson.toJson(MessageHelper.getWeeklyMessage("country"))
        val countryJsonMessage = replaceJsonEmptyToNull(countryGson)

        val worldGson = gson.toJson(MessageHelper.getWeeklyMessage("world"))
        val worldJsonMessage = replaceJsonEmptyToNull(worldGson)

        socketConnection.sendMessage(myLeagueJsonMessage)
        socketConnection.sendMessage(friendsJsonMessage)
        socketConnection.sendMessage(countryJsonMessage)
        socketConnection.sendMessage(worldJsonMessage)
    }

    /**
     * Sends weeklyMessage to server with [weeklyType] type.
     */
    private fun requestWeeklyLeague(weeklyType: String) {
        // Callers pass one of "world", "country", "friends" or "myLeague". The serialized message
        // is sent with code 26 and a null second argument.
        val messageGson = gson.toJson(MessageHelper.getWeeklyMessage(weeklyType))
        sendSocketMessage(26, null, replaceJsonEmptyToNull(messageGson))
    }

    /**
     * Requests the last week results for each type of weekly.
     */
    private fun requestLastWeekResults() {
        // When the socket is disconnected nothing is sent and nothing is retried.
        if (socketConnection.isConnected()) {
            val messageJson = MessageHelper.getLastWeekMessage()
            val json = gson.toJson(messageJson)
            val messageGson = replaceJsonEmptyToNull(json)
            socketConnection.sendMessage(messageGson)
        }
    }

    /**
     * Handle sign out result
     *
     * @param message [Message]
     */
    private fun handleSignOutResult(message: Message) {
        // Only a result exactly equal to "ok" logs the user out. Any other result leaves the user
        // signed in and shows nothing.
        val signOutData = gson.fromJson(message.data, SignOutData::class.java)
        if (signOutData.result == "ok") {
            logOutUser()
        }
    }

    /**
     * Handle bonus
     *
     * @param message [Message]
     */
    private fun handleBonus(message: Message) {
        // Bonus messages are ignored unless the connection mode is 11. For example, a reply that
        // carries a free-chips value saves it, then, if connected, sends play-with-friends and
        // get-info.
        if (ModeHelper.connectionMode == 11) {
            // component1 takes the first component of the parsed BonusData. It can be null, and
            // then nothing is saved.
            val bonus = gson.fromJson(message.data, BonusData::class.java)
                    .component1()
            if (bonus != null) {
                UserData.saveFreeChips(context, bonus)
            }
            if (socketConnection.isConnected()) {
                sendPlayWithFriendsMessage()
                // Unlike the other outgoing messages, the get-info JSON is sent without passing
                // through replaceJsonEmptyToNull.
                socketConnection.sendMessage(gson.toJson(MessageHelper.getGetInfoMessage()))
            }
        }
    }

    /**
     * Handle friend challenge.
     *
     * @param message [Message]
     */
    private fun handleFriendChallenge(message: Message) {
        // Only the FRIEND_CHALLENGE type is handled; other PlayWithFriends types are dropped. The
        // dialog is shown only when the parsed data and its city are both non-null.
        if (message.type == PlayWithFriendsType.FRIEND_CHALLENGE) {
            val friendChallengeData = gson.fromJson(message.data, FbChallengeCallData::class.java)
            if (friendChallengeData != null && friendChallengeData.city != null) {
                handlerUi.post {
                    view.showFriendChallengeDialog(friendChallengeData.name,
                            friendChallengeData.city!!, friendChallengeData.bet,
                            friendChallengeData.sId)
                }
            }
        }
    }

    /**
     * Handle friend playerInfo.
     *
     * @param message [Message]
     */
    private fun handleFriendPlayerInfo(message: Message) {
        // playerInfo.let is not a safe call, so the player info is always saved. The city is saved
        // only when cityInfoData is present.
        val playerInfo = gson.fromJson(message.data, PlayerInfo::class.java)
        playerInfo.let {
            UserData.save1VS1PlayerInfo(playerInfo, context)
        }
        playerInfo.cityInfoData?.let {
            UserData.save1VS1City(it, context)
        }

        Timber.d("event ->" + message.event)
        // Starts the pre-game activity with "PWF" directly on the calling thread, not through
        // handlerUi.
        view.startPreGameActivity("PWF")
    }

    /**
     * Handles different possible popups: welcomeOffer, weekly and lastWeekly
     *
     * @param message [Message]
     */
    private fun handlePopup(message: Message) {
        // Each known popup type becomes a DialogItem with its own ID, the type name, "main", a
        // number (3, 1 or 2) and a JSON payload. Items are added on the UI handler, and unknown
        // types are ignored.
        when (message.type) {
            "lastWeekly" -> {
                // Last-week league data is saved when present, and the whole WeeklyData is
                // re-serialized as the dialog payload.
                val weeklyData = gson.fromJson(message.data, WeeklyData::class.java)
                val lastWeeklyData = weeklyData.lastWeekLeaguesData
                if (lastWeeklyData != null) {
                    UserData.saveLastWeekResults(context, lastWeeklyData)
                }
                val lastWeekDataGson: String = gson.toJson(weeklyData)
                handlerUi.post {
                    val dialogItem = DialogItem(DialogController.LAST_WEEK_RESULTS_ID, "lastWeekly",
                            "main", 3,
                            lastWeekDataGson)
                    dialogController.addItem(dialogItem)
                }
            }
            "welcomeOffer" -> {
                // The welcome offer payload is the raw message.data turned into a string, without
                // parsing.
                handlerUi.post {
                    val dialogItem = DialogItem(DialogController.WELCOME_OFFER_ID, "welcomeOffer",
                            "main", 1,
                            message.data.toString())
                    dialogController.addItem(dialogItem)
                }
            }
            "weekly" -> {
                // Each of the four league results gets its type field set to its league name
                // before re-serialization, so the dialog payload carries the names. An analytics
                // prize event is recorded for a league only when its reward value, place and
                // reward type are all non-null. For example, a myLeague result with a place but no
                // reward gets its type set and stays in the payload, but records no event.
                val weeklyResultData = gson.fromJson(message.data, WeeklyResultData::class.java)
                weeklyResultData?.let {
                    weeklyResultData.myLeague?.type = "myLeague"
                    val myLeagueResultExist = weeklyResultData.myLeague != null
                    if (myLeagueResultExist) {
                        weeklyResultData.myLeague?.reward?.value?.let { value ->
                            weeklyResultData.myLeague?.place?.let { place ->
                                weeklyResultData.myLeague?.reward?.type?.let { rewardType ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context,
                                            value,
                                            "myLeague",
                                            place,
                                            rewardType)
                                }
                            }
                        }
                    }
                    // The friends league follows the same pattern. The safe call skips setting the
                    // type when the league is null.
                    weeklyResultData.friends?.type = "friends"
                    val friendsLeagueResultExist = weeklyResultData.friends != null
                    if (friendsLeagueResultExist) {
                        weeklyResultData.friends?.reward?.value?.let { value ->
                            weeklyResultData.friends?.place?.let { place ->
                                weeklyResultData.friends?.reward?.type?.let { rewardType ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context,
                                            value,
                                            "friends",
                                            place,
                                            rewardType)
                                }
                            }
                        }
                    }

                    // The country league follows the same pattern.
                    weeklyResultData.country?.type = "country"
                    val countryLeagueResultExist = weeklyResultData.country != null
                    if (countryLeagueResultExist) {

                        weeklyResultData.country?.reward?.value?.let { value ->
                            weeklyResultData.country?.place?.let { place ->
                                weeklyResultData.country?.reward?.type?.let { rewardType ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context,
                                            value,
                                            "country",
                                            place,
                                            rewardType)
                                }
                            }
                        }
                    }

                    // The world league follows the same pattern.
                    weeklyResultData.world?.type = "world"
                    val worldLeagueResultExist = weeklyResultData.world != null
                    if (worldLeagueResultExist) {

                        weeklyResultData.world?.reward?.value?.let { value ->
                            weeklyResultData.world?.place?.let { place ->
                                weeklyResultData.world?.reward?.type?.let { rewardType ->
                                    DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context,
                                            value,
                                            "world",
                                            place,
                                            rewardType)
                                }
                            }
                        }

                    }

                    // Serialized after all the type fields have been set, so the payload includes
                    // them.
                    val weeklyResultGson = gson.toJson(weeklyResultData)
                    handlerUi.post {
                        val dialogItem = DialogItem(DialogController.COMPETITION_RESULT_ID, "weekly",
                                "main",
                                2,
                                weeklyResultGson)
                        dialogController.addItem(dialogItem)
                    }
                }
            }
        }
    }

    /**
     * Refresh friends league.
     */
    private fun refreshFriendsLeague() {
        // Called for "Notice" events. It requests fresh friends data only while that fragment
        // exists, so no request is sent otherwise.
        if (view.isFriendsLeagueFragmentExist()) {
            requestWeeklyLeague("friends")
        }
    }

    /**
     * Handle avatars
     *
     * @param message [Message]
     */
    private fun handleAvatars(message: Message) {
        // Avatar and balance data are updated from every Avatar message. The in-app avatar list is
        // saved only when it is non-null.
        val avatarsData = gson.fromJson(message.data, AvatarsData::class.java)
        UserData.updateUserAvatarAndBalanceData(avatarsData, context)
        avatarsData.avatarsInApps?.let {
            UserData.saveGetInfoAvatarsInAppsData(context, it)
        }
    }

    /**
     * Handle WeeklyData from message data
     *
     * @param message [Message]
     */
    private fun handleWeeklyData(message: Message) {
        // A null parse result is skipped. The four league types post a FragmentRefresher that
        // calls updateFragmentRecyclerView with the type, so "country" redraws the country
        // fragment. "playerInfo" fills the profile dialog. Any other type is ignored.
        val weeklyData = gson.fromJson(message.data, WeeklyData::class.java)
        weeklyData?.also {
            when (weeklyData.type) {
                "myLeague",
                "friends",
                "country",
                "world" -> {
                    if (weeklyData.type != null) {
                        // FragmentRefresher keeps this presenter and reads its view only when it
                        // runs on the UI handler.
                        handlerUi.post(FragmentRefresher(weeklyData.type!!, this))
                    }
                }
                "playerInfo" -> {
                    handlerUi.post {
                        weeklyData.playerInfo?.let { playerInfo ->
                            view.setProfileDialogData(playerInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle message from server
     */
    override fun handleMessage(message: Message, connectionMode: Int) {
        // Errors take precedence: a message carrying an error never reaches the data handlers,
        // even if it also has data. SignIn errors are handled apart from all the others.
        if (message.error != null) {
            when {
                (message.event == "SignIn") -> {
                    when (message.error?.code) {
                        // For 248 the socket is stopped and the login screen is started with true.
                        248 -> {
                            stopSocketConnection()
                            view.startLoginActivity(true)
                        }
                        // needOffline is cleared before the dialog is posted. The user is logged
                        // out only when the dialog's action runs.
                        166 -> {
                            needOffline = false
                            handlerUi.post {
                                view.showNotificationDialogWithAction(resources.getString(R.string.error),
                                        resources.getString(R.string.server_on_maintenance),
                                        1) {
                                    logOutUser()
                                }
                            }
                        }
                        else -> {
                            // Any other SignIn error clears the auth type and user data, starts
                            // login with false and finishes this activity, all without going
                            // through handlerUi.
                            UserData.clearAuthType(context)
                            UserData.deleteUserData(context)
                            view.startLoginActivity(false)
                            view.finishActivity()
                        }
                    }
                }
                else -> {
                    // Codes that share a branch get the same handling. Codes that are not listed
                    // fall to the last branch.
                    when (message.error?.code) {
                        106 -> {
                            handlerUi.post {
                                view.startShopActivity("Energy Shop")
                            }
                        }
                        // These five codes all show the Facebook login error dialog and log the
                        // user out from its action.
                        245,
                        246,
                        244,
                        242,
                        241 -> {
                            needOffline = false
                            handlerUi.post {
                                view.showNotificationDialogWithAction(
                                        resources.getString(R.string.error),
                                        resources.getString(R.string.facebook_login_error),
                                        1) {
                                    logOutUser()
                                }
                            }
                        }
                        // These codes show the generic error dialog with 2 as its last argument.
                        107,
                        109,
                        111,
                        240,
                        100,
                        101,
                        102,
                        112 -> {
                            handlerUi.post {
                                view.showNotificationDialog(connectionMode,
                                        resources.getString(R.string.error),
                                        resources.getString(R.string.error_occurred),
                                        2)
                            }
                        }
                        208 -> {
                            handlerUi.post {
                                // Here needOffline is cleared inside the posted block, so it
                                // changes only when the UI handler runs; the other branches clear
                                // it before posting.
                                needOffline = false
                                view.showNotificationDialogWithAction(
                                        resources.getString(R.string.disconnected),
                                        resources.getString(R.string.logged_on_another_device),
                                        1) {
                                    logOutUser()
                                }
                            }
                        }
                        //server was restarted
                        50 -> {
                            needOffline = false
                            handlerUi.post {
                                view.showNotificationDialogWithAction(
                                        resources.getString(R.string.disconnected),
                                        resources.getString(R.string.server_was_restarted),
                                        1) {
                                    logOutUser()
                                }
                            }
                        }
                        // The server's own text is shown. If that text is null, no dialog appears,
                        // but needOffline has still been cleared.
                        108 -> {
                            needOffline = false
                            handlerUi.post {
                                message.error?.message?.let { errorMessage ->
                                    view.showNotificationDialog(connectionMode,
                                            resources.getString(R.string.error),
                                            errorMessage,
                                            2)
                                }
                            }
                        }
                        //authorization error
                        110 -> {
                            handlerUi.post {
                                view.showNotificationDialog(connectionMode,
                                        resources.getString(R.string.error),
                                        resources.getString(R.string.authorization_error),
                                        1)
                            }
                        }
                        //player not found
                        213 -> {
                            handlerUi.post {
                                view.setProfileDialogToPlayerNotFound()
                            }
                        }
                        206 -> {
                            Timber.d("Can't update facebook friend list")
                        }
                        249 -> {
                            // For 249 the play-with-friends message is sent again, with no limit
                            // on repeats.
                            sendPlayWithFriendsMessage()
                        }
                        243 -> {
                            handlerUi.post {
                                view.showNotificationDialog(connectionMode,
                                        resources.getString(R.string.error),
                                        resources.getString(R.string.missingFriendsPermission),
                                        2)
                            }
                        }
                        //chips
                        103 -> {
                            Timber.d(message.event + "-> Not enough chips")
                        }
                        //challenge
                        204, 211 -> {
                            handlerUi.post {
                                view.hideFriendChallengeDialog()
                            }
                        }
                        //leave
                        114 -> {
                            Timber.d("Leave -> Game Already End")
                        }
                        else -> {
                            // The error text is copied into a local before posting. A null text
                            // shows nothing.
                            val message1: String? = message.error?.message
                            handlerUi.post {
                                if (message1 != null) {
                                    view.showNotificationDialog(connectionMode,
                                            resources.getString(R.string.error),
                                            message1,
                                            1)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Non-error messages without data are dropped, and unknown events are ignored.
            val data = message.data
            if (data != null) {
                when (message.event) {
                    "Notice" -> {
                        // A Notice only refreshes the friends league, and only while its fragment
                        // exists.
                        refreshFriendsLeague()
                    }
                    "SignIn" -> {
                        onSignIn(message)
                    }
                    "SignOut" -> {
                        handleSignOutResult(message)
                    }
                    "Avatar" -> {
                        handleAvatars(message)
                    }
                    "Bonus" -> {
                        handleBonus(message)
                    }
                    "Weekly" -> {
                        handleWeeklyData(message)
                    }
                    "PlayWithFriends" -> {
                        handleFriendChallenge(message)
                    }
                    "FriendPlayerInfo" -> {
                        handleFriendPlayerInfo(message)
                    }
                    "ShowingPopup" -> {
                        handlePopup(message)
                    }
                }
            }
        }
    }

    /**
     * Empty implementation of [showNoInternetDialog]
     */
    override fun showNoInternetDialog(connectionMode: Int,
                                      onAnimationEndListener: NotificationDialog.OnAnimationEndListener?) {
        //Do nothing
    }

    /**
     * Empty implementation of [startMainActivity]
     */
    override fun startMainActivity() {
        //Do nothing
    }

    /**
     * Empty implementation of [showConnectionDialog]
     */
    override fun showConnectionDialog(connectionMode: Int) {
        //Do nothing
    }

    /**
     * Handle error event for an active socket connection
     */
    override fun handleError(error: Int, connectionMode: Int) {
        // Errors 3 and 4 both switch to offline; only 4 also restarts the socket silently with 15.
        // For example, 3 only goes offline, 4 goes offline and then reconnects, and any other
        // value does nothing.
        if (error == 3 || error == 4) {
            changeToOffline()
        }
        if (error == 4) {
            startSocketConnectionSilent(15)
        }
    }
}
