/*
 * Drives a profile popup built from views already in the activity's layout, which are looked up by
 * id on every use rather than held in fields. There are two ways in. showPlayerProfileDialog fills
 * the fields from the locally stored user data and opens straight onto them. showProfileDialog
 * opens onto a spinning loading block and waits for setProfileDialogData to fill the same fields
 * from a PlayerInfo, or for setToPlayerNotFound to replace the spinner with a not-found message.
 * Both show paths and hide share one pair of dialog animations whose listener is replaced on each
 * call, and the visibility flag records whether the popup counts as open.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setAutoSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setResource
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsInvisible
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import com.cyvitia.solitaire.views.XpBarView
import java.text.DecimalFormat
import java.util.Locale

/**
 * The activity's content view must already contain every id used here when the dialog is built,
 * because init looks up and styles those views at once.
 */
class ProfileDialog(private val activity: Activity) {

    /**
     * Loaded once per dialog and reused; the fades run on the background image only, so no
     * listener is ever attached to them.
     */
    private var fadeInAnimation: Animation = AnimationUtils.loadAnimation(this.activity.applicationContext,
            R.anim.fade_in)
    private var fadeOutAnimation: Animation = AnimationUtils.loadAnimation(this.activity.applicationContext,
            R.anim.fade_out_dialogs)

    /**
     * These two animations run on the inner panel and carry the listeners that drive sound, the
     * close button and the visibility flag. As each animation holds one listener, every show or
     * hide installs a fresh one before starting.
     */
    private var dialogShowAnimation: Animation = AnimationUtils.loadAnimation(this.activity.applicationContext, R.anim.dialog_show)
    private var dialogHideAnimation: Animation = AnimationUtils.loadAnimation(this.activity.applicationContext, R.anim.dialog_hide)

    /**
     * Taken from LoadingAnimation rather than loaded here; whenever loading ends it is both
     * cleared from its view and cancelled.
     */
    private var loadingAnimation: RotateAnimation = LoadingAnimation.animation

    /**
     * Set true when a show begins and false only at the start of the hide animation, so during the
     * closing animation it already reads false.
     */
    var visibility = false

