/*
 * Shows and hides a share prompt that is already present in the activity's layout, using fade and
 * scale animations loaded once per instance. show() makes the root container visible, plays the
 * entry animations and enables the close button when they end. Tapping close disables that button,
 * plays the exit animations and makes the root gone when they finish. The close button stays
 * disabled until the next show(), and nothing outside the class is told that the prompt closed.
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
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible

class FacebookShareDialog(private val activity: Activity) {

    /**
     * These animations are shared by show() and hideDialog(). Each call sets a fresh listener on
     * its animation, which replaces the listener set by the call before.
     */
    private val fadeIn = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOut = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val dialogShow = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val dialogHide = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * Every id looked up here must exist in the current layout, or assigning the lookup to a
     * non-null type throws.
     */
    init {
        val closeButton: ImageView = activity.findViewById(R.id.fsCloseButton)
        closeButton.setOnClickAndScalingTouchListener {
            hideDialog()
        }

        val shareButton: ConstraintLayout = activity.findViewById(R.id.fsShareButton)
        shareButton.setOnClickAndScalingTouchListener {

        }

        val shareButtonTv: TextView = activity.findViewById(R.id.fsShareButtonTv)
        shareButtonTv.setSizeAndTypeFace(Typeface.NORMAL, 30, 0)

        val shareTv: TextView = activity.findViewById(R.id.fsShareTv)
        shareTv.setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
    }

    private fun hideDialog() {
        // The close button is disabled at once, so repeated taps during the exit animation are
        // ignored. Only the end of a later show() enables it again.
        activity.findViewById<ImageView>(R.id.fsCloseButton).disable()

        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            // The root is hidden only after the exit animation completes, so the animation plays
            // on views that are still visible.
            activity.findViewById<ConstraintLayout>(R.id.fsMainConstraint).gone()
        }

        dialogHide.setAnimationListener(listener)

        val backGroundIv = activity.findViewById<ImageView>(R.id.fsBackGroundIv)
        backGroundIv.startAnimation(fadeOut)

        val innerConstraint = activity.findViewById<ConstraintLayout>(R.id.fsInnerConstraint)
        innerConstraint.startAnimation(dialogHide)
    }

    fun show() {
        // The root is shown before the animations start, so they run on views that are on screen.
        activity.findViewById<ConstraintLayout>(R.id.fsMainConstraint).visible()

        val listener = AnimListener()

        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        listener.onAnimationEnd {
            // The button is enabled only after the entry animation finishes, which blocks a close
            // tap from starting the exit while the prompt is still sliding in.
            activity.findViewById<ImageView>(R.id.fsCloseButton).enable()
        }

        dialogShow.setAnimationListener(listener)

        val backGroundIv = activity.findViewById<ImageView>(R.id.fsBackGroundIv)
        backGroundIv.startAnimation(fadeIn)

        val innerConstraint = activity.findViewById<ConstraintLayout>(R.id.fsInnerConstraint)
        innerConstraint.startAnimation(dialogShow)
    }
}
