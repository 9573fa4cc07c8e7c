/*
 * Declares the player-profile screen's calls: subscription, back-button animation, navigation,
 * setters for each profile statistic, and notification and challenge dialogs. Most counters arrive
 * as Strings, so any number formatting happens before the call.
 */
package com.cyvitia.solitaire.presentation.view

import android.graphics.drawable.Drawable

interface PlayerProfileView {
    fun subscribe()
    fun unSubscribe()
    fun startBackButtonAnimation()
    fun startMainActivity()
    fun startLoginActivity()
    fun startLoginActivity(newVersion: Boolean)
    fun overridePendingTransition()
    fun finishActivity()
    fun setProfileId(id: String?)
    /**
     * The flag Drawable is nullable, so the implementer has to handle a missing flag.
     */
    fun setPlayerProfileFlag(flagDrawable: Drawable?)
    /**
     * Total winnings is the one statistic passed as a Long, not a String.
     */
    fun setPlayerProfileTotalWinnings(totalWinnings: Long)
    fun setPlayerProfileRank(rank: String?)
    fun setPlayerProfileGemsCount(playerProfileGemsCount: String)
    fun setPlayerProfileXpCount(playerProfileXpCount: String)
    fun setPlayerProfileWinPercentage(playerProfileWinPercentage: String)
    fun setPlayerProfileWinStreakCount(playerProfileWinStreakCount: String)
    fun setPlayerProfileTournamentWonCount(playerProfileTournamentWonCount: String)
    fun setPlayerProfileGamesWonCount(playerProfileGamesWonCount: String)
    fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int)
    fun showNotificationDialogWithAction(title: String, message: String, mode: Int, action: () -> Unit)
    fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String)
    fun hideFriendChallengeDialog()
    fun startPreGameActivity(game: String)
    fun startShopActivity(title: String)
}
