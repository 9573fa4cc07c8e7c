/*
 * Contract for the settings screen presenter: Facebook login success, logout click, dialog
 * animation end, and resume/pause.
 */
package com.cyvitia.solitaire.presentation.presenter

import com.facebook.login.LoginResult

/**
 * Presenter for Settings Screen
 */
interface SettingsPresenter {
    fun onFaceBookSuccess(loginResult: LoginResult)
    fun onLogoutButtonClick()
    fun onNotificationDialogAnimEnd()
    fun onActivityResume()
    fun onActivityPause()
}
