/*
 * Drives a notification overlay built from views already in the activity's layout. It animates the
 * overlay in and out and switches it between four modes: a spinner-only loading mode, an OK mode,
 * a try-again mode and a waiting mode with cancel. The constructor loads the shared animations,
 * styles the text views and wires the close and cancel buttons once. show() fills in the title and
 * message, makes the overlay visible and sets up the buttons for the mode. hide() locks the
 * buttons and, when dialogHide ends, removes the overlay and calls the caller's listener. The
 * pleaseWaitVisible flag is shared between them so that an OK or try-again result can replace a
 * spinner without the panel animating in again.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation

/**
 * buttonClick may be null; then the close button only hides the dialog and the cancel button skips
 * its callback.
 */
class NotificationDialog(private val activity: Activity, buttonClick: OnButtonClick?) {
    private val fadeIn: Animation
    private val fadeOutDialogs: Animation
    private val dialogShow: Animation
    private val dialogHide: Animation

    /**
     * This one RotateAnimation spins notificationLoadingIv in loading mode and
     * notificationWaitingLoadingIv in waiting mode. hide() and the OK and try-again modes cancel
     * it.
     */
    private val loadingAnimation: RotateAnimation

    /**
     * Set by the loading and waiting modes and cleared at the end of hide(). While it is true, the
     * OK and try-again modes skip the entrance animation.
     */
    private var pleaseWaitVisible = false
    /**
     * Changed at the start of show() and hide(), before any animation finishes, so visibility
     * reports the state being moved to rather than what is on screen.
     */
    private var visible = false

    val visibility: Boolean
        get() = visible

    interface OnButtonClick {
        fun onCancelButtonClick()
        fun onCloseButtonClick()
    }

    fun interface OnAnimationEndListener {
        fun onAnimationEnd()
    }

    init {
        // Each animation is loaded once and reused on every call. Listeners attached to dialogShow
        // or dialogHide therefore replace those set by earlier calls.
        fadeIn = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
        fadeOutDialogs = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
        dialogShow = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
        dialogHide = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

        val mainTv = activity.findViewById<TextView>(R.id.notificationMainTv)
        mainTv.setSizeAndTypeFace(0, 17, 0)

        val messageTv = activity.findViewById<TextView>(R.id.notificationMessageTv)
        messageTv.setSizeAndTypeFace(0, 22, 0)

        loadingAnimation = LoadingAnimation.animation
        // With fillAfter false, the rotation does not hold its last frame once it is cancelled or
        // ends.
        loadingAnimation.fillAfter = false

        val okButton = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)
        // Only the touch scaling is set here. The OK button's click action is assigned in each OK
        // or try-again show so that it can capture that call's endListener.
        okButton.setScalingTouchListener()

        val okButtonTv = activity.findViewById<TextView>(R.id.notificationOkButtonTv)
        okButtonTv.setSizeAndTypeFace(0, 25, 0)

        val cancelButtonTv = activity.findViewById<TextView>(R.id.notificationCancelButtonTv)
        cancelButtonTv.setSizeAndTypeFace(0, 30, 0)

