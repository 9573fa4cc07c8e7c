/*
 * Shows the outcome of the finished game, then shows the follow-up dialogs one after another.
 * onCreate fills in the result, opponent name, chips and XP from the stored game status. After 500
 * ms it runs showFriendPassed: if a friend-passed notice is pending, it is shown and its hide
 * animation calls showLevelUp; otherwise showLevelUp runs at once. The continue button, which back
 * also reaches, picks the next screen and finishes this one.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.layout.dialogs.FriendPassedDialog
import com.cyvitia.solitaire.layout.dialogs.LevelUpDialog
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.constant.GameType
import kotlinx.android.synthetic.main.activity_post_game.*

/**
 * Result of the 1 vs 1 (or tutorial, "Tutorial" extra) game stored by the game screen. It also
 * shows what the game left for afterwards: a friend passed in the league, a new level.
 */
class PostGameActivity : BaseSocketActivity() {

    private val levelUpDialog by lazy { LevelUpDialog(this) }

    // Its hide listener keeps the order friend-passed first and level-up second, so the level-up
    // dialog does not open while this one is showing.
    private val friendPassedDialog by lazy {
        FriendPassedDialog(this, object : FriendPassedDialog.AnimationListener {
            override fun onHideAnimationEnd() = showLevelUp()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_game)
        val tutorial = intent.getBooleanExtra("Tutorial", false)
        val gameStatus = UserData.get1VS1GameStatus(this)
        val end = gameStatus?.end
        // A result of 1 shows won and -1 shows lost; any other value, or a missing status or end,
        // shows a tie.
        postGameResultTv.setText(when (end?.result) {
            1 -> R.string.activities_post_game_won
            -1 -> R.string.activities_post_game_lost
            else -> R.string.activities_post_game_tie
        })
        postGameOpponentNameTv.text = UserData.get1VSPlayerInfo(this)?.name
        // Missing reward parts are shown as 0 rather than as empty text.
        postGameChipsTv.text = (end?.reward?.playerReward?.chips ?: 0L).toString()
        postGameXpTv.text = (end?.reward?.playerReward?.xp ?: 0).toString()
        postGameContinueButton.setOnClickAndScalingTouchListener {
            // A friend's game came from the main screen; city and tutorial games go back to the
            // cities.
            val next = if (!tutorial && gameStatus?.type == GameType.PWF) MainActivity::class.java else CityActivity::class.java
            startActivity(Intent(this, next))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        }
        handlerUi.postDelayed({ showFriendPassed() }, 500)
    }

    override fun onBackPressed() {
        // Back does exactly what continue does, so it follows the same destination choice and also
        // finishes this screen.
        postGameContinueButton.performClick()
    }

    private fun showFriendPassed() {
        val data = UserData.getFriendPassedDialogData(this)
        if (UserData.getFriendPassedDialogCall(this) && data != null) {
            // The flag is cleared before the dialog is shown, so the notice appears only once;
            // when the flag is set but no data is stored, the level-up check runs instead.
            UserData.saveFriendPassedDialogCall(this, false)
            friendPassedDialog.show(data)
        } else {
            showLevelUp()
        }
    }

    /**
     * The level stored when the game started is compared with the one the game left.
     */
    private fun showLevelUp() {
        // Nothing is shown when no rank level is stored. For example, a stored level of 4 and a
        // level of 5 here saves 5 and shows the dialog with the game's chips; a later call with 5
        // against 5 shows nothing.
        val level = UserData.getData(this)?.info?.stat?.rank?.level ?: return
        if (level > UserData.getCurrentLevel(this)) {
            UserData.setCurrentLevel(this, level)
            val reward = UserData.get1VS1GameStatus(this)?.end?.reward?.playerReward?.chips?.toInt() ?: 0
            levelUpDialog.show(level, reward)
        }
    }
}
