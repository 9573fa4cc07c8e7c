/*
 * Fills six text views in the activity's layout with one league's strings and then animates an
 * overlay in or out. Each public show call sets the texts and calls showDialog, which makes the
 * main container visible and runs a fade on the background image and a show animation on the inner
 * container. The close button is the only path to hideDialog. Its enabled state ties the two
 * together: hiding disables it, and only the end of the next show animation enables it again. The
 * activity must already hold these view ids when the class is built, because init looks them up at
 * once.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface.BOLD
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.support.constraint.ConstraintLayout
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible

/**
 *Ez az osztály felel a Liga információt tartalmazó Dialog megjelenítéséért a képernyőn.
 **/

class LeagueInfoDialog(private val activity: Activity) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the animation
     * fields below are still unset here. This works only because the click lambda calls hideDialog
     * later, after construction has finished.
     */
    init {
        val leagueInfoCloseButton = activity.findViewById<ImageView>(R.id.leagueCloseButton)
        leagueInfoCloseButton.setOnClickAndScalingTouchListener { hideDialog() }


        // The title gets BOLD with 20 and the five body lines get 0 with 30; the styling is set
        // once here and is not changed by the show methods.
        activity.findViewById<TextView>(R.id.leagueNameTv).setSizeAndTypeFace(BOLD, 20, 0)
        activity.findViewById<TextView>(R.id.leagueFirstTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.leagueSecondTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.leagueThirdTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.leagueFourthTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.leagueFifthTv).setSizeAndTypeFace(0, 30, 0)


    }

    /**
    *Dialog animációi.
    **/

    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    /**
     * Each animation is loaded once and reused for every show and hide. Its listener is replaced
     * on each call, not added to.
     */
    private val fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private val showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private val hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    /**
     *A Baráti ligáról tartalmazó információ megjelenítése.
     **/

    fun showFriendsLeagueInfo(){
        activity.findViewById<TextView>(R.id.leagueNameTv).text = activity.resources.getString(R.string.friend_competition)
        activity.findViewById<TextView>(R.id.leagueFirstTv).text = activity.resources.getString(R.string.ranking_is_based)
        activity.findViewById<TextView>(R.id.leagueSecondTv).text = activity.resources.getString(R.string.at_the_end)
        activity.findViewById<TextView>(R.id.leagueThirdTv).text = activity.resources.getString(R.string.if_you_play)
        activity.findViewById<TextView>(R.id.leagueFourthTv).text = activity.resources.getString(R.string.you_need_to_open)
        // Only four lines are used for this league, so the fifth is cleared. Otherwise text left
        // from an earlier country or world call would stay on screen.
        activity.findViewById<TextView>(R.id.leagueFifthTv).text = ""
        showDialog()
    }

    /**
    *A Országok ligáról tartalmazó információ megjelenítése.
    **/

    fun showCountryLeagueInfo(){
        // Country and world share the same five body lines and differ only in the title. Compared
        // with friends, the second line changes and the at_the_end text moves down to the fourth
        // line.
        activity.findViewById<TextView>(R.id.leagueNameTv).text = activity.resources.getString(R.string.country_competition)
        activity.findViewById<TextView>(R.id.leagueFirstTv).text = activity.resources.getString(R.string.ranking_is_based)
        activity.findViewById<TextView>(R.id.leagueSecondTv).text = activity.resources.getString(R.string.all_in_matches)
        activity.findViewById<TextView>(R.id.leagueThirdTv).text = activity.resources.getString(R.string.if_you_play)
        activity.findViewById<TextView>(R.id.leagueFourthTv).text = activity.resources.getString(R.string.at_the_end)
        activity.findViewById<TextView>(R.id.leagueFifthTv).text = activity.resources.getString(R.string.you_need_to_open)
        showDialog()
    }

    /**
    *A Világ ligáról tartalmazó információ megjelenítése.
    **/

    fun showWorldLeagueInfo(){
        activity.findViewById<TextView>(R.id.leagueNameTv).text = activity.resources.getString(R.string.world_competition)
        activity.findViewById<TextView>(R.id.leagueFirstTv).text = activity.resources.getString(R.string.ranking_is_based)
        activity.findViewById<TextView>(R.id.leagueSecondTv).text = activity.resources.getString(R.string.all_in_matches)
        activity.findViewById<TextView>(R.id.leagueThirdTv).text = activity.resources.getString(R.string.if_you_play)
        activity.findViewById<TextView>(R.id.leagueFourthTv).text = activity.resources.getString(R.string.at_the_end)
        activity.findViewById<TextView>(R.id.leagueFifthTv).text = activity.resources.getString(R.string.you_need_to_open)
        showDialog()
    }

    /**
     *Megjeleníti a liga dialogot.
     *
     *A megjelenés 2 animáció együttese. Egy background fade és egy alert Dialog.
     **/

    private fun showDialog(){
        val leagueInfoMainConstraint = activity.findViewById<ConstraintLayout>(R.id.leagueMainConstraint)
        // The container is made visible first so that the animations started below play on views
        // that can be seen.
        leagueInfoMainConstraint.visible()

        // A new listener is built on each call and replaces the one set on the shared
        // showAnimation.
        val showListener = AnimListener()
        showListener.onAnimationStart { SoundPoolManager.playSound(activity, R.raw.show_popup) }
        // The close button is enabled only when the inner show animation ends, so a tap cannot
        // start hiding while the dialog is still appearing.
        showListener.onAnimationEnd { activity.findViewById<ImageView>(R.id.leagueCloseButton).enable() }
        showAnimation.setAnimationListener(showListener)

        // The background fade and the inner animation start together. Only showAnimation carries
        // the listener, so the sound and the enabling follow the inner container.
        activity.findViewById<ImageView>(R.id.leagueBackGroundIv).startAnimation(fadeInAnimation)
        val leaderBoardInnerConstraint: ConstraintLayout = activity.findViewById(R.id.leagueInnerConstraint)
        leaderBoardInnerConstraint.startAnimation(showAnimation)
    }

    /**
     *Elrejti a liga dialogot.
     *
     *A rejtés 2 animáció együttese. Egy background fade és egy alert Dialog.
     **/


    private fun hideDialog(){
        // Disabling the button first ignores repeated taps while hiding. The next showDialog
        // enables it again.
        activity.findViewById<ImageView>(R.id.leagueCloseButton).disable()

        val hideListener = AnimListener()
        hideListener.onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
        // The main container is set gone only when the hide animation ends, so it stays visible
        // while the animation plays.
        hideListener.onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.leagueMainConstraint).gone() }
        hideAnimation.setAnimationListener(hideListener)
        activity.findViewById<ImageView>(R.id.leagueBackGroundIv).startAnimation(fadeOutAnimation)
        val leaderBoardInnerConstraint: ConstraintLayout = activity.findViewById(R.id.leagueInnerConstraint)
        leaderBoardInnerConstraint.startAnimation(hideAnimation)
    }

}
