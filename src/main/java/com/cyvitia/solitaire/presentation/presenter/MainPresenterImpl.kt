/*
 * Presenter for the main menu screen. It turns menu clicks and Facebook login results into view
 * calls and socket requests, and routes each server Message back to the view through
 * handleMessage. handleMessage branches first on an error code and then on the event name; the
 * private handlers parse data with gson, store results through UserData and post view updates to
 * handlerUi. onActivityResume subscribes before it sends any request, and onActivityPause removes
 * those subscriptions. Shared state includes needOffline, which changeToOffline reads, and
 * ModeHelper.connectionMode, which reconnectWithFacebook sets to 11 and which the sign-in and
 * bonus handlers read.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginResult
import com.google.gson.JsonElement
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.extensions.appsFlyerEvent
import com.cyvitia.solitaire.extensions.appsFlyerEventGame
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.saveFaceBookFriends
import com.cyvitia.solitaire.extensions.saveGiftsData
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.dialogs.controller.DialogItem
import com.cyvitia.solitaire.layout.dialogs.controller.MainScreenDialogController
import com.cyvitia.solitaire.presentation.view.MainView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeCallData
import com.cyvitia.solitaire.socket.bean.general.BonusData
import com.cyvitia.solitaire.socket.bean.general.GameDataVegas
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend
import com.cyvitia.solitaire.socket.bean.gifts.response.Gifts
import com.cyvitia.solitaire.socket.bean.gifts.response.GiftsAcceptData
import com.cyvitia.solitaire.socket.bean.gifts.response.GiftsSendData
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyData
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import timber.log.Timber
import java.util.Calendar
import javax.inject.Inject

/**
 * The view comes in through the constructor, but the two lateinit fields are filled by field
 * injection. They must be injected before onActivityResume or any Facebook or dialog callback
 * runs; reading them earlier throws UninitializedPropertyAccessException.
 */
