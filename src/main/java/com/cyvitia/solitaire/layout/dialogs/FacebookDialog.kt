/*
 * Runs a login prompt whose views already live in the activity's layout: the constructor finds
 * them, sets their text styles and wires the close and login buttons. show() sets the title,
 * reveals the root container and plays the entry animations, and either button then plays the exit
 * animations. Both exit paths start the same dialogHide object and each one replaces its listener
 * first, so the path started last decides the ending. Closing ends by calling the OnAction passed
 * to the latest show(), while logging in ends by calling onFbLoginClick on OnFbAction. Both
 * buttons are handed to setViewsEnabled only when the entry animation ends.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.facebook.login.LoginManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.views.EnergyPlaceholderView

class FacebookDialog(private val activity: Activity, private val energyPlaceholder: EnergyPlaceholderView?, private val onFbAction: OnFbAction) {

    /**
     * Set by every show() call and read only when the close path's exit animation ends. If it is
     * null, closing finishes with no callback.
     */
    private var onAction: OnAction? = null

    /**
     * These four animations are loaded once per instance and reused by every show and exit.
     * Setting a listener on one of them replaces the listener from the previous call instead of
     * adding another.
     */
    private val fadeIn = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOut = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val dialogShow = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val dialogHide = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * The views must already be in the activity's content view when this object is built. A
     * missing id gives null into a non-null Kotlin type, which throws here.
     */
    init {
        val closeButton: ImageView = activity.findViewById(R.id.fbCloseButton)
        // hide() already disables this button, so the second disable below leaves the same state.
        closeButton.setOnClickAndScalingTouchListener {
            hide()
            activity.findViewById<ImageView>(R.id.fbCloseButton).disable()
        }

        val mainPlaceholderTv: TextView = activity.findViewById(R.id.fbMainPlaceholderTv)
        mainPlaceholderTv.setSizeAndTypeFace(Typeface.BOLD, 20, 0)

        val loginToFacebookTv: TextView = activity.findViewById(R.id.fbLoginToFacebookTv)
        loginToFacebookTv.setSizeAndTypeFace(Typeface.NORMAL, 35, 0)

        val hourlyFreeChipsTv: TextView = activity.findViewById(R.id.fbHourlyFreeChipsTv)
        hourlyFreeChipsTv.setSizeAndTypeFace(Typeface.NORMAL, 40, 0)

        val playWithYourFriendsTv: TextView = activity.findViewById(R.id.fbPlayWithYourFriendsTv)
        playWithYourFriendsTv.setSizeAndTypeFace(Typeface.NORMAL, 40, 0)

        val getPoolGemsTv: TextView = activity.findViewById(R.id.fbGetPoolGemsTv)
        getPoolGemsTv.setSizeAndTypeFace(Typeface.NORMAL, 40, 0)

        val playOnMultiplyDevicesTv: TextView = activity.findViewById(R.id.fbPlayOnMultiplyDevicesTv)
        playOnMultiplyDevicesTv.setSizeAndTypeFace(Typeface.NORMAL, 40, 0)

        val loginButtonTv: TextView = activity.findViewById(R.id.fbLoginButtonTv)
        loginButtonTv.setSizeAndTypeFace(Typeface.NORMAL, 30, 0)

        val loginButton: ConstraintLayout = activity.findViewById(R.id.fbLoginButton)
        // The button is disabled on tap, so during the exit animation it only comes back through
        // the setViewsEnabled call at the end of a later show().
        loginButton.setOnClickAndScalingTouchListener {
            startFbLogin()
            activity.findViewById<ConstraintLayout>(R.id.fbLoginButton).disable()
        }
    }

    /**
     * This exit path mirrors hide() but ends by calling onFbAction instead of onAction. The close
     * button is disabled first so that a close tap cannot replace the shared dialogHide listener
     * while the login exit plays.
     */
    private fun startFbLogin() {
        activity.findViewById<ImageView>(R.id.fbCloseButton).disable()

        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        // The root is made gone before the login callback runs, so the prompt is already off
        // screen when the login flow starts.
        listener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.fbMainConstraint).gone()

            onFbAction.onFbLoginClick()
        }

        dialogHide.setAnimationListener(listener)

        val backGroundIv = activity.findViewById<ImageView>(R.id.fbBackGroundIv)
        backGroundIv.startAnimation(fadeOut)

        val innerConstraint = activity.findViewById<ConstraintLayout>(R.id.fbInnerConstraint)
        innerConstraint.startAnimation(dialogHide)
    }

    /**
     * Each call overwrites the stored onAction, so only the latest caller is told when the close
     * animation ends. Passing null clears it.
     */
    fun show(title: String, onAction: OnAction?) {
        this.onAction = onAction

        // Any existing Facebook session is logged out before the prompt appears.
        LoginManager.getInstance().logOut()

        activity.findViewById<TextView>(R.id.fbMainPlaceholderTv).text = title
        // The root is made visible before the animations start, because an animation on a gone
        // container would show nothing.
        activity.findViewById<ConstraintLayout>(R.id.fbMainConstraint).visible()

        val listener = AnimListener()

        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        // The buttons are passed to setViewsEnabled only once the entry animation has finished.
        listener.onAnimationEnd {
            setViewsEnabled(activity.findViewById<ImageView>(R.id.fbCloseButton), activity.findViewById<ConstraintLayout>(R.id.fbLoginButton))
        }

        dialogShow.setAnimationListener(listener)

        val backGroundIv = activity.findViewById<ImageView>(R.id.fbBackGroundIv)
        backGroundIv.startAnimation(fadeIn)

        val innerConstraint = activity.findViewById<ConstraintLayout>(R.id.fbInnerConstraint)
        innerConstraint.startAnimation(dialogShow)
    }

    /**
     * This method is public, so code outside the class can close the prompt with the same callback
     * path as the close button.
     */
    fun hide() {
        activity.findViewById<ImageView>(R.id.fbCloseButton).disable()

        val listener = AnimListener()

        listener.onAnimationStart {
            // playing hide popup sound
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.fbMainConstraint).gone()

            // This runs after the root is gone. Nothing runs here when the latest show() was given
            // null.
            onAction?.onHideAnimationEnd()
        }

        dialogHide.setAnimationListener(listener)

        val backGroundIv = activity.findViewById<ImageView>(R.id.fbBackGroundIv)
        backGroundIv.startAnimation(fadeOut)

        val innerConstraint = activity.findViewById<ConstraintLayout>(R.id.fbInnerConstraint)
        innerConstraint.startAnimation(dialogHide)
    }

    interface OnAction {
        fun onHideAnimationEnd()
    }

    interface OnFbAction {
        fun onFbLoginClick()
    }
}
