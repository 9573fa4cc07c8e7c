/*
 * Drives a pop-up that already sits in the activity's layout and finds every view by id on the
 * activity rather than inflating its own. The constructor styles the texts once and wires the
 * close button. show fills two player blocks from the first two entries of the data's player list.
 * It then runs two chains of animations in which each block starts out showing the other player's
 * place badge and ends showing its own player's badge. Each step is started from the end callback
 * of the step before it, so the order of the sequence lives in the listeners that show installs.
 * hide plays the closing animations and reports their end through AnimationListener.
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
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsInvisible
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.bean.weekly.FriendPassedData

/**
 * Keeps the activity to look up views and play sounds, and keeps the listener so the caller learns
 * when the closing animation has finished and the dialog is gone.
 */
class FriendPassedDialog(
    private val activity: Activity,
    private val animationListener: AnimationListener
) {

    /**
     * Used both for the backdrop at the start of show and for the second block's badge area when
     * its new badge fades in, so these two views share one Animation instance.
     */
    private var fadeInAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    /**
     * Runs on the backdrop at the same time as dialogHideAnimation. It has no listener, so the
     * dialog's removal is timed only by dialogHideAnimation's end.
     */
    private var fadeOutDialogsAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    /**
     * Its listener is set again on every show call, and its end starts both block chains.
     */
    private var dialogShowAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private var dialogHideAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!
    /**
     * First step of the first block's chain. Its end starts firstBlockDecreaseAnimation on the
     * same block.
     */
    private var firstBlockIncreaseAnimation: Animation =
        AnimationUtils.loadAnimation(
            activity.applicationContext,
            R.anim.passed_friend_first_block_increase
        )!!
    private var firstBlockDecreaseAnimation: Animation =
        AnimationUtils.loadAnimation(
            activity.applicationContext,
            R.anim.passed_friend_first_block_decrease
        )!!
    /**
     * Runs on the first block's cursor once the decrease step ends.
     */
    private var firstBlockCursorAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.passed_friend_first_cursor)!!
    /**
     * Loaded as its own instance, separate from secondBlockPlaceIconFadeOutAnimation, because an
     * Animation holds a single listener. If the two shared one instance, the later
     * setAnimationListener call in show would replace the earlier one, and only one block's chain
     * would continue.
     */
    private var firstBlockPlaceIconFadeOutAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out)!!
    /**
     * Scales the first block's out-badge area after that block's old badge has faded. Its end
     * plays the badge sound, which is the last step of the first chain.
     */
    private var firstBlockPlaceScaleAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.place_scale_anim)!!
    /**
     * First step of the second block's chain, started at the same moment as
     * firstBlockIncreaseAnimation.
     */
    private var secondBlockTranslateAnimation: Animation =
        AnimationUtils.loadAnimation(
            activity.applicationContext,
            R.anim.passed_friend_second_place_translate
        )!!
    private var secondBlockCursorAnimation: Animation =
        AnimationUtils.loadAnimation(
            activity.applicationContext,
            R.anim.passed_friend_second_cursor
        )!!
    /**
     * A separate instance for the same reason given for firstBlockPlaceIconFadeOutAnimation. Its
     * end swaps the second block's badge to the second player's own place.
     */
    private var secondBlockPlaceIconFadeOutAnimation: Animation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out)!!

    /**
     * One-time styling of the text views. The arguments are passed to setSizeAndTypeFace exactly
     * as written here.
     */
    init {
        // The click handler is attached only once, here. hide then disables the button, and only
        // the end of the next show animation enables it again.
        activity.findViewById<ImageView>(R.id.ypfCloseButton).setOnClickAndScalingTouchListener {
            hide()
        }
        activity.findViewById<TextView>(R.id.ypfMainTv)
            .setSizeAndTypeFace(1, 20, 0)
        activity.findViewById<TextView>(R.id.ypfYouPassedTv)
            .setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.ypfFirstPlaceLvlTv)
            .setSizeAndTypeFace(0, 45, 0)
        activity.findViewById<TextView>(R.id.ypfSecondPlaceLvlTv)
            .setSizeAndTypeFace(0, 45, 0)
        activity.findViewById<TextView>(R.id.ypfFirstPlaceNameTv)
            .setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.ypfSecondPlaceNameTv)
            .setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.ypfFirstPlaceRankTv)
            .setSizeAndTypeFace(0, 45, 0)
        activity.findViewById<TextView>(R.id.ypfSecondPlaceRankTv)
            .setSizeAndTypeFace(0, 45, 0)
        activity.findViewById<TextView>(R.id.ypfFirstPlaceChipsCountTv)
            .setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.ypfSecondPlaceChipsCountTv)
            .setSizeAndTypeFace(0, 25, 0)
        activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconTv)
            .setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconOutTv)
            .setSizeAndTypeFace(0, 32, 0)
        activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv)
            .setSizeAndTypeFace(0, 32, 0)
    }

    /**
     * Starts the closing animations and disables the close button first. The main container is
     * removed only once the panel's animation has ended.
     */
    private fun hide() {
        activity.findViewById<ImageView>(R.id.ypfCloseButton).disable()
        // The listener is replaced on each call, so repeated hides never stack callbacks.
        dialogHideAnimation.setAnimationListener(
            AnimListener().apply {
                onAnimationStart {
                    SoundPoolManager.playSound(
                        activity, R.raw.hide_popup
                    )
                }
                onAnimationEnd {
                    // Removing the container only in the end callback keeps the hide animation
                    // visible. The caller is told only after the container is gone.
                    activity.findViewById<ConstraintLayout>(R.id.ypfMainConstraint).gone()
                    animationListener.onHideAnimationEnd()
                }
            })
        // The backdrop fade and the panel hide start together.
        activity.findViewById<ImageView>(R.id.ypfBackGroundIv)
            .startAnimation(fadeOutDialogsAnimation)
        activity.findViewById<ConstraintLayout>(R.id.ypfInnerConstraint)
            .startAnimation(dialogHideAnimation)
    }

    /**
     * Fills both blocks and starts the show sequence. It must run before hide is useful, since the
     * close button is enabled only when the show animation ends.
     */
    fun show(friendPassedData: FriendPassedData) {
        // If players is null, both entries are null and both blocks keep whatever they showed
        // before. A non-null list must hold at least two entries, because get(1) is called without
        // a size check.
        val firstPlace = friendPassedData.players?.get(0)
        val secondPlace = friendPassedData.players?.get(1)
        // Both blocks stay hidden while the panel animates in. They are revealed in the show
        // animation's end callback.
        setViewsInvisible(
            activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceBlock),
            activity.findViewById<ConstraintLayout>(R.id.ypfSecondPlaceBlock)
        )
        // The first player's name, avatar, level, rank and chips go into the first block. That
        // player's pos, however, picks the second block's starting badge (ypfSecondPlaceIconIv)
        // and the first block's out badge, which is revealed later in the chain.
        firstPlace?.apply {
            activity.findViewById<TextView>(R.id.ypfFirstPlaceNameTv).text = name
            AvatarHelper.setAvatarDrawable(
                activity.findViewById(R.id.ypfFirstPlaceAvatarIv),
                avatar,
                activity
            )
            activity.findViewById<TextView>(R.id.ypfFirstPlaceLvlTv).text =
                stats?.level.toString()
            activity.findViewById<TextView>(R.id.ypfFirstPlaceRankTv).text =
                stats?.rank
            activity.findViewById<TextView>(R.id.ypfFirstPlaceChipsCountTv).text =
                chips.toLetterFormat()
            // Places 1 to 3 each pick a league image: both image views are shown and the numeric
            // badge views are removed. Any other value shows the number instead. For example, pos
            // 7 writes "7" into both numeric text views and removes the two image views.
            when (pos) {
                1 -> {
                    activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv)
                        .setImageResource(R.drawable.league_first_place)
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                        .setImageResource(R.drawable.league_first_place)
                    setViewsVisible(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                    )
                    setViewsGone(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                        activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconOutIv),
                        activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconOutTv)
                    )
                }
                2 -> {
                    activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv)
                        .setImageResource(R.drawable.league_second_place)
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                        .setImageResource(R.drawable.league_second_place)
                    setViewsVisible(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                    )
                    setViewsGone(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                        activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconOutIv),
                        activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconOutTv)
                    )
                }
                3 -> {
                    activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv)
                        .setImageResource(R.drawable.league_third_place)
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                        .setImageResource(R.drawable.league_third_place)
                    setViewsVisible(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                    )
                    setViewsGone(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                        activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconOutIv),
                        activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconOutTv)
                    )
                }
                else -> {
                    // The number is written into the second block's starting numeric badge and the
                    // first block's out numeric badge, matching the two image views used by the
                    // cases above.
                    activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv)
                        .text = pos.toString()
                    activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconOutTv)
                        .text = pos.toString()
                    setViewsGone(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOutIconIv)
                    )
                    setViewsVisible(
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                        activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv),
                        activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconOutIv),
                        activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconOutTv)
                    )
                }
            }
        }
        // Mirrors the first player's setup, but this pos picks the first block's starting badge
        // (ypfFirstPlaceIconIv). So each block starts with the other player's place.
        secondPlace?.apply {
            activity.findViewById<TextView>(R.id.ypfSecondPlaceNameTv).text =
                name
            AvatarHelper.setAvatarDrawable(
                activity.findViewById(R.id.ypfSecondPlaceAvatarIv),
                avatar,
                activity
            )
            activity.findViewById<TextView>(R.id.ypfSecondPlaceLvlTv).text =
                stats?.level.toString()
            activity.findViewById<TextView>(R.id.ypfSecondPlaceRankTv).text =
                stats?.rank
            activity.findViewById<TextView>(R.id.ypfSecondPlaceChipsCountTv).text =
                chips.toLetterFormat()
            // Same mapping of place to image as for the first player. Here only
            // ypfFirstPlaceIconIv and ypfFirstPlaceOtherIconIv change visibility.
            when (pos) {
                1 -> {
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .setImageResource(R.drawable.league_first_place)
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .visible()
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconIv)
                        .gone()
                }
                2 -> {
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .setImageResource(R.drawable.league_second_place)
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .visible()
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconIv)
                        .gone()
                }
                3 -> {
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .setImageResource(R.drawable.league_third_place)
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .visible()
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconIv)
                        .gone()
                }
                else -> {
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceIconIv)
                        .gone()
                    activity.findViewById<ImageView>(R.id.ypfFirstPlaceOtherIconIv)
                        .visible()
                    // Outside places 1 to 3, the place number goes into the first block's starting
                    // numeric text.
                    activity.findViewById<TextView>(R.id.ypfFirstPlaceOtherIconTv)
                        .text = pos.toString()
                }
            }
        }
        // Listeners are installed on each show call. setAnimationListener replaces the earlier
        // listener, so calls do not pile up, and the closures use this call's secondPlace. This
        // one is the last step of the first chain: the badge sound after the scale ends.
        firstBlockPlaceScaleAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                SoundPoolManager.playSound(
                    activity, R.raw.place_badge
                )
            }
        })
        // Once the first block's starting badge (the second player's place) has faded, the
        // out-badge area, set up with the first player's place, is made visible and scaled in.
        firstBlockPlaceIconFadeOutAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceIconOutBlock).visible()
                activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceIconOutBlock)
                    .startAnimation(firstBlockPlaceScaleAnimation)
            }
        })
        // When the decrease ends, three things start together: the switch sound, the cursor
        // animation, and the fade of the first block's starting badge.
        firstBlockDecreaseAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                SoundPoolManager.playSound(activity, R.raw.switch_strings)
                activity.findViewById<ImageView>(R.id.ypfFirstPlaceCursorIv).visible()
                activity.findViewById<ImageView>(R.id.ypfFirstPlaceCursorIv)
                    .startAnimation(firstBlockCursorAnimation)
                activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceIconBlock)
                    .startAnimation(firstBlockPlaceIconFadeOutAnimation)
            }
        })
        // Increase and decrease run one after the other on the same block: the end of one starts
        // the other.
        firstBlockIncreaseAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceBlock)
                    .startAnimation(firstBlockDecreaseAnimation)
            }
        })
        // After the second block's starting badge (the first player's place) fades out, it is
        // rebuilt from the second player's pos, using the same image-or-number rule as above, and
        // then faded back in.
        secondBlockPlaceIconFadeOutAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                when (secondPlace?.pos) {
                    1 -> {
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv)
                            .setImageResource(R.drawable.league_first_place)
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv).visible()
                        setViewsGone(
                            activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                            activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv)
                        )
                    }
                    2 -> {
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv)
                            .setImageResource(R.drawable.league_second_place)
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv).visible()
                        setViewsGone(
                            activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                            activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv)
                        )
                    }
                    3 -> {
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv)
                            .setImageResource(R.drawable.league_third_place)
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv).visible()
                        setViewsGone(
                            activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                            activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv)
                        )
                    }
                    else -> {
                        // Outside places 1 to 3, the image is removed and the numeric badge shows
                        // the second player's place.
                        activity.findViewById<ImageView>(R.id.ypfSecondPlaceIconIv).gone()
                        setViewsVisible(
                            activity.findViewById<ImageView>(R.id.ypfSecondPlaceOtherIconIv),
                            activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv)
                        )
                        activity.findViewById<TextView>(R.id.ypfSecondPlaceOtherIconTv).text =
                            secondPlace?.pos.toString()
                    }
                }
                // This reuses fadeInAnimation, the same instance the backdrop used when the dialog
                // opened.
                activity.findViewById<ConstraintLayout>(R.id.ypfSecondPlaceIconBlock)
                    .startAnimation(fadeInAnimation)
            }
        })
        // When the translate ends, the second block's cursor animation and the fade of its
        // starting badge begin together.
        secondBlockTranslateAnimation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                activity.findViewById<ImageView>(R.id.ypfSecondPlaceCursorIv).visible()
                activity.findViewById<ImageView>(R.id.ypfSecondPlaceCursorIv)
                    .startAnimation(secondBlockCursorAnimation)
                activity.findViewById<ConstraintLayout>(R.id.ypfSecondPlaceIconBlock)
                    .startAnimation(secondBlockPlaceIconFadeOutAnimation)
            }
        })
        // The main container is made visible before anything animates. Children of a gone view are
        // not drawn, so their animations would not be seen.
        activity.findViewById<ConstraintLayout>(R.id.ypfMainConstraint).visible()
        // On start this plays the popup sound. On end it enables the close button, reveals both
        // blocks and starts both chains at the same moment.
        dialogShowAnimation.setAnimationListener(
            AnimListener().apply {
                onAnimationStart {
                    SoundPoolManager.playSound(activity, R.raw.show_popup)
                }
                onAnimationEnd {
                    activity.findViewById<ImageView>(R.id.ypfCloseButton).enable()
                    setViewsVisible(
                        activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceBlock),
                        activity.findViewById<ConstraintLayout>(R.id.ypfSecondPlaceBlock)
                    )
                    activity.findViewById<ConstraintLayout>(R.id.ypfFirstPlaceBlock)
                        .startAnimation(firstBlockIncreaseAnimation)
                    activity.findViewById<ConstraintLayout>(R.id.ypfSecondPlaceBlock)
                        .startAnimation(secondBlockTranslateAnimation)
                }
            }
        )
        // The backdrop fade-in and the panel show start together. Only the panel's animation
        // carries a listener, so it alone drives the rest of the sequence.
        activity.findViewById<ImageView>(R.id.ypfBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.ypfInnerConstraint)
            .startAnimation(dialogShowAnimation)
    }

    /**
     * Called once per hide, after the closing animation ends and the main container has been set
     * to gone.
     */
    interface AnimationListener {
        fun onHideAnimationEnd()
    }
}