class MainPresenterImpl @Inject
constructor(private val view: MainView) : SocketPresenter(), MainPresenter {

    // Every dialog hide-end callback calls this controller so the next queued main-screen dialog
    // can appear, and updateFreeChipsCountDown calls it on each resume.
    @Inject
    lateinit var mainScreenDialogController:MainScreenDialogController
    // Holds the Facebook token and user id that onFaceBookSuccess writes before it reconnects.
    @Inject
    lateinit var sharedPreferencesUtil: SharedPreferencesUtil

    // Set to false when the friends screen opens and back to true at the start of every online or
    // offline resume.
    private var active = true


    // Gift requests and gift sends take the same friend type but build different MessageHelper
    // messages and use different socket modes (22 and 19).
    override fun onFbGiftsRequested(facebookFriends: List<GiftsRequestFbFriend>) {
        sendGiftRequests(facebookFriends)
    }

    override fun onFbGiftsSend(facebookFriends: List<GiftsRequestFbFriend>) {
        sendGifts(facebookFriends)
    }

    override fun onFbFriendsInvited(friends: List<FbFriendInvited>) {
        sendFbFriendInvites(friends)
    }

    override fun onTournamentsMenuItemClick() {
        view.startTournamentsActivity()
    }

    // The scroll animation is stopped before the mini-games animation starts, and the mini frame
    // is disabled so it cannot be tapped again while that animation runs.
    override fun onMiniGamesMenuItemClick() {
        view.stopScrollAnimation()
        view.startMiniGamesScrollAnimation()
        view.enableMiniFrameLayout(false)
    }

    override fun onClassicMenuItemClick() {
        openClassicMode()
    }

    // Vegas play does not start here. The dialog reports the chosen bet and draw back through
    // onVegasDialogPlayButtonClick.
    override fun onVegasMenuItemClick() {
        view.showVegasModeDialog()
    }

    override fun on1VS1MenuItemClick() {
        view.startCityActivity()
    }

    // When the Facebook retry notification finishes animating, the whole reconnect sequence runs
    // again from the beginning.
    override fun onTryAgainFbNotificatonAnimEnd() {
        reconnectWithFacebook()
    }

    // Only an auth type of exactly "Facebook" opens the friends screen. Any other value, including
    // "facebook" in lower case, because ignoreCase is false, shows the Facebook login dialog
    // instead.
    override fun onFriendsMenuItemClick() {
        if (view.getCurrentAuthType().equals("Facebook", ignoreCase = false)) {
            active = false
            view.showFriendsActivity()
        } else {
            view.showFaceBookDialog()
        }
    }

    // A login that lacks the user_friends permission stops at an error dialog and stores nothing.
    // Otherwise the token and user id are saved first, so they are in place before
    // reconnectWithFacebook opens the new connection.
    override fun onFaceBookSuccess(loginResult: LoginResult) {
        if (!loginResult.accessToken.getPermissions().contains("user_friends")) {

            val title = resources.getString(R.string.permissionError)
            val body = resources.getString(R.string.missingFriendsPermission)

            // The mode passed here (11) is the same one reconnectWithFacebook assigns to
            // ModeHelper.connectionMode.
            view.showNotificationDialog(11, title, body, 1)

        } else {
            sharedPreferencesUtil.putString("fb_token", loginResult.getAccessToken().getToken())
            sharedPreferencesUtil.putString("fb_user_id", loginResult.getAccessToken().getUserId())

            Timber.d("FB_USER_ID -> " + loginResult.getAccessToken().getUserId())

            // The persisted flag makes the af_login_fb analytics event fire only on the first
            // Facebook login on this device. Later logins skip it because the flag is set right
            // after the event.
            if (!UserData.isLoggedInWithFbBefore(context)) {
                val properties = HashMap<String, String>()
                properties.put("af_fb_user_id", loginResult.accessToken.userId)
                appsFlyerEvent(context, "af_login_fb", properties)
                UserData.setIsLoggedInWithFbBefore(context, true)

            }

            reconnectWithFacebook()
        }
    }

    // The competition, last-week and welcome-offer hide-end callbacks all advance the same dialog
    // queue, so exactly one queued dialog is offered after each dialog closes.
    override fun onCompetitionResultDialogHideEnd() {
        mainScreenDialogController.showDialogIfAvailable()
    }

    override fun onLastWeekResultDialogHideEnd() {
        mainScreenDialogController.showDialogIfAvailable()
    }

    override fun onWelcomeOfferDialogHideEnd() {
        mainScreenDialogController.showDialogIfAvailable()
    }

    // The stored Facebook dialog flag is cleared before the queue advances, so the Facebook dialog
    // is not requested again.
    override fun onFaceBookDialogHideEnd() {
        UserData.saveFaceBookDialogCall(context, false)
        mainScreenDialogController.showDialogIfAvailable()
    }

    // Any saved Vegas game is deleted before the new play request goes out. The server's Play
    // reply then reaches handlePlayResult, which saves the new game data and starts the Vegas
    // solitaire screen.
    override fun onVegasDialogPlayButtonClick(bet: Long, draw: Int) {
        UserData.deleteVegasSavedGame(context)
        val data = UserData.getVegasMessagePlay(bet, draw)
        val message = gson.toJson(data)
        sendSocketMessage(2, null, message)
    }


    // Order matters: the presenter subscriptions come first so that replies to requests sent below
    // are received. The offline branch closes any open socket and shows offline mode. The online
    // branch may request info and weekly data. Stats, auth type and the free-chips countdown are
    // refreshed in both cases.
    override fun onActivityResume() {
        subscribeMain()
        subscribeError()

        active = true
        view.hideTutorial()
        view.setMainTutorialBlackoutVisibility(false)

        if (!UserData.isOnline(context)) {
            if (socketConnection.isConnected()) {
                socketConnection.closeConnection()
            }
            view.enableOfflineMode()
        } else {

            // The tutorial blackout was hidden above, so it only comes back for users whose
            // tutorial is not yet complete.
            if (!UserData.isTutorialComplete(context)) {
                view.setMainTutorialBlackoutVisibility(true)
            }
            // The info request goes through sendSocketMessage with mode 9 and no listener, and it
            // only happens when UserData reports that an update is due.
            if (UserData.isNeedInfoUpdate(context)) {
                val data = gson.toJson(MessageHelper.getGetInfoMessage())
                sendSocketMessage(9, null, data)
            }

            // When returning from the Facebook login screen, the intro animation is skipped and
            // the flag is reset for the next resume.
            if (!view.isResumedAfterFb()) {
                view.startMainAnimation(true)
            } else {
                view.setResumedAfterBb(false)
            }
            // The connection is checked now, at resume time. The two week-gated requests run 500
            // ms later through handlerUi and send directly on socketConnection.
            if (socketConnection.isConnected()) {
                handlerUi.postDelayed({
                    requestWeeklyLeaguesIfNeeded()
                    requestLastWeekResultsIfNeeded()
                }, 500L)
            }

        }

        // The view subscribes after the presenter, which is the reverse of onActivityPause, where
        // the view unsubscribes first.
        view.subscribe()

        // Stats are requested 500 ms after resume, and only if the gifts panel is not showing at
        // that moment.
        if (socketConnection.isConnected()) {
            handlerUi.postDelayed({
                if (!view.isGiftsMainVisible()) {
                    requestStats()
                }
            }, 500L)
        }

        // The auth type is pushed to the view here, and updateFreeChipsCountDown pushes it again
        // right away, so both reads see the same stored value.
        view.setCurrentAuthType(UserData.getAuthType(context))
        updateFreeChipsCountDown()

    }

    override fun onActivityPause() {
        view.unSubscribe()
        unSubscribe()
    }

    // When the Facebook notification finishes animating, the sign-in message is saved through
    // UserData with the realm instance.
    override fun onNotificationDialogFbAnimEnd(message: Message) {
        UserData.saveUserData(message, context, realm)
    }

    // This repeats the routing in handleSignIn. A current game of type City or PWF first stores
    // the opponent info, then any current game triggers a GameStatus request. With no current
    // game, the start activity is chosen instead.
    override fun onNotificationDialogSignInAnimEnd(message: Message) {
        val signInData = gson.fromJson(message.data as JsonElement, Data::class.java)

        if (signInData.currentGame != null) {
            when (signInData.currentGame?.type) {
                "City", "PWF" -> {
                    signInData.currentGame?.playerInfo?.let { UserData.save1VS1PlayerInfo(it, context) }
                }
            }
            // The non-null assertion follows the null check on the same property of a local object
            // that nothing has changed in between.
            val data = gson.toJson(MessageHelper.getGameStatus(signInData.currentGame!!))
            socketConnection.sendMessage(data)
        } else {
            openStartActivity()
        }
    }

    // The JSON is passed through replaceJsonEmptyToNull before it is sent with mode 22. sendGifts
    // does the same with mode 19.
    private fun sendGiftRequests(friendsToSend: List<GiftsRequestFbFriend>) {
        val message = gson.toJson(MessageHelper.getRequestGiftMessage(friendsToSend))
        sendSocketMessage(22, null, replaceJsonEmptyToNull(message))
    }

    // Unlike the other senders, invites go straight to socketConnection and are silently dropped
    // while it is disconnected.
    private fun sendFbFriendInvites(friendsToSend: List<FbFriendInvited>) {
        Timber.d(friendsToSend.toString())
        val message = MessageHelper.getPlayWithFriendsInvitedMessage(friendsToSend)
        if (socketConnection.isConnected()) {
            socketConnection.sendMessage(gson.toJson(message))
        }
    }

    private fun sendGifts(friendsToSend: List<GiftsRequestFbFriend>) {
        val message = gson.toJson(MessageHelper.getSendGiftMessage(friendsToSend))
        sendSocketMessage(19, null, replaceJsonEmptyToNull(message))
    }

    // If there is a classic save to load, the game resumes directly; otherwise the player chooses
    // settings in the classic mode dialog.
    private fun openClassicMode() {
        if (UserData.isNeedLoadClassicSave(context)) {
            view.startSolitaireClassic()
        } else {
            view.showClassicModeDialog()
        }
    }

    // Gated by calendar week. For example, if the stored update week is 12 and Calendar reports
    // week 13, the request is sent. A stored 13 in week 13 sends nothing. WEEK_OF_YEAR follows the
    // default locale's week rules.
    private fun requestLastWeekResultsIfNeeded() {
        val week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)

        if (UserData.getLastWeekResultsUpdateWeek(context) != week) {
            val message = gson.toJson(MessageHelper.getLastWeekMessage())
            socketConnection.sendMessage(replaceJsonEmptyToNull(message))
        }
    }

    // All four request bodies are built up front, but each is sent only when its own stored week
    // differs from the current week. The friends league also requires the auth type to be exactly
    // "Facebook". requestAllWeeklyLeagues sends the same four bodies with no gating.
    private fun requestWeeklyLeaguesIfNeeded() {
        val myLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("myLeague")))
        val friendsLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("friends")))
        val countryLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("country")))
        val worldLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("world")))

        val week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)

        if (UserData.getMyLeagueUpdateWeek(context) != week) {
            socketConnection.sendMessage(myLeagueRequest)
        }

        if (view.getCurrentAuthType() == "Facebook" && UserData.getFriendsLeagueUpdateWeek(context) != week) {
            socketConnection.sendMessage(friendsLeagueRequest)
        }
        if (UserData.getCountryLeagueUpdateWeek(context) != week) {
            socketConnection.sendMessage(countryLeagueRequest)
        }
        if (UserData.getWorldLeagueUpdateWeek(context) != week) {
            socketConnection.sendMessage(worldLeagueRequest)
        }

    }

    // Sets connection mode 11, then closes any open socket with needOffline cleared so the close
    // is not treated as going offline. It opens a new Facebook connection 500 ms later, passing
    // itself as the retry listener so a failed attempt can start the same sequence again.
    private fun reconnectWithFacebook() {
        ModeHelper.connectionMode = 11

        if (socketConnection.isConnected()) {
            needOffline = false
            socketConnection.closeConnection()
        }
        handlerUi.postDelayed({
            startSocketConnection(11, NotificationDialog.OnAnimationEndListener { this.reconnectWithFacebook() }, "Facebook", false)
        }, 500L)
    }

    private fun requestStats() {
        val message = gson.toJson(MessageHelper.getStatsMessage())
        sendSocketMessage(6, null, message)
    }

    // Two-step latch. With needOffline false, the first call only arms the flag and returns. The
    // next call, or any call made while the flag is already true, posts the switch that marks the
    // user offline and reopens the main activity. Handlers that set needOffline to false therefore
    // absorb one offline trigger.
    override fun changeToOffline() {
        if (!needOffline) {
            needOffline = true
            return
        }
        needOffline = true
        handlerUi.post {
            UserData.setOnline(context, false)
            view.showMainActivity()
        }
    }

    // Logs a session start, then chooses the screen. With the tutorial complete and a total game
    // count of exactly 0, City opens. Any other count, a null count or an incomplete tutorial
    // opens MainActivity.
    private fun openStartActivity() {
        DeltaDnaUtil.recordSessionEvent(context, "sessionStart", null, null, null)
        if (UserData.isTutorialComplete(context)) {
            val totalGameMatches = UserData.getData(context)?.info?.stat?.games?.total
            if (totalGameMatches == 0) {
                view.showActivity(CityActivity::class.java)
                return
            }
        }
        view.showActivity(MainActivity::class.java)
    }

    // The message is saved before anything else. Offline, it only flips the online flag and hides
    // the sign-in notification on handlerUi. Online and connected, a current game leads to a
    // GameStatus request. Without one, mode 11 continues into the Facebook sign-in steps, and any
    // other mode does nothing more here.
    private fun handleSignIn(message: Message) {

        UserData.saveUserData(message, context, realm)

        if (!UserData.isOnline(context)) {
            handlerUi.post {
                UserData.setOnline(context, true)
                view.hideNotificationDialogSignIn(message)
            }
            return
        }

        Timber.d("event ->" + message.event)

        // The incoming sign-in is already saved, but follow-up requests are skipped while the
        // socket is disconnected.
        if (socketConnection.isConnected()) {
            val signInData = gson.fromJson(message.data as JsonElement, Data::class.java)

            if (signInData.currentGame != null) {
                when (signInData.currentGame?.type) {
                    "City", "PWF" -> {
                        signInData.currentGame?.playerInfo?.let { UserData.save1VS1PlayerInfo(it, context) }
                    }
                }

                val data = gson.toJson(MessageHelper.getGameStatus(signInData.currentGame!!))
                socketConnection.sendMessage(data)
            } else if (ModeHelper.connectionMode == 11) {
                handleFaceBookSignIn(message)
            }
        }

    }

    // After a Facebook sign-in, the 1VS1, classic and Vegas saves are all discarded. The view then
    // rebinds balance and hides the Facebook notification. Ungated league, last-week and FreeChips
    // bonus requests follow, and the bonus reply continues the chain in handleBonus.
    private fun handleFaceBookSignIn(message: Message) {

        val signInData = gson.fromJson(message.data as JsonElement, Data::class.java)

        DeltaDnaUtil.recordSessionEvent(context, "userAutorized", signInData.type, null, null)
        UserData.delete1VS1SavedGame(context)
        UserData.deleteClassicSavedGame(context)
        UserData.deleteVegasSavedGame(context)

        handlerUi.post {
            view.reSubscribeBalance()
            view.hideNotificationDialogFaceBook(message)
        }

        // The inner list named message shadows the method parameter. It holds only the "FreeChips"
        // bonus name for the Bonus request.
        if (socketConnection.isConnected()) {
            requestAllWeeklyLeagues()
            requestLastWeekResults()
            val message = ArrayList<String>()
            message.add("FreeChips")
            val bonus = gson.toJson(MessageHelper.getBonusMessage(message))
            val replacedBonus = replaceJsonEmptyToNull(bonus)
            socketConnection.sendMessage(replacedBonus)
        }
    }

    // Same request as requestLastWeekResultsIfNeeded, but with no week check. It is used right
    // after a Facebook sign-in.
    private fun requestLastWeekResults() {
        val message = gson.toJson(MessageHelper.getLastWeekMessage())
        socketConnection.sendMessage(replaceJsonEmptyToNull(message))
    }

    private fun requestAllWeeklyLeagues() {
        val myLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("myLeague")))
        val friendsLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("friends")))
        val countryLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("country")))
        val worldLeagueRequest = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getWeeklyMessage("world")))

        socketConnection.sendMessage(myLeagueRequest)
        socketConnection.sendMessage(friendsLeagueRequest)
        socketConnection.sendMessage(countryLeagueRequest)
        socketConnection.sendMessage(worldLeagueRequest)
    }

    // A City or PWF status is stored first. A stored opponent then opens the 1VS1 game while end
    // is null, or the post-game screen once end is set; with no opponent info, the start activity
    // is chosen. A Vegas status opens the Vegas screen only while unfinished. Any other status
    // does nothing.
    private fun handleGameStatus(status: GameStatus) {
        if (status.type == "City" || status.type == "PWF") {
            val end = status.end
            UserData.save1VSGameStatus(status, context)

            if (UserData.get1VSPlayerInfo(context) != null) {
                if (end == null) {
                    handlerUi.post { view.start1VS1Activity() }
                } else {
                    handlerUi.post { view.startPostGameActivity() }
                }
            } else {
                openStartActivity()
            }
        } else if (status.info?.type == "Vegas" && status.end == null) {
            val gameData = GameDataVegas(status.info, status.game, status.end, status.player)
            UserData.saveVegasGameData(gameData, context)
            view.startVegasActivity()
        }
    }

    // The Vegas game data is saved immediately; the analytics event and the screen change happen
    // on handlerUi. The event is sent only when the player's Vegas play stat is present, but the
    // game starts either way.
    private fun handlePlayResult(message: Message) {
        val gameData = gson.fromJson(message.data as JsonElement, GameDataVegas::class.java)
        UserData.saveVegasGameData(gameData, context)
        handlerUi.post {
            val play = gameData?.player
                    ?.stat
                    ?.vegas
                    ?.play

            play?.let {
                appsFlyerEventGame(context, 2, null, it)
            }

            view.startSolitaireVegas()
        }
        Timber.d("event ->" + message + ".event")
    }

    // In mode 11 this is the reply to the FreeChips request from handleFaceBookSignIn. It saves
    // the chips when present, refreshes the view, then requests play-with-friends and fresh info
    // if connected. In any other mode the view handles the whole message.
    private fun handleBonus(message: Message) {
        if (ModeHelper.connectionMode == 11) {
            val bonus = gson.fromJson(message.data as JsonElement, BonusData::class.java)

            // component1 is the first property declared by BonusData, and it is null when the
            // reply carries no such data.
            val data = bonus.component1()

            if (data != null) {
                UserData.saveFreeChips(context, data)
            }

            handlerUi.post { view.setData() }

            if (socketConnection.isConnected()) {
                requestPlayWithFriends()
                val message = gson.toJson(MessageHelper.getGetInfoMessage())
                socketConnection.sendMessage(message)
            }
        } else {
            view.onBonus(message)
        }
    }

    // The request carries a null argument and goes through replaceJsonEmptyToNull before being
    // sent with mode 16.
    private fun requestPlayWithFriends() {
        val message = gson.toJson(MessageHelper.getPlayWithFriendsMessage(null))
        sendSocketMessage(16, null, replaceJsonEmptyToNull(message))
    }

    // Only FRIEND_CHALLENGE messages with a non-null city show the challenge dialog. Every other
    // type, or a challenge without a city, is ignored.
    private fun handlePlayWithFriends(message: Message) {
        if (message.type == PlayWithFriendsType.FRIEND_CHALLENGE) {
            val data = gson.fromJson(message.data as JsonElement, FbChallengeCallData::class.java)
            if (data?.city != null) {
                handlerUi.post { view.showFriendChallengeDialog(data.name, data.city!!, data.bet, data.sId) }
            }
        }
    }

    // Computes the time left on the free-chips timer and shows it. It also refreshes the auth type
    // and offers the next queued dialog. With no stored timestamp, the countdown starts at 0.
    private fun updateFreeChipsCountDown() {
        view.setCurrentAuthType(UserData.getAuthType(context))

        mainScreenDialogController.showDialogIfAvailable()

        val holder = UserData.getFreeChips(context)
        val holderTime: Long? = holder?.info?.next

        if (holderTime != null) {
            // Adds the stored time offset to the server timestamp before subtracting the device
            // clock. For example, next 10_000, offset 500 and now 9_000 give a timeLeft of 1_500.
            // The result can be negative once that time has passed.
            val currentServerTime = holderTime + UserData.getTimeOffset(context)
            val timeLeft = currentServerTime - System.currentTimeMillis()

            view.initFreeChipsCountDown(timeLeft)
        } else {
            view.initFreeChipsCountDown(0L)
        }
    }

    // Branches on the gifts message type. Types other than set, get, accept and confirm_request
    // are ignored.
    private fun handleGifts(message: Message) {
        when (message.type) {
            "set" -> {
                // The playing, invite and guest friend lists are written to realm in a single call
                // on handlerUi.
                val giftsSendData = gson.fromJson(message.data as JsonElement, GiftsSendData::class.java)

                val giftsFriendsInvite = giftsSendData.invite
                val playingFriends = giftsSendData.playing
                val giftsFriends = giftsSendData.guest

                handlerUi.post { realm.saveFaceBookFriends(playingFriends, giftsFriendsInvite, giftsFriends) }
            }
            "get" -> {
                // Requested gifts update the stored user gift data straight away, without posting
                // to handlerUi.
                val requestedGifts = gson.fromJson(message.data as JsonElement, Gifts::class.java)
                UserData.updateUserGiftsData(requestedGifts, context, realm)

            }
            "accept" -> {
                // The balance is updated at once and the gift list is saved on handlerUi.
                // Analytics entries count only when both save is true and value is non-null. For
                // example, (true, 50), (false, 30) and (true, null) give a total of 50.
                val giftsAcceptData = gson.fromJson(message.data as JsonElement, GiftsAcceptData::class.java)

                UserData.updateUserBalanceData(giftsAcceptData.balance, context)

                handlerUi.post { realm.saveGiftsData(giftsAcceptData.gifts?.gifts, gson, context) }

                val analyticsDataList = giftsAcceptData.data

                var total = 0L
                if (analyticsDataList != null) {
                    for (data in analyticsDataList) {
                        if (data.save) {
                            if (data.value != null) {
                                total += data.value!!
                            }
                        }
                    }
                }

                // A zero total, including an empty or missing list, records no chipReceived event.
                if (total != 0L) {
                    DeltaDnaUtil.recordEvent(context, "chipReceived", null, "GIFT", "FriendGift", total, null, null, null, null, null)
                }
            }
            "confirm_request" -> {
                // Same balance and gift updates as accept, but with no analytics.
                val giftsAcceptData = gson.fromJson(message.data as JsonElement, GiftsAcceptData::class.java)

                UserData.updateUserBalanceData(giftsAcceptData.balance, context)

                handlerUi.post { realm.saveGiftsData(giftsAcceptData.gifts?.gifts, gson, context) }
            }
        }
    }

    // Handles server popups. Out-of-balance goes straight to the view. Weekly, last-weekly and
    // welcome-offer payloads are serialized into DialogItems and queued on dialogController from
    // handlerUi. Unknown popup types are ignored.
    private fun handlePopup(message: Message) {
        when (message.type) {
            "outOfBalance" -> {
                // The raw message is stored before parsing. The data is parsed later on handlerUi,
                // and nothing is shown if parsing gives null.
                UserData.saveOutOfDialogData(context, message)

                handlerUi.post {
                    val outOfData = gson.fromJson(message.data as JsonElement, OutOfData::class.java)

                    if (outOfData != null) {

                        // An open Vegas mode dialog is hidden first. The out-of dialog appears 50
                        // ms after that hide completes, so the two dialogs never overlap.
                        if (view.isVegasModeDialogVisible()) {
                            view.hideVegasModeDialog {
                                handlerUi.postDelayed({
                                    view.showOutOfDialog(outOfData.name, outOfData.lacks, outOfData.inApps, null)
                                }, 50L)
                            }
                        } else {
                            view.showOutOfDialog(outOfData.name, outOfData.lacks, outOfData.inApps, null)
                        }
                    }

                }
            }
            "weekly" -> {
                // Each league's type field is set before the object is serialized again, so the
                // queued dialog data knows which league every entry belongs to.
                val weeklyResultData = gson.fromJson(message.data as JsonElement, WeeklyResultData::class.java)

                if (weeklyResultData != null) {
                    weeklyResultData.myLeague?.type = "myLeague"

                    val myLeagueReward = weeklyResultData.myLeague?.reward?.value
                    val myLeaguePlace = weeklyResultData.myLeague?.place
                    val myLeagueRewardCurrency = weeklyResultData.myLeague?.reward?.type

                    // A prize event is recorded only when reward value, place and reward currency
                    // are all present. A league missing any of them is still queued in the dialog
                    // but not logged.
                    if (myLeagueReward != null && myLeaguePlace != null && myLeagueRewardCurrency != null)
                        DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context, myLeagueReward, "myLeague", myLeaguePlace, myLeagueRewardCurrency)

                    weeklyResultData.friends?.type = "friends"

                    val friendsLeagueReward = weeklyResultData.friends?.reward?.value
                    val friendsLeaguePlace = weeklyResultData.friends?.place
                    val friendsLeagueRewardCurrency = weeklyResultData.friends?.reward?.type

                    if (friendsLeagueReward != null && friendsLeaguePlace != null && friendsLeagueRewardCurrency != null)
                        DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context, friendsLeagueReward, "friends", friendsLeaguePlace, friendsLeagueRewardCurrency)

                    weeklyResultData.country?.type = "country"

                    val countryLeagueReward = weeklyResultData.country?.reward?.value
                    val countryLeaguePlace = weeklyResultData.country?.place
                    val countryLeagueRewardCurrency = weeklyResultData.country?.reward?.type

                    if (countryLeagueReward != null && countryLeaguePlace != null && countryLeagueRewardCurrency != null)
                        DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context, countryLeagueReward, "country", countryLeaguePlace, countryLeagueRewardCurrency)

                    weeklyResultData.world?.type = "world"

                    val worldLeagueReward = weeklyResultData.world?.reward?.value
                    val worldLeaguePlace = weeklyResultData.world?.place
                    val worldLeagueRewardCurrency = weeklyResultData.world?.reward?.type

                    if (worldLeagueReward != null && worldLeaguePlace != null && worldLeagueRewardCurrency != null)
                        DeltaDnaUtil.recordLeaguePrizeReceivedEvent(context, worldLeagueReward, "world", worldLeaguePlace, worldLeagueRewardCurrency)

                    // Serialization happens here, and the dialog is queued on handlerUi under
                    // COMPETITION_RESULT_ID.
                    val data = gson.toJson(weeklyResultData)
                    handlerUi.post {
                        val dialogItem = DialogItem(DialogController.COMPETITION_RESULT_ID, "weekly", "main", 2, data)
                        dialogController.addItem(dialogItem)
                    }
                }
            }
            "lastWeekly" -> {
                // Last-week league data is saved only when present, but the dialog is queued
                // whether or not it was saved.
                val weeklyData = gson.fromJson(message.data as JsonElement, WeeklyData::class.java)

                var leagueData = weeklyData.lastWeekLeaguesData

                if (leagueData != null) {
                    UserData.saveLastWeekResults(context, leagueData)
                }

                val data = gson.toJson(weeklyData)
                handlerUi.post {
                    val dialogItem = DialogItem(DialogController.LAST_WEEK_RESULTS_ID, "lastWeekly", "main", 3, data)
                    dialogController.addItem(dialogItem)
                }
            }
            "welcomeOffer" -> {
                handlerUi.post {
                    // The welcome offer forwards message.data as text through toString without
                    // parsing it.
                    val dialogItem = DialogItem(DialogController.WELCOME_OFFER_ID, "welcomeOffer", "main", 1, message.data.toString())
                    dialogController.addItem(dialogItem)
                }
            }
        }
    }

    // Codes 3 and 4 go offline through changeToOffline, but only while the user is marked online
    // or a notification dialog is visible. Code 4 then also sets needOffline to true and starts a
    // silent reconnect in mode 15. For example, with needOffline false, code 4 only arms the latch
    // and reconnects.
    private fun handleConnectionError(errorCode: Int) {
        if (errorCode == 3 || errorCode == 4) {
            if (UserData.isOnline(context) || view.isNotificationDialogVisible()) {
                changeToOffline()
            }
        }
        if (errorCode == 4) {
            needOffline = true
            startSocketConnectionSilent(15)
        }
    }

    // A message with an error never reaches the data branch, and a message with neither an error
    // nor data is ignored.
    override fun handleMessage(message: Message, connectionMode: Int) {
        if (message.error != null) {


            // Every SignIn error returns here, so sign-in error codes never reach the general code
            // table below.
            if (message.event == "SignIn") {//critical errors
                when (message.error?.code) {
                    // 248 stops the socket and opens login with true. 166 shows the maintenance
                    // error with logout. Any other sign-in error clears the stored auth type and
                    // user data, opens login with false and finishes this activity.
                    248 -> {
                        stopSocketConnection()
                        view.showLoginActivity(true)
                    }
                    // needOffline is cleared first, so the next offline trigger is absorbed and
                    // the maintenance dialog stays up instead of the screen being reopened
                    // offline.
                    166 -> {
                        needOffline = false
                        handlerUi.post {
                            val title = resources.getString(R.string.error)
                            val body = resources.getString(R.string.server_on_maintenance)

                            view.showNotificationDialogWithLogout(title, body, 1)
                        }
                    }
                    else -> {
                        UserData.clearAuthType(context)
                        UserData.deleteUserData(context)
                        view.showLoginActivity(false)
                        view.finishActivity()
                    }
                }
                return
            }

            // Errors from any other event. Codes that show a logout dialog (208, 50, 241–246)
            // clear needOffline so the next offline trigger is absorbed. Codes 114 and 103 are
            // only logged.
            when (message.error?.code) {
                // 249 asks the view to fetch the Facebook friends list.
                249 -> view.getFacebookFriendsList()
                206 -> Timber.d("Can't update facebook friend list")
                243 -> handlerUi.post {
                    val title = resources.getString(R.string.error)
                    val body = resources.getString(R.string.missingFriendsPermission)

                    view.showNotificationDialog(connectionMode, title, body, 2)
                }
                110 -> {
                    handlerUi.post {
                        val title = context.getString(R.string.error)
                        val body = context.getString(R.string.authorization_error)

                        view.showNotificationDialog(connectionMode, title, body, 1)
                    }
                }
                // Here needOffline is cleared inside the handlerUi post, while 50 and 108 clear it
                // before posting.
                208 -> {
                    handlerUi.post {
                        needOffline = false
                        val title = context.getString(R.string.disconnected)
                        val body = context.getString(R.string.logged_on_another_device)

                        view.showNotificationDialogWithLogout(title, body, 1)
                    }

                }
                50 -> {
                    needOffline = false
                    handlerUi.post {
                        val title = context.getString(R.string.disconnected)
                        val body = context.getString(R.string.server_was_restarted)

                        view.showNotificationDialogWithLogout(title, body, 1)
                    }
                }
                114 -> Timber.d("Leave -> Game Already End")
                // These eight codes share the generic error text and are shown with connectionMode
                // and a final argument of 2.
                107, 109, 111, 240, 100, 101, 102, 112 -> handlerUi.post {
                    val title = resources.getString(R.string.error)
                    val body = resources.getString(R.string.error_occurred)

                    view.showNotificationDialog(connectionMode, title, body, 2)
                }

                103 -> Timber.d(message.event + "-> Not enough chips")

                106 -> {
                    handlerUi.post { view.showShopEnergy() }
                }

                204, 211 -> {
                    handlerUi.post {
                        view.hideFriendChallengeDialog()
                    }
                }

                // The Facebook login failure codes share one logout dialog that uses the
                // facebook_login_error text.
                241, 242, 244, 245, 246 -> {
                    needOffline = false
                    handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val body = resources.getString(R.string.facebook_login_error)

                        view.showNotificationDialogWithLogout(title, body, 1)
                    }
                }

                // Shows the server's own error text, and nothing at all when that text is null.
                108 -> {
                    needOffline = false
                    handlerUi.post {
                        val text = message.error?.message

                        if (text != null) {
                            val title = resources.getString(R.string.error)

                            view.showNotificationDialog(connectionMode, title, text, 2)
                        }
                    }
                }

                else -> {
                    // Unlisted codes also show the server's text, but with a final argument of 1,
                    // and nothing is shown when the text is null.
                    val text = message.error?.message
                    handlerUi.post {
                        if (text != null) {
                            val title = context.getString(R.string.error)
                            view.showNotificationDialog(connectionMode, title, text, 1)
                        }
                    }
                }
            }

        } else if (message.data != null) {
            // Routes by event name. Events not listed here are dropped. Only Purchase is posted to
            // handlerUi; the other view callbacks are called directly on the current thread.
            when (message.event) {
                "SignIn" -> {
                    handleSignIn(message)
                }
                "GameStatus" -> {
                    val status = gson.fromJson(message.data as JsonElement, GameStatus::class.java)
                    handleGameStatus(status)
                }
                "Play" -> {
                    handlePlayResult(message)
                }
                "Bonus" -> handleBonus(message)

                "Refill" -> view.onRefill(message)

                "Avatar" -> view.onAvatar(message)

                "PlayWithFriends" -> handlePlayWithFriends(message)
                "FriendPlayerInfo" -> view.onFriendPlayerInfo(message)

                "SignOut" -> view.onSignOut(message)

                "Purchase" -> handlerUi.post { view.onServerPurchase(message) }

                "Gifts" -> handleGifts(message)

                "ShowingPopup" -> handlePopup(message)
            }
        }
    }

    // Connection errors carry no message, so the connection mode is ignored and only the code
    // decides what happens.
    override fun handleError(error: Int, connectionMode: Int) {
        handleConnectionError(error)
    }

    // These three SocketPresenter callbacks have no effect on the main screen.
    override fun startMainActivity() {
        //do nothing
    }

    // Connection dialogs requested by the base presenter are not shown on this screen.
    override fun showConnectionDialog(connectionMode: Int) {
        //do nothing
    }

    // The retry listener passed in is ignored, so no no-internet dialog appears here.
    override fun showNoInternetDialog(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?) {
        //do nothing
    }
}
