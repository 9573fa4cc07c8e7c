/*
 * Controls a game-selection overlay, already present in the activity's layout, that offers three
 * mini games and reports the choice through OnAction. show() makes the icon and inner panel
 * visible over a dark background and animates them in. hide() animates the panel out, then makes
 * the views gone and calls onHideAnimationEnd. The hiding flag is shared by hide(), show() and the
 * game button listeners: it is set when a hide starts and cleared only by show(). As a result,
 * only one hide runs per showing, and game buttons pressed during it do nothing.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible

class MiniGamesSelectionDialog(
    private val activity: Activity,
    private val onAction: OnAction
) {

    /**
     * True from the start of hide() until the next show(). While true, it blocks repeated hides
     * and further game selections.
     */
    private var hiding = false

    /**
     * Callbacks to the owner: one per game button, plus one fired after the hide animation has
     * ended and the views are gone. A game callback arrives before onHideAnimationEnd.
     */
    interface OnAction {
        fun onHideAnimationEnd()
        fun onSpinAndWinButtonClick()
        fun onScratchAndWinButtonClick()
        fun onWheelOfFortuneButtonClick()
    }

    init {
        activity.findViewById<ImageView>(R.id.mgsIconIv).run {
            // Tapping the icon hides without choosing a game, so only onHideAnimationEnd reaches
            // the owner. The hiding check inside hide() covers repeated taps.
            setOnClickAndScalingTouchListener {
                hide(false)
            }
        }
        activity.findViewById<ConstraintLayout>(R.id.mgsSpinAndWinButton).run {
            setOnClickAndScalingTouchListener {
                // The flag is checked before hide(true) because hide() sets it. After hiding
                // starts, the game callback fires at once, while the panel is still animating out.
                if (hiding) return@setOnClickAndScalingTouchListener
                hide(true)
                onAction.onSpinAndWinButtonClick()
            }
        }
        activity.findViewById<TextView>(R.id.mgsSpinAndWinButtonTv).run {
            setSizeAndTypeFace(0, 50, 1)
        }
        activity.findViewById<ConstraintLayout>(R.id.mgsScratchAndWinButton).run {
            setOnClickAndScalingTouchListener {
                if (hiding) return@setOnClickAndScalingTouchListener
                hide(true)
                onAction.onScratchAndWinButtonClick()
            }
        }
        activity.findViewById<TextView>(R.id.mgsScratchAndWinButtonTv).run {
            setSizeAndTypeFace(0, 50, 1)
        }
        activity.findViewById<ConstraintLayout>(R.id.mgsWheelOfFortuneButton).run {
            setOnClickAndScalingTouchListener {
                if (hiding) return@setOnClickAndScalingTouchListener
                hide(true)
                onAction.onWheelOfFortuneButtonClick()
            }
        }
        activity.findViewById<TextView>(R.id.mgsWheelOfFortuneButtonTv).run {
            setSizeAndTypeFace(0, 50, 1)
        }
    }

    /**
     * onOkButtonClick is true when a game was chosen, and then the dark background is cleared
     * immediately instead of at the end of the animation. The end listener sets the same
     * transparent colour in both cases, so both paths finish alike.
     */
    private fun hide(onOkButtonClick: Boolean) {
        if (hiding) return
        hiding = true
        activity.findViewById<ImageView>(R.id.mgsIconIv).disable()
        // A new animation is loaded on every hide, so the listener set below belongs only to this
        // run.
        val dialogAnimation = AnimationUtils.loadAnimation(
            activity,
            R.anim.dialog_mini_games_selection_hide
        )
        if (onOkButtonClick)
            activity.findViewById<ConstraintLayout>(R.id.mgsMainConstraint).run {
                setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_background))
            }
        dialogAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.mgsMainConstraint).run {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.transparent_background
                        )
                    )
                }
                setViewsGone(
                    activity.findViewById<ConstraintLayout>(R.id.mgsMainConstraint),
                    activity.findViewById<ConstraintLayout>(R.id.mgsInnerConstraint),
                    activity.findViewById<ConstraintLayout>(R.id.mgsIconIvConstraint)
                )
                // This is called last, after the three views are gone, so the owner sees the
                // overlay already hidden.
                onAction.onHideAnimationEnd()
            }
        })
        activity.findViewById<ConstraintLayout>(R.id.mgsInnerConstraint).startAnimation(dialogAnimation)
    }

    fun show() {
        // Clearing hiding re-arms hide() and the game buttons, and enable() undoes the disable()
        // done in hide().
        hiding = false
        activity.findViewById<ImageView>(R.id.mgsIconIv).enable()
        val animation = AnimationUtils.loadAnimation(
            activity,
            R.anim.dialog_mini_games_selection_show
        )
        activity.findViewById<ConstraintLayout>(R.id.mgsMainConstraint).run {
            setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_background))
        }
        // Only the icon container and inner panel are made visible here; the main constraint gets
        // its dark background above, before the show animation starts.
        setViewsVisible(
            activity.findViewById<ConstraintLayout>(R.id.mgsIconIvConstraint),
            activity.findViewById<ConstraintLayout>(R.id.mgsInnerConstraint)
        )
        activity.findViewById<ConstraintLayout>(R.id.mgsInnerConstraint).startAnimation(animation)
    }
}
