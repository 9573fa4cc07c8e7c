/*
 * Routes the Facebook login result back into a screen. initFb creates the callback manager and
 * registers the button's callback on it. onActivityResult then forwards every activity result to
 * that manager, which fires the callback once the login screen closes. Subclasses supply the
 * reaction by overriding fbSuccess and the redraw by overriding setData; this class keeps no login
 * data of its own.
 */
package com.cyvitia.solitaire.activity.base

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import timber.log.Timber

/**
 * Facebook login for the screens that offer it: a hidden LoginButton (assigned by the subclass
 * from its layout) is clicked to log in, and a successful login comes back through fbSuccess.
 */
@SuppressLint("Registered")
open class BaseFaceBookActivity : BaseSocketActivity() {

    /**
     * Stays null until initFb runs; the safe call in onActivityResult then skips the forwarding,
     * so screens without Facebook are unaffected.
     */
    var callbackManager: CallbackManager? = null
    lateinit var loginButtonBV: LoginButton
    var authType: String? = null
    var resumeAfterFb = false

    /**
     * Assigned by the subclass from its layout; BaseShopActivity's free-chips countdown writes its
     * text.
     */
    lateinit var freeChipsCountDownTv: TextView

    /**
     * loginButtonBV must be assigned before this runs. The user_friends permission is asked for
     * because the presenters refuse a login without it.
     */
    protected fun initFb() {
        callbackManager = CallbackManager.Factory.create()
        loginButtonBV.setReadPermissions("user_friends")
        loginButtonBV.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // The login screen returns into onResume; the flag lets that resume skip the
                // entry animation once.
                resumeAfterFb = true
                fbSuccess(result)
            }

            override fun onCancel() {
                Timber.d("Facebook login cancelled")
            }

            override fun onError(error: FacebookException) {
                // Errors and cancels are only logged, and no hook tells the subclass.
                Timber.d(error.message)
            }
        })
    }

    open fun fbSuccess(loginResult: LoginResult) {}

    /**
     * Redraw hook that BaseShopActivity calls after a purchase or refill changes the player's
     * data.
     */
    open fun setData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
