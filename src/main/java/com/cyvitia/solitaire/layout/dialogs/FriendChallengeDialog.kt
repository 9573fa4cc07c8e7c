/*
 * Shows and hides a full-screen overlay that announces a friend's challenge with the challenger's
 * name, the prize and a city logo. `show` stores the city, bet and sId, and the reject and play
 * buttons later send those same values back through
 * `BaseSocketActivity.acceptChallengeFriendCall`. The buttons are enabled only when the show
 * animation ends and are disabled as soon as `hide` starts. The overlay is set gone only after the
 * hide animation finishes. The constructor looks up and styles the views at once, so the layout
 * must already hold them, and the activity must be a `BaseSocketActivity` or the button casts
 * throw.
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
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.getDrawableForCityLogo
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible

class FriendChallengeDialog(private val activity: Activity) {
    /**
     * Set by `show` and `hide` the moment they are called, not when their animations end, and read
     * through `getVisibility`.
     */
    private var visible: Boolean = false
    /**
     * `city`, `bet` and `sId` keep the values from the last `show` call so the button handlers can
     * send them back.
     */
    var city: String = ""
    var bet: Long = 0
    var sId: String = ""

    /**
     * The animations are loaded once and reused, and their listeners are replaced on every call,
     * so only the latest listener fires.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    private val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private val showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)

    init {
        activity.findViewById<TextView>(R.id.fcMainTv).setSizeAndTypeFace(1, 25, 0)
        activity.findViewById<TextView>(R.id.fcPrizeCountTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.fcRejectButtonTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.fcPlayNowButtonTv).setSizeAndTypeFace(0, 30, 0)

        activity.findViewById<ConstraintLayout>(R.id.fcRejectButton).setOnClickAndScalingTouchListener {
            (activity as BaseSocketActivity).acceptChallengeFriendCall(city, bet, sId, 0)
            hide()
        }
        activity.findViewById<ConstraintLayout>(R.id.fcPlayNowButton).setOnClickAndScalingTouchListener {
            (activity as BaseSocketActivity).acceptChallengeFriendCall(city, bet, sId, 1)
            hide()
        }
    }

    fun show(userName: String?, city: String, bet: Long, sId: String) {
        visible = true
        this.city = city
        this.bet = bet
        this.sId = sId
        var prizeText: String = "${activity.getString(R.string.prize)} $bet "
        // A bet of 1 shows the double-chips string instead of a number: a bet of 500 gives "prize
        // 500 ", while a bet of 1 gives "prize" plus that string.
        if(bet == 1L) {
            prizeText = "${activity.getString(R.string.prize)} ${activity.getString(R.string.double_chips_singapore)} "
        }
        activity.findViewById<TextView>(R.id.fcPrizeCountTv).text = prizeText

        activity.findViewById<ImageView>(R.id.fcCityLogoIv).setImageResource(
                getDrawableForCityLogo(city)
        )
        activity.findViewById<TextView>(R.id.fcMainTv).text =
                "$userName ${activity.getString(R.string.challenged_you)}"

        // The outer container is made visible before the animations start, since `hide` may have
        // left it gone.
        activity.findViewById<ConstraintLayout>(R.id.fcMainConstraint).visible()

        showAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }

            onAnimationEnd {
                // The buttons stay disabled until the entrance finishes, so taps during the
                // animation are ignored.
                setViewsEnabled(
                    activity.findViewById<ConstraintLayout>(R.id.fcRejectButton),
                    activity.findViewById<ConstraintLayout>(R.id.fcPlayNowButton)
                )
            }
        })

        activity.findViewById<ImageView>(R.id.fcBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.fcInnerConstraint).startAnimation(showAnimation)
    }

    fun hide() {
        visible = false
        // The buttons are disabled first so that a second tap during the exit cannot send another
        // call.
        setViewsDisabled(
            activity.findViewById<ConstraintLayout>(R.id.fcPlayNowButton),
            activity.findViewById<ConstraintLayout>(R.id.fcRejectButton)
        )
        hideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.fcMainConstraint).gone()
            }
        })

        activity.findViewById<ImageView>(R.id.fcBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.fcInnerConstraint).startAnimation(hideAnimation)
    }

    fun getVisibility(): Boolean = visible
}