    /**
     * Styles each label once, before any show call, so later calls only change text and
     * visibility.
     */
    init {
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogNameTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogGemsCountTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogXpCountTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogLvlTv), Typeface.NORMAL,
                74, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogRankTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogRankPlaceholderTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogUniqueIdTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogIdPlaceholderTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogTotalWinningsTv), Typeface.NORMAL,
                57, 1)
        // Passes 0.8 as both the extra spacing and the multiplier, so wrapped lines of this label
        // sit at 80% of normal height plus 0.8 px. The same is done for the win-percentage and
        // tournament labels below.
        this.activity.findViewById<TextView>(R.id.playerProfileDialogTotalWinningsTv).setLineSpacing(0.8f, 0.8f)
        setAutoSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogTotalWinningsPlaceholderTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogStatsTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogGamesWonTv), Typeface.NORMAL,
                57, 1)
        setAutoSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogGamesWonCountTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogWinPercentageTv), Typeface.NORMAL,
                57, 1)
        this.activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageTv).setLineSpacing(0.8f, 0.8f)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogWinPercentageCountTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogTournamentWonTv), Typeface.NORMAL,
                57, 1)
        this.activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonTv).setLineSpacing(0.8f, 0.8f)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogTournamentWonCountTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogWinStreakTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.playerProfileDialogWinStreakCountTv), Typeface.NORMAL,
                57, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.profileLoadingTv), Typeface.NORMAL,
                30, 1)
        setSizeAndTypeFace(this.activity.findViewById(R.id.profilePlayerNotFoundTv), Typeface.NORMAL, 30,
                1)

        // The close button is the only route to hide shown here.
        setOnClickAndScalingTouchListener(this.activity.findViewById(R.id.profileCloseButton)) { this.hide() }
    }

    /**
     * Fills the popup from the user data returned by getData and opens it without the loading
     * step. Fields are copied one by one from that data; if the data is null or has no name,
     * nothing is filled, but the popup still opens and shows whatever text the views last held.
     */
    fun showPlayerProfileDialog(){
        val userData = getData(activity)
        // Nullable values below are turned into text with toString, which yields "null" for a
        // missing value. For example, a missing rank makes the XP label read "null/null".
        userData?.let {
            if (userData.name != null) {
                AvatarHelper.setAvatarDrawable(this.activity.findViewById(R.id.playerProfileDialogAvatar), userData.info?.avatar, this.activity)
                this.activity.findViewById<ImageView>(R.id.playerProfileDialogFlag).setImageDrawable(FlagHelper
                    .getFlagDrawable(this.activity, userData.info?.ccode))

                this.activity.findViewById<TextView>(R.id.playerProfileDialogNameTv).text = userData.name
                this.activity.findViewById<TextView>(R.id.playerProfileDialogLvlTv).text =
                    userData.info?.stat?.rank?.level.toString()

                val xpDataString = StringBuilder()
                xpDataString.append(userData.info?.stat?.rank?.xp.toString()).append("/").append(userData.info?.stat?.rank?.next.toString())
                this.activity.findViewById<TextView>(R.id.playerProfileDialogXpCountTv).text = xpDataString

                // Gems are shown only on this path; setProfileDialogData hides these icons and
                // clears the count, so another player's profile never shows gems.
                arrayOf(
                    this.activity.findViewById<ImageView>(R.id.playerProfileDialogGemIconIv),
                    this.activity.findViewById<ImageView>(R.id.playerProfileDialogGemsPlaceholderIv)
                ).setViewsVisible()
                // Locale.FRANCE groups the digits in threes with the French grouping separator
                // instead of a comma. A null gem count is printed as "null".
                this.activity.findViewById<TextView>(R.id.playerProfileDialogGemsCountTv).text =
                    String.format(Locale.FRANCE, "%,d", userData.info?.balance?.gems)

                // The XP bar is updated only when both values exist. Otherwise it keeps the goal
                // and progress from the last profile shown.
                val next = userData.info?.stat?.rank?.next?.toDouble()
                val xp = userData.info?.stat?.rank?.xp?.toDouble()
                if (next != null && xp != null) {
                    this.activity.findViewById<XpBarView>(R.id.playerProfileDialogXpView).setGoalAndCurrentXp(next, xp)
                }

                this.activity.findViewById<TextView>(R.id.playerProfileDialogRankPlaceholderTv).text =
                    userData.info?.stat?.rank?.rank

                this.activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv).text =
                    userData.info?.id

                // Applied only when winnings exist; with none, the label keeps its earlier
                // content.
                userData.info?.stat?.winings?.let { winings ->
                    setResource(this.activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogTotalWinningsPlaceholderTv),
                        winings)
                }

                val gamesTotalWithWins = StringBuilder()
                gamesTotalWithWins.append(userData.info?.stat?.games?.won.toString()).append(" of ")
                    .append(userData.info?.stat?.games?.total.toString())
                this.activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogGamesWonCountTv)
                    .text = gamesTotalWithWins

                val tWonTotal = StringBuilder()
                tWonTotal.append(userData.info?.stat?.tournaments?.won.toString()).append(" of ")
                    .append(userData.info?.stat?.tournaments?.play.toString())
                this.activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonCountTv)
                    .text = tWonTotal

                this.activity.findViewById<TextView>(R.id.playerProfileDialogWinStreakCountTv)
                    .text = userData.info?.stat?.streak?.cur.toString()

                val gWon = userData.info?.stat?.games?.won?.toDouble()
                val gTotal = userData.info?.stat?.games?.total?.toDouble()

                // Stays "0%" when the total is zero or either count is missing, which avoids
                // dividing by zero.
                var winPercent = "0%"

                // The null checks let won and total be used as plain doubles. With 2 won of 3, the
                // result is 66.666…, and DecimalFormat("#.#") rounds it to one decimal, giving
                // "66.7%". With 5 of 10, the result is 50.0, and the optional decimal is dropped,
                // giving "50%". The decimal separator follows the device's default locale.
                if (gTotal != 0.0 && gTotal != null && gWon != null) {
                    winPercent = DecimalFormat("#.#").format(((gWon / gTotal) * 100)).toString() + "%"
                }

                this.activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageCountTv).text = winPercent

            }
        }

        // Opens directly onto the filled panel. It also hides the loading block and not-found
        // text, which a finished hide leaves visible or a previous lookup may have shown.
        arrayOf(
            this.activity.findViewById<ConstraintLayout>(R.id.profileMainConstraint),
            this.activity.findViewById<FrameLayout>(R.id.profileInnerPlaceholder)
        ).setViewsVisible()
        arrayOf(
            this.activity.findViewById<ConstraintLayout>(R.id.profileLoadingBlock),
            this.activity.findViewById<TextView>(R.id.profilePlayerNotFoundTv)
        ).setViewsGone()

        // Here visibility becomes true only when the show animation actually starts, unlike
        // showProfileDialog, which sets it before starting.
        val animListener = AnimListener()
        animListener.onAnimationStart {
            visibility = true
            SoundPoolManager.playSound(this.activity, R.raw.show_popup)
        }
        animListener.onAnimationEnd { this.activity.findViewById<ImageView>(R.id.profileCloseButton).enable() }
        // The listener must be attached before startAnimation, or the start callback that sets
        // visibility and plays the sound would be missed.
        this.dialogShowAnimation.setAnimationListener(animListener)
        // The background fade and the panel animation start together. The close button is
        // re-enabled only when the panel animation ends, so it cannot trigger hide partway through
        // opening.
        this.activity.findViewById<ImageView>(R.id.profileBackGroundIv).startAnimation(fadeInAnimation)
        this.activity.findViewById<ConstraintLayout>(R.id.profileInnerConstraint)
                .startAnimation(dialogShowAnimation)
    }

    /**
     * Opens the popup in its loading state for another player's profile. Either
     * setProfileDialogData or setToPlayerNotFound is expected next, and each of them stops the
     * spinner this call starts.
     */
    fun showProfileDialog(){

        // The inner placeholder holding the profile fields is left as the last hide set it (gone),
        // so only the spinner shows until data arrives.
        arrayOf(
            this.activity.findViewById<ConstraintLayout>(R.id.profileMainConstraint),
            this.activity.findViewById<ConstraintLayout>(R.id.profileLoadingBlock),
            this.activity.findViewById<ImageView>(R.id.profileLoadingIv)
        ).setViewsVisible()
        this.activity.findViewById<TextView>(R.id.profilePlayerNotFoundTv).gone()

        // The spinner runs until setProfileDialogData, setToPlayerNotFound or the end of hide
        // clears it from the view and cancels the shared animation.
        this.activity.findViewById<ImageView>(R.id.profileLoadingIv).startAnimation(loadingAnimation)

        // Visible from now on, so the player info asked for next is taken even if it comes before
        // the show animation starts.
        visibility = true
        val animListener = AnimListener()
        animListener.onAnimationStart {
            SoundPoolManager.playSound(this.activity, R.raw.show_popup)
        }
        animListener.onAnimationEnd { this.activity.findViewById<ImageView>(R.id.profileCloseButton).enable() }
        this.dialogShowAnimation.setAnimationListener(animListener)
        this.activity.findViewById<ImageView>(R.id.profileBackGroundIv).startAnimation(fadeInAnimation)
        this.activity.findViewById<ConstraintLayout>(R.id.profileInnerConstraint).startAnimation(this.dialogShowAnimation)
    }

    /**
     * Replaces the loading state with the given player's profile, using the same field rules as
     * showPlayerProfileDialog. It does not start any animation or change visibility, so it relies
     * on the popup having been opened by showProfileDialog.
     */
    fun setProfileDialogData(playerInfo: PlayerInfo){

        this.activity.findViewById<FrameLayout>(R.id.profileInnerPlaceholder).visible()
        this.activity.findViewById<ConstraintLayout>(R.id.profileLoadingBlock).gone()

        // Both steps are needed: clearAnimation detaches the animation from the view, and cancel
        // stops the shared instance itself.
        this.activity.findViewById<ImageView>(R.id.profileLoadingIv).clearAnimation()
        this.loadingAnimation.cancel()

        AvatarHelper.setAvatarDrawable(this.activity.findViewById(R.id.playerProfileDialogAvatar), playerInfo.avatar, this.activity)
        this.activity.findViewById<ImageView>(R.id.playerProfileDialogFlag)
            .setImageDrawable(FlagHelper.getFlagDrawable(this.activity, playerInfo.ccode))

        this.activity.findViewById<TextView>(R.id.playerProfileDialogNameTv).text = playerInfo.name
        this.activity.findViewById<TextView>(R.id.playerProfileDialogLvlTv).text =
            playerInfo.stat?.rank?.level.toString()
        this.activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv).text =
            playerInfo.id.toString()

        val xpDataString = StringBuilder()
        xpDataString.append(playerInfo.stat?.rank?.xp.toString()).append("/").append(playerInfo.stat?.rank?.next.toString())
        this.activity.findViewById<TextView>(R.id.playerProfileDialogXpCountTv).text = xpDataString

        // setViewsInvisible keeps the icons' space in the layout, so the row does not shift, while
        // the count text is blanked.
        arrayOf(
            this.activity.findViewById<ImageView>(R.id.playerProfileDialogGemIconIv),
            this.activity.findViewById<ImageView>(R.id.playerProfileDialogGemsPlaceholderIv)
        ).setViewsInvisible()
        // Without this, the own gem count from an earlier showPlayerProfileDialog would remain
        // under another player's profile.
        this.activity.findViewById<TextView>(R.id.playerProfileDialogGemsCountTv).text = ""

        // As in showPlayerProfileDialog, missing XP values leave the bar showing whatever it last
        // displayed.
        val next = playerInfo.stat?.rank?.next?.toDouble()
        val xp = playerInfo.stat?.rank?.xp?.toDouble()
        if (next != null && xp != null) {
            this.activity.findViewById<XpBarView>(R.id.playerProfileDialogXpView).setGoalAndCurrentXp(next, xp)
        }

        this.activity.findViewById<TextView>(R.id.playerProfileDialogRankPlaceholderTv).text =
            playerInfo.stat?.rank?.rank

        this.activity.findViewById<TextView>(R.id.playerProfileDialogIdPlaceholderTv).text =
            playerInfo.id

        // Only non-null winnings are written, so a player with none keeps the previous label
        // content.
        playerInfo.stat?.winings?.let { winings ->
            setResource(this.activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogTotalWinningsPlaceholderTv),
                winings)
        }

        val gamesTotalWithWins = StringBuilder()
        gamesTotalWithWins.append(playerInfo.stat?.games?.won.toString()).append(" of ")
            .append(playerInfo.stat?.games?.total.toString())
        this.activity.findViewById<AppCompatTextView>(R.id.playerProfileDialogGamesWonCountTv)
            .text = gamesTotalWithWins

        val tWonTotal = StringBuilder()
        tWonTotal.append(playerInfo.stat?.tournaments?.won.toString()).append(" of ")
            .append(playerInfo.stat?.tournaments?.play.toString())
        this.activity.findViewById<TextView>(R.id.playerProfileDialogTournamentWonCountTv)
            .text = tWonTotal

        this.activity.findViewById<TextView>(R.id.playerProfileDialogWinStreakCountTv)
            .text = playerInfo.stat?.streak?.cur.toString()

        val gWon = playerInfo.stat?.games?.won?.toDouble()
        val gTotal = playerInfo.stat?.games?.total?.toDouble()

        // Same calculation as in showPlayerProfileDialog: 1 won of 4 gives "25%", and a total of
        // zero gives "0%".
        var winPercent = "0%"

        if (gTotal != 0.0 && gWon != null && gTotal != null) {
            winPercent = DecimalFormat("#.#").format(((gWon / gTotal) * 100)).toString() + "%"
        }

        this.activity.findViewById<TextView>(R.id.playerProfileDialogWinPercentageCountTv).text = winPercent
    }

    /**
     * Ends the loading state without data by stopping the spinner and showing the not-found text
     * in place of the loading block. The popup stays open until the close button calls hide.
     */
    fun setToPlayerNotFound(){

        this.activity.findViewById<ImageView>(R.id.profileLoadingIv).clearAnimation()
        this.loadingAnimation.cancel()

        this.activity.findViewById<ConstraintLayout>(R.id.profileLoadingBlock).gone()
        this.activity.findViewById<TextView>(R.id.profilePlayerNotFoundTv).visible()
    }

    /**
     * Closes the popup with the hide animation, then resets the views so that the next
     * showProfileDialog starts from its loading layout.
     */
    internal fun hide(){
        // Disabled first so a second tap cannot start another hide while this one runs; showing
        // again re-enables the button when the show animation ends.
        this.activity.findViewById<ImageView>(R.id.profileCloseButton).disable()
        val animListener = AnimListener()
        animListener.onAnimationStart {
            visibility = false
            SoundPoolManager.playSound(this.activity, R.raw.hide_popup)
        }
        // The panels are hidden only after the animation ends, so they stay on screen while the
        // hide animation plays. Restoring the loading block and stopping the spinner here also
        // covers a popup closed while still loading.
        animListener.onAnimationEnd {
            arrayOf(
                this.activity.findViewById<ConstraintLayout>(R.id.profileMainConstraint),
                this.activity.findViewById<FrameLayout>(R.id.profileInnerPlaceholder)
            ).setViewsGone()
            this.activity.findViewById<ConstraintLayout>(R.id.profileLoadingBlock).visible()
            this.activity.findViewById<ImageView>(R.id.profileLoadingIv).clearAnimation()
            this.loadingAnimation.cancel()
        }
        // Set before starting for the same reason as in the show paths: the start callback clears
        // visibility and plays the hide sound.
        this.dialogHideAnimation.setAnimationListener(animListener)
        this.activity.findViewById<ImageView>(R.id.profileBackGroundIv).startAnimation(fadeOutAnimation)
        this.activity.findViewById<ConstraintLayout>(R.id.profileInnerConstraint)
                .startAnimation(dialogHideAnimation)
    }

}
