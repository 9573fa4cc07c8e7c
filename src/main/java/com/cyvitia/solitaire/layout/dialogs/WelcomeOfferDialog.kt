/*
 * Drives a welcome-offer overlay whose views already exist in the activity's layout. The
 * constructor styles its text views once, makes the close button call hide(), and disables the
 * close button and the three offer blocks. show() sorts the offers by position, fills the left,
 * center and right blocks, binds each block to a purchase, makes the overlay visible and runs the
 * entry animations. The four controls are enabled only when the show animation ends. hide()
 * disables them again, runs the exit animations, and at the end notifies the stored callback and
 * removes the overlay from the layout.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setPrice
import com.cyvitia.solitaire.extensions.setResourceCount
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp
import com.cyvitia.solitaire.socket.constant.PurchaseType

/**
 * Every view is found by id on each use, so the activity must contain all of these ids. Buy clicks
 * cast it to BaseShopActivity, which throws ClassCastException for any other activity type.
 */
class WelcomeOfferDialog(private val activity: Activity) {

    /**
     * The four animations are loaded once and reused on every show and hide. The `!!` turns a null
     * load result into an immediate exception.
     */
    private var fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private var fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private var showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private var hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!
    /**
     * This flips when an animation starts, not when it ends, so it reports the requested state
     * while a transition is still running.
     */
    var isHidden = true
    /**
     * show() replaces this each time it is called, and only the end of the hide animation invokes
     * it.
     */
    private var onAction: OnAction? = null

