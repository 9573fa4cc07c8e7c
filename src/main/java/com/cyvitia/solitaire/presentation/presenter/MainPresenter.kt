/*
 * Declares the presenter for a main screen. It covers lifecycle hooks, game-mode menu clicks, and
 * the ends of dialog hide animations. It also covers Facebook login, invite and gift results, and
 * notification animations that carry a Message.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginResult
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend

interface MainPresenter {

    fun onActivityPause()
    fun onActivityResume()

    fun onClassicMenuItemClick()
    fun on1VS1MenuItemClick()
    fun onVegasMenuItemClick()
    fun onTournamentsMenuItemClick()
    fun onFriendsMenuItemClick()
    fun onMiniGamesMenuItemClick()

    fun onLastWeekResultDialogHideEnd()
    fun onCompetitionResultDialogHideEnd()
    fun onWelcomeOfferDialogHideEnd()
    fun onFaceBookDialogHideEnd()
    /**
     * Receives the bet as a Long and the draw setting as an Int from the Vegas dialog.
     */
    fun onVegasDialogPlayButtonClick(bet: Long, draw: Int)

    fun onFaceBookSuccess(loginResult: LoginResult)

    fun onFbFriendsInvited(friends: List<FbFriendInvited>)
    /**
     * Requested and sent gifts arrive through separate callbacks that take the same
     * GiftsRequestFbFriend list type.
     */
    fun onFbGiftsRequested(facebookFriends: List<GiftsRequestFbFriend>)
    fun onFbGiftsSend(facebookFriends: List<GiftsRequestFbFriend>)

    fun onNotificationDialogFbAnimEnd(message: Message)
    fun onTryAgainFbNotificatonAnimEnd()
    fun onNotificationDialogSignInAnimEnd(message: Message)

}
