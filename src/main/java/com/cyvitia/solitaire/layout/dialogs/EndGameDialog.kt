/*
 * Drives an end-of-game overlay made of views that already sit in the activity's layout. The
 * constructor styles the texts and wires the three buttons. show() fades the overlay in, and
 * hide() or hideWithListener() fade it out. Each call pauses the game view while its animation
 * runs and resumes it when the animation ends. Buttons are disabled while hiding and re-enabled
 * only when the show animation finishes, and the result of a hide reaches an OnActionListener only
 * after the overlay is gone.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.views.game.GameView

/**
 * gameView may be null, in which case every pause and resume call on it is skipped.
 */
class EndGameDialog(private val activity: Activity,
                    private val onActionListener: OnActionListener,
                    private val gameView: GameView?) {

    /**
     * onEndGameClick fires straight from the button with no hide, while the other three callbacks
     * run only from a hide animation's end.
     */
    interface OnActionListener {
        fun onHideAnimationEnd(chipsCount: Long?)
        fun onEndGameClick()
        fun showCollectDialog(chipsCount: Long?)
        fun onHideAnimationEndWithMagic()
    }

    /**
     * Starts true and flips when a show or hide animation starts, not when it ends, so it already
     * reads false while the overlay is still fading in.
     */
    var isHidden = true
    /**
     * Loaded once and reused on every call; setAnimationListener replaces the listener each time,
     * so only the latest show or hide callbacks fire.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val dialogShowAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val dialogHideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    init {
        val closeBtn = activity.findViewById<ImageView>(R.id.endGameCloseButton)
        // Closing passes neither flag, so the only callback is onHideAnimationEnd(null).
        closeBtn.setOnClickAndScalingTouchListener {
            hide(false, false, null)
        }
        activity.findViewById<TextView>(R.id.endGameMainTv).setSizeAndTypeFace(1, 20, 0)
        activity.findViewById<TextView>(R.id.endGameUseMagicTv).setSizeAndTypeFace(1, 25, 0)
        activity.findViewById<TextView>(R.id.endGameContinuePlayingButtonTv).setSizeAndTypeFace(0, 28, 0)
        activity.findViewById<TextView>(R.id.endGameButtonTv).setSizeAndTypeFace(0, 28, 0)
        activity.findViewById<TextView>(R.id.endGameOrTv).setSizeAndTypeFace(1, 30, 0)
        activity.findViewById<TextView>(R.id.endGameMagicPriceTv).setSizeAndTypeFace(0, 32, 0)
        val continueButton = activity.findViewById<ConstraintLayout>(R.id.endGameContinuePlayingButton)
        // withMagic true means that after the overlay hides, onHideAnimationEnd(null) is followed
        // by onHideAnimationEndWithMagic.
        continueButton.setOnClickAndScalingTouchListener {
            hide(false, true, null)
        }
        val endGameBtn = activity.findViewById<ConstraintLayout>(R.id.endGameButton)
        // This button does not hide the overlay; the listener decides what happens next.
        endGameBtn.setOnClickAndScalingTouchListener {
            onActionListener.onEndGameClick()
        }
    }

    /**
     * showCollectDialog takes priority and suppresses both other callbacks. For example,
     * hide(true, true, 50) only calls showCollectDialog(50), while hide(false, true, 50) calls
     * onHideAnimationEnd(50) and then onHideAnimationEndWithMagic.
     */
    fun hide(showCollectDialog: Boolean, withMagic: Boolean, chipsCount: Long?) {
        gameView?.onPause()
        val closeBtn: View = activity.findViewById(R.id.endGameCloseButton)
        val continueButton: View = activity.findViewById(R.id.endGameContinuePlayingButton)
        val endGameBtn: View = activity.findViewById(R.id.endGameButton)
        val views = arrayOf(closeBtn, continueButton, endGameBtn)
        // Disabling the buttons blocks a second tap from starting another hide while this one
        // animates.
        views.setViewsDisabled()
        val anim = dialogHideAnimation
        val listener = AnimListener()
        listener.onAnimationStart {
            isHidden = true
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            gameView?.onResume()
            // Removing the overlay from layout only after the animation keeps it visible for the
            // whole fade.
            activity.findViewById<ConstraintLayout>(R.id.endGameMainConstraint).gone()
            if (showCollectDialog) {
                onActionListener.showCollectDialog(chipsCount)
            } else {
                onActionListener.onHideAnimationEnd(chipsCount)
                if (withMagic) {
                    onActionListener.onHideAnimationEndWithMagic()
                }
            }
        }
        // anim is the same object as dialogHideAnimation, so the listener fires for the inner
        // panel's animation; the background fade has no callbacks.
        anim.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.endGameBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.endGameInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Same sequence as hide(false, false, chipsCount), except the result goes to the listener
     * passed here instead of the one given to the constructor.
     */
    fun hideWithListener(chipsCount: Long?, onActionListener: OnActionListener) {
        gameView?.onPause()
        val closeBtn: View = activity.findViewById(R.id.endGameCloseButton)
        val continueButton: View = activity.findViewById(R.id.endGameContinuePlayingButton)
        val endGameBtn: View = activity.findViewById(R.id.endGameButton)
        val views = arrayOf(closeBtn, continueButton, endGameBtn)
        views.setViewsDisabled()
        val anim = dialogHideAnimation
        val listener = AnimListener()
        listener.onAnimationStart {
            isHidden = true
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            gameView?.onResume()
            activity.findViewById<ConstraintLayout>(R.id.endGameMainConstraint).gone()
            onActionListener.onHideAnimationEnd(chipsCount)
        }
        anim.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.endGameBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.endGameInnerConstraint).startAnimation(dialogHideAnimation)
    }

    fun show(magicPrice: Int) {
        gameView?.onPause()
        // A price of -1 marks magic as unavailable: the price is blanked, the icons are grayed
        // out, and the continue button is disabled.
        if (magicPrice == -1) {
            activity.findViewById<TextView>(R.id.endGameMagicPriceTv).text = ""
            activity.findViewById<ImageView>(R.id.endGameContinueButtonIv).makeGrayScale()
            activity.findViewById<ImageView>(R.id.endGameMagicIconIv).makeGrayScale()
            activity.findViewById<ConstraintLayout>(R.id.endGameContinuePlayingButton).disable()
        } else {
            activity.findViewById<TextView>(R.id.endGameMagicPriceTv).text = magicPrice.toLetterFormat()
        }

        // The container must be visible before the animations start, or nothing would be seen.
        activity.findViewById<ConstraintLayout>(R.id.endGameMainConstraint).visible()

        val anim = dialogShowAnimation
        val listener = AnimListener()
        listener.onAnimationStart {
            isHidden = false
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        listener.onAnimationEnd {
            val closeBtn: View = activity.findViewById(R.id.endGameCloseButton)
            val continueButton: View = activity.findViewById(R.id.endGameContinuePlayingButton)
            val endGameBtn: View = activity.findViewById(R.id.endGameButton)
            arrayOf(closeBtn, continueButton, endGameBtn).setViewsEnabled()
            // Re-enabling all buttons above also enables "continue"; keep it disabled when magic is unavailable
            if (magicPrice == -1) {
                activity.findViewById<ConstraintLayout>(R.id.endGameContinuePlayingButton).disable()
            }
            // The game resumes only once the overlay has fully appeared.
            gameView?.onResume()
        }
        anim.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.endGameBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.endGameInnerConstraint).startAnimation(dialogShowAnimation)
    }
}
