/*
 * Runs a promotional overlay built from views already in the activity's layout, with four
 * variants. Each public show method sets the main background image and chooses which buttons and
 * countdown labels are visible. It then binds the variant's buy button and calls showDialog, which
 * reveals the root layout and plays fade and pop-in animations. The close button and every buy
 * button lead to hideDialog. It plays the hide animations, and only when they finish does it hide
 * the root and, on the buy path, notify the caller. The four animations are loaded once and reused
 * for every show and hide.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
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
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible

/**
 * Views are looked up with findViewById on every use rather than cached, so the activity must have
 * the promo layout inflated before construction and for as long as the instance is used.
 */
class PromoDialog(private val activity: Activity) {

    /**
     * Loaded once per instance from the application context, with a non-null assertion. Because
     * the same objects are reused, each setAnimationListener call below replaces the listener from
     * the previous show or hide.
     */
    private var fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private var fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private var dialogShowAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private var dialogHideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    init {
        // Passing null makes hideDialog close the overlay without notifying anyone. This is bound
        // once here, while the buy buttons are rebound on every show.
        activity.findViewById<ImageView>(R.id.promoCloseButton).setOnClickAndScalingTouchListener{hideDialog(null)}         //Close button action listener
        // Price and buy button labels are given 25 as the second argument, and the countdown
        // labels below are given 40.
        activity.findViewById<TextView>(R.id.promoGetItPriceButtonTv).setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.promoGetItPriceCountButtonTv).setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.promoGetItButtonTv).setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.promoGemsAndChipsGetItButtonTv).setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.promoStarterPackEndsInTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.promoStarterPackEndsInTimerTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTimerTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.promoEndsInTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.promoEndsInTimerTv).setSizeAndTypeFace(0, 40, 0)
    }

    /**
     * Called only after the hide animation has fully finished, not at the moment of the click.
     */
    interface OnGetItButtonClickListener{
        fun onButtonClick()
    }

    /**
     * Shows the promoOffIv image, the price button and the starter-pack countdown labels. Each
     * variant sets all eleven toggled views, either visible or gone, because the views persist
     * between shows and a view left untouched would keep the previous variant's state.
     */
    fun showStarterPackDialog(onGetItButtonClickListener: OnGetItButtonClickListener) {
        activity.findViewById<ImageView>(R.id.promoMainBgIv).setImageResource(R.drawable.starter_pack_main_bg)
        setViewsVisible(activity.findViewById<ImageView>(R.id.promoOffIv),activity.findViewById<ConstraintLayout>(R.id.promoGetItPriceButton),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTv),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTimerTv))
        setViewsGone(activity.findViewById<ImageView>(R.id.promoVipIv),activity.findViewById<ConstraintLayout>(R.id.promoGetItButton),activity.findViewById<ConstraintLayout>(R.id.promoGemsAndChipsGetItButton),activity.findViewById<TextView>(R.id.promoEndsInTv),activity.findViewById<TextView>(R.id.promoEndsInTimerTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTimerTv))
        // Rebound on each show so the click captures this call's listener. The close and buy paths
        // both go through hideDialog, so the overlay always animates out before the callback
        // fires.
        activity.findViewById<ConstraintLayout>(R.id.promoGetItPriceButton).setOnClickAndScalingTouchListener{hideDialog(onGetItButtonClickListener)}                               //Get it button listener
        showDialog()
    }
    /**
     * Uses the plain buy button and the generic countdown labels. Apart from the background image,
     * it differs from the double-gems variant only in hiding promoVipIv.
     */
    fun showDoubleChipsDialog(onGetItButtonClickListener: OnGetItButtonClickListener) {
        activity.findViewById<ImageView>(R.id.promoMainBgIv).setImageResource(R.drawable.chips_double_main_bg)
        setViewsVisible(activity.findViewById<ConstraintLayout>(R.id.promoGetItButton),activity.findViewById<TextView>(R.id.promoEndsInTv),activity.findViewById<TextView>(R.id.promoEndsInTimerTv))
        setViewsGone(activity.findViewById<ImageView>(R.id.promoOffIv),activity.findViewById<ImageView>(R.id.promoVipIv),activity.findViewById<ConstraintLayout>(R.id.promoGetItPriceButton),activity.findViewById<ConstraintLayout>(R.id.promoGemsAndChipsGetItButton),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTv),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTimerTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTimerTv))
        activity.findViewById<ConstraintLayout>(R.id.promoGetItButton).setOnClickAndScalingTouchListener{hideDialog(onGetItButtonClickListener)}                                             //Get it button listener
        showDialog()
    }
    /**
     * Same views as the double-chips variant, plus the promoVipIv image shown.
     */
    fun showDoubleGemsDialog(onGetItButtonClickListener: OnGetItButtonClickListener) {
        activity.findViewById<ImageView>(R.id.promoMainBgIv).setImageResource(R.drawable.gems_double_main_bg)
        setViewsVisible(activity.findViewById<ImageView>(R.id.promoVipIv),activity.findViewById<ConstraintLayout>(R.id.promoGetItButton),activity.findViewById<TextView>(R.id.promoEndsInTv),activity.findViewById<TextView>(R.id.promoEndsInTimerTv))
        setViewsGone(activity.findViewById<ImageView>(R.id.promoOffIv),activity.findViewById<ConstraintLayout>(R.id.promoGetItPriceButton),activity.findViewById<ConstraintLayout>(R.id.promoGemsAndChipsGetItButton),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTv),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTimerTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTimerTv))
        activity.findViewById<ConstraintLayout>(R.id.promoGetItButton).setOnClickAndScalingTouchListener{hideDialog(onGetItButtonClickListener)}                                  //Get it button listener
        showDialog()
    }
    /**
     * Uses its own buy button and its own countdown label pair, and hides both generic ones.
     */
    fun showDoubleChipsAndGemsDialog(onGetItButtonClickListener: OnGetItButtonClickListener) {
        activity.findViewById<ImageView>(R.id.promoMainBgIv).setImageResource(R.drawable.chips_and_gems_double_main_bg)
        setViewsVisible(activity.findViewById<ConstraintLayout>(R.id.promoGemsAndChipsGetItButton),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTv),activity.findViewById<TextView>(R.id.promoGemsAndChipsEndsInTimerTv))
        setViewsGone(activity.findViewById<ImageView>(R.id.promoOffIv),activity.findViewById<ImageView>(R.id.promoVipIv),activity.findViewById<ConstraintLayout>(R.id.promoGetItButton),activity.findViewById<ConstraintLayout>(R.id.promoGetItPriceButton),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTv),activity.findViewById<TextView>(R.id.promoStarterPackEndsInTimerTv),activity.findViewById<TextView>(R.id.promoEndsInTv),activity.findViewById<TextView>(R.id.promoEndsInTimerTv))
        activity.findViewById<ConstraintLayout>(R.id.promoGemsAndChipsGetItButton).setOnClickAndScalingTouchListener{hideDialog(onGetItButtonClickListener)}                            //Get it button listener
        showDialog()
    }

    /**
     * A null listener means the user closed the overlay, and a non-null one means the user chose
     * to buy.
     */
    private fun hideDialog(onGetItButtonClickListener: OnGetItButtonClickListener?) {
        // Keeps the close button from starting a second hide while this animation runs. It is
        // re-enabled only by showDialog's animation end.
        activity.findViewById<ImageView>(R.id.promoCloseButton).disable()                                                              //Disable close button
        // Set before starting the animation, because the shared animation object may still hold an
        // older listener. The root is hidden in onAnimationEnd rather than immediately, since
        // hiding it now would cut the animation off. The caller is notified only after that.
        dialogHideAnimation.setAnimationListener(AnimListener().apply { onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }; onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.promoMainConstraint).gone(); onGetItButtonClickListener?.onButtonClick() } })  //Hide layout and notify listener when animation completely finished
        // The background fade and the inner hide animation run together. Only the inner one
        // carries a listener, so the end-of-hide work follows its timing.
        activity.findViewById<ImageView>(R.id.promoBackGroundIv).startAnimation(fadeOutAnimation)                                                           //Start fade out animation for background
        activity.findViewById<ConstraintLayout>(R.id.promoInnerConstraint).startAnimation(dialogHideAnimation)                                             //Start hide animation for inner layout
    }
    /**
     * Must be called after a variant has set its views, so the layout animates in already
     * configured.
     */
    private fun showDialog() {
        // The root has to be visible before the animations start, or its children would not be
        // drawn while they animate.
        activity.findViewById<ConstraintLayout>(R.id.promoMainConstraint).visible()                                                                  //Display main constraint layout
        // The close button becomes usable only after the pop-in finishes. Together with the
        // disable in hideDialog, this stops a close from starting while the overlay is still
        // appearing.
        dialogShowAnimation.setAnimationListener(AnimListener().apply { onAnimationStart { SoundPoolManager.playSound(activity, R.raw.show_popup) }; onAnimationEnd { activity.findViewById<ImageView>(R.id.promoCloseButton).enable() } })        //Enable close button when animation ends
        activity.findViewById<ImageView>(R.id.promoBackGroundIv).startAnimation(fadeInAnimation)                                                        //Start animation for background
        // Starts alongside the background fade. Its listener plays the show sound at the start and
        // enables the close button at the end.
        activity.findViewById<ConstraintLayout>(R.id.promoInnerConstraint).startAnimation(dialogShowAnimation)                                          //Start animation for inner layout
    }
}
