/*
 * Runs the settings screen, with SettingsPresenter driving it through the SettingsView methods.
 * onCreate links the base class's Facebook login button, builds the list adapter with three
 * callbacks (logout to the presenter, Facebook connect, and the allow-as-friend switch), and fills
 * the adapter from stored user data. Resume and pause are passed on to the presenter. The
 * presenter then acts on the screen through the view methods: dialogs, the back-button animation
 * and moves to other screens.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseFaceBookActivity
import com.cyvitia.solitaire.adapters.settings.SettingsContentAdapter
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.presentation.presenter.SettingsPresenter
import com.cyvitia.solitaire.presentation.view.SettingsView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_settings.*

/**
 * Settings: logout (Facebook) or connect to Facebook (guest), sound, notices and whether others
 * may add this player as a friend.
 */
class SettingsActivity : BaseFaceBookActivity(), SettingsView {

    // Filled by SettingsActivity_MembersInjector; because it is lateinit, reading it before that
    // throws.
    @Inject
    lateinit var presenter: SettingsPresenter

    private lateinit var settingsContentAdapter: SettingsContentAdapter

    private val notificationDialog by lazy { NotificationDialog(this, null) }
    private val friendChallengeDialog by lazy { FriendChallengeDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Points the base class's button field at this layout's button, which the Facebook connect
        // callback below clicks.
        loginButtonBV = settingsLoginButton
        initFb()
        settingsContentAdapter = SettingsContentAdapter(this,
                { presenter.onLogoutButtonClick() },
                {
                    // The current Facebook session is dropped first, so the click starts a login
                    // with no old session.
                    LoginManager.getInstance().logOut()
                    loginButtonBV.performClick()
                },
                { sendAllowAddAsFriend(it) })
        settingsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        settingsRecyclerView.adapter = settingsContentAdapter
        // Without stored settings, the adapter keeps its initial state until the presenter calls
        // setSettingsToAdapter.
        UserData.getData(this)?.settings?.allowAddAsFriend?.let { setSettingsToAdapter(it) }
        settingsBackButton.setOnClickAndScalingTouchListener { startMainActivity() }
    }

    /**
     * The reply ("Setting") is stored and shown by the presenter.
     */
    private fun sendAllowAddAsFriend(allow: Boolean) {
        val message = gson.toJson(MessageHelper.getSettingEventMessage(allow))
        // With no connection, the change is dropped without notice, and the switch is not reset
        // here.
        if (socketConnection.isConnected()) socketConnection.sendMessage(message.replaceJsonEmptyToNull())
    }

    override fun onResume() {
        super.onResume()
        presenter.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onActivityPause()
    }

    override fun onBackPressed() {
        startMainActivity()
    }

    override fun fbSuccess(loginResult: LoginResult) {
        presenter.onFaceBookSuccess(loginResult)
    }

    override fun hideNotificationDialogWithAction(endAction: () -> Unit) {
        notificationDialog.hide(object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() = endAction()
        })
    }

    // The flag goes to the adapter unchanged, both from onCreate and from the presenter.
    override fun setSettingsToAdapter(showButtons: Boolean) = settingsContentAdapter.setSettings(showButtons)

    override fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun startLoginActivity() = startLoginActivity(false)

    override fun finishActivity() = finish()

    override fun restartActivity() {
        // This instance is finished and a new one is started, so onCreate rebuilds the list and
        // the login button from the current stored data.
        finish()
        startActivity(Intent(this, SettingsActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun startBackButtonAnimation() {
        settingsBackButton.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show))
    }

    /**
     * A failed sign-out (mode 10) offers to send it again.
     */
    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        // Only connectionMode 10 together with mode 2 gets a listener that reports the dialog's
        // end to the presenter. For example, mode 10 with mode 1, or mode 11 with mode 2, shows
        // the dialog with no follow-up.
        notificationDialog.show(title, message, mode, if (connectionMode == 10 && mode == 2)
            object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() = presenter.onNotificationDialogAnimEnd()
            } else null)
    }

    override fun showNotificationDialogWithAction(title: String, message: String, mode: Int, action: () -> Unit) {
        notificationDialog.show(title, message, mode, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() = action()
        })
    }

    override fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String) {
        friendChallengeDialog.show(username, city, entryFee, challengeId)
    }

    override fun hideFriendChallengeDialog() {
        // Hiding only when the dialog is visible keeps hide from running on a dialog that was
        // never shown.
        if (friendChallengeDialog.getVisibility()) friendChallengeDialog.hide()
    }

    override fun startPreGameActivity(game: String) {
        val intent = Intent(this, PreGameActivity::class.java)
        // Unlike startMainActivity, this does not finish the settings screen.
        intent.putExtra("Type", game)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
