/*
 * Declares the weekly-competition screen's calls. These cover the profile dialog, navigation,
 * notification and Facebook dialogs, and switching between four league fragments. The rest are a
 * refresh by fragment name, an existence check on the friends league fragment, and storing a
 * nullable auth type.
 */
package com.cyvitia.solitaire.presentation.view

import com.cyvitia.solitaire.layout.dialogs.FacebookDialog
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo

interface WeeklyCompetitionView {
    fun setProfileDialogData(playerInfo: PlayerInfo)
    fun setProfileDialogToPlayerNotFound()
    fun startBackButtonAnimation()
    fun startLoginActivity()
    fun startLoginActivity(newVersion: Boolean)
    fun startPreGameActivity(game: String)
    fun finishActivity()
    fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int)
    fun showNotificationDialogWithAction(title: String, message: String, action: Int, endAction: () -> Unit)
    fun hideNotificationDialogWithAction(endAction: () -> Unit)
    fun startWorldLeagueFragment()
    fun startCountryLeagueFragment()
    fun startMyLeagueFragment()
    fun startFriendsLeagueFragment()
    /**
     * Takes the fragment's name as a String, so the caller must use whatever names the implementer
     * recognises.
     */
    fun updateFragmentRecyclerView(fragmentName: String)
    fun isFriendsLeagueFragmentExist(): Boolean
    fun setCurrentAuthType(authType: String?)
    /**
     * The FacebookDialog.OnAction listener is nullable, so the dialog can be shown without a
     * response handler.
     */
    fun showFacebookDialog(message: String, listener: FacebookDialog.OnAction?)

    fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String)
    fun hideFriendChallengeDialog()
    fun startShopActivity(title: String)
}
