/*
 * Runs a tutorial-completed popup whose views already live in the activity's layout. The
 * constructor styles the texts, sends both buttons to one callback and wires the animation chains.
 * show pauses the game view, writes the count, reveals the container and starts the fade-in and
 * scale-in. Starting that scale-in also starts the star rotation and the glow loop. Its end pops
 * in the count, then the gems, and re-enables the buttons. hide disables the buttons, plays the
 * hide animations, and on their end hides the container and notifies the listener.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.animation.image.DialogAnimations
import com.cyvitia.solitaire.views.game.TutorialGameView

/**
 * A null gameView only means show pauses nothing.
 */
class TutorialCompletedDialog(
    private val activity: Activity,
    private val actionListener: OnActionListener,
    private val gameView: TutorialGameView?) {

    /**
     * Each animation is loaded once per dialog instance and reused on every show and hide, so its
     * listener stays attached between uses.
     */
    private var fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private var fadeOutDialogsAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private var showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private var hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!
    private val levelUpScaleAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)!!
    /**
     * This loads the same resource as levelUpScaleAnimation into a separate object, so the gems
     * listener below fires only after the count animation, not after the gems' own scale.
     */
    private val wonCountAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)!!
    private val starsRotateAnimation = DialogAnimations.starsRotateAnimation
    private val glowAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)!!
    /**
     * Each glow image gets its own instance of the same resource, so each can carry the listener
     * that starts the next step of the loop.
     */
    private val glowBigAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)!!
    private val glowSmallAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)!!

    /**
     * onButtonClick comes from either button. onHideAnimationEnd comes only after hide has
     * finished and the container is gone.
     */
    interface OnActionListener {
        fun onButtonClick()
        fun onHideAnimationEnd()
    }

    init {
        activity.findViewById<TextView>(R.id.tutorialCompletedMainTv).setSizeAndTypeFace(1, 16, 0)
        activity.findViewById<TextView>(R.id.tutorialCompletedRewardTv).setSizeAndTypeFace(1, 16, 0)
        activity.findViewById<TextView>(R.id.tutorialCompletedWonCountTv).setSizeAndTypeFace(1, 6, 0)
        activity.findViewById<TextView>(R.id.tutorialCompletedButtonTv).setSizeAndTypeFace(1, 25, 0)

        // The dialog does not hide itself on click; the listener decides whether to call hide.
        activity.findViewById<ConstraintLayout>(R.id.tutorialCompletedButton).setOnClickAndScalingTouchListener {
            actionListener.onButtonClick()
        }

        activity.findViewById<ImageView>(R.id.tutorialCompletedCloseButton).setOnClickAndScalingTouchListener {
            actionListener.onButtonClick()
        }

        // When the won count finishes scaling in, the gems image is made visible and gets the same
        // scale effect.
        val gemsListener = AnimListener()
        gemsListener.onAnimationEnd {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGemsIv).visible()
            activity.findViewById<ImageView>(R.id.tutorialCompletedGemsIv)
                .startAnimation(levelUpScaleAnimation)
        }
        wonCountAnimation.setAnimationListener(gemsListener)

        // The three glow images loop: glow -> big glow -> small glow -> glow
        val glowSmallListener = AnimListener()
        glowSmallListener.onAnimationStart {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowSmallIv).visible()
        }
        // Each image is visible only while its own animation runs, so one glow shows at a time.
        // Each end starts the next animation, so the cycle keeps going once the first
        // glowAnimation starts.
        glowSmallListener.onAnimationEnd {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowSmallIv).invisible()
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowIv)
                .startAnimation(glowAnimation)
        }
        glowSmallAnimation.setAnimationListener(glowSmallListener)

        val glowBigListener = AnimListener()
        glowBigListener.onAnimationStart {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowBigIv).visible()
        }
        glowBigListener.onAnimationEnd {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowBigIv).invisible()
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowSmallIv)
                .startAnimation(glowSmallAnimation)
        }
        glowBigAnimation.setAnimationListener(glowBigListener)

        val glowListener = AnimListener()
        glowListener.onAnimationStart {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowIv).visible()
        }
        glowListener.onAnimationEnd {
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowIv).invisible()
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowBigIv)
                .startAnimation(glowBigAnimation)

        }
        glowAnimation.setAnimationListener(glowListener)

    }

    /**
     * The buttons are disabled before anything else, so taps during the hide animation cannot fire
     * onButtonClick again.
     */
    fun hide() {
        setViewsDisabled(
            *arrayOf(
                activity.findViewById(R.id.tutorialCompletedButton),
                activity.findViewById(R.id.tutorialCompletedCloseButton)
            )
        )

        val hideListener = AnimListener()
        hideListener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        // The container is set to gone only after the inner animation ends, so the popup stays on
        // screen while it shrinks or fades.
        hideListener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.tutorialCompletedMainConstraint)
                .gone()

            actionListener.onHideAnimationEnd()
        }
        // The listener is replaced on every call, so repeated hides do not stack callbacks.
        hideAnimation.setAnimationListener(hideListener)

        // The backdrop and the inner panel animate at the same time. Only the panel's animation
        // ends the dialog.
        activity.findViewById<ImageView>(R.id.tutorialCompletedBackGroundIv)
            .startAnimation(fadeOutDialogsAnimation)
        activity.findViewById<ConstraintLayout>(R.id.tutorialCompletedInnerConstraint)
            .startAnimation(hideAnimation)
    }

    /**
     * count is formatted with toLetterFormat before it is shown.
     */
    fun show(count: Long) {
        gameView?.onPause()
        activity.findViewById<TextView>(R.id.tutorialCompletedWonCountTv).text = count.toLetterFormat()

        // The container must be visible before its children start animating, or the show
        // animations would not be seen.
        activity.findViewById<ConstraintLayout>(R.id.tutorialCompletedMainConstraint).visible()

        val showListener = AnimListener()
        showListener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
            activity.findViewById<ImageView>(R.id.tutorialCompletedStarsIv)
                .startAnimation(starsRotateAnimation)
            activity.findViewById<ImageView>(R.id.tutorialCompletedGlowIv)
                .startAnimation(glowAnimation)
        }
        // The count text appears only after the panel has finished scaling in. Its animation then
        // triggers the gems through the listener set in init.
        showListener.onAnimationEnd {
            activity.findViewById<TextView>(R.id.tutorialCompletedWonCountTv).visible()
            activity.findViewById<TextView>(R.id.tutorialCompletedWonCountTv)
                .startAnimation(wonCountAnimation)

            // This re-enables the buttons that hide disabled, once the popup is fully shown.
            setViewsEnabled(
                *arrayOf(
                    activity.findViewById(R.id.tutorialCompletedButton),
                    activity.findViewById(R.id.tutorialCompletedCloseButton
                    )
                )
            )
        }
        // As in hide, the listener is reset on each show so earlier callbacks do not repeat.
        showAnimation.setAnimationListener(showListener)

        activity.findViewById<ImageView>(R.id.tutorialCompletedBackGroundIv)
            .startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.tutorialCompletedInnerConstraint)
            .startAnimation(showAnimation)
    }
}
