/*
 * Runs a yes/no overlay, built from views already in the activity's layout, that asks whether to
 * remove a friend. show fills in the message, makes the root visible and plays the fade-in and
 * show animations. The buttons are enabled only when the show animation ends. Either button calls
 * hide, which disables the buttons when the hide animation starts and hides the root when it ends.
 * Only for yes does hide then call the listener passed to the latest show. The views must exist
 * when the dialog is built, because init looks them up right away.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.realm.Friend

class YesNoDialog(private val activity: Activity) {
    /**
     * Each animation is loaded once per dialog and reused on every show and hide call.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    private val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private val showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    private var isShowing = false
    /**
     * Holds the callback from the most recent show; it stays set after hide and is replaced by the
     * next show.
     */
    private var endListener: OnAnimationEndListener? = null

    init {
        activity.findViewById<TextView>(R.id.yesNoMainTv).setSizeAndTypeFace(1, 17, 0)
        activity.findViewById<TextView>(R.id.yesNoYesButtonTv).setSizeAndTypeFace(1, 22, 0)
        activity.findViewById<TextView>(R.id.yesNoNoButtonTv).setSizeAndTypeFace(1, 22, 0)
        activity.findViewById<TextView>(R.id.yesNoMessageTv).setSizeAndTypeFace(1, 22, 0)

        // Both buttons go through hide; the flag decides whether the stored callback runs.
        activity.findViewById<ConstraintLayout>(R.id.yesNoYesButton).setOnClickAndScalingTouchListener {
            hide(true)
        }

        activity.findViewById<ConstraintLayout>(R.id.yesNoNoButton).setOnClickAndScalingTouchListener {
            hide(false)
        }
    }

    /**
     * Passing false closes the dialog without calling the stored callback.
     */
    fun hide(yesAction: Boolean) {
        isShowing = false

        val listener = AnimListener()

        listener.onAnimationStart {
            activity.findViewById<ConstraintLayout>(R.id.yesNoYesButton).let {
                activity.findViewById<ConstraintLayout>(R.id.yesNoNoButton).let {

                    // Disabling happens when the hide animation starts, and only show's animation
                    // end enables the buttons again.
                    setViewsDisabled(activity.findViewById<ConstraintLayout>(R.id.yesNoYesButton),
                            activity.findViewById<ConstraintLayout>(R.id.yesNoNoButton)
                    )
                }
            }

            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }

        listener.onAnimationEnd {
            // The root is removed only after the inner layout has finished animating out.
            activity.findViewById<ConstraintLayout>(R.id.yesNoMainConstraint).gone()

            // The callback runs after the dialog is gone, so its action is not covered by the
            // overlay.
            if (yesAction) {
                endListener?.onAnimationEnd()
            }
        }

        // Only the inner layout's animation drives the listener; the background fade has no
        // listener.
        hideAnimation.setAnimationListener(listener)

        activity.findViewById<ImageView>(R.id.yesNoBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.yesNoInnerConstraint).startAnimation(hideAnimation)
    }

    fun show(friend: Friend, onAnimationEndListener: OnAnimationEndListener) {
        endListener = onAnimationEndListener

        isShowing = true
        // Builds the prompt text, then a space, then the capitalized friend name, then a space,
        // then the closing text.
        val message = StringBuilder().append(activity.getString(R.string.do_you_really_want)).append(" ").append(friend.name?.capitalizedName()).append(" ").append(activity.getString(R.string.from_your_friend_list))

        activity.findViewById<TextView>(R.id.yesNoMessageTv).text = message
        // The root is made visible before the animations start, so they play on screen.
        activity.findViewById<ConstraintLayout>(R.id.yesNoMainConstraint).visible()

        val listener = AnimListener()

        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }

        listener.onAnimationEnd {
            // Taps are accepted only once the show animation has finished.
            activity.findViewById<ConstraintLayout>(R.id.yesNoYesButton).let {
                activity.findViewById<ConstraintLayout>(R.id.yesNoNoButton).let {
                    setViewsEnabled(activity.findViewById<ConstraintLayout>(R.id.yesNoYesButton),
                            activity.findViewById<ConstraintLayout>(R.id.yesNoNoButton)
                    )
                }
            }
        }

        // The same Animation instance is reused, so this replaces the listener set by the previous
        // show.
        showAnimation.setAnimationListener(listener)

        activity.findViewById<ImageView>(R.id.yesNoBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.yesNoInnerConstraint).startAnimation(showAnimation)
    }

    /**
     * Called only after a yes tap, once the hide animation has completed.
     */
    interface OnAnimationEndListener {
        fun onAnimationEnd()
    }
}
