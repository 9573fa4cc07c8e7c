/*
 * Runs the sign-in screen: its buttons and the Facebook login result go to the LoginPresenter,
 * which answers through the LoginView methods with progress, notices, the old-version dialog or a
 * jump to the next screen. The guest and Facebook buttons are hidden while a sign-in is running
 * and come back through makeLoginButtonsVisible after certain notices end. The notice mode and
 * sign-in mode decide what follows a notice: a retry, a presenter callback or the buttons again.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseFaceBookActivity
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.OldVersionDialog
import com.cyvitia.solitaire.presentation.presenter.LoginPresenter
import com.cyvitia.solitaire.presentation.view.LoginView
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_login.*

/**
 * Launcher: signs in as guest or with Facebook (or on its own with a stored Facebook session), then
 * the presenter opens the next screen. The presenter owns the socket while this screen is shown.
 */
class LoginActivity : BaseFaceBookActivity(), LoginView {

    // Set by LoginActivity_MembersInjector; onCreate calls it right after super.onCreate, so it
    // must be injected by then.
    @Inject
    lateinit var presenter: LoginPresenter

    private val notificationDialog by lazy { NotificationDialog(this, null) }

    // Its update and offline buttons only reach the presenter; the dialog is first built by
    // showOldVersionDialog.
    private val oldVersionDialog by lazy {
        OldVersionDialog(this, object : OldVersionDialog.OnButtonClick {
            override fun onUpdateButtonClick() {
                presenter.onOldVersionDialogUpdateClick()
            }

            override fun onOfflineButtonClick() {
                presenter.onOldVersionDialogOfflineClick()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter hears about creation before the layout exists, so no view is available to
        // it at this point.
        presenter.onActivityCreate()
        setContentView(R.layout.activity_login)
        // loginFbIv's click performs a click on this button, so the image is what the user taps to
        // log in with Facebook.
        loginButtonBV = loginFacebookButton
        initFb()
        loginGuestButton.setOnClickAndScalingTouchListener {
            // Progress comes first, so both buttons are gone before the presenter starts the guest
            // sign-in and cannot be tapped twice.
            showProgress()
            presenter.onGuestButtonClick()
        }
        loginFbIv.setOnClickAndScalingTouchListener {
            // A fresh login each time, as MainActivity.connectFacebook does.
            LoginManager.getInstance().logOut()
            loginButtonBV.performClick()
        }
        // Called once the views and the Facebook setup exist, with the launching intent.
        presenter.onActivitySetContentView(intent)
    }

    override fun onResume() {
        super.onResume()
        presenter.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onActivityPause()
    }

    override fun fbSuccess(loginResult: LoginResult) {
        // The same hiding as for the guest button, before the presenter handles the login result.
        showProgress()
        presenter.onFaceBookSuccess(loginResult)
    }

    // Reads and writes the inherited authType property.
    override fun getCurrentAuthType(): String? = authType

    override fun setCurrentAuthType(mAuthType: String?) {
        authType = mAuthType
    }

    private fun showProgress() {
        loginProgress.visible()
        loginGuestButton.gone()
        loginFbIv.gone()
    }

    // Hides only the spinner; the buttons come back through makeLoginButtonsVisible or the two
    // make-visible methods.
    override fun hideProgress() {
        loginProgress.gone()
    }

    override fun makeGuestAndLoginVisible() {
        loginGuestButton.visible()
    }

    override fun makeLoginFbIvVisible() {
        loginFbIv.visible()
    }

    override fun showActivity(activity: Intent) {
        startActivity(activity)
    }

    override fun showActivity(activity: Class<*>) {
        val intent = Intent(this, activity)
        // CLEAR_TASK with NEW_TASK leaves the target as the only screen in its task, so Back
        // cannot return to login; the Intent overload above adds no flags and does not finish.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        finish()
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun showConnectionDialog(authSignInMode: Int) {
        // authSignInMode is not used; mode 0 with no listener, so nothing follows this notice by
        // itself.
        notificationDialog.show(getString(R.string.please_wait), getString(R.string.connecting), 0, null)
    }

    override fun showNoInternetDialog(authSignInMode: Int) {
        // Mode 2 with the caller's sign-in mode picks a retry: showNoInternetDialog(12) ends in
        // onTryAgainGuestNotificatonAnimEnd, 11 in the Facebook retry, and any other value gives
        // the buttons back.
        showNotificationDialog(authSignInMode, getString(R.string.error),
                getString(R.string.no_internet_connection), 2)
    }

    override fun showNotification(message: String, text: String, mode: Int) {
        notificationDialog.show(message, text, mode, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                makeLoginButtonsVisible()
            }
        })
    }

    override fun showOldVersionDialog() {
        hideProgress()
        // A visible notice is closed first, so the old-version dialog is not shown over it.
        if (notificationDialog.visibility) notificationDialog.hide(null)
        oldVersionDialog.show()
    }

    /**
     * Mode 2 offers a retry of the same sign-in (11 Facebook, 12 guest); mode 1 only informs and
     * gives the login buttons back.
     */
    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        notificationDialog.show(title, message, mode, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                when {
                    // Both conditions must hold; mode 2 with connection mode 13, or mode 0 with
                    // 11, matches neither branch and gives the buttons back.
                    mode == 2 && connectionMode == 11 -> presenter.onTryAgainFbNotificatonAnimEnd()
                    mode == 2 && connectionMode == 12 -> presenter.onTryAgainGuestNotificatonAnimEnd()
                    else -> makeLoginButtonsVisible()
                }
            }
        })
    }

    override fun showNotificationWithListener(message: String, text: String, mode: Int) {
        notificationDialog.show(message, text, mode, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                // This variant never restores the buttons itself; what follows is left to
                // onErrorNotificationEnd.
                presenter.onErrorNotificationEnd()
            }
        })
    }

    /**
     * There is one server (the URL setting), so the choice is made at once.
     */
    override fun showServerChooseFbDialog() {
        presenter.onDialogServerItemFbClick()
    }

    override fun showServerChooseGuestDialog() {
        presenter.onDialogServerItemGuestClick()
    }

    private fun makeLoginButtonsVisible() {
        hideProgress()
        makeLoginFbIvVisible()
        makeGuestAndLoginVisible()
    }

    override fun startPostGameActivity() {
        startGameScreen(PostGameActivity::class.java)
    }

    override fun startVegasActivity() {
        startGameScreen(SolitaireVegasOnlineActivity::class.java)
    }

    override fun start1VS1Activity() {
        startGameScreen(Solitaire1VS1Activity::class.java)
    }

    private fun startGameScreen(cls: Class<*>) {
        // Finishing after the start lets the game screen take login's place in the back stack.
        startActivity(Intent(this, cls))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
}
