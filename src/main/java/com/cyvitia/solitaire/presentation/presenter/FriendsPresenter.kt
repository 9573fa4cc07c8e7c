/*
 * Declares the presenter for a friends screen. It covers lifecycle and back navigation, Facebook
 * invite and gift results, and clicks from the friends lists and from the invite and find-friends
 * dialogs. The interface itself imposes no order on these calls.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.friends.request.FbFriendInvited
import com.cyvitia.solitaire.socket.bean.gifts.request.GiftsRequestFbFriend

interface FriendsPresenter {

    fun onActivityPause()
    fun onActivityResume()

    fun onBackPressed()

    fun onFriendsInvited(friends: List<FbFriendInvited>)
    fun onFriendInvited(friend: FbFriendInvited)


    fun onHideNotificationDialogWithAction()
    fun onHeaderLeftAnimationEnd()

    fun onAddNewFriendsButtonClick()
    fun onAvatarPlayingFriendsClick(uId: String)
    fun onFriendDeleteClick(friend: Friend)
    fun onAvatarGuestFriendsClick(uId: String)
    fun onInviteFriendsDialogInviteClick()
    fun onInviteFriendsDialogAddNewFriendsClick()
    fun onFindNewFriendsDialogInviteClick(uId: String)
    fun onFindNewFriendsDialogSearchClick(uId: String)
    fun onFriendsBackButtonClick()

    fun onFbGiftSend(fbFriend: GiftsRequestFbFriend)

    fun onGiftPlayingFriendsClick(friend: Friend)
    /**
     * Challenge callbacks take a friend id and an integer online value, while gift and delete
     * callbacks take the whole Friend record.
     */
    fun onChallengePlayingFriendsClick(id: String, online: Int)
    fun onChallengeGuestFriendsClick(id: String, online: Int)

}
