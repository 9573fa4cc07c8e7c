/*
 * Drives a promotional banner overlay inside the host activity's layout. It picks the images and
 * view link for one of two banner types, then shows and hides the overlay with animations and
 * sounds. show makes the root layout visible, fades in the background and animates the inner
 * layout, enabling both buttons only when that animation ends. Closing disables both buttons
 * first, then animates out and sets the root gone at the end; the get-it-now path launches its
 * view intent only after that. All views are looked up by id on each use, so the activity's
 * content view must already hold them when this is built.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.visible

class BannersDialog (private val activity: Activity) {

    /**
     * Accepted values for switchBanner; any other value changes no images or listener but is still
     * stored in bannerType.
     */
    companion object {
        const val WORLD_BLITZ = 0
        const val CROSSWORD_CHAMP = 1
    }

    /**
     * Played on the background image only and never given a listener, so nothing waits on them.
     */
    private var fadeInAnimation: Animation
    private var fadeOutAnimation: Animation

    /**
     * Played on the inner layout; loaded once and reused, so each show or hide call replaces the
     * listener set by the previous one.
     */
    private var showAnimation: Animation
    private var hideAnimation: Animation

    /**
     * Starts at 1, which equals CROSSWORD_CHAMP, so construction sets up that banner; it is
     * written only by switchBanner.
     */
    private var bannerType = 1

    init {
        fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
        fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!

        showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
        hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

        // The close listener is attached once here, while the get-it-now listener is replaced per
        // banner type.
        activity.findViewById<ImageView>(R.id.bannersCloseButton).setOnClickAndScalingTouchListener {
            hide()
        }

        switchBanner(bannerType)
    }

    /**
     * Sets the three images and the get-it-now action for the given type, then records the type.
     */
    private fun switchBanner(type: Int) {
        when(type) {
            WORLD_BLITZ -> {
                activity.findViewById<ImageView>(R.id.bannersMainPlaceholder).setImageResource(R.drawable.banner_wbs_main_placeholder)
                activity.findViewById<ImageView>(R.id.bannersCloseButton).setImageResource(R.drawable.banner_wbs_close_button)
                activity.findViewById<ImageView>(R.id.bannersGetItNowButton).setImageResource(R.drawable.banner_wbs_get_it_now_button)
                // Leaving goes through hideWithAction, so the browser or store intent starts only
                // after the hide animation has finished and the overlay is gone.
                activity.findViewById<ImageView>(R.id.bannersGetItNowButton).setOnClickAndScalingTouchListener {
                    hideWithAction(object : OnHideAnimationListener {
                        override fun onHide() {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("http://www.games-studio.example/word-blitz-saga.html")
                            }
                            activity.startActivity(intent)
                        }
                    })
                }
            }
            CROSSWORD_CHAMP -> {
                activity.findViewById<ImageView>(R.id.bannersMainPlaceholder).setImageResource(R.drawable.banner_cw_main_placeholder)
                activity.findViewById<ImageView>(R.id.bannersCloseButton).setImageResource(R.drawable.banner_cw_close_button)
                activity.findViewById<ImageView>(R.id.bannersGetItNowButton).setImageResource(R.drawable.banner_cw_get_it_now_button)
                activity.findViewById<ImageView>(R.id.bannersGetItNowButton).setOnClickAndScalingTouchListener {
                    hideWithAction(object : OnHideAnimationListener {
                        override fun onHide() {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.crossword")
                            }
                            activity.startActivity(intent)
                        }
                    })
                }
            }
        }

        bannerType = type
    }

    /**
     * The root is made visible before the animations start so that they run on a shown layout.
     */
    fun show() {
        activity.findViewById<ConstraintLayout>(R.id.bannersMainConstraint)?.visible()
        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.show_popup) }
            // Buttons become enabled only here; after an earlier hide they stay disabled for the
            // whole show animation, which blocks taps while it plays.
            onAnimationEnd { activity.findViewById<ImageView>(R.id.bannersCloseButton).enable()
                activity.findViewById<ImageView>(R.id.bannersGetItNowButton).enable() }
        })
        activity.findViewById<ImageView>(R.id.bannersBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.bannersInnerLayout).startAnimation(showAnimation)
    }

    /**
     * Buttons are disabled before animating so that a second tap cannot start another hide or
     * launch an intent mid-animation.
     */
    private fun hide() {
        activity.findViewById<ImageView>(R.id.bannersCloseButton).disable()
        activity.findViewById<ImageView>(R.id.bannersGetItNowButton).disable()

        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            // Setting the root gone only at the end keeps the overlay on screen while the hide
            // animation plays.
            onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.bannersMainConstraint)?.gone() }
        })
        activity.findViewById<ImageView>(R.id.bannersBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.bannersInnerLayout).startAnimation(hideAnimation)
    }

    /**
     * Same sequence as hide, but it calls the given listener after the root is set gone, so the
     * caller's action follows the sound and animation.
     */
    private fun hideWithAction(onHideListener: OnHideAnimationListener) {
        activity.findViewById<ImageView>(R.id.bannersCloseButton).disable()
        activity.findViewById<ImageView>(R.id.bannersGetItNowButton).disable()

        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.bannersMainConstraint)?.gone()
                onHideListener.onHide()
            }
        })
        activity.findViewById<ImageView>(R.id.bannersBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.bannersInnerLayout).startAnimation(hideAnimation)
    }

    /**
     * Callback run once when the hide animation ends; both banner types use it to start a view
     * intent.
     */
    interface OnHideAnimationListener {
        fun onHide()
    }
}
