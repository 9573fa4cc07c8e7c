/*
 * Hosts the weekly competition tabs and the dialogs around them, with WeeklyCompetitionPresenter
 * deciding what happens. onCreate links the Facebook login button and sends the back and four
 * league buttons to the presenter. The presenter calls back through the WeeklyCompetitionView
 * methods to swap fragments, refresh lists and show dialogs. Each tab is a fragment replaced into
 * one container under its tag, and the same tag later finds it for a refresh. A Facebook sign-in
 * stores the token and reconnects the socket in mode 11.
 */
package com.cyvitia.solitaire.activity

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseFaceBookActivity
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.fragments.weekly.CountryLeagueFragment
import com.cyvitia.solitaire.fragments.weekly.FriendsLeagueFragment
import com.cyvitia.solitaire.fragments.weekly.MyLeagueFragment
import com.cyvitia.solitaire.fragments.weekly.WorldLeagueFragment
import com.cyvitia.solitaire.layout.dialogs.FacebookDialog
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.LastWeekResultsDialog
import com.cyvitia.solitaire.layout.dialogs.LeagueInfoDialog
import com.cyvitia.solitaire.layout.dialogs.MyLeagueInfoDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.ProfileDialog
import com.cyvitia.solitaire.presentation.presenter.WeeklyCompetitionPresenter
import com.cyvitia.solitaire.presentation.view.WeeklyCompetitionView
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_weekly_competition.*

/**
 * Weekly competition: the four league tabs (fragments), last week's results, league info and the
 * profile of a league player. A guest can connect Facebook here for the friends league.
 */
class WeeklyCompetitionActivity : BaseFaceBookActivity(), WeeklyCompetitionView {

    // Both fields are filled by injection; because they are lateinit, reading them before that
    // throws.
    @Inject
    lateinit var presenter: WeeklyCompetitionPresenter

    @Inject
    lateinit var sharedPreferencesUtil: SharedPreferencesUtil

    // These dialogs are not private, so code outside this class can reach them; each is built on
    // first use.
    val lastWeekResultsDialog by lazy { LastWeekResultsDialog(this) }
    val notificationDialog by lazy { NotificationDialog(this, null) }
    val leagueInfoDialog by lazy { LeagueInfoDialog(this) }
    val myLeagueInfoDialog by lazy { MyLeagueInfoDialog(this) }
    val profileDialog by lazy { ProfileDialog(this) }
    private val friendChallengeDialog by lazy { FriendChallengeDialog(this) }
    // Its login action drops the current Facebook session before clicking this screen's login
    // button, so the login starts with no old session.
    private val facebookDialog by lazy {
        FacebookDialog(this, null, object : FacebookDialog.OnFbAction {
            override fun onFbLoginClick() {
                LoginManager.getInstance().logOut()
                loginButtonBV.performClick()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_competition)
        // Points the base class's button field at this layout's button, which facebookDialog
        // clicks.
        loginButtonBV = weeklyLoginButton
        initFb()
        weeklyBackButton.setOnClickAndScalingTouchListener { presenter.onWeeklyCompetitionBackButtonClick() }
        weeklyWorldButton.setOnClickAndScalingTouchListener { presenter.onWeeklyCompetitionWordButtonClick() }
        weeklyCountryButton.setOnClickAndScalingTouchListener { presenter.onWeeklyCompetitionCountryButtonClick() }
        weeklyFriendsButton.setOnClickAndScalingTouchListener { presenter.onWeeklyCompetitionFriendsButtonClick() }
        weeklyMyLeagueButton.setOnClickAndScalingTouchListener { presenter.onWeeklyCompetitionMyLeagueButtonClick() }
    }

    override fun onResume() {
        super.onResume()
        presenter.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onActivityPause()
    }

    fun getLastWeekResults() {
        // Both requests go through sendSocketMessage with 26, with empty JSON values turned to
        // null; this class does not handle the replies itself.
        val message = gson.toJson(MessageHelper.getLastWeekMessage())
        sendSocketMessage(26, null, message.replaceJsonEmptyToNull())
    }

    fun getLeaguePlayerInfo(playerId: String) {
        val message = gson.toJson(MessageHelper.getWeeklyPlayerMessage(playerId))
        sendSocketMessage(26, null, message.replaceJsonEmptyToNull())
    }

    /**
     * As on the main screen: the token is kept and the socket signs in again with Facebook
     * (mode 11); the presenter takes the sign-in reply.
     */
    override fun fbSuccess(loginResult: LoginResult) {
        // Without user_friends, the token is neither stored nor used, and the player sees a
        // permission notice instead.
        if (!loginResult.accessToken.permissions.contains("user_friends")) {
            showNotificationDialog(11, getString(R.string.permissionError), getString(R.string.missingFriendsPermission), 1)
            return
        }
        sharedPreferencesUtil.putString("fb_token", loginResult.accessToken.token)
        sharedPreferencesUtil.putString("fb_user_id", loginResult.accessToken.userId)
        reconnectWithFacebook()
    }

    private fun reconnectWithFacebook() {
        // Set first, so ModeHelper already reads 11 when the old connection closes and the new one
        // starts.
        ModeHelper.connectionMode = 11
        if (socketConnection.isConnected()) {
            // needOffline is cleared just before an open connection is closed; if the socket was
            // already closed, nothing is closed and the flag stays as it was.
            needOffline = false
            socketConnection.closeConnection()
        }
        // The new connection starts 100 ms later on the UI handler. Its failure listener calls
        // reconnectWithFacebook again, so the end of each failure dialog leads to one more
        // attempt, with no limit on attempts.
        handlerUi.postDelayed({
            startSocketConnection(11, object : NotificationDialog.OnAnimationEndListener {
                override fun onAnimationEnd() = reconnectWithFacebook()
            }, "Facebook", false)
        }, 100)
    }

    override fun showConnectionDialog(connectionMode: Int) {
        // The wait dialog ignores connectionMode and uses mode 0 with no listener.
        notificationDialog.show(getString(R.string.please_wait), getString(R.string.connecting), 0, null)
    }

    override fun showNoInternetDialog(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?) {
        // The caller's listener is passed through, so what follows the no-internet dialog is up to
        // the caller.
        notificationDialog.show(getString(R.string.error), getString(R.string.no_internet_connection), 2, onAnimationEndListener)
    }

    override fun setProfileDialogData(playerInfo: PlayerInfo) {
        profileDialog.setProfileDialogData(playerInfo)
    }

    override fun setProfileDialogToPlayerNotFound() {
        profileDialog.setToPlayerNotFound()
    }

    override fun startBackButtonAnimation() {
        weeklyBackButton.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show))
    }

