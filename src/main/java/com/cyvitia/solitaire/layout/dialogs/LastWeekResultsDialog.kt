/*
 * Controls a results panel that lives inside the activity's own layout and shows last week's
 * standings in four tabs: the player's league, friends, country and world. show selects a tab,
 * which fills the panel from UserData.getLastWeekResults, and then, after the given delay, makes
 * the panel visible and runs the fade and show animations. Every view is looked up by id from the
 * activity each time it is used. Besides those views, the state is the visible flag, the onAction
 * callback and four shared Animation objects. Hiding runs the reverse animations and hides the
 * panel when they end. It tells onAction only when the close button started the hide.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setTabSelected
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.extensions.setPlaceIcon
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.weekly.LastWeekLeague
import com.cyvitia.solitaire.socket.helpers.FlagHelper

/**
 * Needs an activity whose layout already holds the lastWeek views, because the init block looks
 * them up, wires them and styles them at construction. show and the friends tab cast the activity
 * to BaseActivity, so passing any other Activity type throws ClassCastException there.
 */
class LastWeekResultsDialog(private val activity: Activity) {

    /**
     * Replaced on every show call, even by null. Only the close-button path (hideWithListener)
     * calls it, after the hide animation ends and the panel is gone; hideNoListener never does.
     */
    var onAction: LastWeekResultsDialog.OnAction? = null
    /**
     * Follows the animations rather than the view. It turns true when the show animation starts,
     * not when show is called, so it stays false during the delay. It turns false when either hide
     * animation starts, before the panel is actually gone.
     */
    var visible: Boolean = false

    /**
     * Callback for a hide the user started from the close button; see onAction.
     */
    interface OnAction {
        fun onHideAnimationEnd()
    }

    /**
     * Loaded once per dialog and reused by every show and hide. The two dialog animations get a
     * fresh listener on each use, which replaces the earlier one, while the two fade animations
     * never carry a listener. The !! makes construction throw if loading returns null.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val dialogShowAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val dialogHideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * Each select method marks one of the four tab images as selected and the other three as not,
     * then passes its index to populateTab: 0 is myLeague, 1 friends, 2 country and 3 world. Both
     * the tab clicks in init and show go through these methods.
     */
    private fun selectMyLeagueTab() {
        activity.findViewById<ImageView>(R.id.lastWeekMyLeagueButtonIv).setTabSelected(true)
        activity.findViewById<ImageView>(R.id.lastWeekFriendsButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekCountryButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekWorldButtonIv).setTabSelected(false)
        populateTab(0)
    }

    /**
     * Only a user whose stored auth type equals "Facebook" can open this tab. Anyone else gets the
     * activity's feature-not-available dialog, and the tab images and panel contents stay as they
     * were. So show with tab 1 for such a user still opens the panel with whichever tab was filled
     * last.
     */
    private fun selectFriendsTab() {
        if (UserData.getAuthType(activity) == "Facebook") {
            activity.findViewById<ImageView>(R.id.lastWeekMyLeagueButtonIv).setTabSelected(false)
            activity.findViewById<ImageView>(R.id.lastWeekFriendsButtonIv).setTabSelected(true)
            activity.findViewById<ImageView>(R.id.lastWeekCountryButtonIv).setTabSelected(false)
            activity.findViewById<ImageView>(R.id.lastWeekWorldButtonIv).setTabSelected(false)
            populateTab(1)
        } else {
            (activity as BaseActivity).showFeatureNotAvailableDialog()
        }
    }

    private fun selectCountryTab() {
        activity.findViewById<ImageView>(R.id.lastWeekMyLeagueButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekFriendsButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekCountryButtonIv).setTabSelected(true)
        activity.findViewById<ImageView>(R.id.lastWeekWorldButtonIv).setTabSelected(false)
        populateTab(2)
    }

    private fun selectWorldTab() {
        activity.findViewById<ImageView>(R.id.lastWeekMyLeagueButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekFriendsButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekCountryButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.lastWeekWorldButtonIv).setTabSelected(true)
        populateTab(3)
    }

