/*
 * Shows a popup of weekly competition results, one result at a time, using views that already
 * exist in the activity's layout. show builds a queue of up to four league results in a fixed
 * order. showFirstResult takes the head of that queue, or hides the popup when the queue is empty.
 * showResult fills the texts, icons and place badge, then runs the animations. The visible flag is
 * set inside animation start callbacks and decides whether a result gets the full entrance or only
 * a replay of the prize animation. The full-results button hides this popup and opens the
 * last-week popup instead.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.getDrawableForLeague
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.bean.weekly.LeagueResult
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import timber.log.Timber

/**
 * Every view is looked up by id on the activity each time it is needed, so the competition views
 * must be part of that activity's layout. onLastWeekAnimEnd is only handed on to the last-week
 * popup when the full-results button is tapped.
 */
class CompetitionResultsDialog(private val activity: Activity,
                               onLastWeekAnimEnd: () -> Unit) {

    /**
     * Invoked once the hide animation finishes after the queue runs empty; the full-results path
     * never calls it.
     */
    interface OnAction{
        fun onHideAnimationEnd()
    }
    /**
     * Set to true when the show animation starts and to false when either hide animation starts,
     * so it can change while an animation is still running.
     */
    private var visible = false
    private val fadeInAnim: Animation= AnimationUtils.loadAnimation(activity.applicationContext,R.anim.fade_in)
    private val fadeOutDialogsAnim: Animation= AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private val dialogShowAnim: Animation= AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    /**
     * These Animation objects are loaded once and reused; dialogShowAnim and dialogHideAnim get a
     * fresh listener right before each start, and dialogHideAnim is shared by hide and
     * showLastWeekResults.
     */
    private val dialogHideAnim: Animation= AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)
    private val levelUpScaleAnim: Animation= AnimationUtils.loadAnimation(activity.applicationContext, R.anim.level_up_scale_animation)
    private val placeScaleAnim: Animation= AnimationUtils.loadAnimation(activity.applicationContext, R.anim.place_scale_anim)
    private var onAction: OnAction? = null
    init {
        // Tapping close does not close directly: it moves on to the next queued result and hides
        // only when none remain.
        setOnClickAndScalingTouchListener( activity.findViewById<ImageView>(R.id.competitionCloseButton)) {
            showFirstResult()
        }

        setSizeAndTypeFace(activity.findViewById<TextView>(R.id.competitionMainTv), height = 22, typeFace = 1)
        setSizeAndTypeFace(activity.findViewById(R.id.competitionLeagueNameTv), height = 25, typeFace = 1)
        setSizeAndTypeFace(activity.findViewById(R.id.competitionWeeklyWinningTv), height = 40)
        setSizeAndTypeFace(activity.findViewById(R.id.competitionWeeklyWinningsCountTv), height = 40)

        // The callback is registered on the last-week popup before this popup starts hiding, so it
        // is in place by the time that popup later hides. This path does not advance the queue.
        setOnClickAndScalingTouchListener( activity.findViewById(R.id.competitionFullButton)) {
            (activity as MainActivity).lastWeekResultsDialog.onAction = (object : LastWeekResultsDialog.OnAction{
                override fun onHideAnimationEnd() {
                    onLastWeekAnimEnd.invoke()
                }
            })
            showLastWeekResults()
        }


        setSizeAndTypeFace(activity.findViewById(R.id.competitionFullResultsButtonTv), height = 41)

        setSizeAndTypeFace(activity.findViewById(R.id.competitionYouWonTv), height = 32)
        setSizeAndTypeFace(activity.findViewById(R.id.competitionPrizeCountTv), height = 30)
        // Collect behaves exactly like close: it advances to the next queued result or hides.
        setOnClickAndScalingTouchListener( activity.findViewById(R.id.competitionCollectButton)){
            showFirstResult()
        }
        setSizeAndTypeFace(activity.findViewById(R.id.competitionCollectButtonTv), height = 30, typeFace = 1)

        // Chains the badge to the prize animation: showResult makes the place badge invisible, and
        // it reappears and scales in only after the prize icon's scale animation ends.
        val levelUpScaleAnimListener = AnimListener().onAnimationEnd {
            val levelUpBonusIv = activity.findViewById<ImageView>(R.id.competitionPlaceIv)
            visible(levelUpBonusIv)
            activity.findViewById<ImageView>(R.id.competitionPlaceIv).startAnimation(placeScaleAnim)
        }
        levelUpScaleAnim.setAnimationListener(levelUpScaleAnimListener)
    }

    /**
     * The queue of pending results, which is null until show is first called. showResult removes
     * the head as it renders it.
     */
    private var leagueResults: ArrayList<LeagueResult>? = null
    /**
     * Each call replaces the queue and the callback. Entries are added in the order myLeague,
     * friends, country, world, and null ones are skipped. For example, with only friends and world
     * present, the queue holds two items and friends is shown first. If all four are null the
     * queue is empty; since the popup is not visible, nothing is shown and onAction is not called.
     */
    fun show(weeklyResultData: WeeklyResultData, onAction: OnAction){
        this.onAction = onAction
        leagueResults = arrayListOf()

        weeklyResultData.myLeague?.let { leagueResults?.add(it) }
        weeklyResultData.friends?.let { leagueResults?.add(it) }
        weeklyResultData.country?.let { leagueResults?.add(it) }
        weeklyResultData.world?.let { leagueResults?.add(it) }
        showFirstResult()

    }

    private fun showFirstResult(){
        // When the queue is empty, the popup is hidden only if it is currently showing; otherwise
        // the call does nothing beyond logging.
        if(leagueResults!!.size > 0 && leagueResults?.get(0) != null){
            showResult(leagueResults!! [0])
        }else{
            Timber.d("No league results")
            if(visible){
                hide()
            }

        }
    }

    private fun showResult(leagueResult: LeagueResult){
        // The head is removed before rendering so that the next close or collect tap sees the
        // following entry; the caller always passes that head.
        leagueResults?.removeAt(0)

        // The my_league string stays as the name when type is null or unrecognised, or when a
        // myLeague result has no name. In those cases the icon and flag views also keep whatever
        // state the previous result left.
        var leagueName = activity.resources.getString(R.string.my_league)
        leagueResult.type?.also { type ->
            when (type) {
                "myLeague" -> {
                    leagueName = leagueResult.name ?: leagueName
                    // The league icon is chosen from the league name; with a null name the
                    // previous icon stays but is still made visible.
                    leagueResult.name?.let { name -> activity.findViewById<ImageView>(R.id.competitionLeagueIconIv).setImageResource(getDrawableForLeague(name)) }
                    visible(activity.findViewById(R.id.competitionLeagueIconIv))
                    invisible(activity.findViewById(R.id.competitionLeagueFlagPlaceholderBlock))
                }
                "friends" -> {
                    leagueName = activity.resources.getString(R.string.friends_league)
                    activity.findViewById<ImageView>(R.id.competitionLeagueIconIv).setImageResource(R.drawable.league_friends_icon)
                    visible(activity.findViewById(R.id.competitionLeagueIconIv))
                    invisible(activity.findViewById(R.id.competitionLeagueFlagPlaceholderBlock))
                }
                "world" -> {
                    leagueName = activity.resources.getString(R.string.world_league)
                    activity.findViewById<ImageView>(R.id.competitionLeagueIconIv).setImageResource(R.drawable.league_world_icon)
                    visible(activity.findViewById(R.id.competitionLeagueIconIv))
                    invisible(activity.findViewById(R.id.competitionLeagueFlagPlaceholderBlock))
                }
                "country" -> {
                    leagueName = activity.resources.getString(R.string.country_league)
                    // The flag comes from the stored user's country code. If getData returns null,
                    // the flag block keeps its prior visibility while the icon is still hidden.
                    getData(activity)?.let { userBean ->
                        activity.findViewById<ImageView>(R.id.competitionLeagueFlagIv).setImageDrawable(FlagHelper.getFlagDrawable(activity, userBean.info?.ccode))
                        visible(activity.findViewById(R.id.competitionLeagueFlagPlaceholderBlock))
                    }
                    invisible(activity.findViewById(R.id.competitionLeagueIconIv))

                }

            }
        }

        activity.findViewById<TextView>(R.id.competitionLeagueNameTv).text = leagueName

        // A null winnings value sets the text to null, which leaves the field empty.
        activity.findViewById<TextView>(R.id.competitionWeeklyWinningsCountTv).text = leagueResult.winnings?.toLetterFormat()

        // Plain let rather than ?.let, so setAvatarDrawable is called even when the user data or
        // the avatar is null.
        getData(activity)?.info?.avatar.let { AvatarHelper.setAvatarDrawable(activity.findViewById<ImageView>(R.id.competitionAvatarIv),it, activity) }

        // Only gems and chips change the prize icon; magic, other types and a null reward keep the
        // icon from the previous result.
        leagueResult.reward?.type?.let { when (it) {

            "gems" ->{
                activity.findViewById<ImageView>(R.id.competitionPrizeIconIv).setImageResource(R.drawable.tutorial_completed_gems)
            }
            "chips" -> {
                activity.findViewById<ImageView>(R.id.competitionPrizeIconIv).setImageResource(R.drawable.you_won_chips)
            }

            "magic" -> {

            }

            else -> {}
        } }
        // A missing reward or value sets the count text to null, leaving it empty.
        activity.findViewById<TextView>(R.id.competitionPrizeCountTv).text = leagueResult.reward?.value?.toString()


        val placeStr: String
        var placeDrawable = R.drawable.competition_popup_award_first
        // Unknown or missing places fall back to the first place text and award
        when(leagueResult.place){
            1 ->{
                placeStr =  activity.resources.getString(R.string.first_place)
            }
            2 ->{
                placeStr =  activity.resources.getString(R.string.second_place)
                placeDrawable = R.drawable.competition_popup_award_second
            }
            3 ->{
                placeStr =  activity.resources.getString(R.string.third_place)
                placeDrawable = R.drawable.competition_popup_award_third
            }
            else -> placeStr =  activity.resources.getString(R.string.first_place)
        }

        activity.findViewById<ImageView>(R.id.competitionPlaceIv).setImageResource(placeDrawable)
        // The place text gets a trailing space that the spans do not cover, because both spans end
        // at placeStr.length. The size is in pixels: with Proportions.height 1920 the text is 1920
        // / 30 = 64 px, drawn in the yellow colour.
        val spannableStringBuilder = SpannableString("$placeStr ")
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(Proportions.height / 30), 0, placeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.yellow)), 0, placeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val youWonStringBuilder = SpannableStringBuilder()
        // Builds the text you_just_won + " " + styled place and its space + " " + prize_on + " " +
        // league name + "!". Only the place part carries the spans.
        youWonStringBuilder.append(activity.findViewById<ConstraintLayout>(R.id.competitionMainConstraint).resources.getString(R.string.you_just_won)).append(" ")
        youWonStringBuilder.append(spannableStringBuilder).append(" ")
        youWonStringBuilder.append(activity.findViewById<ConstraintLayout>(R.id.competitionMainConstraint).resources.getString(R.string.prize_on)).append(" ")
        youWonStringBuilder.append(leagueName)
        youWonStringBuilder.append("!")
        activity.findViewById<TextView>(R.id.competitionYouWonTv).text = youWonStringBuilder

        // The badge is hidden here and shown again by the levelUpScaleAnim end listener from init.
        invisible(activity.findViewById(R.id.competitionPlaceIv))
        // For the first result, the container is made visible, the background fades in and the
        // inner layout scales in. For later results the popup is already up, so only the prize
        // animation replays, and it still triggers the badge.
        if(!visible){
            visible(activity.findViewById<ConstraintLayout>(R.id.competitionMainConstraint))
            val dialogShowAnimListener = AnimListener().onAnimationStart {
                visible = true
                SoundPoolManager.playSound(activity, R.raw.level_up)
            }.onAnimationEnd {
                // Close and collect are enabled only once the entrance finishes, and hide disables
                // them again, so taps during those transitions are ignored.
                setViewsEnabled(activity.findViewById(R.id.competitionCloseButton), activity.findViewById(R.id.competitionCollectButton))
                visible(activity.findViewById(R.id.competitionPrizeIconIv))
                activity.findViewById<ImageView>(R.id.competitionPrizeIconIv).startAnimation(levelUpScaleAnim)
            }
            dialogShowAnim.setAnimationListener(dialogShowAnimListener)
            activity.findViewById<ImageView>(R.id.competitionBackGroundIv).startAnimation(fadeInAnim)
            activity.findViewById<ConstraintLayout>(R.id.competitionInnerConstraint).startAnimation(dialogShowAnim)
        }else{
            activity.findViewById<ImageView>(R.id.competitionPrizeIconIv).startAnimation(levelUpScaleAnim)
        }

    }

    /**
     * The buttons are disabled first so that a second tap cannot start another hide while this one
     * is running.
     */
    private fun hide(){
        setViewsDisabled(activity.findViewById(R.id.competitionCloseButton),activity.findViewById(R.id.competitionCollectButton))
        val dialogHideAnimListener = AnimListener().onAnimationStart {
            visible = false
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }.onAnimationEnd {
            gone(activity.findViewById<ConstraintLayout>(R.id.competitionMainConstraint))
            // Notifies the callback given to the most recent show call, if one was given.
            onAction?.onHideAnimationEnd()
        }
        dialogHideAnim.setAnimationListener(dialogHideAnimListener)
        activity.findViewById<ImageView>(R.id.competitionBackGroundIv).startAnimation(fadeOutDialogsAnim)
        activity.findViewById<ConstraintLayout>(R.id.competitionInnerConstraint).startAnimation(dialogHideAnim)
    }

    /**
     * Runs the same hide sequence as hide, but ends by opening the last-week popup instead of
     * notifying onAction. The arguments 5, 0 and null are passed as they stand.
     */
    private fun showLastWeekResults(){
        setViewsDisabled(activity.findViewById(R.id.competitionCloseButton),activity.findViewById(R.id.competitionCollectButton))

        val dialogHideAnimListener = AnimListener().onAnimationStart {
            visible = false
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }.onAnimationEnd {
            gone(activity.findViewById<ConstraintLayout>(R.id.competitionMainConstraint))
            (activity as MainActivity).lastWeekResultsDialog.show(5, 0, null)
        }
        dialogHideAnim.setAnimationListener(dialogHideAnimListener)
        activity.findViewById<ImageView>(R.id.competitionBackGroundIv).startAnimation(fadeOutDialogsAnim)
        activity.findViewById<ConstraintLayout>(R.id.competitionInnerConstraint).startAnimation(dialogHideAnim)
    }

}
