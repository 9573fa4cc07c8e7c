/*
 * Runs a league information popup that lives inside the activity's own layout. The constructor
 * styles the popup's text views and wires the close button and the four tab buttons. show() fills
 * up to ten league blocks from stored user data, makes the popup visible, resets it to the
 * overview tab and animates it in; hide() animates it out and then removes it. Views are looked up
 * by id on the activity each time they are used, so the class keeps no view references, only the
 * activity and four loaded animations. The close button's enable and disable calls are tied to the
 * show animation's end and the start of hide().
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
import com.cyvitia.solitaire.extensions.getDrawableForLeague
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setLeagueLevel
import com.cyvitia.solitaire.extensions.setLeaguePrize
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setTabSelected
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData

/**
 * Every id used below must exist in the activity's current content view, because the constructor
 * and all methods look views up through activity.findViewById at call time; the constructor
 * already touches most of them, so it has to run after the layout holding the popup is in place.
 */
class MyLeagueInfoDialog(private val activity: Activity) {

    /**
     * Each animation is loaded once through the application context and reused on every show and
     * hide; the !! turns a null result into a failure at construction instead of at the first show
     * or hide.
     */
    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutDialogsAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    /**
     * showAnimation and hideAnimation run on the inner container and are the only two that get
     * listeners, so their start and end drive the sounds, the close button state and the final
     * gone(); the two fade animations only run on the background image.
     */
    private val showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * Styling and click wiring happen once here and are not repeated in show(). The close button
     * gets the scaling touch listener, while the four tab images get plain click listeners.
     */
    init {
        activity.findViewById<ImageView>(R.id.myLeagueCloseButton).setOnClickAndScalingTouchListener { hide() }
        activity.findViewById<TextView>(R.id.myLeagueMainTv).setSizeAndTypeFace(1, 20, 0)
        activity.findViewById<TextView>(R.id.myLeagueOverviewButtonTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueInfoButtonTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueRulesButtonTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueResultsButtonTv).setSizeAndTypeFace(0, 40, 0)

        // Each tab handler plays the press sound first and then calls its show*Tab method, which
        // marks exactly one of the four tab images as selected and sets the others to unselected.
        activity.findViewById<ImageView>(R.id.myLeagueOverviewButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            showOverviewTab()
        }
        activity.findViewById<ImageView>(R.id.myLeagueInfoButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            showInfoTab()
        }
        activity.findViewById<ImageView>(R.id.myLeagueRulesButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            showRulesTab()
        }
        activity.findViewById<ImageView>(R.id.myLeagueResultsButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity, R.raw.press_button)
            showResultsTab()
        }

        // The five shared text views are styled alike because their content is swapped per tab by
        // the Info, Rules and Results methods, not bound to one fixed text.
        activity.findViewById<TextView>(R.id.myLeagueFirstTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.myLeagueSecondTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.myLeagueThirdTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.myLeagueFourthTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<TextView>(R.id.myLeagueFifthTv).setSizeAndTypeFace(0, 30, 0)

        // Each league block has a name, a prize and a level text view; the name view gets 40 and
        // the prize and level views get 42 as the second argument, and the same three calls repeat
        // for every block down to the tenth.
        activity.findViewById<TextView>(R.id.myLeagueFirstBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueFirstBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueFirstBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueSecondBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueSecondBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueSecondBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueThirdBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueThirdBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueThirdBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueForthBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueForthBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueForthBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueFifthBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueFifthBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueFifthBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueFifthBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueFifthBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueFifthBlockLevelTv).setSizeAndTypeFace(0, 42, 0)
        
        activity.findViewById<TextView>(R.id.myLeagueSixthBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueSixthBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueSixthBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueSevenBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueSevenBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueSevenBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueEighthBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueEighthBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueEighthBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueNinthBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueNinthBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueNinthBlockLevelTv).setSizeAndTypeFace(0, 42, 0)

        activity.findViewById<TextView>(R.id.myLeagueTenBlockNameTv).setSizeAndTypeFace(0, 40, 0)
        activity.findViewById<TextView>(R.id.myLeagueTenBlockPrizeTv).setSizeAndTypeFace(0, 42, 0)
        activity.findViewById<TextView>(R.id.myLeagueTenBlockLevelTv).setSizeAndTypeFace(0, 42, 0)
    }

