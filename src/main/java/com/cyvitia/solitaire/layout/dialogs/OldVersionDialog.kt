/*
 * Shows and hides an "old version" overlay that already exists in the activity's layout, rather
 * than opening a separate window. Construction styles the texts and wires the update button, the
 * offline button and the store icon. show() makes the outer container visible and then animates it
 * in, while hide() animates it out and removes it. The update button and the icon notify the host
 * at once and leave the overlay on screen. The offline button goes through hide(), so the host
 * hears onOfflineButtonClick only after the panel has finished animating out.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible

/**
 * This dialog is responsible for asking the user to update the app on Google Play Store.
 * The user can decide to use the app offline or to update the app in the Store.
 */
@Suppress("DEPRECATION")
class OldVersionDialog(private val activity: Activity, private val buttonClickListener: OnButtonClick) {

    /**
     * Each animation is loaded once per dialog and reused on every show and hide call, so
     * attaching a new listener replaces the one set by the previous call.
     */
    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * Runs once at construction, so the activity's content view must already contain every
     * oldVersion view looked up here.
     */
    init {
        activity.findViewById<TextView>(R.id.oldVersionMainTv).setSizeAndTypeFace(fontStyle = 1, sizeDivider = 17, aspect = Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.oldVersionMessageTv).setSizeAndTypeFace(fontStyle = 1, sizeDivider = 24, aspect = Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.oldVersionUpdateButtonTv).setSizeAndTypeFace(fontStyle = 1, sizeDivider = 25, aspect = Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.oldVersionOfflineButtonTv).setSizeAndTypeFace(fontStyle = 1, sizeDivider = 25, aspect = Typeface.NORMAL)
        // Update and icon taps call the host directly without hiding, so dismissing the overlay
        // after an update tap is up to the host.
        activity.findViewById<ConstraintLayout>(R.id.oldVersionUpdateButton).setOnClickAndScalingTouchListener { buttonClickListener.onUpdateButtonClick() }
        activity.findViewById<ConstraintLayout>(R.id.oldVersionOfflineButton).setOnClickAndScalingTouchListener { hide() }
        activity.findViewById<ImageView>(R.id.oldVersionGoogleIconIv).setOnClickAndScalingTouchListener { buttonClickListener.onUpdateButtonClick()  }
    }

    /**
     * Implemented by the host. onOfflineButtonClick is delivered from the end of the hide
     * animation, not from the tap itself.
     */
    interface OnButtonClick {

        /**
         * This  method is called from dialog when the user clicks on the "Update" Button
         */
        fun onUpdateButtonClick()

        /**
         * This  method is called from dialog when the user clicks on the "Offline" Button
         */
        fun onOfflineButtonClick()
    }

    /**
     * Disables the update and offline buttons before animating, and they stay disabled until the
     * next show animation ends, so repeated taps cannot restart the hide.
     */
    private fun hide() {
        setViewsDisabled(activity.findViewById<ConstraintLayout>(R.id.oldVersionUpdateButton),
                activity.findViewById<ConstraintLayout>(R.id.oldVersionOfflineButton))
        // Only the panel's hide animation has a listener, so its end alone triggers removal and
        // the callback; the background fade runs alongside and is not awaited.
        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            onAnimationEnd {
                // The container is hidden only after the animation ends, so the panel stays drawn
                // while it animates out.
                activity.findViewById<ConstraintLayout>(R.id.oldVersionMainConstraint).gone()
                buttonClickListener.onOfflineButtonClick()
            }
        })
        activity.findViewById<ImageView>(R.id.oldVersionBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.oldVersionInnerConstraint).startAnimation(hideAnimation)
    }

    /**
     * Show method for the dialog
     * It sets up all the necessary pre-show things and starts the animation
     */
    fun show() {
        // The container must be visible before the animations start, or nothing would be drawn
        // while they run.
        activity.findViewById<ConstraintLayout>(R.id.oldVersionMainConstraint).visible()
        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.show_popup) }
            onAnimationEnd {
                // The buttons are re-enabled only once the panel has fully appeared, undoing the
                // disable left by hide().
                setViewsEnabled(activity.findViewById<ConstraintLayout>(R.id.oldVersionUpdateButton),
                        activity.findViewById<ConstraintLayout>(R.id.oldVersionOfflineButton))
            }
        })
        activity.findViewById<ImageView>(R.id.oldVersionBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.oldVersionInnerConstraint).startAnimation(showAnimation)
    }
}
