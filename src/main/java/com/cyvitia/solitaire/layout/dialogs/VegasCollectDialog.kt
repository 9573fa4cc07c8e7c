/*
 * Shows and hides a full-screen collect overlay whose views are looked up by id on the host
 * activity, with both buttons reporting to an OnActionListener. show pauses the game view, writes
 * the won count and animates the panel in. When the panel's show animation ends, the count, then
 * the chips, scale in and the buttons are enabled. hide disables the buttons and plays the reverse
 * animations. Only when the panel's hide animation ends does hide resume the game, remove the
 * overlay and pass its arguments to onHideAnimationEnd.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.model.animation.image.DialogAnimations
import com.cyvitia.solitaire.views.game.VegasOnlineGameView

/**
 * gameView is nullable; when it is null, the pause and resume calls in show and hide are skipped
 * and the overlay still works.
 */
class VegasCollectDialog(private val activity: Activity,
                         private val actionListener: OnActionListener,
                         private val gameView: VegasOnlineGameView?) {

    private var fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private var fadeOutDialogsAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private var dialogShowAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private var dialogHideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!
    private val chipsAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)!!
    private val wonCountAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)!!
    /**
     * Unlike the other animations, this one is taken from DialogAnimations instead of being loaded
     * from an anim resource here.
     */
    private val starsRotateAnimation: RotateAnimation = DialogAnimations.starsRotateAnimation
    /**
     * The three glow fields load the same resource as separate instances because each one carries
     * its own listener. A single Animation keeps only one listener, so one shared instance could
     * not drive the three-step chain.
     */
    private val glowAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)!!
    private val glowBigAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)!!
    private val glowSmallAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.glow_fade_in_out)!!

    init {
        activity.findViewById<TextView>(R.id.collectMainTv).setSizeAndTypeFace(1, 16, Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.collectWonCountTv).setSizeAndTypeFace(1, 7, Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.collectButtonTv).setSizeAndTypeFace(1, 25, Typeface.NORMAL)

        // Button actions are only forwarded; this class does not hide itself on a click, so the
        // listener decides when to call hide.
        activity.findViewById<ConstraintLayout>(R.id.collectButton).setOnClickAndScalingTouchListener {
            actionListener.onCollectButtonClick()
        }
        activity.findViewById<ImageView>(R.id.collectCloseButton).setOnClickAndScalingTouchListener {
            actionListener.onCloseButtonClick()
        }

        // Chaining through this listener makes the chips icon appear and scale only after the
        // won-count scale has finished, giving a count-then-chips sequence.
        wonCountAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ImageView>(R.id.collectChipsIv).visible()
                activity.findViewById<ImageView>(R.id.collectChipsIv).startAnimation(chipsAnimation)
            }
        })

        // The glow animations chain into each other: glow -> big glow -> small glow -> glow
        glowSmallAnimation.setAnimationListener(AnimListener().apply {
            // Each glow image is visible only while its own step runs and is made invisible before
            // the next image starts, so at most one glow layer shows at a time.
            onAnimationStart { activity.findViewById<ImageView>(R.id.collectGlowSmallIv).visible() }
            onAnimationEnd {
                activity.findViewById<ImageView>(R.id.collectGlowSmallIv).invisible()
                activity.findViewById<ImageView>(R.id.collectGlowIv).startAnimation(glowAnimation)
            }
        })

        glowBigAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { activity.findViewById<ImageView>(R.id.collectGlowBigIv).visible() }
            onAnimationEnd {
                activity.findViewById<ImageView>(R.id.collectGlowBigIv).invisible()
                activity.findViewById<ImageView>(R.id.collectGlowSmallIv).startAnimation(glowSmallAnimation)
            }
        })

        glowAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { activity.findViewById<ImageView>(R.id.collectGlowIv).visible() }
            onAnimationEnd {
                activity.findViewById<ImageView>(R.id.collectGlowIv).invisible()
                activity.findViewById<ImageView>(R.id.collectGlowBigIv).startAnimation(glowBigAnimation)
            }
        })
    }

    /**
     * show, title and message are not used here; they are handed unchanged to onHideAnimationEnd
     * once the hide animation finishes.
     */
    fun hide(show: Boolean, title: String, message: String) {
        // The buttons are disabled before anything animates so that repeated taps cannot trigger
        // more actions during the hide. They are enabled again only at the end of show.
        setViewsDisabled(activity.findViewById<ConstraintLayout>(R.id.collectButton), activity.findViewById<ImageView>(R.id.collectCloseButton))
        gameView?.onPause()
        // The listener is replaced on every call, so onHideAnimationEnd receives the arguments of
        // the most recent hide call.
        dialogHideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            onAnimationEnd {
                gameView?.onResume()
                // The container is set to gone only after the hide animation ends, so the panel
                // stays on screen for the whole animation.
                activity.findViewById<ConstraintLayout>(R.id.collectMainConstraint).gone()
                actionListener.onHideAnimationEnd(show, title, message)
            }
        })
        activity.findViewById<ImageView>(R.id.collectBackGroundIv).startAnimation(fadeOutDialogsAnimation)
        activity.findViewById<ConstraintLayout>(R.id.collectInnerConstraint).startAnimation(dialogHideAnimation)
    }

    fun show(count: Long) {
        gameView?.onPause()
        // The text is written before the overlay becomes visible, and the count view is made
        // visible and scaled only when the panel's show animation ends.
        activity.findViewById<TextView>(R.id.collectWonCountTv).text = count.toLetterFormat()
        activity.findViewById<ConstraintLayout>(R.id.collectMainConstraint).visible()
        // The listener is attached before startAnimation so that the start callback, which plays
        // the sound and starts the stars and the glow loop, is not missed.
        dialogShowAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.show_popup)
                activity.findViewById<ImageView>(R.id.collectStarsIv).startAnimation(starsRotateAnimation)
                activity.findViewById<ImageView>(R.id.collectGlowIv).startAnimation(glowAnimation)
            }
            onAnimationEnd {
                activity.findViewById<TextView>(R.id.collectWonCountTv).visible()
                activity.findViewById<TextView>(R.id.collectWonCountTv).startAnimation(wonCountAnimation)
                // Enabling the buttons at the end of the show animation mirrors the disable step
                // in hide, so clicks are accepted only once the panel is fully shown.
                setViewsEnabled(activity.findViewById<ConstraintLayout>(R.id.collectButton), activity.findViewById<ImageView>(R.id.collectCloseButton))
            }
        })
        activity.findViewById<ImageView>(R.id.collectBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.collectInnerConstraint).startAnimation(dialogShowAnimation)
    }

    /**
     * collect and close are reported straight from the click handlers, while onHideAnimationEnd
     * comes only from hide.
     */
    interface OnActionListener {
        fun onCollectButtonClick()
        fun onCloseButtonClick()
        fun onHideAnimationEnd(show: Boolean, title: String, message: String)
    }
}