    /**
     * Shows the block with the league list and hides the shared text block. show() calls this on
     * every open, so the popup always reopens on this tab, not on the tab that was last viewed.
     */
    private fun showOverviewTab() {
        activity.findViewById<ImageView>(R.id.myLeagueOverviewButtonIv).setTabSelected(true)
        activity.findViewById<ImageView>(R.id.myLeagueInfoButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueRulesButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueResultsButtonIv).setTabSelected(false)
        // The overview and text blocks are switched as a pair in every tab method, so exactly one
        // of the two is visible after any tab change.
        activity.findViewById<ConstraintLayout>(R.id.myLeagueOverviewBlock).visible()
        activity.findViewById<ConstraintLayout>(R.id.myLeagueTextBlock).gone()
    }

    /**
     * Info, Rules and Results share the same five text views and the same text block. Each of
     * these methods writes all five views, because any view left untouched would keep the text of
     * the previously selected tab.
     */
    private fun showInfoTab() {
        activity.findViewById<ImageView>(R.id.myLeagueOverviewButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueInfoButtonIv).setTabSelected(true)
        activity.findViewById<ImageView>(R.id.myLeagueRulesButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueResultsButtonIv).setTabSelected(false)

        // Texts come from string resources through the activity, so they follow the activity's
        // current locale each time the tab is opened.
        activity.findViewById<TextView>(R.id.myLeagueFirstTv).text = activity.getString(R.string.there_are_ten)
        activity.findViewById<TextView>(R.id.myLeagueSecondTv).text = activity.getString(R.string.your_league_tier)
        activity.findViewById<TextView>(R.id.myLeagueThirdTv).text = activity.getString(R.string.level_up_to_climb)
        activity.findViewById<TextView>(R.id.myLeagueFourthTv).text = activity.getString(R.string.you_are_matched)
        activity.findViewById<TextView>(R.id.myLeagueFifthTv).text = activity.getString(R.string.finish_in_the)

        activity.findViewById<ConstraintLayout>(R.id.myLeagueOverviewBlock).gone()
        activity.findViewById<ConstraintLayout>(R.id.myLeagueTextBlock).visible()
    }

    private fun showRulesTab() {
        activity.findViewById<ImageView>(R.id.myLeagueOverviewButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueInfoButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueRulesButtonIv).setTabSelected(true)
        activity.findViewById<ImageView>(R.id.myLeagueResultsButtonIv).setTabSelected(false)

        // Rules fills all five views, the same count as Info, so switching between these two tabs
        // replaces every line.
        activity.findViewById<TextView>(R.id.myLeagueFirstTv).text = activity.getString(R.string.ranking_is_based)
        activity.findViewById<TextView>(R.id.myLeagueSecondTv).text = activity.getString(R.string.all_in_matches)
        activity.findViewById<TextView>(R.id.myLeagueThirdTv).text = activity.getString(R.string.if_you_play)
        activity.findViewById<TextView>(R.id.myLeagueFourthTv).text = activity.getString(R.string.you_move_up)
        activity.findViewById<TextView>(R.id.myLeagueFifthTv).text = activity.getString(R.string.you_can_only_be)

        activity.findViewById<ConstraintLayout>(R.id.myLeagueOverviewBlock).gone()
        activity.findViewById<ConstraintLayout>(R.id.myLeagueTextBlock).visible()
    }

