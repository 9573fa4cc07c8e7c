/*
 * Shows and hides an in-activity popup that tells the player they are out of chips, gems or magic
 * and offers three purchasable packs. Construction styles the popup's text views once and wires
 * the close button to hide(). show() fills each slot's price and prize counts from the packs
 * sorted by pos, points every icon and button at a buy call for its slot, picks the variant layout
 * and runs the fade-in and scale-in animations. hide() disables the controls, runs the reverse
 * animations, removes the root view and then notifies the listener passed to the latest show().
 * isHidden changes when an animation starts, not when it ends.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.*
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfInApp
import com.cyvitia.solitaire.views.game.VegasOnlineGameView

/**
 * Every view is looked up by id on the activity at each use, so the popup layout must already be
 * in the activity's content view before this object is constructed, because the init block queries
 * it immediately.
 */
class OutOfDialog(  private val activity: Activity,
                    private val onlineGameView: VegasOnlineGameView?) {

    /**
     * Starts true, becomes false when the show animation starts and true again when the hide
     * animation starts, so it already reads false while the popup is still animating in.
     */
    var isHidden: Boolean = true
    /**
     * Replaced on every show(), including with null. A hide() triggered by the close button
     * notifies whichever listener the most recent show() stored.
     */
    private var actionListener: OnActionListener? = null
    /**
     * The four animations are loaded once and reused. show() and hide() call setAnimationListener
     * on each use, which replaces the previous listener, so only the latest callbacks run.
     */
    private val fadeInAnimation  = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    private val fadeOutAnimation  = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private val showAnimation  = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private val hideAnimation  = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    /**
     * Called once the hide animation ends, after the popup root has been set to gone.
     */
    interface OnActionListener {
        fun onHideAnimationEnd()
    }

    /**
     * A count of null or 0 hides the count row and shows only the "get some now" text. Otherwise
     * the count is written as text, for example 250 shows "250". The gem icon is made invisible
     * rather than gone, so it keeps its layout space.
     */
    private fun showChipsState(count: Int?) {
        activity.findViewById<TextView>(R.id.outOfMainTv).text = activity.getString(R.string.out_of_chips)
        activity.findViewById<ImageView>(R.id.outOfChipsIconIv).visible()
        activity.findViewById<ImageView>(R.id.outOfGemIconIv).invisible()

        if (count != null && count != 0) {
            activity.findViewById<TextView>(R.id.outOfCountTv).text = count.toString()
            setViewsVisible(activity.findViewById(R.id.outOfChipsIconIv),
                            activity.findViewById(R.id.outOfGetSomeTv),
                            activity.findViewById(R.id.outOfCountTv),
                            activity.findViewById(R.id.outOfAdditionalTv))
            activity.findViewById<TextView>(R.id.outOfGetSomeNowTv).gone()
        }
        else {
            setViewsGone(activity.findViewById(R.id.outOfChipsIconIv),
                        activity.findViewById(R.id.outOfAdditionalTv),
                        activity.findViewById(R.id.outOfGetSomeTv),
                        activity.findViewById(R.id.outOfCountTv))
            activity.findViewById<TextView>(R.id.outOfGetSomeNowTv).visible()
        }

        // The magic icon is not used in the chips layout, whatever a previous state left.
        activity.findViewById<ImageView>(R.id.outOfMagicIconIv).gone()

        activity.findViewById<ImageView>(R.id.outOfIconOneIv).setImageResource(R.drawable.out_of_popup_chips_one)
        activity.findViewById<ImageView>(R.id.outOfIconTwoIv).setImageResource(R.drawable.out_of_popup_chips_two)
        activity.findViewById<ImageView>(R.id.outOfIconThreeIv).setImageResource(R.drawable.out_of_popup_chips_three)
    }

    /**
     * In the non-empty branch the gem icon takes the place of the chips icon, which is always gone
     * here. In the empty branch it turns invisible, not gone, so it keeps its layout space.
     */
    private fun showGemsState(count: Int?) {
        activity.findViewById<TextView>(R.id.outOfMainTv).text = activity.getString(R.string.out_of_gems)
        activity.findViewById<ImageView>(R.id.outOfChipsIconIv).gone()

        if (count != null && count != 0) {
            activity.findViewById<TextView>(R.id.outOfCountTv).text = count.toString()
            setViewsVisible(activity.findViewById(R.id.outOfGemIconIv),
                            activity.findViewById(R.id.outOfGetSomeTv),
                            activity.findViewById(R.id.outOfCountTv),
                            activity.findViewById(R.id.outOfAdditionalTv))
            activity.findViewById<TextView>(R.id.outOfGetSomeNowTv).gone()
        }
        else {
            activity.findViewById<ImageView>(R.id.outOfGemIconIv).invisible()

            setViewsGone(activity.findViewById(R.id.outOfAdditionalTv),
                        activity.findViewById(R.id.outOfGetSomeTv),
                        activity.findViewById(R.id.outOfCountTv))
            activity.findViewById<TextView>(R.id.outOfGetSomeNowTv).visible()
        }

        activity.findViewById<ImageView>(R.id.outOfMagicIconIv).gone()

        activity.findViewById<ImageView>(R.id.outOfIconOneIv).setImageResource(R.drawable.out_of_popup_gems_one)
        activity.findViewById<ImageView>(R.id.outOfIconTwoIv).setImageResource(R.drawable.out_of_popup_gems_two)
        activity.findViewById<ImageView>(R.id.outOfIconThreeIv).setImageResource(R.drawable.out_of_popup_gems_three)

    }

    /**
     * Follows the same count rule as the other two states: null or 0 leaves only the "get some
     * now" text visible. Both currency icons are hidden up front.
     */
    private fun showMagicState(count: Int?) {
        activity.findViewById<TextView>(R.id.outOfMainTv).text = activity.getString(R.string.out_of_magic)
        activity.findViewById<ImageView>(R.id.outOfChipsIconIv).gone()
        activity.findViewById<ImageView>(R.id.outOfGemIconIv).invisible()

        if (count != null && count != 0) {
            activity.findViewById<TextView>(R.id.outOfCountTv).text = count.toString()
            setViewsVisible(activity.findViewById(R.id.outOfGetSomeTv),
                            activity.findViewById(R.id.outOfCountTv),
                            activity.findViewById(R.id.outOfAdditionalTv))
            activity.findViewById<TextView>(R.id.outOfGetSomeNowTv).gone()
        }
        else {
            setViewsGone(activity.findViewById(R.id.outOfMagicIconIv),
                        activity.findViewById(R.id.outOfAdditionalTv),
                        activity.findViewById(R.id.outOfGetSomeTv),
                        activity.findViewById(R.id.outOfCountTv))
            activity.findViewById<TextView>(R.id.outOfGetSomeNowTv).visible()
        }

        // Each state swaps the three pack images, so the same three icon views serve all variants.
        activity.findViewById<ImageView>(R.id.outOfIconOneIv).setImageResource(R.drawable.out_of_popup_magic_one)
        activity.findViewById<ImageView>(R.id.outOfIconTwoIv).setImageResource(R.drawable.out_of_popup_magic_two)
        activity.findViewById<ImageView>(R.id.outOfIconThreeIv).setImageResource(R.drawable.out_of_popup_magic_three)
    }

    /**
     * The safe calls only guard against a null list. A non-null list must hold at least three
     * packs, or get(1) or get(2) throws. When the list, a pack or its prize is null, the prize
     * views show the text "null", because toString on a null receiver returns that string.
     */
    fun show(variant: String?, youNeedCount: Int?, inApps: List<OutOfInApp>?, onActionListener: OnActionListener?) {
        onlineGameView?.onPause()
        actionListener = onActionListener
        // Slot order follows ascending pos, not list order. Packs with pos 3, 1 and 2 fill slots
        // one, two and three with pos 1, 2 and 3.
        val outOfInApps: List<OutOfInApp>? = inApps?.sortedBy { it.pos }

        setPrice(activity.findViewById(R.id.outOfOneButtonCountTv), outOfInApps?.get(0)?.price)
        setPrice(activity.findViewById(R.id.outOfSecondButtonCountTv), outOfInApps?.get(1)?.price)
        setPrice(activity.findViewById(R.id.outOfThirdButtonCountTv), outOfInApps?.get(2)?.price)
        // Each slot's nominal count goes to the struck-through view and its total goes to the
        // plain view. The strike flag is set in init.
        activity.findViewById<TextView>(R.id.outOfOneCountStrikeTv).text = outOfInApps?.get(0)?.prize?.nominal.toString()
        activity.findViewById<TextView>(R.id.outOfOneCountTv).text = outOfInApps?.get(0)?.prize?.total.toString()
        activity.findViewById<TextView>(R.id.outOfTwoCountStrikeTv).text = outOfInApps?.get(1)?.prize?.nominal.toString()
        activity.findViewById<TextView>(R.id.outOfTwoCountTv).text = outOfInApps?.get(1)?.prize?.total.toString()
        activity.findViewById<TextView>(R.id.outOfThreeCountStrikeTv).text = outOfInApps?.get(2)?.prize?.nominal.toString()
        activity.findViewById<TextView>(R.id.outOfThreeCountTv).text = outOfInApps?.get(2)?.prize?.total.toString()

        // A slot's icon and its button buy the same pack id. The cast to BaseShopActivity runs
        // only on tap, so a non-shop activity fails at click time, not here. These listeners are
        // set again on every show() and capture that call's sorted list.
        activity.findViewById<ImageView>(R.id.outOfIconOneIv).setOnClickListener {
            (activity as BaseShopActivity).apply {
                buy(outOfInApps?.get(0)?.id)
            }
        }

        activity.findViewById<ImageView>(R.id.outOfIconTwoIv).setOnClickListener {
            (activity as BaseShopActivity).apply {
                buy(outOfInApps?.get(1)?.id)
            }
        }

        activity.findViewById<ImageView>(R.id.outOfIconThreeIv).setOnClickListener {
            (activity as BaseShopActivity).apply {
                buy(outOfInApps?.get(2)?.id)
            }
        }

        activity.findViewById<ConstraintLayout>(R.id.outOfOneButton).setOnClickListener {
            (activity as BaseShopActivity).apply {
                buy(outOfInApps?.get(0)?.id)
            }
        }

        activity.findViewById<ConstraintLayout>(R.id.outOfSecondButton).setOnClickListener {
            (activity as BaseShopActivity).apply {
                buy(outOfInApps?.get(1)?.id)
            }
        }

        activity.findViewById<ConstraintLayout>(R.id.outOfThirdButton).setOnClickListener {
            (activity as BaseShopActivity).apply {
                buy(outOfInApps?.get(2)?.id)
            }
        }

        // A null or unrecognised variant matches no branch. The heading, icons and images then
        // keep whatever the previous show() set.
        when (variant) {
            "magic" -> {showMagicState(youNeedCount)}
            "chips" -> {showChipsState(youNeedCount)}
            "gems" -> {showGemsState(youNeedCount)}
        }

        // The root must be visible before the animations start, or nothing would be drawn. hide()
        // makes it gone again only after its animation ends.
        activity.findViewById<ConstraintLayout>(R.id.outOfMainConstraint).visible()

        // The close, icon and slot buttons are re-enabled only when the show animation ends.
        // hide() disables them before its own animation starts.
        showAnimation.setAnimationListener(
            AnimListener().apply {
                onAnimationStart {
                    isHidden = false
                    SoundPoolManager.playSound(activity, R.raw.show_popup)
                }
                onAnimationEnd {
                    // The game view paused at the top of show() resumes once the popup has
                    // finished appearing.
                    onlineGameView?.onResume()
                    setViewsEnabled(*arrayOf(activity.findViewById<View>(R.id.outOfCloseButton),
                                            activity.findViewById<View>(R.id.outOfIconOneIv),
                                            activity.findViewById<View>(R.id.outOfIconTwoIv),
                                            activity.findViewById<View>(R.id.outOfIconThreeIv),
                                            activity.findViewById<View>(R.id.outOfOneButton),
                                            activity.findViewById<View>(R.id.outOfSecondButton),
                                            activity.findViewById<View>(R.id.outOfThirdButton)))
                }
            }
        )

        // The background fade and the inner panel's scale run at the same time on separate views.
        activity.findViewById<ImageView>(R.id.outOfBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.outOfInnerConstraint).startAnimation(showAnimation)
    }

    /**
     * Safe to call while visible or mid-show. The controls are disabled first, so further taps
     * during the hide animation do not reach the buy or close handlers.
     */
    fun hide() {
        onlineGameView?.onPause()
        setViewsDisabled( *arrayOf( activity.findViewById<View>(R.id.outOfIconOneIv),
                                    activity.findViewById<View>(R.id.outOfIconTwoIv),
                                    activity.findViewById<View>(R.id.outOfIconThreeIv),
                                    activity.findViewById<View>(R.id.outOfOneButton),
                                    activity.findViewById<View>(R.id.outOfSecondButton),
                                    activity.findViewById<View>(R.id.outOfThirdButton),
                                    activity.findViewById<View>(R.id.outOfCloseButton)
        ))

        // Registered before startAnimation below, so the start callback is already attached when
        // the animation begins.
        hideAnimation.setAnimationListener(
            AnimListener().apply {
                onAnimationStart {
                    SoundPoolManager.playSound(activity, R.raw.hide_popup)
                    isHidden = true
                }
                onAnimationEnd {
                    onlineGameView?.onResume()
                    // The root is set to gone only after the animation so that the hide is
                    // actually seen. The listener runs after it, so it observes a fully hidden
                    // popup.
                    activity.findViewById<ConstraintLayout>(R.id.outOfMainConstraint).gone()
                    actionListener?.onHideAnimationEnd()
                }
            }
        )

        activity.findViewById<ImageView>(R.id.outOfBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.outOfInnerConstraint).startAnimation(hideAnimation)
    }

    /**
     * Runs after the property initializers above because it comes last in the class. It sets the
     * text styling once for the lifetime of this object.
     */
    init {
        setSizeAndTypeFace(activity.findViewById(R.id.outOfMainTv), Typeface.BOLD, 17, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfAdditionalTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfCountTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfGetSomeTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfGetSomeNowTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfOneButtonTv), 0, 27, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfOneButtonCountTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfSecondButtonTv), 0, 27, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfSecondButtonCountTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfThirdButtonTv), 0, 27, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfThirdButtonCountTv), 0, 30, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfOneCountStrikeTv), 0, 15, 0)
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps whatever paint flags the view already has, such as
        // anti-aliasing.
        activity.findViewById<TextView>(R.id.outOfOneCountStrikeTv).paintFlags =
                activity.findViewById<TextView>(R.id.outOfOneCountStrikeTv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setSizeAndTypeFace(activity.findViewById(R.id.outOfTwoCountStrikeTv), 0, 15, 0)
        activity.findViewById<TextView>(R.id.outOfTwoCountStrikeTv).paintFlags =
                activity.findViewById<TextView>(R.id.outOfTwoCountStrikeTv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setSizeAndTypeFace(activity.findViewById(R.id.outOfThreeCountStrikeTv), 0, 15, 0)
        activity.findViewById<TextView>(R.id.outOfThreeCountStrikeTv).paintFlags =
                activity.findViewById<TextView>(R.id.outOfThreeCountStrikeTv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setSizeAndTypeFace(activity.findViewById(R.id.outOfOneCountTv), 0, 11, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfTwoCountTv), 0, 11, 0)
        setSizeAndTypeFace(activity.findViewById(R.id.outOfThreeCountTv), 0, 11, 0)
        // The close button is the only control given a click action here. The icons and slot
        // buttons get only the scaling touch effect now, and show() attaches their buy click
        // handlers.
        activity.findViewById<ImageView>(R.id.outOfCloseButton).setOnClickAndScalingTouchListener { hide() }
        activity.findViewById<ImageView>(R.id.outOfIconOneIv).setScalingTouchListener()
        activity.findViewById<ImageView>(R.id.outOfIconTwoIv).setScalingTouchListener()
        activity.findViewById<ImageView>(R.id.outOfIconThreeIv).setScalingTouchListener()
        activity.findViewById<ConstraintLayout>(R.id.outOfOneButton).setScalingTouchListener()
        activity.findViewById<ConstraintLayout>(R.id.outOfSecondButton).setScalingTouchListener()
        activity.findViewById<ConstraintLayout>(R.id.outOfThirdButton).setScalingTouchListener()
    }
}
