package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.animation.image.DialogAnimations

/* LevelUpDialog
* Class LevelUpDialog use for Achievement Pop Up when player reach new Level
* There is Animation playing when Dialog is Show and also when Dialog is Hide
*
* Animation names: Show Animation dialog_show.xml; Hide Animation dialog_hide.xml; Fade In Animation fade_in.xml;
*   Fade Out Dialog Animation fade_out_dialogs.xml;
*   Glow Fade In Out Animation glow_fade_in_out.xml;
*   Level Up Star Block Animation level_up_scale_animation.xml;
*   Level Up Reward Block Animation level_up_scale_animation.xml
*
* Use SoundPoolManager for:
*       hide_popup - sound for hidding Dialog
*       level_up - sound for Level Up
 */

class LevelUpDialog(private val activity: Activity) {

    private var fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    private var fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private var showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private var hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    private val starsRotateAnimation = DialogAnimations.starsRotateAnimation
    private val glowTwoRotateAnimation = DialogAnimations.glowTwoRotateAnimation
    private val glowingRotateAnimation = DialogAnimations.glowingRotateAnimation
    private val glowFadeInOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)
    private val levelUpStarBlockAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)
    /**
     * This loads a second instance of the same resource instead of reusing
     * levelUpStarBlockAnimation. That keeps the listener on the star block's animation from being
     * shared, so the reward block's end does not trigger itself again.
     */
    private val levelUpRewardBlockAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)

    /* Other Variables */
    private val handler: Handler

    init {

        /* Setup TypeFace for TextViews */
        activity.findViewById<TextView>(R.id.levelUpTv).setSizeAndTypeFace(1, 16, 0)
        activity.findViewById<TextView>(R.id.levelUpCountTv).setSizeAndTypeFace(1, 10, 0)
        activity.findViewById<TextView>(R.id.levelUpRewardTv).setSizeAndTypeFace(1, 30, 0)
        activity.findViewById<TextView>(R.id.levelUpRewardCountTv).setSizeAndTypeFace(1, 12, 0)


        // The handler is bound to the main looper, so the delayed hide() runs on the UI thread
        // that owns these views.
        handler = Handler(Looper.getMainLooper())


        val glowFadeInOutAnimListener = AnimListener()
        glowFadeInOutAnimListener.onAnimationStart {
            activity.findViewById<ImageView>(R.id.levelUpGlowOneIv).visible()
        }
        glowFadeInOutAnimListener.onAnimationEnd {
            // Restarting from onAnimationEnd makes the glow pulse loop for as long as the dialog
            // is shown. hide() cancels it and clears it from the view, which is what ends the
            // loop.
            activity.findViewById<ImageView>(R.id.levelUpGlowOneIv).startAnimation(glowFadeInOutAnimation)
        }
        glowFadeInOutAnimation.setAnimationListener(glowFadeInOutAnimListener)


        val levelUpStarBlockAnimationListener = AnimListener()
        // The reward block is revealed only after the star block finishes scaling, so the two
        // blocks appear one after the other rather than together.
        levelUpStarBlockAnimationListener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.levelUpRewardBlock).visible()
            activity.findViewById<ConstraintLayout>(R.id.levelUpRewardBlock).startAnimation(levelUpRewardBlockAnimation)
        }
        levelUpStarBlockAnimation.setAnimationListener(levelUpStarBlockAnimationListener)
    }

    /* When user is reaching Level Up show these dialog with some animation
   * @var level: Int || -- Level Number Count - user reach level count number
   * @var reward: Int || -- Reward is number of coins which we give to user for level up
    */
    fun show(level: Int, reward: Int) {
        // First Setup TextViews
        activity.findViewById<TextView>(R.id.levelUpCountTv).text = level.toString()
        activity.findViewById<TextView>(R.id.levelUpRewardCountTv).text = reward.toString()

        // Make Layout Visible
        activity.findViewById<ConstraintLayout>(R.id.levelUpMainConstraint).visible()

        // Play Show Animation
        val showAnimationListener = AnimListener()
        // Sound and the background rotations start together with the inner layout's show
        // animation, so they stay in time with it.
        showAnimationListener.onAnimationStart {
            // Play Sound From Start Show Animation
            SoundPoolManager.playSound(activity, R.raw.level_up)

            activity.findViewById<ImageView>(R.id.levelUpStarsIv).startAnimation(starsRotateAnimation)
            activity.findViewById<ImageView>(R.id.levelUpGlowTwoIv).startAnimation(glowTwoRotateAnimation)
            activity.findViewById<ImageView>(R.id.levelUpGlowingIv).startAnimation(glowingRotateAnimation)
            activity.findViewById<ImageView>(R.id.levelUpGlowOneIv).startAnimation(glowFadeInOutAnimation)

        }
        showAnimationListener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.levelUpMainStarBlock).visible()
            activity.findViewById<ConstraintLayout>(R.id.levelUpMainStarBlock).startAnimation(levelUpStarBlockAnimation)

            // Hide Dialog After 2 Seconds
            handler.postDelayed({
                hide()
            }, 2000)
        }
        // The listener is set again on each call to show(), replacing the one from the previous
        // call. Its callbacks always use the current level and reward views.
        showAnimation.setAnimationListener(showAnimationListener)



        // The background fade and the inner show animation start together, and only the inner one
        // drives the listener callbacks.
        activity.findViewById<ImageView>(R.id.levelUpBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.levelUpInnerConstraint).startAnimation(showAnimation)
    }

    /* Hide these Achievement Dialog
     * Hide with Animation
    */
    private fun hide() {
        val hideAnimationListener = AnimListener()
        hideAnimationListener.onAnimationStart {
            // Play Sound on Hide Animation
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        hideAnimationListener.onAnimationEnd {
            // First Hide Layout so no visible and stop all animations
            activity.findViewById<ConstraintLayout>(R.id.levelUpMainConstraint).gone()

            // Each shared animation is cancelled and then cleared from its view. Without this, the
            // rotations and the looping glow would keep running on a view that is gone.
            starsRotateAnimation.cancel()
            activity.findViewById<ImageView>(R.id.levelUpStarsIv).clearAnimation()

            glowTwoRotateAnimation.cancel()
            activity.findViewById<ImageView>(R.id.levelUpGlowTwoIv).clearAnimation()

            glowingRotateAnimation.cancel()
            activity.findViewById<ImageView>(R.id.levelUpGlowingIv).clearAnimation()

            glowFadeInOutAnimation.cancel()
            activity.findViewById<ImageView>(R.id.levelUpGlowOneIv).clearAnimation()
        }
        hideAnimation.setAnimationListener(hideAnimationListener)



        // As in show(), the background fade runs alongside the hide animation, and only
        // hideAnimation ends the dialog.
        activity.findViewById<ImageView>(R.id.levelUpBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.levelUpInnerConstraint).startAnimation(hideAnimation)

    }
}
