/*
 * Drives the player profile screen: it turns button clicks and lifecycle calls into view
 * navigation, fills the profile stats from locally stored user data, and reacts to socket
 * messages. onActivityResume subscribes both the socket streams and the view, and onActivityPause
 * unsubscribes them in reverse order, so messages reach handleMessage only while the screen is
 * resumed. Error messages are sorted by event and numeric code into dialogs, re-login or logout.
 * Data messages are routed by event name to handlers that parse the JSON with gson, save results
 * through UserData and then open a screen, show a dialog or record analytics.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.getAvatarCost
import com.cyvitia.solitaire.extensions.getAvatarType
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.presentation.view.PlayerProfileView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsData
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeCallData
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.SignOutData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import java.text.DecimalFormat
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * View events arrive through the PlayerProfilePresenter overrides, and socket traffic arrives
 * through the handleMessage and handleError overrides inherited from SocketPresenter.
 */
class PlayerProfilePresenterImpl @Inject constructor(val view: PlayerProfileView) : SocketPresenter(), PlayerProfilePresenter {
    override fun onProfileBackButtonClick() {
        view.finishActivity()
    }

    override fun onProfileAvatarBlockClick() {
        view.startShopActivity("AvatarsInApps Shop")
    }

    override fun onPlayerProfileChangeAvatarClick() {
        view.startShopActivity("AvatarsInApps Shop")
    }

    /**
     * The presenter's streams are subscribed before the view's, and the stats are refreshed from
     * saved data on each resume, so values saved while the screen was away appear again.
     */
    override fun onActivityResume() {
        subscribeMain()
        subscribeError()
        view.subscribe()
        updateProfileStats()
        view.startBackButtonAnimation()
    }

    override fun onActivityPause() {
        view.unSubscribe()
        unSubscribe()
    }

    override fun startMainActivity() {
        view.startMainActivity()
    }

    /**
     * An error takes priority over data. SignIn errors have their own code table, and any other
     * event uses a second table. A message with neither error nor data is ignored.
     */
    override fun handleMessage(message: Message, connectionMode: Int) {
        if (message.error != null) {
            if (message.event == "SignIn") {
                when (message.error?.code) {
                    // Stops the socket before opening the login screen with the flag true; unlike
                    // the default branch, this activity is not finished here.
                    248 -> {
                        stopSocketConnection()
                        view.startLoginActivity(true)
                    }
                    // needOffline is cleared before the dialog is posted. The dialog's action runs
                    // logout, which clears the session.
                    166 -> {
                        needOffline = false
                        handlerUi.post { view.showNotificationDialogWithAction(resources.getString(R.string.error), resources.getString(R.string.server_on_maintenance), 1) { logout() } }
                    }
                    else -> {
                        UserData.clearAuthType(context)
                        UserData.deleteUserData(context)
                        view.startLoginActivity(false)
                        view.finishActivity()
                    }
                }
            } else {
                val errorMsg = message.error?.message
                when (message.error?.code) {
                    208 -> {
                        needOffline = false
                        handlerUi.post { view.showNotificationDialogWithAction(resources.getString(R.string.disconnected), resources.getString(R.string.logged_on_another_device), 1) { logout() } }
                    }
                    50 -> {
                        needOffline = false
                        handlerUi.post { view.showNotificationDialogWithAction(resources.getString(R.string.disconnected), resources.getString(R.string.server_was_restarted), 1) { logout() } }
                    }
                    // Codes 204 and 211 only close an open friend-challenge dialog; no message is
                    // shown.
                    204 -> handlerUi.post { view.hideFriendChallengeDialog() }
                    211 -> handlerUi.post { view.hideFriendChallengeDialog() }
                    else -> if (errorMsg != null) handlerUi.post { view.showNotificationDialog(connectionMode, resources.getString(R.string.error), errorMsg, 1) }
                }
            }
        } else if (message.data != null) {
            // Unknown event names fall through silently.
            when (message.event) {
                "PlayWithFriends" -> handleFriendChallenge(message)
                "FriendPlayerInfo" -> handleFriendPlayerInfo(message)
                "SignOut" -> handleSignOut(message)
                "Avatar" -> handleAvatar(message)
            }
        }
    }

    override fun showConnectionDialog(connectionMode: Int) {}

    override fun showNoInternetDialog(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?) {}

    /**
     * Error 3 or 4 switches to offline mode; error 4 also starts a silent reconnect with argument
     * 15.
     */
    override fun handleError(error: Int, connectionMode: Int) {
        if (error == 3 || error == 4) {
            changeToOffline()
        }
        if (error == 4) startSocketConnectionSilent(15)
    }

