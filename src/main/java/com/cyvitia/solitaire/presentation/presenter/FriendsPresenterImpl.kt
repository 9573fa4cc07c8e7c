/*
 * Runs the friends screen. View clicks become JSON socket requests built by MessageHelper and
 * serialized with gson. Socket replies come back through handleMessage, which handles errors first
 * and returns, and otherwise hands messages with data to a per-event handler. Those handlers
 * update Realm, UserData and the FriendsView, posting view work onto handlerUi. onActivityResume
 * and onActivityPause bracket the socket and view subscriptions and the 60-second refresh timer
 * held in intervalDisposable.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.saveFaceBookFriends
import com.cyvitia.solitaire.extensions.saveInvitedGuestFriend
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.presentation.view.FriendsView
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import com.cyvitia.solitaire.socket.bean.friends.response.DeleteFriendData
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeCallData
import com.cyvitia.solitaire.socket.bean.friends.response.FbChallengeData
import com.cyvitia.solitaire.socket.bean.friends.response.FbData
import com.cyvitia.solitaire.socket.bean.friends.response.FbInviteToPlayData
import com.cyvitia.solitaire.socket.bean.friends.response.FriendInviteData
import com.cyvitia.solitaire.socket.bean.friends.response.SearchPlayerData
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.PurchaseData
import com.cyvitia.solitaire.socket.bean.general.SignOutData
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend
import com.cyvitia.solitaire.socket.bean.gifts.response.GiftsSendData
import com.cyvitia.solitaire.socket.bean.notice.NoticeData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Gets its FriendsView by injection. realm, gson, socketConnection, handlerUi, resources, context
 * and needOffline are used here but are not declared in this class.
 */
