/*
 * Runs a dialog that confirms an avatar purchase, using views already in the activity's layout.
 * The constructor styles the labels and binds both the close and the use button to the same
 * private hide, so in this code the two buttons behave identically and report nothing back. show
 * puts the avatar image in place, makes the layout visible, fades in the backdrop and animates the
 * panel in. Both buttons are enabled only when that animation ends. hide disables them right away,
 * then animates out and removes the layout when the animation finishes.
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

class AvatarPurchasedDialog(private val activity: Activity) {

    private val fadeInAnimation: Animation
            = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)

    private val fadeOutAnimation: Animation
            = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)

    private val showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)

    private val hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    init {
        //Setup label
        val avatarPurchasedTvLabel : TextView = activity.findViewById(R.id.avatarPurchasedTv)
        avatarPurchasedTvLabel.setSizeAndTypeFace(1, 20, 0)

        //Setup use button label
        val avatarPurchasedUseButtonTv: TextView = activity.findViewById(R.id.avatarPurchasedUseButtonTv)
        avatarPurchasedUseButtonTv.setSizeAndTypeFace(0, 25, 0)

        val avatarPurchasedCloseButtonIv : ImageView = activity.findViewById(R.id.avatarPurchasedCloseButton)
        // Both buttons lead to the same hide with no callback, so choosing "use" does nothing
        // beyond closing here.
        avatarPurchasedCloseButtonIv.setOnClickAndScalingTouchListener({hide()})

        val avatarPurchasedUseButtonClayout : ConstraintLayout = activity.findViewById(R.id.avatarPurchasedUseButton)
        avatarPurchasedUseButtonClayout.setOnClickAndScalingTouchListener({hide()})
    }

    fun show(avatar: Avatar){

        //Set avatar
        val avatarPurchasedAvatarIv : ImageView = activity.findViewById(R.id.avatarPurchasedAvatarIv)
        // The avatar image is set before the layout becomes visible, so the panel first appears
        // with the new image.
        AvatarHelper.setAvatarDrawable(avatarPurchasedAvatarIv, avatar, activity)

        //Show main daialog
        val mainConstraint : ConstraintLayout? = activity.findViewById(
                R.id.avatarPurchasedMainConstraint)
        mainConstraint?.visible()

        //animation listener
        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }
            // Enabling waits for the end of the entrance, so taps while the panel is still growing
            // are ignored.
            onAnimationEnd {
                 //Enable buttons after show anim
                 setViewsEnabled(activity.findViewById(R.id.avatarPurchasedCloseButton),
                         activity.findViewById(R.id.avatarPurchasedUseButton))
            }
        })

        //Background shadow
        val avatarPurchasedBackGroundIv: ImageView = activity.findViewById(R.id.avatarPurchasedBackGroundIv)
        avatarPurchasedBackGroundIv.startAnimation(fadeInAnimation)

        val avatarPurchasedInnerLayout: ConstraintLayout = activity.findViewById(R.id.avatarPurchasedInnerLayout)
        avatarPurchasedInnerLayout.startAnimation(showAnimation)
    }

    private fun hide() {

        // The buttons are disabled at the moment hide is called, before the animation starts, so a
        // double tap cannot queue a second hide.
        setViewsDisabled(activity.findViewById(R.id.avatarPurchasedCloseButton),
                activity.findViewById(R.id.avatarPurchasedUseButton))

        // The listener is swapped in anew on every hide call, because the animation object is
        // shared.
        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                // The layout is removed only after the exit animation, so the panel stays visible
                // while it plays.
                val mainConstraint: ConstraintLayout? = activity.findViewById(R.id.avatarPurchasedMainConstraint)
                mainConstraint?.gone()
            }
        })

        //Background shadow
        val avatarPurchasedBackGroundIv: ImageView = activity.findViewById(R.id.avatarPurchasedBackGroundIv)
        avatarPurchasedBackGroundIv.startAnimation(fadeOutAnimation)

        val avatarPurchasedInnerLayout: ConstraintLayout = activity.findViewById(R.id.avatarPurchasedInnerLayout)
        // The panel animates out alongside the backdrop fade that started just above.
        avatarPurchasedInnerLayout.startAnimation(hideAnimation)
    }
}