    /**
     * The teardown order matters: the socket stops first so no new messages arrive, then Facebook
     * and DeltaDNA sessions end, and ddnaInitialize is reset so the SDK can start again. Stored
     * data is deleted before the login screen opens.
     */
    private fun logout() {
        stopSocketConnection()
        LoginManager.getInstance().logOut()
        getApp(context).ddna.stopSdk()
        getApp(context).ddnaInitialize = false
        deleteData()
        view.startLoginActivity()
    }

    private fun handleSignOut(message: Message) {
        val data = gson.fromJson(message.data, SignOutData::class.java)
        // Only a result of exactly "ok" logs out; any other result is ignored.
        if (data.result == "ok") {
            logout()
        }
    }

    private fun handleFriendChallenge(message: Message) {
        when (message.type) {
            PlayWithFriendsType.FRIEND_CHALLENGE -> {
                val data = gson.fromJson(message.data, FbChallengeCallData::class.java)
                // The dialog is shown only when the payload parsed and carries a city; other
                // PlayWithFriends types do nothing.
                if (data?.city != null) {
                    handlerUi.post { view.showFriendChallengeDialog(data.name, data.city!!, data.bet, data.sId) }
                }
            }
            else -> { }
        }
    }

    /**
     * The opponent's info and city are saved before the pre-game screen opens, because that screen
     * reads them from UserData.
     */
    private fun handleFriendPlayerInfo(message: Message) {
        val data: PlayerInfo = gson.fromJson(message.data, PlayerInfo::class.java)
        UserData.save1VS1PlayerInfo(data, context)
        data.cityInfoData?.let { UserData.save1VS1City(it, context) }
        Timber.d("event ->" + message.event)
        view.startPreGameActivity("PWF")
    }

    /**
     * The avatar and balance are always saved. Analytics are recorded only for the "purchase"
     * type, and the cost is computed only when the in-app list is present.
     */
    private fun handleAvatar(message: Message) {
        val data = gson.fromJson(message.data, AvatarsData::class.java)
        UserData.updateUserAvatarAndBalanceData(data, context)
        data.avatarsInApps?.let { UserData.saveGetInfoAvatarsInAppsData(context, it) }
        if (message.type == "purchase") {
            DeltaDnaUtil.recordEvent(context,
                "avatarBought",
                null,
                null,
                null,
                null,
                null,
                null,
                data.avatar?.name,
                data.avatar?.name?.getAvatarType(),
                data.avatarsInApps?.let { inApps -> data.avatar?.name?.getAvatarCost(inApps) })
        }
    }

    private fun updateProfileStats() {
        val data = getData(context)
        // Nothing is updated unless stored data exists and has a name.
        if (data != null && data.name != null) {
            view.setPlayerProfileFlag(FlagHelper.getFlagDrawable(context, data.info?.ccode))
            view.setPlayerProfileXpCount(data.info?.stat?.rank?.xp.toString() + "/" + data.info?.stat?.rank?.next.toString())
            // Locale.FRANCE gives French digit grouping, for example 12345 becomes "12 345" with a
            // space-like separator.
            view.setPlayerProfileGemsCount(String.format(Locale.FRANCE, "%,d", data.info?.balance?.gems))
            view.setPlayerProfileRank(data.info?.stat?.rank?.rank)
            view.setProfileId(data.info?.id)
            data.info?.stat?.winings?.let { view.setPlayerProfileTotalWinnings(it) }
            var string = data.info?.stat?.games?.won.toString() + " of " + data.info?.stat?.games?.total.toString()
            view.setPlayerProfileGamesWonCount(string)
            string = data.info?.stat?.tournaments?.won.toString() + " of " + data.info?.stat?.tournaments?.play.toString()
            view.setPlayerProfileTournamentWonCount(string)
            view.setPlayerProfileWinStreakCount(data.info?.stat?.streak?.cur.toString())
            // Win percentage is won/total*100 with at most one decimal, for example 7 won of 9
            // gives 77.777… and is shown as "77.8%".
            val first = data.info?.stat?.games?.won?.toDouble()
            val last = data.info?.stat?.games?.total?.toDouble()
            // A zero or missing total, or a missing won count, shows "0%" and avoids dividing by
            // zero.
            if (last != 0.0 && last != null && first != null) {
                val res = (first / last) * 100
                string = DecimalFormat("#.#").format(res) + "%"
            } else {
                string = "0%"
            }
            view.setPlayerProfileWinPercentage(string)
        }
    }
}
