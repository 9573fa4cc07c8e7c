/*
 * Declares the presenter for a login screen: lifecycle, Facebook login success, guest login,
 * server-dialog choices, notification animation ends and old-version dialog actions.
 */
package com.cyvitia.solitaire.presentation.presenter

import android.content.Intent
import com.facebook.login.LoginResult

interface LoginPresenter {

    fun onActivityCreate()

    /**
     * Receives the Intent when the content view is set.
     */
    fun onActivitySetContentView(intent: Intent)

    fun onActivityPause()
    fun onActivityResume()

    fun onFaceBookSuccess(loginResult: LoginResult)

    fun onErrorNotificationEnd()
    fun onTryAgainFbNotificatonAnimEnd()
    fun onTryAgainGuestNotificatonAnimEnd()

    fun onGuestButtonClick()
    fun onDialogServerItemFbClick()
    fun onDialogServerItemGuestClick()

    fun onOldVersionDialogUpdateClick()
    fun onOldVersionDialogOfflineClick()
}