        val closeButton = activity.findViewById<ImageView>(R.id.notificationCloseButton)
        // The hide animation runs first, and onCloseButtonClick fires only from its end callback,
        // after the overlay is gone.
        closeButton.setOnClickAndScalingTouchListener {
            if(buttonClick == null) {
                hide(null)
            }
            else {
                hide(object : OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        buttonClick.onCloseButtonClick()
                    }
                })
            }
        }

        val cancelButton = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)
        // Unlike close, cancel calls onCancelButtonClick right away while the hide animation is
        // still running. The waiting spinner is stopped and faded out here because hide() clears
        // only notificationLoadingIv.
        cancelButton.setOnClickAndScalingTouchListener {
            hide(null)

            val loadingIv = activity.findViewById<ImageView>(R.id.notificationWaitingLoadingIv)
            loadingIv.clearAnimation()

            val fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
            activity.findViewById<ImageView>(R.id.notificationWaitingLoadingIv).startAnimation(fadeOut)

            buttonClick?.onCancelButtonClick()
        }
    }

    /**
     * Sets visible false at once. When dialogHide starts, the three buttons are disabled so that a
     * second tap cannot trigger another hide. When it ends, the spinner is cancelled, the main
     * constraint is set gone, pleaseWaitVisible is reset and endListener runs, so callers should
     * act on the closed state only inside endListener.
     */
    fun hide(endListener: OnAnimationEndListener?) {
        visible = false

        val hideAnimation = dialogHide
        val listener = AnimListener()
        listener.onAnimationStart {
            val okButton = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)
            val closeButton = activity.findViewById<ImageView>(R.id.notificationCloseButton)
            val cancelButton = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)

            setViewsDisabled(*arrayOf(okButton, closeButton, cancelButton))

            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }

        listener.onAnimationEnd {
            loadingAnimation.cancel()

            val loadingIv = activity.findViewById<ImageView>(R.id.notificationLoadingIv)
            loadingIv.clearAnimation()

            val mainConstraint = activity.findViewById<ConstraintLayout>(R.id.notificationMainConstraint)
            mainConstraint.gone()

            pleaseWaitVisible = false

            endListener?.onAnimationEnd()
        }

        // Replaces any listener left on the shared dialogHide by an earlier hide() call.
        hideAnimation.setAnimationListener(listener)

        // Only dialogHide carries the listener, so the end-of-hide work is timed by the inner
        // panel and not by the background fade.
        activity.findViewById<ImageView>(R.id.notificationBackGroundIv).startAnimation(fadeOutDialogs)
        activity.findViewById<ConstraintLayout>(R.id.notificationInnerConstraint).startAnimation(dialogHide)
    }

    /**
     * type should be one of the companion constants. Any other value still sets the text and shows
     * the overlay but matches no branch, so no entrance animation plays and the buttons keep their
     * previous state. endListener is used only by the OK and try-again modes, which run it after
     * the OK button's hide.
     */
    fun show(title: String, message: String, type: Int, endListener: OnAnimationEndListener?) {
        visible = true

        val mainTv = activity.findViewById<TextView>(R.id.notificationMainTv)
        mainTv.text = title

        val messageTv = activity.findViewById<TextView>(R.id.notificationMessageTv)
        messageTv.text = message

        val mainConstraint = activity.findViewById<ConstraintLayout>(R.id.notificationMainConstraint)
        // Made visible before the entrance animation starts; hide() sets it gone again once
        // dialogHide ends.
        mainConstraint.visible()

        val showAnimation = dialogShow
        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }

        showAnimation.setAnimationListener(listener)

        // Loaded fresh on each call and used to fade out the large spinner when leaving loading
        // mode.
        val fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out)

        when(type) {
            LOADING_MODE -> {
                activity.findViewById<ImageView>(R.id.notificationMainPlaceholder).setImageResource(R.drawable.lh_background)

                val closeButton = activity.findViewById<ImageView>(R.id.notificationCloseButton)
                val loadingIv = activity.findViewById<ImageView>(R.id.notificationWaitingLoadingIv)
                val okButton = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)
                val cancelButton = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)

                // Leaves no usable button, so this mode closes only when code calls hide() or
                // show() with another mode.
                setViewsGone(*arrayOf(closeButton, loadingIv, okButton, cancelButton))

                val loadingIv2 = activity.findViewById<ImageView>(R.id.notificationLoadingIv)
                loadingIv2.visible()
                loadingIv2.startAnimation(loadingAnimation)
                loadingIv.clearAnimation()

                val okButton2 = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)
                okButton2.disable()

                // Marks the panel as already on screen for the next OK or try-again call.
                pleaseWaitVisible = true

                activity.findViewById<ImageView>(R.id.notificationBackGroundIv).startAnimation(fadeIn)
                activity.findViewById<ConstraintLayout>(R.id.notificationInnerConstraint).startAnimation(dialogShow)
            }

            OK_MODE -> {
                activity.findViewById<ImageView>(R.id.notificationMainPlaceholder).setImageResource(R.drawable.lh_background)

                val closeButton = activity.findViewById<ImageView>(R.id.notificationCloseButton)
                val loadingIv = activity.findViewById<ImageView>(R.id.notificationWaitingLoadingIv)
                val cancelButton = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)

                setViewsGone(*arrayOf(closeButton, loadingIv, cancelButton))

                loadingAnimation.cancel()

                activity.findViewById<ImageView>(R.id.notificationLoadingIv).clearAnimation()

                activity.findViewById<ImageView>(R.id.notificationLoadingIv).startAnimation(fadeOut)

                loadingIv.clearAnimation()

                val okButtonTv = activity.findViewById<TextView>(R.id.notificationOkButtonTv)
                okButtonTv.text = activity.getString(R.string.ok)

                val okButton = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)
                okButton.visible()
                okButton.enable()

                // Replaced on every OK or try-again show. A tap hides the dialog and then runs
                // this call's endListener once the hide animation ends.
                activity.findViewById<ConstraintLayout>(R.id.notificationOkButton).setOnClickListener {
                    hide(endListener)
                }

                // Example: show(LOADING_MODE) sets the flag and animates in. A later show(OK_MODE)
                // finds the flag true, so only the content switches, with no fade or bounce.
                // Called on a closed dialog, the flag is false and the entrance plays.
                if(!pleaseWaitVisible) {
                    activity.findViewById<ImageView>(R.id.notificationBackGroundIv).startAnimation(fadeIn)
                    activity.findViewById<ConstraintLayout>(R.id.notificationInnerConstraint).startAnimation(dialogShow)

                    pleaseWaitVisible = false
                }
            }

            TRY_AGAIN_MODE -> {
                // The alternate placeholder image goes with the close button that this mode shows.
                // Close reports through onCloseButtonClick, while OK runs endListener.
                activity.findViewById<ImageView>(R.id.notificationMainPlaceholder).setImageResource(R.drawable.lh_background_close)

                val loadingIv = activity.findViewById<ImageView>(R.id.notificationWaitingLoadingIv)
                val cancelButton = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)

                setViewsGone(*arrayOf(loadingIv, cancelButton))

                val closeButton = activity.findViewById<ImageView>(R.id.notificationCloseButton)
                val okButton = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)

                setViewsVisible(*arrayOf(closeButton, okButton))

                loadingAnimation.cancel()

                activity.findViewById<ImageView>(R.id.notificationLoadingIv).clearAnimation()

                activity.findViewById<ImageView>(R.id.notificationLoadingIv).startAnimation(fadeOut)

                loadingIv.clearAnimation()

                val okButtonTv = activity.findViewById<TextView>(R.id.notificationOkButtonTv)
                okButtonTv.text = activity.getString(R.string.try_again_button)

                // These must be re-enabled because the previous hide() disabled them when its
                // animation started.
                setViewsEnabled(*arrayOf(okButton, closeButton))

                activity.findViewById<ConstraintLayout>(R.id.notificationOkButton).setOnClickListener {
                    hide(endListener)
                }

                if(!pleaseWaitVisible) {
                    activity.findViewById<ImageView>(R.id.notificationBackGroundIv).startAnimation(fadeIn)
                    activity.findViewById<ConstraintLayout>(R.id.notificationInnerConstraint).startAnimation(dialogShow)

                    pleaseWaitVisible = false
                }
            }

            // Unlike the OK and try-again modes, this mode plays the entrance animation whatever
            // the flag says. It also fades out the large loading spinner so that only the smaller
            // waiting spinner keeps turning.
            WAITING_MODE -> {
                activity.findViewById<ImageView>(R.id.notificationMainPlaceholder).setImageResource(R.drawable.lh_background)

                val cancelButton = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)
                val loadingIv = activity.findViewById<ImageView>(R.id.notificationWaitingLoadingIv)

                setViewsVisible(*arrayOf(cancelButton, loadingIv))

                val closeButton = activity.findViewById<ImageView>(R.id.notificationCloseButton)
                val okButton = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)

                setViewsGone(*arrayOf(closeButton, okButton))

                activity.findViewById<ImageView>(R.id.notificationLoadingIv).clearAnimation()

                activity.findViewById<ImageView>(R.id.notificationLoadingIv).startAnimation(fadeOut)

                val okButton2 = activity.findViewById<ConstraintLayout>(R.id.notificationOkButton)
                okButton2.disable()

                pleaseWaitVisible = true

                val cancelButton2 = activity.findViewById<ConstraintLayout>(R.id.notificationCancelButton)
                // Re-enabled because hide() disabled it. Its click handler was wired in the
                // constructor.
                cancelButton2.enable()

                loadingIv.startAnimation(loadingAnimation)

                activity.findViewById<ImageView>(R.id.notificationBackGroundIv).startAnimation(fadeIn)
                activity.findViewById<ConstraintLayout>(R.id.notificationInnerConstraint).startAnimation(dialogShow)
            }
        }
    }

    /**
     * Values accepted as the type argument of show(); each selects one branch of its when.
     */
    companion object {
        const val LOADING_MODE = 0
        const val OK_MODE = 1
        const val TRY_AGAIN_MODE = 2
        const val WAITING_MODE = 3
    }
}
