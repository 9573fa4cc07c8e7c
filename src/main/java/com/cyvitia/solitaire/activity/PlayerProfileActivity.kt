/*
 * Shows the player's profile: the presenter hears resume, pause and the three clicks, then fills
 * the stat fields through the PlayerProfileView setters. Avatar, name, level and XP bar are not
 * set through those setters but bound by a BalanceSubscription, which runs between subscribe() and
 * unSubscribe(). Every screen change uses the same fade, through the no-argument
 * overridePendingTransition.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.animation.AnimationUtils
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.presentation.presenter.PlayerProfilePresenter
import com.cyvitia.solitaire.presentation.view.PlayerProfileView
import com.cyvitia.solitaire.rx.subscriptions.BalanceSubscription
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_player_profile.*

/**
 * The player's own profile: avatar, name, level and XP, and the game statistics.
 */
class PlayerProfileActivity : BaseSocketActivity(), PlayerProfileView {

    // Set by injection; it is first read in onResume or by a click, so it must be injected before
    // either.
    @Inject
    lateinit var presenter: PlayerProfilePresenter

    // Lazy, and it captures the four views when built, so the first subscribe() must come after
    // setContentView; the builder receives only the views it is meant to fill.
    private val balanceSubscription by lazy {
        BalanceSubscription.Builder(this)
                .xpBarView(playerProfileXpView)
                .lvlTv(playerProfileLvlTv)
                .playerAvatarIv(playerProfileAvatarIv)
                .playerNameTv(playerProfileNameTv)
                .build()
    }

    private val notificationDialog by lazy { NotificationDialog(this, null) }
    private val friendChallengeDialog by lazy { FriendChallengeDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate, so the fade covers this screen's entry.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_profile)
        playerProfileBackButton.setOnClickAndScalingTouchListener { presenter.onProfileBackButtonClick() }
        playerProfileAvatarIv.setOnClickAndScalingTouchListener { presenter.onProfileAvatarBlockClick() }
        playerProfileChangeAvatarButton.setOnClickAndScalingTouchListener { presenter.onPlayerProfileChangeAvatarClick() }
    }

    override fun onResume() {
        super.onResume()
        presenter.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onActivityPause()
    }

    override fun subscribe() {
        balanceSubscription.subscribe()
    }

    override fun unSubscribe() {
        balanceSubscription.unSubscribe()
    }

    override fun startBackButtonAnimation() {
        // Only the back button is animated, with no listener, so nothing waits for the animation
        // to end.
        playerProfileBackButton.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show))
    }

    override fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish() after starting MainActivity keeps this screen off the back stack.
        overridePendingTransition()
        finish()
    }

    override fun startLoginActivity() = startLoginActivity(false)

    // The only place the fade pair is named; the other methods call this, so all transitions stay
    // the same.
    override fun overridePendingTransition() = overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    // Closes without starting anything, so the back stack decides what shows next.
    override fun finishActivity() {
        finish()
        overridePendingTransition()
    }

    override fun setProfileId(id: String?) {
        playerProfileIdTv.text = id
    }

    override fun setPlayerProfileFlag(flagDrawable: Drawable?) {
        playerProfileFlagIv.setImageDrawable(flagDrawable)
    }

    override fun setPlayerProfileTotalWinnings(totalWinnings: Long) {
        // Locale.FRANCE groups the digits in threes with a space-like separator instead of a
        // comma, so 1234567 shows as 1 234 567; the other counts arrive as ready strings.
        playerProfileTotalWinningsTv.text = String.format(Locale.FRANCE, "%,d", totalWinnings)
    }

    override fun setPlayerProfileRank(rank: String?) {
        playerProfileRankTv.text = rank
    }

    override fun setPlayerProfileGemsCount(playerProfileGemsCount: String) {
        playerProfileGemsCountTv.text = playerProfileGemsCount
    }

    override fun setPlayerProfileXpCount(playerProfileXpCount: String) {
        playerProfileXpCountTv.text = playerProfileXpCount
    }

    override fun setPlayerProfileWinPercentage(playerProfileWinPercentage: String) {
        playerProfileWinPercentageTv.text = playerProfileWinPercentage
    }

    override fun setPlayerProfileWinStreakCount(playerProfileWinStreakCount: String) {
        playerProfileWinStreakCountTv.text = playerProfileWinStreakCount
    }

    override fun setPlayerProfileTournamentWonCount(playerProfileTournamentWonCount: String) {
        playerProfileTournamentWonCountTv.text = playerProfileTournamentWonCount
    }

    override fun setPlayerProfileGamesWonCount(playerProfileGamesWonCount: String) {
        playerProfileGamesWonCountTv.text = playerProfileGamesWonCount
    }

    // connectionMode is not used; the notice has no end listener.
    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        notificationDialog.show(title, message, mode, null)
    }

    override fun showNotificationDialogWithAction(title: String, message: String, mode: Int, action: () -> Unit) {
        notificationDialog.show(title, message, mode, object : NotificationDialog.OnAnimationEndListener {
            // action runs once the notice's animation has ended.
            override fun onAnimationEnd() = action()
        })
    }

    override fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String) {
        friendChallengeDialog.show(username, city, entryFee, challengeId)
    }

    override fun hideFriendChallengeDialog() {
        // Hides only when visible, so a closed dialog is left as it is.
        if (friendChallengeDialog.getVisibility()) friendChallengeDialog.hide()
    }

    override fun startPreGameActivity(game: String) {
        val intent = Intent(this, PreGameActivity::class.java)
        // The game goes in the "Type" extra; this screen is not finished, so Back returns to it.
        intent.putExtra("Type", game)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition()
    }

    override fun startShopActivity(title: String) {
        // The title goes in the "Fragment Title" extra, and the shared fade is applied here too.
        val intent = Intent(this, ShopActivity::class.java)
        intent.putExtra("Fragment Title", title)
        startActivity(intent)
        overridePendingTransition()
    }
}
