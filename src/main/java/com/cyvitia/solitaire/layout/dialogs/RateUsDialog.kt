/*
 * Shows and hides a rate-the-app overlay that is already part of the activity's layout, following
 * the same show and hide animation pattern as the old-version overlay. Construction styles the
 * texts and wires the close, "no thanks" and "rate it now" controls. The close and "no thanks"
 * controls only hide the overlay, while "rate it now" opens the store listing first and then hides
 * it. No callback goes back to the caller, so the dialog fully handles its own dismissal.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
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
 * This dialog is responsible for asking the user to rate the app on Google Play Store.
 * Falls back to the web store page when the Play Store app cannot be opened.
 */
@Suppress("DEPRECATION")
class RateUsDialog(private val activity: Activity) {

    /**
     * Loaded once per dialog and reused; each show or hide replaces the listener on the shared
     * animation instance.
     */
    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    init {
        // The close icon and the "no thanks" button share the same path, hiding the overlay with
        // no other effect.
        activity.findViewById<ImageView>(R.id.rateUsCloseButton).setOnClickAndScalingTouchListener { hide() }
        activity.findViewById<TextView>(R.id.rateUsMainTv).setSizeAndTypeFace(fontStyle = 1, sizeDivider = 22, aspect = Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.rateUsIfYouEnjoyTv).setSizeAndTypeFace(fontStyle = 0, sizeDivider = 32, aspect = Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.rateUsThanksForSupportTv).setSizeAndTypeFace(fontStyle = 0, sizeDivider = 32, aspect = Typeface.NORMAL)
        activity.findViewById<ConstraintLayout>(R.id.rateUsNoThanksButton).setOnClickAndScalingTouchListener { hide() }
        activity.findViewById<ConstraintLayout>(R.id.rateUsRateItNowButton).setOnClickAndScalingTouchListener {
            val appPackageName = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")))
            } catch (ignored: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
            // Reached after either branch, so the overlay animates out once the store has been
            // launched.
            hide()
        }
        activity.findViewById<TextView>(R.id.rateUsNoThanksButtonTv).setSizeAndTypeFace(fontStyle = 0, sizeDivider = 32, aspect = Typeface.NORMAL)
        activity.findViewById<TextView>(R.id.rateUsRateItNowButtonTv).setSizeAndTypeFace(fontStyle = 0, sizeDivider = 32, aspect = Typeface.NORMAL)
    }

    /**
     * Disables close and "no thanks" so they cannot retrigger hide mid-animation; show()
     * re-enables the same pair.
     */
    private fun hide() {
        setViewsDisabled(activity.findViewById<ConstraintLayout>(R.id.rateUsNoThanksButton),
                activity.findViewById<ImageView>(R.id.rateUsCloseButton))
        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            // Removing the container only after the animation ends keeps the panel visible while
            // it animates out.
            onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.rateUsMainConstraint).gone() }
        })
        activity.findViewById<ImageView>(R.id.rateUsBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.rateUsInnerConstraint).startAnimation(hideAnimation)
    }

    fun show() {
        // The container is made visible before the animations start so that they have something to
        // draw.
        activity.findViewById<ConstraintLayout>(R.id.rateUsMainConstraint).visible()
        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.show_popup) }
            onAnimationEnd {
                // Controls become usable only once the panel has fully appeared.
                setViewsEnabled(activity.findViewById<ImageView>(R.id.rateUsCloseButton),
                        activity.findViewById<ConstraintLayout>(R.id.rateUsNoThanksButton))
            }
        })
        activity.findViewById<ImageView>(R.id.rateUsBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.rateUsInnerConstraint).startAnimation(showAnimation)
    }
}
