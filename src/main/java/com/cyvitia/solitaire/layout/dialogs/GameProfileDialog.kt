/*
 * Shows a profile overlay inside the activity for either the local player or the current 1-vs-1
 * opponent, and fades it in and out. The constructor styles the overlay's text views once and
 * wires its close and end-game buttons. Each show method fills the same views from its own data
 * source, then pauses the game view and starts the show animations. hide and hideWithListener
 * disable the buttons, run the hide animations and remove the overlay at the end. The four
 * animations are loaded once and shared, so each show or hide call replaces the listener left by
 * the previous call on that animation.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.setAutoSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setResource
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.setViewsInvisible
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import com.cyvitia.solitaire.views.XpBarView
import com.cyvitia.solitaire.views.game.GameView
import java.text.DecimalFormat
import java.util.Locale

/**
 * The activity's current layout must already contain every dialog view, because init looks them up
 * and styles them at once. When tutorial is true, the end-game button shows the end-tutorial
 * label.
 */
class GameProfileDialog(private val activity: Activity, private val gameView: GameView, private val animationEndListener: OnAnimationEndListener, tutorial: Boolean) {

    /**
     * Called only from hideWithListener, after the overlay is gone and the game view has resumed.
     * The close button path through hide never calls it.
     */
    interface OnAnimationEndListener {
        fun onHide()
    }

    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    /**
     * Shared by both show methods. Each call sets a fresh listener on it just before starting it,
     * so only the latest caller's end actions run.
     */
    private val dialogShowAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    /**
     * Shared by hide and hideWithListener. The listener set by whichever ran last decides whether
     * onHide fires when the animation ends.
     */
    private val dialogHideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * Styling happens once per instance. The show methods later change only text, images and
     * visibility, so they keep this styling.
     */
    init {
        //Typefaces
        val playerProfileName = activity.findViewById<TextView>(R.id.playerProfileDialogNameTv)
        playerProfileName.setSizeAndTypeFace(0, 57, 1)

        val playerProfileGemsCount = activity.findViewById<TextView>(R.id.playerProfileDialogGemsCountTv)
        playerProfileGemsCount.setSizeAndTypeFace(0, 57, 1)

        val playerProfileXpText = activity.findViewById<TextView>(R.id.playerProfileDialogXpCountTv)
        playerProfileXpText.setSizeAndTypeFace(0, 57, 1)

        val playerProfileLevel = activity.findViewById<TextView>(R.id.playerProfileDialogLvlTv)
        // The level label is the only text view styled with 74 as the second argument. The other
        // labels use 57 and the end-game label uses 53.
        playerProfileLevel.setSizeAndTypeFace(0, 74, 1)

        val playerProfileRank = activity.findViewById<TextView>(R.id.playerProfileDialogRankTv)
        playerProfileRank.setSizeAndTypeFace(0, 57, 1)

        val playerProfileRankText = activity.findViewById<TextView>(R.id.playerProfileDialogRankPlaceholderTv)
        playerProfileRankText.setSizeAndTypeFace(0, 57, 1)

        val playerProfileUniqueId = activity.findViewById<TextView>(R.id.playerProfileDialogUniqueIdTv)
        playerProfileUniqueId.setSizeAndTypeFace(0, 57, 1)

        val playerProfileUniqueIdText = activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv)
        playerProfileUniqueIdText.setSizeAndTypeFace(0, 57, 1)

        val playerProfileTotalWinnings = activity.findViewById<TextView>(R.id.playerProfileDialogTotalWinningsTv)
        playerProfileTotalWinnings.setSizeAndTypeFace(0, 57, 1)
        playerProfileTotalWinnings.setLineSpacing(0.8f,0.8f)

