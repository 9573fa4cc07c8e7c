/*
 * Declares the calls available on the main screen. These include subscription control, the stored
 * nullable auth type, tutorial and animation control, a set of dialogs, and launching other
 * activities. Several handlers each receive a raw socket Message rather than parsed fields, so
 * unpacking it is left to the implementer. The interface is bodiless and stateless, so call order
 * is not enforced here.
 */
package com.cyvitia.solitaire.presentation.view

import com.cyvitia.solitaire.layout.dialogs.OutOfDialog
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfInApp

interface MainView {
    fun subscribe()
    fun unSubscribe()

    fun enableMiniFrameLayout(enable: Boolean)
    fun enableOfflineMode()
    fun getCurrentAuthType(): String?
    fun setCurrentAuthType(authType: String?)
    fun getFacebookFriendsList()
    fun hideFriendChallengeDialog()
    /**
     * Both hide variants receive the socket Message that triggered them, not just a flag.
     */
    fun hideNotificationDialogFaceBook(message: Message)
    fun hideNotificationDialogSignIn(message: Message)
    fun hideTutorial()
    /**
     * Takes a no-argument callback. isVegasModeDialogVisible lets a caller check the dialog's
     * state before hiding it.
     */
    fun hideVegasModeDialog(action: () -> Unit)
    fun initFreeChipsCountDown(timeDiff: Long)
    fun isNotificationDialogVisible(): Boolean
    fun isVegasModeDialogVisible(): Boolean
    /**
     * Each on* handler here takes the whole Message, so any field extraction and null checks
     * happen in the implementing screen.
     */
    fun onAvatar(message: Message)
    fun onBonus(message: Message)
    fun onFriendPlayerInfo(message: Message)
    fun onRefill(message: Message)
    fun onServerPurchase(message: Message)
    fun onSignOut(message: Message)
    fun reSubscribeBalance()
    fun setData()
    fun setResumedAfterBb(resumed: Boolean)
    fun isResumedAfterFb(): Boolean
    fun showActivity(activity: Class<*>)
    fun showClassicModeDialog()
    fun showFaceBookDialog()
    fun showFriendChallengeDialog(userName: String?, city: String, entryFee: Long, challengeId: String)
    fun showFriendsActivity()
    fun showLoginActivity(newVersion: Boolean)
    fun showMainActivity()
    fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int)
    fun showNotificationDialogWithLogout(title: String, message: String, action: Int)
    /**
     * This out-of dialog takes a nullable OutOfDialog.OnActionListener for responses. All four
     * arguments are nullable.
     */
    fun showOutOfDialog(outOf: String?, personCount: Int?, outOfApps: List<OutOfInApp>?, onActionListener: OutOfDialog.OnActionListener?)
    fun showVegasModeDialog()
    fun showShopEnergy()
    fun startCityActivity()
    fun startMainAnimation(anim: Boolean)
    fun start1VS1Activity()
    fun startPostGameActivity()
    fun startSolitaireClassic()
    fun startSolitaireVegas()
    fun startTournamentsActivity()
    fun startVegasActivity()
    fun stopScrollAnimation()
    fun startMiniGamesScrollAnimation()
    fun finishActivity()
    fun setMainTutorialBlackoutVisibility(visible: Boolean)
    fun isGiftsMainVisible(): Boolean
}
