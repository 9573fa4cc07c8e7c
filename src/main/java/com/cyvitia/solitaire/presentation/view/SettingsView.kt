/*
 * Declares the settings screen's calls: filling its adapter, navigation and restart, back-button
 * animation, and notification and friend-challenge dialogs.
 */
package com.cyvitia.solitaire.presentation.view

interface SettingsView {
    fun hideNotificationDialogWithAction(endAction: () -> Unit)
    /**
     * showButtons is passed straight through as a Boolean choice for the adapter content.
     */
    fun setSettingsToAdapter(showButtons: Boolean)
    fun startMainActivity()
    fun startLoginActivity()
    fun startLoginActivity(newVersion: Boolean)
    fun finishActivity()
    fun restartActivity()
    fun startBackButtonAnimation()
    fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int)
    fun showNotificationDialogWithAction(title: String, message: String, mode: Int, action: () -> Unit)
    fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String)
    fun hideFriendChallengeDialog()
    fun startPreGameActivity(game: String)
}
