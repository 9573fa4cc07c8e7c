/*
 * Runs a buy-confirmation dialog whose views already exist in the activity's layout. The
 * constructor styles the labels and wires the close and buy buttons to hide. show fills in the
 * price and avatar, makes the layout visible and plays the entrance animations. hide plays the
 * exit animations and removes the layout when they end. The listener handed to show is called only
 * on the buy path, after the exit animation, so the caller learns of a confirmed purchase only
 * once the dialog is gone.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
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
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.bean.general.Avatar

class AreYouSureDialog(private val activity: Activity) {

    /**
     * Replaced on every show call, so only the most recent caller is notified.
     */
    private var onAnimationEndListener: OnAnimationEndListener? = null

    private var showing = false

    /**
     * The four animations are loaded once and reused, and each show or hide swaps in a new
     * listener on the shared object.
     */
    private val fadeInAnimation: Animation
            = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)

    private val fadeOutAnimation: Animation
            = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)

    private val showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)

    private val hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    init {
        //Setup label
        val areYouSureMainTv: TextView = activity.findViewById(R.id.areYouSureMainTv)
        areYouSureMainTv.setSizeAndTypeFace(1, 17, 0)

        //Buybutton
        val areYouSureBuyButtonTv: TextView = activity.findViewById(R.id.areYouSureBuyButtonTv)
        areYouSureBuyButtonTv.setSizeAndTypeFace(1, 22, 0)

        //Price
        val areYouSurePriceTv: TextView = activity.findViewById(R.id.areYouSurePriceTv)
        areYouSurePriceTv.setSizeAndTypeFace(0, 22, 0)

        //Close button
        val areYouSureCloseButton: ImageView = activity.findViewById(R.id.areYouSureCloseButton)
        // Closing passes false, so the stored listener is never called and the dialog just
        // disappears.
        areYouSureCloseButton.setOnClickAndScalingTouchListener({ hide(false) })

        //Buy button
        val areYouSureBuyButton: ConstraintLayout = activity.findViewById(R.id.areYouSureBuyButton)
        // The buy button passes true, which makes hide call the stored listener once the exit
        // animation ends.
        areYouSureBuyButton.setOnClickAndScalingTouchListener({ hide(true) })
    }

    fun show(onAnimationEndListener: AreYouSureDialog.OnAnimationEndListener, price: Int, avatar: Avatar){

        // Stored before anything animates so that a later hide(true) can reach it.
        this.onAnimationEndListener = onAnimationEndListener

        showing = true

        //Set price
        val areYouSurePriceTv: TextView = activity.findViewById(R.id.areYouSurePriceTv)
        // Shown as a bare integer with no formatting, so 250 appears as "250".
        areYouSurePriceTv.text = price.toString()

        //Set avatar
        val avatarIv : ImageView = activity.findViewById(R.id.areYouSureAvatarIv)
        AvatarHelper.setAvatarDrawable(avatarIv, avatar, activity)

        //Show layout
        val mainConstraint: ConstraintLayout = activity.findViewById(R.id.areYouSureMainConstraint)
        mainConstraint.visible()

        //Animation listener
        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }
            // The buttons become enabled only after the panel has finished appearing, so a tap
            // during the entrance cannot start hide.
            onAnimationEnd {
                //Enable views
                setViewsEnabled(activity.findViewById(R.id.areYouSureBuyButton),
                        activity.findViewById(R.id.areYouSureCloseButton))
            }
        })

        //Background shadow
        val areYouSureBackGroundIv: ImageView = activity.findViewById(R.id.areYouSureBackGroundIv)
        // The backdrop fades in while the inner panel plays its own show animation.
        areYouSureBackGroundIv.startAnimation(fadeInAnimation)

        val areYouSureInnerConstraint: ConstraintLayout = activity.findViewById(R.id.areYouSureInnerConstraint)
        areYouSureInnerConstraint.startAnimation(showAnimation)
    }

    fun hide(buy: Boolean){

        showing = false

        hideAnimation.setAnimationListener(AnimListener().apply {
            // The buttons are disabled as soon as the exit starts, so a second tap cannot start
            // hide again mid-animation.
            onAnimationStart {
                //Disable views
                setViewsDisabled(activity.findViewById(R.id.areYouSureBuyButton),
                        activity.findViewById(R.id.areYouSureCloseButton))

                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                //Hide layout
                val mainConstraint: ConstraintLayout = activity.findViewById(R.id.areYouSureMainConstraint)
                // The layout is removed only after the animation ends, so the panel stays on
                // screen while it animates out.
                mainConstraint.gone()

                //callback
                if(buy)
                    onAnimationEndListener?.onAnimationEnd()
            }
        })

        //Background shadow
        val areYouSureBackGroundIv: ImageView = activity.findViewById(R.id.areYouSureBackGroundIv)
        areYouSureBackGroundIv.startAnimation(fadeOutAnimation)

        val areYouSureInnerConstraint: ConstraintLayout = activity.findViewById(R.id.areYouSureInnerConstraint)
        areYouSureInnerConstraint.startAnimation(hideAnimation)
    }

    interface OnAnimationEndListener {
        fun onAnimationEnd()
    }
}