    override fun startLoginActivity() {
        startLoginActivity(false)
    }

    override fun startPreGameActivity(game: String) {
        val intent = Intent(this, PreGameActivity::class.java)
        intent.putExtra("Type", game)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finishActivity() {
        finish()
        // The fade is set after finish, so it applies to the transition away from this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        notificationDialog.show(title, message, mode, null)
    }

    override fun showNotificationDialogWithAction(title: String, message: String, action: Int, endAction: () -> Unit) {
        notificationDialog.show(title, message, action, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() = endAction()
        })
    }

    override fun hideNotificationDialogWithAction(endAction: () -> Unit) {
        notificationDialog.hide(object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() = endAction()
        })
    }

    // The tags are the league types of the "Weekly" replies, see updateFragmentRecyclerView.
    override fun startWorldLeagueFragment() = showLeague(WorldLeagueFragment(), "world")

    override fun startCountryLeagueFragment() = showLeague(CountryLeagueFragment(), "country")

    override fun startMyLeagueFragment() = showLeague(MyLeagueFragment(), "myLeague")

    override fun startFriendsLeagueFragment() = showLeague(FriendsLeagueFragment(), "friends")

    private fun showLeague(fragment: Fragment, tag: String) {
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved, where commit would throw; the replaced fragment is dropped, not kept on a back
        // stack.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fade_in_fragments, R.animator.fade_out_fragments)
                .replace(R.id.weeklyFragmentContainer, fragment, tag)
                .commitAllowingStateLoss()
    }

    override fun updateFragmentRecyclerView(fragmentName: String) {
        // Only a fragment still in the container is found by its tag. For example, "country" while
        // the world tab is shown returns null and nothing is refreshed; a tag that finds a
        // fragment of another class also refreshes nothing.
        when (val fragment = fragmentManager.findFragmentByTag(fragmentName)) {
            is WorldLeagueFragment -> fragment.updateRecyclerView()
            is CountryLeagueFragment -> fragment.updateRecyclerView()
            is MyLeagueFragment -> fragment.updateRecyclerView()
            is FriendsLeagueFragment -> fragment.updateRecyclerView()
        }
    }

    // True only while the friends tab is the one shown, since each tab replaces the fragment
    // before it.
    override fun isFriendsLeagueFragmentExist(): Boolean = fragmentManager.findFragmentByTag("friends") != null

    override fun setCurrentAuthType(authType: String?) {
        // Writes the base class's authType field.
        this.authType = authType
    }

    override fun showFacebookDialog(message: String, listener: FacebookDialog.OnAction?) {
        // The listener passed in goes to the dialog with each show, while the login action set
        // when the dialog was built stays the same.
        facebookDialog.show(message, listener)
    }

    override fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String) {
        friendChallengeDialog.show(username, city, entryFee, challengeId)
    }

    override fun hideFriendChallengeDialog() {
        // Hide runs only when the dialog is visible.
        if (friendChallengeDialog.getVisibility()) friendChallengeDialog.hide()
    }

    override fun startShopActivity(title: String) {
        val intent = Intent(this, ShopActivity::class.java)
        // The shop opens on top of this screen, which stays open, and the given title is sent with
        // it under "Fragment Title".
        intent.putExtra("Fragment Title", title)
        startActivity(intent)
    }
}