    init {
        // Fonts and sizes are set once here, so show() only has to change the text.
        activity.findViewById<TextView>(R.id.welcomeOfferMainTv).setSizeAndTypeFace(1, 13, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockBuyButtonTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockBuyButtonCountTv).setSizeAndTypeFace(0, 35, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockBuyButtonTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockBuyButtonCountTv).setSizeAndTypeFace(0, 35, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockBuyButtonTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockBuyButtonCountTv).setSizeAndTypeFace(0, 35, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockGemsTv).setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockMagicTv).setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockChipsTv).setSizeAndTypeFace(0, 22, 0)

        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockGemsTv).setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockMagicTv).setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockChipsTv).setSizeAndTypeFace(0, 22, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockGemsTv).setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockMagicTv).setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockChipsTv).setSizeAndTypeFace(0, 22, 0)

        val closeButton = activity.findViewById<ImageView>(R.id.welcomeOfferCloseButton)

        // The close button starts disabled below, so this listener can only fire after a show
        // animation has finished.
        closeButton.setOnClickAndScalingTouchListener { hide() }


        val centerBlock = activity.findViewById<ConstraintLayout>(R.id.welcomeOfferCenterBlock)
        val leftBlock = activity.findViewById<ConstraintLayout>(R.id.welcomeOfferLeftBlock)
        val rightBlock = activity.findViewById<ConstraintLayout>(R.id.welcomeOfferRightBlock)
        val views = arrayOf<View>(closeButton, centerBlock, leftBlock, rightBlock)
        // Starting disabled keeps the hidden overlay from reacting to taps before show() runs.
        views.setViewsDisabled()
    }

    /**
     * This needs at least three offers, otherwise the indexing throws IndexOutOfBoundsException,
     * and any offers past the third are ignored.
     */
    fun show(welcomeOfferInApps: List<WelcomeOfferInApp>, onAction: OnAction?) {
        this.onAction = onAction
        // The sorted order maps to left, center and right. For example, pos values 3, 1, 2 place
        // the pos 1 offer on the left, pos 2 in the center and pos 3 on the right. sortedBy is
        // stable, so equal pos values keep their input order.
        val sortedOffers = welcomeOfferInApps.sortedBy { it.pos }

        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockBuyButtonCountTv).setPrice(sortedOffers[0].price)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockBuyButtonCountTv).setPrice(sortedOffers[1].price)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockBuyButtonCountTv).setPrice(sortedOffers[2].price)

        // The safe call passes null on to setResourceCount when an offer has no prize.
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockGemsTv).setResourceCount(sortedOffers[0].prize?.gems,
            PurchaseType.GEMS)
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockMagicTv).setResourceCount(sortedOffers[0].prize?.magic,
            PurchaseType.MAGIC)
        activity.findViewById<TextView>(R.id.welcomeOfferLeftBlockChipsTv).setResourceCount(sortedOffers[0].prize?.chips,
            PurchaseType.CHIPS)

        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockGemsTv).setResourceCount(sortedOffers[1].prize?.gems,
            PurchaseType.GEMS)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockMagicTv).setResourceCount(sortedOffers[1].prize?.magic,
            PurchaseType.MAGIC)
        activity.findViewById<TextView>(R.id.welcomeOfferCenterBlockChipsTv).setResourceCount(sortedOffers[1].prize?.chips,
            PurchaseType.CHIPS)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockGemsTv).setResourceCount(sortedOffers[2].prize?.gems,
            PurchaseType.GEMS)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockMagicTv).setResourceCount(sortedOffers[2].prize?.magic,
            PurchaseType.MAGIC)
        activity.findViewById<TextView>(R.id.welcomeOfferRightBlockChipsTv).setResourceCount(sortedOffers[2].prize?.chips,
            PurchaseType.CHIPS)

        // Each call replaces these listeners, so a click always buys from the list passed to the
        // latest show().
        activity.findViewById<ConstraintLayout>(R.id.welcomeOfferLeftBlock).setOnClickAndScalingTouchListener {
            (activity as BaseShopActivity).buy(sortedOffers[0].id)
        }
        activity.findViewById<ConstraintLayout>(R.id.welcomeOfferCenterBlock).setOnClickAndScalingTouchListener {
            (activity as BaseShopActivity).buy(sortedOffers[1].id)
        }
        activity.findViewById<ConstraintLayout>(R.id.welcomeOfferRightBlock).setOnClickAndScalingTouchListener {
            (activity as BaseShopActivity).buy(sortedOffers[2].id)
        }

        // The overlay has to be visible before the animations start, or they would run on a gone
        // view.
        activity.findViewById<ConstraintLayout>(R.id.welcomeOfferMainConstraint)?.visible()

        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
            // Marking the dialog shown at the start lets callers treat it as open during the entry
            // animation.
            isHidden = false
        }
        listener.onAnimationEnd {
            // Enabling the controls only here means taps during the scale-in animation do nothing,
            // so no purchase can start while the dialog is still arriving.
            arrayOf<View>(
                activity.findViewById<ImageView>(R.id.welcomeOfferCloseButton),
                activity.findViewById<ConstraintLayout>(R.id.welcomeOfferCenterBlock),
                activity.findViewById<ConstraintLayout>(R.id.welcomeOfferLeftBlock),
                activity.findViewById<ConstraintLayout>(R.id.welcomeOfferRightBlock)
            ).setViewsEnabled()

        }

        // State changes are tied to the inner layout's animation, not to the background fade, so
        // that animation decides when the controls become usable.
        showAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.welcomeOfferBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.welcomeOfferInnerLayout).startAnimation(showAnimation)

    }

    /**
     * Reached from the close button or from other code in the same module. Disabling the controls
     * first stops a second close or a purchase while the dialog is leaving.
     */
    internal fun hide() {
        arrayOf<View>(
            activity.findViewById<ImageView>(R.id.welcomeOfferCloseButton),
            activity.findViewById<ConstraintLayout>(R.id.welcomeOfferCenterBlock),
            activity.findViewById<ConstraintLayout>(R.id.welcomeOfferLeftBlock),
            activity.findViewById<ConstraintLayout>(R.id.welcomeOfferRightBlock)
        ).setViewsDisabled()

        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
            // Setting this at the start of the hide animation means isHidden is already true while
            // the exit animation is still playing.
            isHidden = true
        }
        listener.onAnimationEnd {
            // The callback runs before the overlay is set to gone, so the listener sees the views
            // still in the layout.
            onAction?.onHideAnimationEnd()
            activity.findViewById<ConstraintLayout>(R.id.welcomeOfferMainConstraint).gone()
        }
        hideAnimation.setAnimationListener(listener)

        activity.findViewById<ImageView>(R.id.welcomeOfferBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.welcomeOfferInnerLayout).startAnimation(hideAnimation)
    }

    /**
     * A caller implements this to learn when the exit animation has fully finished, for example to
     * show something next.
     */
    interface OnAction {
        fun onHideAnimationEnd()
    }

}