class FriendsPresenterImpl @Inject
constructor(private val friendsView: FriendsView) : SocketPresenter(), FriendsPresenter {
    // Holds the periodic refresh subscription. Each resume replaces it, and pause disposes it so
    // the timer stops sending requests while the screen is in the background.
    private var intervalDisposable: Disposable? = null
    // While this is false, both onHeaderLeftAnimationEnd and error code 249 send a fresh
    // play-with-friends request.
    private var headerLeftAnimated: Boolean = false

    // Every view call in this class goes through this getter, which returns the injected
    // friendsView.
    val view: FriendsView
        get() = friendsView

    override fun onFbGiftSend(fbFriend: GiftsRequestFbFriend) {
        sendFbGiftMessage(fbFriend)
    }

    override fun onInviteFriendsDialogAddNewFriendsClick() {
        view.showFindNewFriendsDialog()
    }

    override fun onInviteFriendsDialogInviteClick() {
        // Selects friends of type 2 that are not yet invited and are both selected and visible.
        // When nothing matches, the click does nothing and no dialog appears.
        val friends = realm.where(Friend::class.java)
                .equalTo("type", 2)
                .equalTo("invited", false)
                .equalTo("invSelected", true)
                .equalTo("isVisible", true)
                .findAll()

        if (friends.size > 0) {
            view.showFbInviteDialog(friends)
        }
    }

    override fun onFriendsInvited(friends: List<FbFriendInvited>) {
        sendFriendsInvitedMessage(friends)
    }

    override fun onFindNewFriendsDialogInviteClick(uId: String) {
        sendInvitePlayerMessage(uId)
    }

    override fun onFindNewFriendsDialogSearchClick(uId: String) {
        sendSearchPlayerMessage(uId)
    }

    override fun onHideNotificationDialogWithAction() {
        sendPlayWithFriendsRequest()
    }

    override fun onBackPressed() {
        view.hideKeyboard()
        view.startMainActivity()
    }

    override fun onAddNewFriendsButtonClick() {
        view.showInvitesFriendsDialog()
    }

    override fun onFriendsBackButtonClick() {
        view.hideKeyboard()
        view.startMainActivity()
    }

    // Only online == 1 opens the city selection. Any other value, or an exception thrown while the
    // dialog is shown, leads to the same "friend can't play" error dialog with mode 1.
    override fun onChallengeGuestFriendsClick(id: String, online: Int) {
        if (online == 1) {
            try {
                view.showCitySelectDialog(id)
            } catch (e: Exception) {
                e.printStackTrace()
                var title = resources.getString(R.string.error)
                val message = resources.getString(R.string.friend_cant_play)
                view.showNotificationDialog(title, message, 1)
            }

        } else {
            val title = resources.getString(R.string.error)
            val message = resources.getString(R.string.friend_cant_play)
            view.showNotificationDialog(title, message, 1)
        }
    }

    // The profile dialog is opened before the request is sent because the PLAYER_INFO reply only
    // fills the dialog if it is visible. Guests are looked up with a null searchType.
    override fun onAvatarGuestFriendsClick(uId: String) {
        view.showProfileDialog()
        getFriendPlayerInfo(uId, null)
    }

    override fun onFriendDeleteClick(friend: Friend) {
        // The delete request is sent only if the user confirms and the friend has a non-null uId.
        // The Realm row is removed later, when a DELETE_PLAYER reply with drop set arrives.
        view.showYesNoDialog(friend) { friend.uId?.let { sendDeleteFriendMessage(it) } }
    }

    private fun sendFbGiftMessage(fb: GiftsRequestFbFriend) {
        // The server message takes a list, so the single friend is wrapped in one. The JSON passes
        // through replaceJsonEmptyToNull and is sent with code 19.
        val fbFriends = ArrayList<GiftsRequestFbFriend>()
        fbFriends.add(fb)
        val message = gson.toJson(MessageHelper.getSendGiftMessage(fbFriends))
        sendSocketMessage(19, null, replaceJsonEmptyToNull(message))
    }

    // Unlike the other senders, this writes straight to socketConnection. If the socket is not
    // connected, the invite is not sent at all.
    private fun sendFriendsInvitedMessage(fbFriends: List<FbFriendInvited>) {
        Timber.d(fbFriends.toString())

        val fbMessage = MessageHelper.getPlayWithFriendsInvitedMessage(fbFriends)

        if (socketConnection.isConnected()) {
            socketConnection.sendMessage(gson.toJson(fbMessage))
        }
    }

    // Invite, search and delete all go out with code 18. The reply to an invite arrives as
    // INVITE_PLAYER.
    private fun sendInvitePlayerMessage(uId: String) {
        val message = gson.toJson(MessageHelper.getInvitePlayerMessage(uId))
        sendSocketMessage(18, null, replaceJsonEmptyToNull(message))

    }

    // The search animation starts before sending. It is stopped by a SEARCH_PLAYER reply, by error
    // codes 212 to 215 (for 213 only when the profile dialog is hidden), or by onActivityPause.
    private fun sendSearchPlayerMessage(uId: String) {
        view.startFindNewFriendsDialogSearchAnimation()
        val message = gson.toJson(MessageHelper.getSearchPlayerMessage(uId))
        sendSocketMessage(18, null, replaceJsonEmptyToNull(message))
    }

    // Single-friend form of sendFriendsInvitedMessage. It follows the same rule and sends only
    // when connected.
    private fun sendFriendInvitedMessage(fbFriend: FbFriendInvited) {
        Timber.d(fbFriend.toString())

        val fbFriends = arrayListOf(fbFriend)
        val fbMessage = MessageHelper.getPlayWithFriendsInvitedMessage(fbFriends)

        if (socketConnection.isConnected()) {
            socketConnection.sendMessage(gson.toJson(fbMessage))
        }
    }

    private fun sendDeleteFriendMessage(uId: String) {
        val message = gson.toJson(MessageHelper.getDeleteFriendMessage(uId))
        sendSocketMessage(18, null, replaceJsonEmptyToNull(message))
    }

    override fun onFriendInvited(friend: FbFriendInvited) {
        sendFriendInvitedMessage(friend)
    }

    override fun onGiftPlayingFriendsClick(friend: Friend) {
        view.showFbSendGiftDialog(friend)
    }

    // Same flow as onChallengeGuestFriendsClick: online must be 1, otherwise or on an exception
    // the "friend can't play" dialog is shown.
    override fun onChallengePlayingFriendsClick(id: String, online: Int) {
        if (online == 1) {
            try {
                view.showCitySelectDialog(id)
            } catch (e: Exception) {
                e.printStackTrace()
                var title = resources.getString(R.string.error)
                val message = resources.getString(R.string.friend_cant_play)
                view.showNotificationDialog(title, message, 1)
            }

        } else {
            val title = resources.getString(R.string.error)
            val message = resources.getString(R.string.friend_cant_play)
            view.showNotificationDialog(title, message, 1)
        }
    }

    override fun onAvatarPlayingFriendsClick(uId: String) {
        view.showProfileDialog()
        // Playing friends are looked up with searchType "facebook", whereas guests use null.
        getFriendPlayerInfo(uId, "facebook")
    }

    // After the header animation, the presenter requests the friends list and then shows any
    // out-of dialogs left pending in UserData.
    override fun onHeaderLeftAnimationEnd() {
        if (!headerLeftAnimated) {
            sendPlayWithFriendsRequest()
        }

        checkOutOfDialogCalls()
    }

    // The socket streams are subscribed before the refresh timer starts, so replies to periodic
    // requests have a handler. The first timer tick comes 60 seconds after resume, not right away.
    override fun onActivityResume() {
        subscribeMain()
        subscribeError()
        view.startMainAnimation()
        view.subscribe()
        subscribeToPeriodicRefresh()
        view.registerFindNewFriendsDialogDataObserver()
    }

    // This reverses onActivityResume. The null check covers a pause that happens before any resume
    // has created the timer.
    override fun onActivityPause() {
        unSubscribe()
        view.unSubscribe()
        if (intervalDisposable != null) {
            intervalDisposable!!.dispose()
        }
        view.unRegisterFindNewFriendsDialogDataObserver()
        view.stopFriendsNewDialogSearchAnim()
    }

    override fun startMainActivity() {
        view.startMainActivity()
    }

    private fun subscribeToPeriodicRefresh() {
        // Observable.interval ticks at 60, 120, 180 seconds and so on, on RxJava's computation
        // scheduler by default. The refresh request is therefore sent off the main thread.
        intervalDisposable = Observable.interval(60, TimeUnit.SECONDS)
                .doOnNext { _ ->
                    sendPlayWithFriendsRequest()
                }
                .subscribe()
    }

    // Reads two pending flags from UserData. When both are set, the gems dialog shows first and
    // the magic dialog opens from its callback. Each flag is cleared right after its dialog is
    // requested, so a pending dialog is shown once.
    private fun checkOutOfDialogCalls() {
        val outOfMagicCall = UserData.getOutOfMagicCall(context)
        val outOfGemsCall = UserData.getOutOfGemsCall(context)

        if (outOfGemsCall && outOfMagicCall) {
            view.showOutOfDialog(UserData.getOutOfGemsData(context)) {
                view.showOutOfDialog(UserData.getOutOfMagicData(context)) {
                    // nothing
                }
            }

            UserData.clearOutOfGemsCall(context)
            UserData.clearOutOfMagicCall(context)

        } else if (outOfGemsCall) {
            view.showOutOfDialog(UserData.getOutOfGemsData(context)) {
                // nothing
            }
            UserData.clearOutOfGemsCall(context)

        } else if (outOfMagicCall) {
            view.showOutOfDialog(UserData.getOutOfMagicData(context)) {
                // nothing
            }
            UserData.clearOutOfMagicCall(context)
        }
    }

    private fun signOutUser() {
        // The socket is stopped first so no further replies are handled during teardown. Then come
        // the Facebook logout, stopSdk on the app's ddna object with ddnaInitialize reset,
        // deleteData, and finally the login screen.
        stopSocketConnection()

        LoginManager.getInstance().logOut()

        getApp(context).ddna.stopSdk()
        getApp(context).ddnaInitialize = false

        deleteData()

        view.startLoginActivity()
    }

    private fun sendPlayWithFriendsRequest() {
        // Code 16 with a null argument. getFriendPlayerInfo sends under the same code.
        val json = gson.toJson(MessageHelper.getPlayWithFriendsMessage(null))
        sendSocketMessage(16, null, replaceJsonEmptyToNull(json))
    }

    private fun handleSignOut(message: Message) {
        val data = gson.fromJson(message.data, SignOutData::class.java)

        // Only the result "ok" triggers signOutUser. Any other result is ignored.
        if (data.result == "ok") {
            signOutUser()
        }
    }

    // Dispatches on message.type. Each branch parses message.data into its own bean, and any type
    // not listed here is ignored.
    private fun handlePlayWithFriendsMessage(message: Message) {
        when {
            message.type == PlayWithFriendsType.FRIEND_CHALLENGE_RESPONSE -> {
                val data = gson.fromJson(message.data, FbChallengeData::class.java)
                // The waiting dialog (mode 3) is shown only when send is exactly true. A false or
                // missing value shows nothing.
                if (data.send == true) {
                    handlerUi.post {
                        val title = resources.getString(R.string.friend_challenge)
                        val text = resources.getString(R.string.waiting_answer)
                        view.showNotificationDialog(title, text, 3)
                    }
                }
            }
            message.type == PlayWithFriendsType.FRIEND_CHALLENGE -> {
                val data = gson.fromJson(message.data, FbChallengeCallData::class.java)

                // A challenge without a city is dropped, since the challenge dialog requires a
                // non-null city.
                if (null != data && null != data.city) {
                    handlerUi.post { view.showFriendChallengeDialog(data.name, data.city!!, data.bet, data.sId) }
                }
            }
            message.type == PlayWithFriendsType.ACCEPT_FRIEND_CHALLENGE -> {
                val data = gson.fromJson(message.data, FbInviteToPlayData::class.java)
                if (null != data) {
                    // accept 0 replaces the waiting dialog with a rejection notice, and 1 simply
                    // hides it. Any other value leaves the dialog as it is.
                    when (data.accept) {
                        0 -> handlerUi.post {
                            val title = resources.getString(R.string.friend_challenge)
                            val text = resources.getString(R.string.friend_rejected)
                            view.showNotificationDialog(title, text, 1)
                        }
                        1 -> handlerUi.post { view.hideNotificationDialog() }
                    }
                }
            }
            message.type == PlayWithFriendsType.PLAYER_INFO -> {
                val data = gson.fromJson(message.data, FbData::class.java)

                // Visibility is checked before posting, so the data is discarded if the profile
                // dialog has already closed. This branch also ignores a null playerInfo.
                if (view.isProfileDialogVisible()) {
                    handlerUi.post {
                        data.playerInfo?.let { view.setProfileDialogData(it) }
                    }
                }
            }
            message.type == PlayWithFriendsType.SEARCH_PLAYER -> {
                val data = gson.fromJson(message.data, SearchPlayerData::class.java)

                // Unlike PLAYER_INFO, the visibility check here runs inside the post, on the
                // handler's thread.
                handlerUi.post {
                    if (view.isFindNewFriendsDialogVisible()) {
                        view.hideKeyboard()
                        view.stopFriendsNewDialogSearchAnim()
                        view.addPlayerToFindNewFriendDialog(data)
                    }
                }
            }
            message.type == PlayWithFriendsType.INVITE_PLAYER -> {
                val data = gson.fromJson(message.data, FriendInviteData::class.java)

                handlerUi.post {
                    // When save is true, the guest is stored in Realm and a "wasAdded" notice is
                    // queued. In every case the search dialog is emptied and its text field reset
                    // to "".
                    if (data.save) {
                        data.guest?.let { realm.saveInvitedGuestFriend(it) }
                        val noticeItem = NoticeItem(data.guest?.name, "wasAdded", data.guest?.avatar)
                        NoticeController.add(noticeItem)
                    }
                    view.clearNewFriendsDialogData()
                    view.setFindNewFriendsDialogSearchEditText("")
                }

            }
            message.type == PlayWithFriendsType.DELETE_PLAYER -> {
                val data = gson.fromJson(message.data, DeleteFriendData::class.java)
                // Nothing happens unless drop is true. The Realm Friend of type 3 whose id equals
                // data.uId is deleted inside a transaction, and no match means no change.
                if (data.drop) {
                    handlerUi.post {
                        realm.executeTransaction {
                            val friend = realm.where(Friend::class.java)
                                    .equalTo("type", 3)
                                    .equalTo("id", data.uId)
                                    .findFirst()

                            friend?.deleteFromRealm()
                        }
                    }
                }
            }
        }

    }

    // Public so a guest lookup (null searchType) and a playing-friend lookup ("facebook") can
    // share it. Both are sent with code 16.
    fun getFriendPlayerInfo(id: String, searchType: String?) {
        val json = gson.toJson(MessageHelper.getFriendPlayerInfoMessage(id, searchType))
        sendSocketMessage(16, null, replaceJsonEmptyToNull(json))
    }

    private fun handleFriendPlayerInfo(message: Message) {
        val data = gson.fromJson(message.data, PlayerInfo::class.java)

        // The opponent info, and the city when present, are written to UserData before
        // startPreGameActivity("PWF") is called.
        UserData.save1VS1PlayerInfo(data, context)
        if (data.cityInfoData != null) {
            UserData.save1VS1City(data.cityInfoData!!, context)
        }

        Timber.d("event ->" + message.event)

        view.startPreGameActivity("PWF")
    }

    private fun handleShowingPopup(message: Message) {
        when (message.type) {
            "outOfBalance" -> {
                // The raw message is saved to UserData before parsing. On the UI handler, the city
                // dialog is closed first and the out-of dialog opens from its close callback.
                // "welcomeOffer" and unknown types do nothing.
                UserData.saveOutOfDialogData(context, message)

                handlerUi.post {
                    val outOfData = gson.fromJson(message.data, OutOfData::class.java)

                    if (null != outOfData) {
                        view.hideCitySelectDialogWithAction {
                            view.showOutOfDialog(outOfData.name, outOfData.lacks, outOfData.inApps)
                        }
                    }
                }
            }
            "welcomeOffer" -> {
            }
        }
    }

    private fun handleGiftsMessage(message: Message) {
        when (message.type) {
            "set" -> {
                val data = gson.fromJson(message.data, GiftsSendData::class.java)

                // Only type "set" is handled. Its playing, invite and guest lists are written to
                // Realm through saveFaceBookFriends on the UI handler.
                handlerUi.post { realm.saveFaceBookFriends(data.playing, data.invite, data.guest) }
            }
        }
    }

    private fun handlePurchaseMessage(message: Message) {
        val data = gson.fromJson(message.data, PurchaseData::class.java)

        // Proceeds when the status is missing or is anything other than STATUS_ERROR. The stored
        // Purchase matching the reply's token is then removed.
        if (data.info?.status == null || data.info?.status != Purchase.STATUS_ERROR) {
            val token = data.info?.token

            val purchase = realm.where(Purchase::class.java)
                    ?.equalTo("token", token)
                    ?.findFirst()

            Timber.d("purchase_shake for delete->$purchase")

            if (purchase != null) {
                realm.executeTransaction {
                    purchase.deleteFromRealm()

                    val allPurchase = it.where(Purchase::class.java).findAll()

                    // This count is taken inside the transaction after the delete, so it excludes
                    // the purchase just removed. For example, with 2 stored, one is deleted, 1
                    // remains, and the socket is restarted after 1000 ms. With 1 stored, none
                    // remain, and requestFilteredGetInfo("inapp,offerInapp") runs instead.
                    if (allPurchase != null && allPurchase.size > 0) {
                        handlerUi.postDelayed({ startSocketConnectionForPurchase() }, 1000)

                    } else {
                        requestFilteredGetInfo("inapp,offerInapp")
                    }
                }
            }
        }

        // Handled separately from the status check, so a reply carrying player data stops the
        // shake animation even when its status is STATUS_ERROR. The user data update is queued
        // with a delay of 0 behind the current UI work.
        if (data.player != null) {
            view.stopPurchaseShakeAnimation()
            handlerUi.postDelayed({ data.player?.let { UserData.updateUserData(it, context, realm) } }, 0)
        }
    }

    private fun handleNoticeMessage(message: Message) {
        val data = gson.fromJson(message.data, NoticeData::class.java)

        // Only "addToFriend" does anything: it re-requests the friends list. Other notice types
        // are ignored.
        when (data.type) {
            "addToFriend" -> sendPlayWithFriendsRequest()
        }
    }

    override fun handleMessage(message: Message, mode: Int) {
        // Error replies are handled entirely in this block and then return, so they never reach
        // the event dispatch below. SignIn errors follow their own table.
        if (message.error != null) {
            val isSignIn = message.event == "SignIn"

            if (isSignIn) {
                when (message.error?.code) {
                    // 248 stops the socket and opens the login screen with true. Any SignIn code
                    // other than 248 or 166 clears the auth type and user data and opens it with
                    // false.
                    248 -> {
                        stopSocketConnection()

                        view.startLoginActivity(true)
                    }
                    166 -> {
                        // needOffline = false comes before the dialog so that nothing drops into
                        // offline mode while the user reads the notice; the sign-out runs only
                        // after the dialog's action fires.
                        needOffline = false
                        handlerUi.post {
                            val title = resources.getString(R.string.error)
                            val text = resources.getString(R.string.server_on_maintenance)
                            view.showNotificationDialogWithAction(title, text, 1) {
                                signOutUser()
                            }
                        }
                    }
                    else -> {
                        UserData.clearAuthType(context)
                        UserData.deleteUserData(context)

                        view.startLoginActivity(false)
                    }
                }

            } else {
                when (message.error?.code) {
                    // 210, 200 and 201 all show the same "friend can't play" error.
                    210,
                    200,
                    201 -> handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val text = resources.getString(R.string.friend_cant_play)
                        view.showNotificationDialog(title, text, 1)
                    }
                    // Disables offline fallback before the notice. The sign-out waits for the
                    // dialog's action, and code 50 follows the same pattern.
                    208 -> {
                        needOffline = false
                        handlerUi.post {
                            val title = resources.getString(R.string.disconnected)
                            val text = resources.getString(R.string.logged_on_another_device)
                            view.showNotificationDialogWithAction(title, text, 1) {
                                signOutUser()
                            }
                        }
                    }
                    // The rejection text replaces a notification dialog only if one is visible.
                    // The challenge dialog is hidden either way, and 211 does the same with a
                    // timed-out text.
                    204 -> handlerUi.post {
                        if (view.isNotificationDialogVisible()) {
                            val title = resources.getString(R.string.friend_challenge)
                            val text = resources.getString(R.string.friend_rejected)
                            view.showNotificationDialog(title, text, 1)
                        }
                        view.hideFriendChallengeDialog()
                    }
                    211 -> handlerUi.post {
                        if (view.isNotificationDialogVisible()) {
                            val title = resources.getString(R.string.friend_challenge)
                            val text = resources.getString(R.string.timed_out)
                            view.showNotificationDialog(title, text, 1)
                        }
                        view.hideFriendChallengeDialog()
                    }
                    50 -> {
                        needOffline = false
                        handlerUi.post {
                            val title = resources.getString(R.string.disconnected)
                            val text = resources.getString(R.string.server_was_restarted)
                            view.showNotificationDialogWithAction(title, text, 1) {
                                signOutUser()
                            }
                        }
                    }
                    // The city selection closes first, and the energy shop opens from its close
                    // callback.
                    106 -> handlerUi.post {
                        view.hideCitySelectDialogWithAction {
                            view.startShopActivity("Energy Shop")
                        }
                    }
                    // The not-found result goes to the profile dialog when it is open. Otherwise
                    // it resets the search dialog and shows its not-found text.
                    213 -> handlerUi.post {
                        if (view.isProfileDialogVisible()) {
                            view.setProfileDialogToNotFound()
                        } else {
                            view.hideKeyboard()
                            view.stopFriendsNewDialogSearchAnim()
                            view.clearNewFriendsDialogData()
                            val text = resources.getString(R.string.player_not_found)
                            view.setNewFriendsDialogText(text)
                        }
                    }
                    212 -> handlerUi.post {
                        view.hideKeyboard()
                        view.stopFriendsNewDialogSearchAnim()
                        view.clearNewFriendsDialogData()
                        val text = resources.getString(R.string.friend_already_added)
                        view.setNewFriendsDialogText(text)
                    }
                    214 -> handlerUi.post {
                        view.hideKeyboard()
                        view.stopFriendsNewDialogSearchAnim()
                        view.clearNewFriendsDialogData()
                        val text = resources.getString(R.string.player_is_not_allowing)
                        view.setNewFriendsDialogText(text)
                    }
                    215 -> handlerUi.post {
                        view.hideKeyboard()
                        view.stopFriendsNewDialogSearchAnim()
                        view.clearNewFriendsDialogData()
                        val text = resources.getString(R.string.cant_invite_yourself)
                        view.setNewFriendsDialogText(text)
                    }
                    // Sent directly, without posting to handlerUi, just like the header-animation
                    // refresh.
                    249 -> if (!headerLeftAnimated) {
                        sendPlayWithFriendsRequest()
                    }
                    205 -> handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val text = resources.getString(R.string.friend_dont_have_energy)
                        view.showNotificationDialog(title, text, 1)
                    }
                    202 -> handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val text = resources.getString(R.string.friend_dont_have_chips)
                        view.showNotificationDialog(title, text, 1)
                    }
                    203 -> handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val text = resources.getString(R.string.friends_level_low)
                        view.showNotificationDialog(title, text, 1)
                    }
                    // Only logged, with no dialog.
                    103 -> Timber.d("Not enough chips")
                    // This group and the general-error group below pass mode to the view's
                    // four-argument showNotificationDialog.
                    110,
                    207 -> handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val text = resources.getString(R.string.authorization_error)
                        view.showNotificationDialog(mode, title, text, 1)
                    }
                    107,
                    109,
                    111,
                    100,
                    101,
                    102,
                    112 -> handlerUi.post {
                        val title = resources.getString(R.string.error)
                        val text = resources.getString(R.string.error_occurred)
                        view.showNotificationDialog(mode, title, text, 1)
                    }
                    else -> {
                        // The server's text is read before posting. When it is null, nothing is
                        // shown.
                        val errorMessage = message.error?.message
                        handlerUi.post {
                            if (errorMessage != null) {
                                val title = resources.getString(R.string.error)
                                view.showNotificationDialog(mode, title, errorMessage, 1)
                            }
                        }
                    }
                }
            }

            return
        }

        // Only messages without an error and with non-null data are dispatched, and unlisted
        // events are ignored. "Purchase" is the only event whose whole handler runs inside
        // handlerUi.post.
        if (message.data != null) {
            when (message.event) {
                "SignOut" -> handleSignOut(message)
                "Notice" -> handleNoticeMessage(message)
                "PlayWithFriends" -> handlePlayWithFriendsMessage(message)
                "FriendPlayerInfo" -> handleFriendPlayerInfo(message)
                "ShowingPopup" -> handleShowingPopup(message)
                "Gifts" -> handleGiftsMessage(message)
                "Purchase" -> handlerUi.post { handlePurchaseMessage(message) }
            }
        }
    }

    override fun handleError(error: Int, connectionMode: Int) {
        // Error 3 only switches to offline. Error 4 switches to offline and then calls
        // startSocketConnectionSilent(15).
        if (error == 3 || error == 4) {
            changeToOffline()
        }

        if (error == 4) {
            startSocketConnectionSilent(15)
        }
    }

    // Left empty, so this screen shows no connection dialog.
    override fun showConnectionDialog(connectionMode: Int) {}

    // Left empty as well: no dialog is shown and onAnimationEndListener is never invoked.
    override fun showNoInternetDialog(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?) {}
}
