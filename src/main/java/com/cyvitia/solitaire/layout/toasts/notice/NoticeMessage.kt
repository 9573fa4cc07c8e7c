/*
 * Shows one notice at a time in a popup block of the activity. show fills in the name, the avatar
 * and a type-specific text and hold time, then plays the show animation; when that ends, it posts
 * hide on the activity's handler after the hold time. hide plays the hide animation, removes the
 * popup and then asks NoticeController to emit its queue head, so each popup's end can start the
 * next one. visibility is true from the start of the show animation until the end of the hide
 * animation.
 */
package com.cyvitia.solitaire.layout.toasts.notice

import android.app.Activity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper

/**
 * The activity must be a BaseActivity, since the end of the show animation casts it to reach
 * handlerUi.
 */
class NoticeMessage(val activity: Activity) {

    private val showAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.friend_online_show)!!
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.friend_online_hide)!!

    /**
     * Milliseconds the popup stays up between the show and hide animations, chosen per type in
     * show.
     */
    private var delay: Long = 0
    private val shortDelay: Long = 2000
    private val longDelay: Long = 5000

    var visibility: Boolean = false

    init {
        activity.findViewById<TextView>(R.id.messageFriendOnlineNameTv).setSizeAndTypeFace(1, 20, 0)
        activity.findViewById<TextView>(R.id.messageFriendOnlineTv).setSizeAndTypeFace(1, 35, 0)
    }

    fun show(noticeItem: NoticeItem) {
        activity.findViewById<TextView>(R.id.messageFriendOnlineNameTv).text = noticeItem.name?.capitalizedName()
        AvatarHelper.setAvatarDrawable(activity.findViewById<ImageView>(R.id.messageFriendOnlineAvatarIv), noticeItem.avatar, activity)
        // An unknown or null type leaves the message text and delay as the previous notice set
        // them, or a 0 ms delay before any match.
        when (noticeItem.type) {
            "FriendStatus" -> {
                delay = shortDelay
                activity.findViewById<TextView>(R.id.messageFriendOnlineTv).text = activity.getString(R.string.come_online)
            }
            "wasAdded" -> {
                delay = shortDelay
                activity.findViewById<TextView>(R.id.messageFriendOnlineTv).text = activity.getString(R.string.was_added)
            }
            "addToFriend" -> {
                // Friend requests stay up for 5000 ms, versus 2000 ms for status and added
                // notices.
                delay = longDelay
                activity.findViewById<TextView>(R.id.messageFriendOnlineTv).text = activity.getString(R.string.has_add_you_as_friend)
            }
        }
        activity.findViewById<ConstraintLayout>(R.id.messageFriendOnlineMainConstraint).visible()
        val showListener = AnimListener().apply {
            this.onAnimationStart {
                visibility = true
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }
            this.onAnimationEnd {
                (activity as BaseActivity).handlerUi.postDelayed({
                    hide()
                }, delay)
            }
        }

        // Both animation objects are reused, so each call replaces the listener set by the
        // previous show or hide.
        showAnimation.setAnimationListener(showListener)
        activity.findViewById<ConstraintLayout>(R.id.messageFriendOnlineMainBlock).startAnimation(showAnimation)
    }

    private fun hide() {
        val hideListener = AnimListener().apply {
            this.onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            this.onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.messageFriendOnlineMainConstraint).gone()
                visibility = false
                // This runs after the popup is gone, so any queued notice shown next starts from a
                // hidden state.
                NoticeController.checkQueue()
            }
        }

        hideAnimation.setAnimationListener(hideListener)
        activity.findViewById<ConstraintLayout>(R.id.messageFriendOnlineMainBlock).startAnimation(hideAnimation)
    }
}
