/*
 * Declares the calls that code driving the friends screen can make on it. These cover subscription
 * control, the keyboard, search text and animation, filling and clearing the find-new-friends and
 * profile dialogs, visibility queries, navigation to other activities, and a range of dialogs. The
 * interface has only signatures and holds no state. Any required call order or threading comes
 * from the implementing class.
 */
package com.cyvitia.solitaire.presentation.view

import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfInApp
import com.cyvitia.solitaire.socket.bean.friends.response.SearchPlayerData
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo

interface FriendsView {
    fun subscribe()
    fun unSubscribe()

    fun hideKeyboard()
    fun setFindNewFriendsDialogSearchEditText(value: String)
    fun stopFriendsNewDialogSearchAnim()

    /**
     * Takes one SearchPlayerData per call, so a list of search results needs one call for each
     * player.
     */
    fun addPlayerToFindNewFriendDialog(friend: SearchPlayerData)
    fun clearNewFriendsDialogData()
    fun setNewFriendsDialogText(value: String)
    fun setProfileDialogData(playerInfo: PlayerInfo)
    fun setProfileDialogToNotFound()
    fun startFindNewFriendsDialogSearchAnimation()

    /**
     * Register and unregister are declared as a pair, but nothing in the interface makes them
     * alternate or stops a second registration.
     */
    fun registerFindNewFriendsDialogDataObserver()
    fun unRegisterFindNewFriendsDialogDataObserver()

    fun isProfileDialogVisible(): Boolean
    fun isNotificationDialogVisible(): Boolean
    fun isFindNewFriendsDialogVisible(): Boolean
    fun startMainActivity()
    fun startMainAnimation()
    fun hideNotificationDialog()
    fun startLoginActivity()
    /**
     * This overload adds a newVersion flag, which the no-argument startLoginActivity above does
     * not carry.
     */
    fun startLoginActivity(newVersion: Boolean)
    fun showCitySelectDialog(requestId: String)
    fun hideCitySelectDialogWithAction(action: () -> Unit)
    /**
     * There are three notification-dialog variants. This one takes a connection mode and a mode
     * Int, the next takes an action Int, and the third also takes a no-argument callback to pass
     * along.
     */
    fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int)
    fun showNotificationDialog(title: String, message: String, action: Int)
    fun showNotificationDialogWithAction(title: String, message: String, action: Int, endAction: () -> Unit)
    fun showFindNewFriendsDialog()
    fun showProfileDialog()
    fun showFbInviteDialog(friendList: List<Friend>)
    fun showFbSendGiftDialog(friend: Friend)
    fun showInvitesFriendsDialog()
    /**
     * showOutOfDialog is overloaded. This form takes a nullable OutOfData plus a callback, while
     * the next takes nullable text, a nullable person count and a nullable in-app list.
     */
    fun showOutOfDialog(outOf1VS1: OutOfData?, endAction: () -> Unit)
    fun showOutOfDialog(outOf: String?, personCount: Int?, outOfApps: List<OutOfInApp>?)
    fun showYesNoDialog(friend: Friend, endAction: () -> Unit)
    fun startPreGameActivity(game: String)
    fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String)
    fun hideFriendChallengeDialog()
    fun startShopActivity(title: String)
    fun stopPurchaseShakeAnimation()
}
