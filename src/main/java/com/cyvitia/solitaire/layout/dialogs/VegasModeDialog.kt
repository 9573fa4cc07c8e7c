/*
 * Runs the Vegas mode setup dialog, whose views already live in the activity's layout and are
 * looked up by id on each use. The constructor sets fonts and click handlers and passes the bet
 * text and the plus and minus views to VegasDialogController. show and showAndPerformPlayClick
 * make the main layout visible and animate it in. hide and hideWithListener animate it out and
 * remove it once the hide animation ends. Pressing play locks the controls behind a spinning
 * loading image until stopLoadingAnimation runs again on the next show or hide. The four Animation
 * fields are shared objects, so each show or hide replaces the listener that an earlier call set
 * on them.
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
import com.cyvitia.solitaire.controllers.VegasDialogController
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.util.SharedPreferencesUtil

class VegasModeDialog(private val activity: Activity, private val callback: OnActionListener) {
    /**
     * Each animation is loaded once per dialog and reused for every show and hide, so any listener
     * left on one stays active until it is replaced or cleared.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    private val fadeOutDialogsAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext,
            R.anim.fade_out_dialogs)
    private val dialogShowAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private val dialogHideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    /**
     * Rotating spinner animation; startLoadingAnimation starts it and stopLoadingAnimation cancels
     * it.
     */
    private val loadingAnimation: RotateAnimation = LoadingAnimation.animation

    // Cards drawn per turn: 1 or 3
    var draw = 1
    /**
     * Receives the main bet text, the per-card count text and the minus and plus buttons; show
     * resets it through initValues each time the dialog appears.
     */
    val vegasDialogController: VegasDialogController

    init {

        vegasDialogController = VegasDialogController(
                activity.findViewById(R.id.vegasMainBetTv),
                activity.findViewById(R.id.vegasEachCardCountTv),
                activity.findViewById(R.id.vegasMinusButtonIv),
                activity.findViewById(R.id.vegasPlusButtonIv), activity)
        // The callback runs first and then the button disables itself, which stops repeated taps
        // from closing twice; show enables it again.
        activity.findViewById<ImageView>(R.id.vegasCloseButton).setOnClickAndScalingTouchListener {
            callback.onCloseButtonClick()
            activity.findViewById<ImageView>(R.id.vegasCloseButton).disable()
        }
        activity.findViewById<TextView>(R.id.vegasMainTv).setSizeAndTypeFace(1, 22, 0)
        activity.findViewById<TextView>(R.id.vegasGameModeTv).setSizeAndTypeFace(1, 25, 0)
        activity.findViewById<TextView>(R.id.vegasPlayButtonTv).setSizeAndTypeFace(1, 28, 0)
        activity.findViewById<TextView>(R.id.vegasMainBetTv).setSizeAndTypeFace(1, 30, 0)

        activity.findViewById<TextView>(R.id.vegasEachCardTv).setSizeAndTypeFace(0, 35, 0)
        activity.findViewById<TextView>(R.id.vegasEachCardCountTv).setSizeAndTypeFace(0, 35, 0)

        activity.findViewById<TextView>(R.id.vegasOneModeButtonTvCard).setSizeAndTypeFace(0, 34, 0)
        activity.findViewById<TextView>(R.id.vegasOneModeButtonTvFlip).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.vegasThreeModeButtonTvCard).setSizeAndTypeFace(0, 34, 0)
        activity.findViewById<TextView>(R.id.vegasThreeModeButtonTvFlip).setSizeAndTypeFace(0, 42, 0)

        // The minus and plus buttons only delegate to the controller, which owns the bet values.
        activity.findViewById<ImageView>(R.id.vegasMinusButtonIv).setOnClickAndScalingTouchListener {
            vegasDialogController.minus()
        }
        activity.findViewById<ImageView>(R.id.vegasPlusButtonIv).setOnClickAndScalingTouchListener {
            vegasDialogController.plus()
        }

        // Acts only when three-card mode is current, so tapping the mode that is already chosen
        // changes nothing; the two images are swapped together so only one shows as checked.
        activity.findViewById<ConstraintLayout>(R.id.vegasOneModeButton).setOnClickAndScalingTouchListener {
            if (draw == 3) {
                activity.findViewById<ImageView>(R.id.vegasOneModeButtonIv).setImageResource(R.drawable.one_card_checked)
                activity.findViewById<ImageView>(R.id.vegasThreeModeButtonIv).setImageResource(R.drawable.three_cards_clear)
                draw = 1
            }
        }

        activity.findViewById<ConstraintLayout>(R.id.vegasThreeModeButton).setOnClickAndScalingTouchListener {
            if (draw == 1) {
                activity.findViewById<ImageView>(R.id.vegasOneModeButtonIv).setImageResource(R.drawable.one_card_clear)
                activity.findViewById<ImageView>(R.id.vegasThreeModeButtonIv).setImageResource(R.drawable.three_cards_checked)
                draw = 3
            }
        }

        // Saves the three-card image's isSelected state under "three_game", then locks the
        // controls and shows the spinner before telling the callback. The controls stay disabled
        // until stopLoadingAnimation runs.
        activity.findViewById<ConstraintLayout>(R.id.vegasPlayButton).setOnClickAndScalingTouchListener {
            val isThreeToSelect = activity.findViewById<ImageView>(R.id.vegasThreeModeButtonIv).isSelected
            SharedPreferencesUtil.getInstance(activity).putBoolean("three_game", isThreeToSelect)
            startLoadingAnimation()
            callback.onPlayButtonClick()
        }
    }


    interface OnActionListener {
        fun onCloseButtonClick()
        fun onPlayButtonClick()
        /**
         * hide calls this with type as title, path as message and betMult as mode.
         */
        fun onHideAnimationEnd(title: String, message: String, mode: Int)
    }

    /**
     * Called by hideWithListener after the dialog has been hidden.
     */
    interface OnHideAnimationEndListener {
        fun onHide()
    }

    /**
     * Replaces any listener an earlier hide left on the shared hide animation. Only the inner
     * layout's animation carries the listener, so cleanup waits for it while the background fades
     * at the same time. If type or path is null, the dialog still closes but the callback is
     * skipped; for example, hide(null, null, 0) only closes it.
     */
    fun hide(type: String?, path: String?, betMult: Int) {
        dialogHideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                stopLoadingAnimation()
                activity.findViewById<ConstraintLayout>(R.id.vegasMainConstraint).gone()
                if (type != null && path != null) {
                    callback.onHideAnimationEnd(type, path, betMult)
                }
            }
        })
        activity.findViewById<ImageView>(R.id.vegasBackGroundIv).startAnimation(fadeOutDialogsAnimation)
        activity.findViewById<ConstraintLayout>(R.id.vegasInnerLayout).startAnimation(dialogHideAnimation)
    }

    /**
     * Works like hide, except the given listener is always notified after the layout is gone and
     * the callback is never called.
     */
    fun hideWithListener(onHideAnimationEndListener: OnHideAnimationEndListener) {
        dialogHideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                stopLoadingAnimation()
                activity.findViewById<ConstraintLayout>(R.id.vegasMainConstraint).gone()
                onHideAnimationEndListener.onHide()
            }
        })
        activity.findViewById<ImageView>(R.id.vegasBackGroundIv).startAnimation(fadeOutDialogsAnimation)
        activity.findViewById<ConstraintLayout>(R.id.vegasInnerLayout).startAnimation(dialogHideAnimation)
    }

    /**
     * Unlocks the controls and resets the bet values before the layout becomes visible. Clearing
     * the show animation's listener removes the auto-play listener that showAndPerformPlayClick
     * may have left; without this, a plain show would also press play.
     */
    fun show() {
        activity.findViewById<ImageView>(R.id.vegasCloseButton).enable()
        stopLoadingAnimation()
        vegasDialogController.initValues()
        activity.findViewById<ConstraintLayout>(R.id.vegasMainConstraint).visible()
        dialogShowAnimation.setAnimationListener(null)
        activity.findViewById<ImageView>(R.id.vegasBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.vegasInnerLayout).startAnimation(dialogShowAnimation)
        SoundPoolManager.playSound(activity, R.raw.show_popup)
    }

    /**
     * After the show animation ends, this presses play through performClick, so it runs the same
     * handler as a tap and locks the controls. The popup sound plays when the animation starts,
     * not right away as in show.
     */
    fun showAndPerformPlayClick() {
        activity.findViewById<ImageView>(R.id.vegasCloseButton).enable()
        stopLoadingAnimation()
        vegasDialogController.initValues()
        activity.findViewById<ConstraintLayout>(R.id.vegasMainConstraint).visible()
        dialogShowAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.vegasPlayButton).performClick()
            }
        })
        activity.findViewById<ImageView>(R.id.vegasBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.vegasInnerLayout).startAnimation(dialogShowAnimation)
    }

    /**
     * Disables these same five controls, which stopLoadingAnimation enables again.
     */
    fun startLoadingAnimation() {
        val vegasViews = arrayOf(activity.findViewById(R.id.vegasMinusButtonIv) as View, activity.findViewById(R.id.vegasPlusButtonIv) as View,
                activity.findViewById(R.id.vegasOneModeButton) as View, activity.findViewById(R.id.vegasThreeModeButton) as View,
                activity.findViewById(R.id.vegasPlayButton) as View)
        vegasViews.setViewsDisabled()
        activity.findViewById<ImageView>(R.id.vegasLoadingIv).visible()
        activity.findViewById<ImageView>(R.id.vegasLoadingIv).startAnimation(loadingAnimation)
    }

    /**
     * The spinner animation is cancelled and also cleared from the view before the view is hidden,
     * so it does not keep spinning off screen.
     */
    fun stopLoadingAnimation() {
        val vegasViews = arrayOf(activity.findViewById(R.id.vegasMinusButtonIv) as View, activity.findViewById(R.id.vegasPlusButtonIv) as View,
                activity.findViewById(R.id.vegasOneModeButton) as View, activity.findViewById(R.id.vegasThreeModeButton) as View,
                activity.findViewById(R.id.vegasPlayButton) as View)
        vegasViews.setViewsEnabled()
        loadingAnimation.cancel()
        activity.findViewById<ImageView>(R.id.vegasLoadingIv).clearAnimation()
        activity.findViewById<ImageView>(R.id.vegasLoadingIv).gone()
    }
}