        // These two views are AppCompatTextView and use the auto-size variant. Their text is set
        // from data in both show methods.
        val playerProfileTotalWinningsText = activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogTotalWinningsPlaceholderTv)
        playerProfileTotalWinningsText.setAutoSizeAndTypeFace(0, 57, 1)

        val playerProfileStats = activity.findViewById<TextView>(R.id.playerProfileDialogStatsTv)
        playerProfileStats.setSizeAndTypeFace(0, 57, 1)

        val playerProfileGamesWon = activity.findViewById<TextView>(R.id.playerProfileDialogGamesWonTv)
        playerProfileGamesWon.setSizeAndTypeFace(0, 57, 1)

        val playerProfileGamesWonCount = activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogGamesWonCountTv)
        playerProfileGamesWonCount.setAutoSizeAndTypeFace(0, 57, 1)

        val playerProfileWinPercentage = activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageTv)
        playerProfileWinPercentage.setSizeAndTypeFace(0, 57, 1)
        playerProfileWinPercentage.setLineSpacing(0.8f,0.8f)

        val playerProfileWinPercentageCount = activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageCountTv)
        playerProfileWinPercentageCount.setSizeAndTypeFace(0, 57, 1)

        val playerProfileTournamentWon = activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonTv)
        playerProfileTournamentWon.setSizeAndTypeFace(0, 57, 1)
        playerProfileTournamentWon.setLineSpacing(0.8f,0.8f)

        val playerProfileTournamentWonCount = activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonCountTv)
        playerProfileTournamentWonCount.setSizeAndTypeFace(0, 57, 1)

        val playerProfileWinStreak = activity.findViewById<TextView>(R.id.playerProfileDialogWinStreakTv)
        playerProfileWinStreak.setSizeAndTypeFace(0, 57, 1)

        val playerProfileWinStreakCount = activity.findViewById<TextView>(R.id.playerProfileDialogWinStreakCountTv)
        playerProfileWinStreakCount.setSizeAndTypeFace(0, 57, 1)

        val gameProfileEndGameButtonText = activity.findViewById<TextView>(R.id.gameProfileEndGameButtonTv)
        gameProfileEndGameButtonText.setSizeAndTypeFace(0, 53, 1)

        //OnClick Listeners
        val playerProfileCloseButton = activity.findViewById<ImageView>(R.id.gameProfileCloseButton)
        // Closing through hide leaves the host unnotified, because onHide is not called on this
        // path.
        playerProfileCloseButton.setOnClickAndScalingTouchListener {
            hide()
        }

        val playerProfileEndGameButton = activity.findViewById<ConstraintLayout>(R.id.gameProfileEndGameButton)
        // The end-game path uses hideWithListener, so the host learns through onHide once the hide
        // animation has finished.
        playerProfileEndGameButton.setOnClickAndScalingTouchListener {

            hideWithListener()
        }
        // Runs after the styling above, so only the label text changes and its size and typeface
        // stay.
        if(tutorial) {
            val gameProfileEndGameButtonText =
                activity.findViewById<TextView>(R.id.gameProfileEndGameButtonTv)
            gameProfileEndGameButtonText.text = activity.getString(R.string.end_tutorial_button)
        }
    }

    /**
     * Fields are filled only when the local data has a name. Otherwise the overlay still opens and
     * animates, but its views keep whatever the last show wrote.
     */
    fun showPlayerProfileDialog(){
        val data = activity.getData()
        if(data?.name != null) {
            (activity.findViewById<ConstraintLayout>(R.id.gameProfileEndGameButton)).visible()
            AvatarHelper.setAvatarDrawable(activity.findViewById<ImageView>(R.id.playerProfileDialogAvatar), data.info?.avatar, activity)

            val playerProfileDialogFlag = activity.findViewById<ImageView>(R.id.playerProfileDialogFlag)
            playerProfileDialogFlag.setImageDrawable(FlagHelper.getFlagDrawable(activity, data?.info?.ccode))

            activity.findViewById<TextView>(R.id.playerProfileDialogNameTv).text = data?.name

            // String templates over nullable chains render the text "null" when any link is
            // missing. For example, a missing rank shows "null" as the level.
            activity.findViewById<TextView>(R.id.playerProfileDialogLvlTv).text = "${data?.info?.stat?.rank?.level}"

            val xpText = StringBuilder()
            xpText.append("${data?.info?.stat?.rank?.xp}")
            xpText.append("/")
            xpText.append("${data?.info?.stat?.rank?.next}")
            activity.findViewById<TextView>(R.id.playerProfileDialogXpCountTv).text = xpText

            // Restores the gem views that showOpponentProfileDialog sets to invisible.
            setViewsVisible(*arrayOf<View>(activity.findViewById<ImageView>(R.id.playerProfileDialogGemIconIv), activity.findViewById<ImageView>(R.id.playerProfileDialogGemsPlaceholderIv)))
            // With Locale.FRANCE, the %,d pattern groups thousands with a space-like separator, so
            // 1234567 shows as "1 234 567". A null gems value prints as "null".
            activity.findViewById<TextView>(R.id.playerProfileDialogGemsCountTv).text = String.format(Locale.FRANCE, "%,d", data?.info?.balance?.gems)

            // The bar is updated only when both next and xp exist, with the goal passed first and
            // then the current value. If either is missing, the bar keeps its previous values.
            data.info?.stat?.rank?.next?.toDouble()?.let {
                data.info?.stat?.rank?.xp?.toDouble()?.let { it2 ->
                    activity.findViewById<XpBarView>(R.id.playerProfileDialogXpView).setGoalAndCurrentXp(
                        it, it2
                    )
                }
            }

            activity.findViewById<TextView>(R.id.playerProfileDialogRankPlaceholderTv).text = data?.info?.stat?.rank?.rank

            activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv).text = data?.info?.id

            // Winnings text is written only when a value exists. A null value leaves the last
            // shown winnings in place.
            if (data != null) {
                val wins = data.info?.stat?.winings
                if (wins != null) {
                    activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogTotalWinningsPlaceholderTv).setResource(wins)
                }
            }

            // Builds text such as "12 of 30", which reads "null of null" if the games stats are
            // missing.
            val gamesWon = StringBuilder()
            gamesWon.append("${data?.info?.stat?.games?.won}")
            gamesWon.append(" of ")
            gamesWon.append("${data?.info?.stat?.games?.total}")
            activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogGamesWonCountTv).text = gamesWon

            val tournamentsWon = StringBuilder()
            tournamentsWon.append("${data?.info?.stat?.tournaments?.won}")
            tournamentsWon.append(" of ")
            tournamentsWon.append("${data?.info?.stat?.tournaments?.play}")
            activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonCountTv).text = tournamentsWon

            activity.findViewById<TextView>(R.id.playerProfileDialogWinStreakCountTv).text = "${data?.info?.stat?.streak?.cur}"

            // The win rate is won / total × 100, formatted with "#.#", which gives at most one
            // decimal and no trailing zero. For example, 12 of 30 gives 40 and shows "40%", and 2
            // of 3 gives 66.67 and shows "66.7%". DecimalFormat uses the default locale, so the
            // separator can be a comma. A missing or zero total, or a missing won count, leaves
            // "0%" and avoids dividing by zero.
            val won: Double? = data?.info?.stat?.games?.won?.toDouble()
            var total: Double? = null
            if(data?.info?.stat?.games?.total != null){
                total = data.info?.stat?.games?.total?.toDouble()
            }
            var per = "0%"
            if (total != 0.0 && total != null) {
                if (won != null) {
                    val percent = ((won / total) * 100.0)
                    per = DecimalFormat("#.#").format(percent) + "%"
                }
            }
            activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageCountTv).text = per
        }

        // The game view is paused while the show animation runs and resumed in its end callback.
        gameView.onPause()

        val theConstraintLayout = activity.findViewById<ConstraintLayout>(R.id.gameProfileMainConstraint)
        theConstraintLayout.visible()

        val listener = AnimListener()
        listener.onAnimationStart{
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        // Both buttons stay disabled from the last hide until the panel has fully appeared, so a
        // tap cannot start a hide during the fade-in.
        listener.onAnimationEnd{
            val buttons = arrayOf<View>(activity.findViewById<ImageView>(R.id.gameProfileCloseButton), activity.findViewById<ConstraintLayout>(R.id.gameProfileEndGameButton))
            setViewsEnabled(*buttons)

            gameView.onResume()
        }
        // The listener is attached before startAnimation so that the start callback and its popup
        // sound fire for this run.
        dialogShowAnimation.setAnimationListener(listener)

        // The background fades in while the inner panel runs the dialog show animation, and both
        // start together.
        activity.findViewById<ImageView>(R.id.gameProfileBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.gameProfileInnerConstraint).startAnimation(dialogShowAnimation)
    }

    /**
     * Reads the opponent from UserData.get1VSPlayerInfo. If that returns null, the overlay still
     * opens with whatever the views last held.
     */
    fun showOpponentProfileDialog() {

        UserData.get1VSPlayerInfo(activity)?.let { data ->

            (activity.findViewById<ConstraintLayout>(R.id.gameProfileEndGameButton)).gone()

            // Opponent fields sit directly on data, not under an info object as with the local
            // player.
            AvatarHelper.setAvatarDrawable(activity.findViewById<ImageView>(R.id.playerProfileDialogAvatar), data.avatar, activity)

            val playerProfileDialogFlag = activity.findViewById<ImageView>(R.id.playerProfileDialogFlag)
            playerProfileDialogFlag.setImageDrawable(FlagHelper.getFlagDrawable(activity, data.ccode))

            activity.findViewById<TextView>(R.id.playerProfileDialogNameTv).text = data.name

            // The level comes from data.level, not from the stat rank as in the local player view.
            activity.findViewById<TextView>(R.id.playerProfileDialogLvlTv).text = "${data.level}"

            activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv).text = "${data.id}"

            val xpText = StringBuilder()
            xpText.append("${data.stat?.rank?.xp}")
            xpText.append("/")
            xpText.append("${data.stat?.rank?.next}")
            activity.findViewById<TextView>(R.id.playerProfileDialogXpCountTv).text = xpText

            // Gem views become invisible but keep their layout space, and the count is cleared
            // because no balance is shown for the opponent.
            setViewsInvisible(*arrayOf<View>(activity.findViewById<ImageView>(R.id.playerProfileDialogGemIconIv), activity.findViewById<ImageView>(R.id.playerProfileDialogGemsPlaceholderIv)))
            activity.findViewById<TextView>(R.id.playerProfileDialogGemsCountTv).text = ""

            // Same rule as the player view: the bar is updated only when both next and xp are
            // present.
            data.stat?.rank?.next?.toDouble()?.let {
                data.stat?.rank?.xp?.toDouble()?.let { it2 ->
                    activity.findViewById<XpBarView>(R.id.playerProfileDialogXpView).setGoalAndCurrentXp(
                        it, it2
                    )
                }
            }

            activity.findViewById<TextView>(R.id.playerProfileDialogRankPlaceholderTv).text = data.stat?.rank?.rank

            // This replaces the ID text set a few lines above, so data.id as given is what ends up
            // shown.
            activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv).text = data.id

            // Winnings are written only when present, so a missing value leaves the previous text.
            data.stat?.winings?.let {
                activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogTotalWinningsPlaceholderTv).setResource(
                    it
                )
            }

            val gamesWon = StringBuilder()
            gamesWon.append("${data.stat?.games?.won}")
            gamesWon.append(" of ")
            gamesWon.append("${data.stat?.games?.total}")
            activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogGamesWonCountTv).text = gamesWon

            val tournamentsWon = StringBuilder()
            tournamentsWon.append("${data.stat?.tournaments?.won}")
            tournamentsWon.append(" of ")
            tournamentsWon.append("${data.stat?.tournaments?.play}")
            activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonCountTv).text = tournamentsWon

            activity.findViewById<TextView>(R.id.playerProfileDialogWinStreakCountTv).text = "${data.stat?.streak?.cur}"

            // Same percentage rule as the player view: a zero or null total, or a null won count,
            // keeps "0%".
            val won: Double? = data.stat?.games?.won?.toDouble()
            val total: Double? = data.stat?.games?.total?.toDouble()
            var per = "0%"
            if (total != 0.0 && won != null && total != null) {
                val percent = ((won / total) * 100.0)
                per = DecimalFormat("#.#").format(percent) + "%"
            }
            activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageCountTv).text = per
        }

        gameView.onPause()

        val theConstraintLayout = activity.findViewById<ConstraintLayout>(R.id.gameProfileMainConstraint)
        theConstraintLayout.visible()

        val listener = AnimListener()
        listener.onAnimationStart{
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        // Only the close button is enabled because the end-game button is gone in this view. The
        // end-game button stays disabled until the next player show enables it.
        listener.onAnimationEnd{
            val theCloseButton = activity.findViewById<ImageView>(R.id.gameProfileCloseButton)
            theCloseButton.enable()
            gameView.onResume()
        }
        dialogShowAnimation.setAnimationListener(listener)

        activity.findViewById<ImageView>(R.id.gameProfileBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.gameProfileInnerConstraint).startAnimation(dialogShowAnimation)
    }
    /**
     * Also callable from elsewhere in the module. Both buttons are disabled at once so that
     * repeated taps during the hide animation cannot restart it.
     */
    internal fun hide(){
        gameView.onPause()

        val buttons = arrayOf<View>(activity.findViewById<ImageView>(R.id.gameProfileCloseButton), activity.findViewById<ConstraintLayout>(R.id.gameProfileEndGameButton))
        setViewsDisabled(*buttons)

        val listener = AnimListener()
        listener.onAnimationStart{
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        // The overlay is set to gone only when the animation ends, so it stays visible while it
        // fades out. The game view resumes afterwards.
        listener.onAnimationEnd {
            val exitDialogConstraint = activity.findViewById<ConstraintLayout>(R.id.gameProfileMainConstraint)
            exitDialogConstraint.gone()

            gameView.onResume()
        }
        // This replaces any listener hideWithListener left on the shared hide animation, so a
        // later end event will not call onHide.
        dialogHideAnimation.setAnimationListener(listener)

        activity.findViewById<ImageView>(R.id.gameProfileBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.gameProfileInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Works like hide, but the end callback also notifies the host. The overlay is already gone
     * and the game view resumed when onHide runs.
     */
    private fun hideWithListener(){
        gameView.onPause()

        val buttons = arrayOf<View>(activity.findViewById<ImageView>(R.id.gameProfileCloseButton), activity.findViewById<ConstraintLayout>(R.id.gameProfileEndGameButton))
        setViewsDisabled(*buttons)

        val listener = AnimListener()
        listener.onAnimationStart{
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            val exitDialogConstraint = activity.findViewById<ConstraintLayout>(R.id.gameProfileMainConstraint)
            exitDialogConstraint.gone()

            gameView.onResume()
            // Runs last, so the host sees the dialog fully removed before it acts, for example to
            // end the game.
            animationEndListener.onHide()
        }
        dialogHideAnimation.setAnimationListener(listener)

        activity.findViewById<ImageView>(R.id.gameProfileBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.gameProfileInnerConstraint).startAnimation(dialogHideAnimation)
    }
}