    /**
     * Results uses only two of the five views.
     */
    private fun showResultsTab() {
        activity.findViewById<ImageView>(R.id.myLeagueOverviewButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueInfoButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueRulesButtonIv).setTabSelected(false)
        activity.findViewById<ImageView>(R.id.myLeagueResultsButtonIv).setTabSelected(true)

        activity.findViewById<TextView>(R.id.myLeagueFirstTv).text = activity.getString(R.string.at_the_end_tier)
        activity.findViewById<TextView>(R.id.myLeagueSecondTv).text = activity.getString(R.string.you_need_to_open)
        // The last three views are cleared with empty strings; coming from Info or Rules without
        // this, their third to fifth lines would stay visible under the two Results lines.
        activity.findViewById<TextView>(R.id.myLeagueThirdTv).text = ""
        activity.findViewById<TextView>(R.id.myLeagueFourthTv).text = ""
        activity.findViewById<TextView>(R.id.myLeagueFifthTv).text = ""

        activity.findViewById<ConstraintLayout>(R.id.myLeagueOverviewBlock).gone()
        activity.findViewById<ConstraintLayout>(R.id.myLeagueTextBlock).visible()
    }

    /**
     * Fills the league blocks, then opens the popup. Block n (one to ten) takes the element at
     * index n−1 of myLeague sorted by id: with stored ids 7, 3 and 5, the first block shows id 3,
     * the second id 5 and the third id 7.
     */
    fun show() {
        // Read once and shared by all ten block lookups. The list is sorted again for each block;
        // sortedBy is stable and the list is not changed in between, so every lookup sees the same
        // order.
        val leaguesInfoData = UserData.getGetInfoLeaguesInfoData(activity)
        // If the stored data or its myLeague list is null, every block keeps its previous content.
        // If the list holds fewer than ten entries, the blocks without an entry keep their previous
        // content.
        val league = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(0)
        // The null check covers a missing list or entry. When an element exists, the name, prize
        // and level views are all overwritten.
        if (league != null) {
            // The icon is replaced only when the name is non-null; with a null name the previous
            // icon stays, while the name view below is still set to null, which a TextView shows
            // as empty text.
            league.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueFirstBlockIconIv).setImageResource(drawable)
            }
            // The name text is set whether or not the icon branch above ran.
            activity.findViewById<TextView>(R.id.myLeagueFirstBlockNameTv).text = league.name
            // Only the first reward's value is passed. A null or empty reward list passes null.
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueFirstBlockPrizeTv),
                league.prize,
                league.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueFirstBlockPrizeIconIv)
            )
            // minLvl and maxLvl are passed as stored, with no check here on their order or values;
            // the level text depends entirely on setLeagueLevel.
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueFirstBlockLevelTv),
                league.minLvl,
                league.maxLvl
            )
        }
        // Blocks two to ten repeat the first block's steps with indices 1 to 9. Each section names
        // its views by position (Second, Third, Forth and so on), so moving a block means changing
        // both its index and every id in that section.
        val league2 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(1)
        if (league2 != null) {
            league2.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueSecondBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueSecondBlockNameTv).text = league2.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueSecondBlockPrizeTv),
                league2.prize,
                league2.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueSecondBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueSecondBlockLevelTv),
                league2.minLvl,
                league2.maxLvl
            )
        }
        val league3 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(2)
        if (league3 != null) {
            league3.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueThirdBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueThirdBlockNameTv).text = league3.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueThirdBlockPrizeTv),
                league3.prize,
                league3.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueThirdBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueThirdBlockLevelTv),
                league3.minLvl,
                league3.maxLvl
            )
        }
        val league4 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(3)
        if (league4 != null) {
            league4.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueForthBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueForthBlockNameTv).text = league4.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueForthBlockPrizeTv),
                league4.prize,
                league4.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueForthBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueForthBlockLevelTv),
                league4.minLvl,
                league4.maxLvl
            )
        }
        val league5 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(4)
        if (league5 != null) {
            league5.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueFifthBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueFifthBlockNameTv).text = league5.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueFifthBlockPrizeTv),
                league5.prize,
                league5.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueFifthBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueFifthBlockLevelTv),
                league5.minLvl,
                league5.maxLvl
            )
        }
        val league6 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(5)
        if (league6 != null) {
            league6.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueSixthBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueSixthBlockNameTv).text = league6.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueSixthBlockPrizeTv),
                league6.prize,
                league6.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueSixthBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueSixthBlockLevelTv),
                league6.minLvl,
                league6.maxLvl
            )
        }
        val league7 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(6)
        if (league7 != null) {
            league7.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueSevenBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueSevenBlockNameTv).text = league7.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueSevenBlockPrizeTv),
                league7.prize,
                league7.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueSevenBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueSevenBlockLevelTv),
                league7.minLvl,
                league7.maxLvl
            )
        }
        val league8 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(7)
        if (league8 != null) {
            league8.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueEighthBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueEighthBlockNameTv).text = league8.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueEighthBlockPrizeTv),
                league8.prize,
                league8.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueEighthBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueEighthBlockLevelTv),
                league8.minLvl,
                league8.maxLvl
            )
        }
        val league9 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(8)
        if (league9 != null) {
            league9.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueNinthBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueNinthBlockNameTv).text = league9.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueNinthBlockPrizeTv),
                league9.prize,
                league9.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueNinthBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueNinthBlockLevelTv),
                league9.minLvl,
                league9.maxLvl
            )
        }
        val league10 = leaguesInfoData?.myLeague?.sortedBy { item ->
            item.id
        }?.getOrNull(9)
        // Index 9 is the last one read, so elements past the tenth in the sorted list never appear
        // in any block.
        if (league10 != null) {
            league10.name?.let {
                val drawable = getDrawableForLeague(it)
                activity.findViewById<ImageView>(R.id.myLeagueTenBlockIconIv).setImageResource(drawable)
            }
            activity.findViewById<TextView>(R.id.myLeagueTenBlockNameTv).text = league10.name
            setLeaguePrize(
                activity.findViewById<TextView>(R.id.myLeagueTenBlockPrizeTv),
                league10.prize,
                league10.reward?.firstOrNull()?.value,
                activity.findViewById<ImageView>(R.id.myLeagueTenBlockPrizeIconIv)
            )
            setLeagueLevel(
                activity.findViewById<TextView>(R.id.myLeagueTenBlockLevelTv),
                league10.minLvl,
                league10.maxLvl
            )
        }

        // The outer container is made visible before the animations start so that they are drawn;
        // hide() reverses this with gone() only after its own animation has ended.
        activity.findViewById<ConstraintLayout>(R.id.myLeagueMainConstraint).visible()
        // Called after the blocks are filled, so the overview block already holds the new data
        // when it becomes visible.
        showOverviewTab()

        // A fresh listener is set on the shared showAnimation each time, replacing any earlier
        // one. Its start callback plays the popup sound and its end callback calls enable() on the
        // close button, so a press on close only becomes possible once the inner container's entry
        // animation has finished.
        val animListener = AnimListener()
        animListener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        animListener.onAnimationEnd {
            activity.findViewById<ImageView>(R.id.myLeagueCloseButton).enable()
        }
        showAnimation.setAnimationListener(animListener)
        // The background fade and the inner show animation start together. Only the inner one has
        // the listener, so the close button's enable() follows the show animation's end, whatever
        // the fade's duration is.
        activity.findViewById<ImageView>(R.id.myLeagueBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.myLeagueInnerConstraint).startAnimation(showAnimation)
    }

    /**
     * Disables the close button before anything else. It is only enabled again by the end callback
     * of the next show(), so from here until a later show animation completes, close stays
     * disabled.
     */
    private fun hide() {
        activity.findViewById<ImageView>(R.id.myLeagueCloseButton).disable()

        // As in show(), a new listener replaces the previous one on the shared hideAnimation; its
        // start callback plays the hide sound.
        val animListener = AnimListener()
        animListener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        animListener.onAnimationEnd {
            // gone() runs here rather than before startAnimation; hiding the container first would
            // remove the popup before its hide animation could be seen.
            activity.findViewById<ConstraintLayout>(R.id.myLeagueMainConstraint).gone()
        }
        hideAnimation.setAnimationListener(animListener)
        // Same pairing as in show(): the fade-out plays on the background image, and the
        // listener-bearing hide animation plays on the inner container at the same moment.
        activity.findViewById<ImageView>(R.id.myLeagueBackGroundIv).startAnimation(fadeOutDialogsAnimation)
        activity.findViewById<ConstraintLayout>(R.id.myLeagueInnerConstraint).startAnimation(hideAnimation)
    }
}
