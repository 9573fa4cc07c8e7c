/*
 * Declares what the login screen exposes: reading and storing a nullable auth type, revealing
 * login controls, showing connection, version and notification dialogs, and launching other
 * activities.
 */
package com.cyvitia.solitaire.presentation.view

import android.content.Intent

interface LoginView {
    fun getCurrentAuthType(): String?
    fun setCurrentAuthType(mAuthType: String?)
    fun hideProgress()
    fun makeGuestAndLoginVisible()
    fun makeLoginFbIvVisible()
    /**
     * showActivity accepts either a ready Intent or a bare Class<*> to launch.
     */
    fun showActivity(activity: Intent)
    fun showActivity(activity: Class<*>)
    fun showConnectionDialog(authSignInMode: Int)
    fun showNoInternetDialog(authSignInMode: Int)
    fun showNotification(message: String, text: String, mode: Int)
    fun showOldVersionDialog()
    fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int)
    fun showNotificationWithListener(message: String, text: String, mode: Int)
    fun showServerChooseFbDialog()
    fun showServerChooseGuestDialog()
    fun startPostGameActivity()
    fun startVegasActivity()
    fun start1VS1Activity()
}