    /**
     * Refills the shared views from the stored results for one tab: prize icons and amounts, the
     * user's own row and up to three top-place blocks. Views are written in place and not cleared
     * first, so what a field shows can depend on which tab was filled before.
     */
    private fun populateTab(tab: Int) {

        // With no stored results nothing is touched, and the panel keeps its previous contents.
        val data = UserData.getLastWeekResults(activity)
        if (data != null) {
            // An index outside 0..3 falls back to myLeague. A null section sends every later step
            // down its null path: the prize views are hidden, while the user row and podium blocks
            // are left untouched.
            val tabData: LastWeekLeague? =
                when (tab) {
                    0 -> data.myLeague
                    1 -> data.friends
                    2 -> data.country
                    3 -> data.world
                    else -> data.myLeague
                }

            // Rewards are ordered by place, so index 0 is the 1st place's. A null config or reward
            // list leaves this null, and the count labels below are then left unchanged.
            val sortedRewards = tabData?.config?.reward?.sortedWith(LastWeekResultsDialogSetDataSortedBy1())

            // The three place icons are shown first so the chips, magic and gems branches only
            // have to swap their images. The else branch hides them again.
            setViewsVisible(
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusFirstPlaceIconIv),
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusSecondPlaceIconIv),
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusThirdPlaceIconIv)
            )
            // Matched against exact lowercase strings, and a null config or any other prize value
            // lands in else. For example, "gems" shows the gem icon, hides the coin and puts the
            // gems drawable on all three places. "magic" hides both coin and gem but still puts
            // the magic drawable on each place.
            when (tabData?.config?.prize) {
                "chips" -> {
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusCoinIv).visible()
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusGemIv).gone()
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusFirstPlaceIconIv).setImageResource(R.drawable.resource_placeholder_chips_ic)
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusSecondPlaceIconIv).setImageResource(R.drawable.resource_placeholder_chips_ic)
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusThirdPlaceIconIv).setImageResource(R.drawable.resource_placeholder_chips_ic)
                }
                "magic" -> {
                    setViewsGone(
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusCoinIv),
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusGemIv)
                    )
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusFirstPlaceIconIv).setImageResource(R.drawable.resource_placeholder_magic_ic)
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusSecondPlaceIconIv).setImageResource(R.drawable.resource_placeholder_magic_ic)
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusThirdPlaceIconIv).setImageResource(R.drawable.resource_placeholder_magic_ic)
                }
                "gems" -> {
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusCoinIv).gone()
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusGemIv).visible()
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusFirstPlaceIconIv).setImageResource(R.drawable.resource_placeholder_gems_ic)
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusSecondPlaceIconIv).setImageResource(R.drawable.resource_placeholder_gems_ic)
                    activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusThirdPlaceIconIv).setImageResource(R.drawable.resource_placeholder_gems_ic)
                }
                else -> {
                    setViewsGone(
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusCoinIv),
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusGemIv),
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusFirstPlaceIconIv),
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusSecondPlaceIconIv),
                            activity.findViewById<ImageView>(R.id.lastWeekPrizeBonusThirdPlaceIconIv)
                    )
                }
            }

            // A missing reward or a null value is skipped, which leaves that label showing its earlier text.
            sortedRewards?.getOrNull(0)?.value?.let { activity.findViewById<TextView>(R.id.lastWeekPrizeBonusFirstPlaceCountTv).text = it.toLetterFormat() }
            sortedRewards?.getOrNull(1)?.value?.let { activity.findViewById<TextView>(R.id.lastWeekPrizeBonusSecondPlaceCountTv).text = it.toLetterFormat() }
            sortedRewards?.getOrNull(2)?.value?.let { activity.findViewById<TextView>(R.id.lastWeekPrizeBonusThirdPlaceCountTv).text = it.toLetterFormat() }

            // The user row shows the first player flagged is_player, whatever their position, so
            // the same player can appear both here and in a podium block. If no player is flagged,
            // the row keeps what an earlier fill wrote.
            val user = tabData?.players?.filter { it.is_player }?.firstOrNull()
            user?.apply {
                // The user row hands setPlaceIcon two extra views, while the podium blocks below
                // pass null for both.
                pos.setPlaceIcon(activity.findViewById(R.id.lastWeekUserIconIv), activity.findViewById(R.id.lastWeekUserOtherIconIv), activity.findViewById(R.id.lastWeekUserOtherIconTv))
                activity.findViewById<TextView>(R.id.lastWeekUserNameTv).text = name
                activity.findViewById<TextView>(R.id.lastWeekUserChipsCountTv).text = chips.toLetterFormat()
                activity.findViewById<TextView>(R.id.lastWeekUserLvlTv).text = stats?.level.toString()
                AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekUserAvatarIv), avatar, activity)
            }

            // Sorted ascending by pos, so the smallest pos fills the first block. For example,
            // players with pos 4, 1, 3, 2 become 1, 2, 3, 4, and the blocks show pos 1, 2 and 3.
            // How many blocks are filled depends on the list size, not on the pos values.
            val topPlayers = tabData?.players?.sortedBy { it.pos }
            if (topPlayers != null) {
                // Each branch fills as many blocks as there are players, up to three, then shows
                // those blocks and hides the rest. The per-block fill steps are the same in every
                // branch and differ only in view ids.
                when (topPlayers.size) {
                    1 -> {
                        topPlayers[0].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekFirstPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceNameTv).text = it.name
                            // A null stats passes null here, which leaves the rank label empty.
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekFirstPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekFirstPlaceIconIv), null, null)
                        }

                        // Blocks are toggled only after their views are filled. A single player
                        // hides the second and third blocks so entries written for another tab do
                        // not stay on screen.
                        activity.findViewById<ConstraintLayout>(R.id.lastWeekFirstPlaceBlock).visible()
                        setViewsGone(
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekSecondPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekThirdPlaceBlock)
                        )
                    }
                    // Two players: the first and second blocks are filled and shown, and the third
                    // is hidden.
                    2 -> {
                        topPlayers[0].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekFirstPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekFirstPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekFirstPlaceIconIv), null, null)
                        }

                        topPlayers[1].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekSecondPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekSecondPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekSecondPlaceIconIv), null, null)
                        }

                        setViewsVisible(
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekFirstPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekSecondPlaceBlock)
                        )
                        activity.findViewById<ConstraintLayout>(R.id.lastWeekThirdPlaceBlock).gone()
                    }
                    // Exactly three players fill and show all three blocks.
                    3 -> {
                        topPlayers[0].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekFirstPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekFirstPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekFirstPlaceIconIv), null, null)
                        }

                        topPlayers[1].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekSecondPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekSecondPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekSecondPlaceIconIv), null, null)
                        }

                        topPlayers[2].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekThirdPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekThirdPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekThirdPlaceIconIv), null, null)
                        }

                        setViewsVisible(
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekFirstPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekSecondPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekThirdPlaceBlock)
                        )
                    }
                    // An empty player list hides all three blocks and fills nothing.
                    0 -> {
                        setViewsGone(
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekFirstPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekSecondPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekThirdPlaceBlock)
                        )
                    }
                    else -> {
                        // More than three players: only the first three by pos are drawn, the same
                        // way as for three. The others appear nowhere, except that the flagged
                        // player still shows in the user row.
                        topPlayers[0].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekFirstPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekFirstPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekFirstPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekFirstPlaceIconIv), null, null)
                        }

                        topPlayers[1].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekSecondPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekSecondPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekSecondPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekSecondPlaceIconIv), null, null)
                        }

                        topPlayers[2].let {
                            AvatarHelper.setAvatarDrawable(activity.findViewById(R.id.lastWeekThirdPlaceAvatarIv), it.avatar, activity)
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceChipsCountTv).text = it.chips.toLetterFormat()
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceNameTv).text = it.name
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceRankTv).text = it.stats?.rank
                            activity.findViewById<TextView>(R.id.lastWeekThirdPlaceLvlTv).text = it.stats?.level.toString()
                            activity.findViewById<ImageView>(R.id.lastWeekThirdPlaceFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, it.ccode))
                            it.pos.setPlaceIcon(activity.findViewById(R.id.lastWeekThirdPlaceIconIv), null, null)
                        }

                        setViewsVisible(
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekFirstPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekSecondPlaceBlock),
                                activity.findViewById<ConstraintLayout>(R.id.lastWeekThirdPlaceBlock)
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills the panel for the requested tab at once, then waits delay milliseconds on the
     * activity's UI handler before revealing it and animating it in. The delay only postpones the
     * reveal, because the data is read from UserData at call time.
     */
    fun show(delay: Long, tab: Int, onAction: LastWeekResultsDialog.OnAction?) {

        // Stored before anything else so that a close-button hide afterwards reports to this
        // caller.
        this.onAction = onAction

        // A tab outside 0..3 selects nothing, so the panel opens with whatever tab state and
        // contents it last had.
        when (tab) {
            0 -> selectMyLeagueTab()
            1 -> selectFriendsTab()
            2 -> selectCountryTab()
            3 -> selectWorldTab()
        }

        (activity as BaseActivity).handlerUi.postDelayed({

            // The outer container is made visible before the animations start so the animated
            // children are on screen while they run.
            activity.findViewById<ConstraintLayout>(R.id.lastWeekMainConstraint).visible()
            val animListener = AnimListener()
            // visible and the popup sound switch on when the show animation starts, not when the
            // delayed task begins.
            animListener.onAnimationStart {
                visible = true
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }
            // After a hide has disabled the close button, it comes back only once the show
            // animation finishes, so a tap cannot start a hide while the panel is still animating
            // in.
            animListener.onAnimationEnd { activity.findViewById<ImageView>(R.id.lastWeekCloseButton).enable() }
            // Set right before starting, because the same Animation object may still hold the
            // listener from a previous show.
            dialogShowAnimation.setAnimationListener(animListener)
            // The background fade and the dialog animation start together, and only the dialog
            // animation reports start and end.
            activity.findViewById<ImageView>(R.id.lastWeekBackGroundIv).startAnimation(fadeInAnimation)
            activity.findViewById<ConstraintLayout>(R.id.lastWeekInnerConstraint).startAnimation(dialogShowAnimation)

        }, delay)
    }

    /**
     * Close-button path: the same steps as hideNoListener, plus a call to onAction once the panel
     * is gone.
     */
    private fun hideWithListener() {
        // Disabled first so repeated taps during the animation cannot start another hide; show
        // enables it again.
        activity.findViewById<ImageView>(R.id.lastWeekCloseButton).disable()
        val listener = AnimListener()
        listener.onAnimationStart {
            visible = false
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        // The container is hidden before onAction runs, so the callback sees the panel already
        // gone.
        listener.onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.lastWeekMainConstraint).gone(); onAction?.onHideAnimationEnd() }
        dialogHideAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.lastWeekBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.lastWeekInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Hide for callers outside the dialog. It runs the same animations and state changes as the
     * close button but never calls onAction, so a caller that hides the panel itself is not
     * notified back.
     */
    fun hideNoListener() {
        activity.findViewById<ImageView>(R.id.lastWeekCloseButton).disable()
        val listener = AnimListener()
        listener.onAnimationStart {
            visible = false
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd { activity.findViewById<ConstraintLayout>(R.id.lastWeekMainConstraint).gone() }
        // Replaces whatever listener the hide animation held, including one left by a close-button
        // hide, so only this call's end action runs.
        dialogHideAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.lastWeekBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.lastWeekInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Runs after the property initializers above, so the animations are already loaded. It wires
     * the close and tab buttons once per dialog instance and styles the text views. A second
     * dialog built on the same activity sets the tab click listeners again, replacing the first
     * one's.
     */
    init {
        // Only the close button reaches hideWithListener, which is why onAction fires only for
        // closes the user starts.
        activity.findViewById<ImageView>(R.id.lastWeekCloseButton).setOnClickAndScalingTouchListener {  hideWithListener() }

        // Text styles are applied once here; populateTab changes only text and images, never these
        // styles.
        activity.findViewById<TextView>(R.id.lastWeekMainTv).setSizeAndTypeFace(Typeface.BOLD, 20, 0)
        activity.findViewById<TextView>(R.id.lastWeekMyLeagueButtonTv).setSizeAndTypeFace(Typeface.NORMAL, 40, 0)
        activity.findViewById<TextView>(R.id.lastWeekFriendsButtonTv).setSizeAndTypeFace(Typeface.NORMAL, 40, 0)
        activity.findViewById<TextView>(R.id.lastWeekCountryButtonTv).setSizeAndTypeFace(Typeface.NORMAL, 40, 0)
        activity.findViewById<TextView>(R.id.lastWeekWorldButtonTv).setSizeAndTypeFace(Typeface.NORMAL, 40, 0)
        // Each tab click plays the press sound before switching. For the friends tab the sound
        // plays even when the switch is refused.
        activity.findViewById<ImageView>(R.id.lastWeekMyLeagueButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            selectMyLeagueTab()
        }
        activity.findViewById<ImageView>(R.id.lastWeekFriendsButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            selectFriendsTab()
        }
        activity.findViewById<ImageView>(R.id.lastWeekCountryButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            selectCountryTab()
        }
        activity.findViewById<ImageView>(R.id.lastWeekWorldButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            selectWorldTab()
        }

        // Labels with the same role share the same style arguments: the column headers and every
        // level label here, then the names, podium ranks, chip counts and prize labels in the
        // groups below.
        activity.findViewById<TextView>(R.id.lastWeekRankTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
        activity.findViewById<TextView>(R.id.lastWeekNameTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
        activity.findViewById<TextView>(R.id.lastWeekWeeklyWinningsTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
        activity.findViewById<TextView>(R.id.lastWeekUserLvlTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
        activity.findViewById<TextView>(R.id.lastWeekFirstPlaceLvlTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
        activity.findViewById<TextView>(R.id.lastWeekSecondPlaceLvlTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)
        activity.findViewById<TextView>(R.id.lastWeekThirdPlaceLvlTv).setSizeAndTypeFace(Typeface.NORMAL, 45, 0)

        activity.findViewById<TextView>(R.id.lastWeekUserNameTv).setSizeAndTypeFace(Typeface.NORMAL, 25, 0)
        activity.findViewById<TextView>(R.id.lastWeekFirstPlaceNameTv).setSizeAndTypeFace(Typeface.NORMAL, 25, 0)
        activity.findViewById<TextView>(R.id.lastWeekSecondPlaceNameTv).setSizeAndTypeFace(Typeface.NORMAL, 25, 0)
        activity.findViewById<TextView>(R.id.lastWeekThirdPlaceNameTv).setSizeAndTypeFace(Typeface.NORMAL, 25, 0)

        activity.findViewById<TextView>(R.id.lastWeekFirstPlaceRankTv).setSizeAndTypeFace(Typeface.NORMAL, 37, 0)
        activity.findViewById<TextView>(R.id.lastWeekSecondPlaceRankTv).setSizeAndTypeFace(Typeface.NORMAL, 37, 0)
        activity.findViewById<TextView>(R.id.lastWeekThirdPlaceRankTv).setSizeAndTypeFace(Typeface.NORMAL, 37, 0)

        activity.findViewById<TextView>(R.id.lastWeekUserChipsCountTv).setSizeAndTypeFace(Typeface.NORMAL, 32, 0)
        activity.findViewById<TextView>(R.id.lastWeekFirstPlaceChipsCountTv).setSizeAndTypeFace(Typeface.NORMAL, 30, 0)
        activity.findViewById<TextView>(R.id.lastWeekSecondPlaceChipsCountTv).setSizeAndTypeFace(Typeface.NORMAL, 30, 0)
        activity.findViewById<TextView>(R.id.lastWeekThirdPlaceChipsCountTv).setSizeAndTypeFace(Typeface.NORMAL, 30, 0)

        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusTv).setSizeAndTypeFace(Typeface.NORMAL, 32, 0)
        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusFirstPlaceTv).setSizeAndTypeFace(Typeface.NORMAL, 48, 0)
        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusFirstPlaceCountTv).setSizeAndTypeFace(Typeface.NORMAL, 48, 0)
        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusSecondPlaceTv).setSizeAndTypeFace(Typeface.NORMAL, 48, 0)
        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusSecondPlaceCountTv).setSizeAndTypeFace(Typeface.NORMAL, 48, 0)
        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusThirdPlaceTv).setSizeAndTypeFace(Typeface.NORMAL, 48, 0)
        activity.findViewById<TextView>(R.id.lastWeekPrizeBonusThirdPlaceCountTv).setSizeAndTypeFace(Typeface.NORMAL, 48, 0)

        // The extra text view that the user row's setPlaceIcon call receives is styled here as
        // well.
        activity.findViewById<TextView>(R.id.lastWeekUserOtherIconTv).setSizeAndTypeFace(Typeface.NORMAL, 35, 0)

    }
}
