/*
 * Builds and drives a full-screen city picker: a horizontal snapping carousel of city cards whose
 * centered card, when tapped, starts a challenge against the friend id passed to show. The
 * constructor wires the back button, sizes and pads the carousel, attaches the snap helper, layout
 * manager and adapter, and may pre-scroll to the second card based on the player's rank level.
 * Visibility changes through animations; show must run before a challenge so id is set, and the
 * back button is usable only after the show animation ends.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager.HORIZONTAL
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.FriendsActivity
import com.cyvitia.solitaire.adapters.CityContentAdapter
import com.cyvitia.solitaire.adapters.custom.citycarousel.CityZoomLayoutManager
import com.cyvitia.solitaire.adapters.custom.citycarousel.HorizontalPagerSnapHelper
import com.cyvitia.solitaire.adapters.custom.citycarousel.SnappyRecyclerView
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.animListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.getCity
import com.cyvitia.solitaire.extensions.getCityBetLong
import com.cyvitia.solitaire.extensions.getCityGoalLvl
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Target
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class CitySelectDialog(private val activity: Activity) {
    /**
     * Assigned in init and also read from its own click callback to check animationInProgress
     * before scrolling.
     */
    lateinit var cityContentAdapter: CityContentAdapter

    /**
     * Passed to challengeFriend as the opponent identifier; it stays empty until show sets it.
     */
    var id = ""

    /**
     * Each animation is loaded once and reused on every show or hide; hide and hideWithListener
     * both attach their listeners to the same hideAnimation.
     */
    private val fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!
    private val fadeOutAnimation =
        AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!
    private val showAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!
    private val hideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!
    /**
     * Stays null when the mode data has no city targets; a tap on the centered card then starts
     * nothing.
     */
    private var cities: List<Target>? = null

    init {
        // Runs before the adapter exists, so cities is already set when any card callback fires.
        loadCities()

        activity.findViewById<ImageView>(R.id.selectCityBackButton).setOnClickAndScalingTouchListener {
            hide()
            disable(activity.findViewById<ImageView>(R.id.selectCityBackButton))
        }

        activity.findViewById<TextView>(R.id.selectCityMainTv).setSizeAndTypeFace(1, 20, 0)

        val cityZoomLayoutManager = CityZoomLayoutManager(activity, HORIZONTAL, false)

        // Pad both sides so a single city card sits centered in the carousel
        val contentItemRecyclerViewHeight = Proportions.height * 8 / 10
        // Worked example with integer division: height 1000 and width 2000 give 800, then 672,
        // then 360192 / 434 = 829, so sidePadding = (2000 - 829) / 2 = 585.
        val contentFrameHeight = contentItemRecyclerViewHeight * 21 / 25
        val contentFrameWidth = contentFrameHeight * 536 / 434
        val sidePadding = (Proportions.width - contentFrameWidth) / 2

        activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView).setPadding(
            sidePadding,
            0,
            sidePadding,
            0
        )

        cityContentAdapter = CityContentAdapter(contentItemRecyclerViewHeight, "FriendsActivity", { view: View, position: Int, isButtonClickable: Boolean, city: String ->
            run {
                SoundPoolManager.playSound(view.context, R.raw.press_button)
                // The tapped card counts as selected only if it is the child found at the
                // carousel's horizontal center; any other card is scrolled to instead.
                if (activity.findViewById<SnappyRecyclerView>(
                        R.id.selectCityRecyclerView
                    ).findChildViewUnder(
                        (Proportions.width / 2).toFloat(),
                        activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView).top.toFloat()
                    ) == view
                ) {
                    if (isButtonClickable) {
                        // The adapter position is used as an index into cities, so the cards must
                        // be in the same order as that list. The cast requires the host activity
                        // to be a FriendsActivity.
                        cities?.get(position)?.let { target ->
                            val cityBetLong = getCityBetLong(target)
                            (activity as FriendsActivity).challengeFriend(
                                city,
                                cityBetLong,
                                id
                            )
                        }
                    }
                } else if (!cityContentAdapter.animationInProgress) {
                    // This branch runs only when no adapter animation is in progress, so taps
                    // during an animation do nothing.
                    activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView)
                        .smoothScrollToPosition(
                            position
                        )
                }
            }
        }, cityZoomLayoutManager)

        // Snaps the carousel so one card settles at the center after a fling, which the center
        // test in the click callback depends on.
        val helper = HorizontalPagerSnapHelper()
        helper.attachToRecyclerView(activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView))
        activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView)
            .setHasFixedSize(true)
        activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView)
            .setFadingEdgeLength(Proportions.height / 50)
        activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView)
            .layoutManager = cityZoomLayoutManager
        OverScrollDecoratorHelper.setUpOverScroll(
            activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView),
            OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
        )

        // A missing user, stat or rank falls back to level 0 before the comparison with the goal
        // level.
        val level = if (UserData.getData(activity)?.info?.stat?.rank?.level != null) {
            UserData.getData(activity)?.info?.stat?.rank?.level!!
        } else {
            0
        }
        // Players below Singapore's goal level start on the second city
        if (level < getCityGoalLvl(
                getCity(
                    "Singapore",
                    activity
                )
            )
        ) {
            activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView)
                .scrollToPosition(1)
        }

        activity.findViewById<SnappyRecyclerView>(R.id.selectCityRecyclerView)
            .adapter = cityContentAdapter
    }

    /**
     * Reads the cached mode data each time it is called; cities is not refreshed unless this runs
     * again.
     */
    private fun loadCities() {
        val getInfoModesData =
            UserData.getGetInfoModesData(activity)
        cities = getInfoModesData?.city?.target
    }

    /**
     * Makes the root visible before animating so the animations have something to draw. The back
     * button is enabled only in onAnimationEnd, so it cannot start a hide during the show
     * animation.
     */
    fun show(id: String) {
        this.id = id
        activity.findViewById<ConstraintLayout>(R.id.selectCityMainConstraint).visible()
        showAnimation.animListener {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.show_popup)
            }
            onAnimationEnd {
                enable(activity.findViewById<ImageView>(R.id.selectCityBackButton))
            }
        }
        activity.findViewById<ImageView>(R.id.selectCityBackGroundIv)
            .startAnimation(
                fadeInAnimation
            )
        activity.findViewById<ConstraintLayout>(R.id.selectCityInnerLayout)
            .startAnimation(
                showAnimation
            )
    }

    /**
     * Disables the back button first so repeated taps cannot restart the hide animation. The root
     * is set to gone only after the animation ends, so it stays visible while fading out.
     */
    private fun hide() {
        disable(activity.findViewById<ImageView>(R.id.selectCityBackButton))
        hideAnimation.animListener {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.selectCityMainConstraint).gone()
            }
        }
        activity.findViewById<ImageView>(R.id.selectCityBackGroundIv)
            .startAnimation(
                fadeOutAnimation
            )
        activity.findViewById<ConstraintLayout>(R.id.selectCityInnerLayout)
            .startAnimation(
                hideAnimation
            )
    }

    /**
     * Does the same as hide, then calls the listener after the root is gone, so the callback runs
     * once the dialog is off screen.
     */
    fun hideWithListener(onHideAnimationEndListener: OnHideAnimationEndListener) {
        disable(activity.findViewById<ImageView>(R.id.selectCityBackButton))
        hideAnimation.animListener {
            onAnimationStart { SoundPoolManager.playSound(activity, R.raw.hide_popup) }
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.selectCityMainConstraint).gone()
                onHideAnimationEndListener.onHide()
            }
        }
        activity.findViewById<ImageView>(R.id.selectCityBackGroundIv)
            .startAnimation(
                fadeOutAnimation
            )
        activity.findViewById<ConstraintLayout>(R.id.selectCityInnerLayout)
            .startAnimation(
                hideAnimation
            )
    }

    /**
     * Callback that hideWithListener invokes at the end of the hide animation.
     */
    interface OnHideAnimationEndListener { fun onHide() }
}
