/*
 * Drives the energy shop screen, whose buy and refill offers all hand their clicks to the host
 * ShopActivity. When the view is created, it sizes the labels, wires each offer image and button
 * frame to an activity action, and builds a GetInfoEnergySubscription bound to the refill,
 * unlimited and tank count views. The fragment runs two subscriptions that start and stop with
 * resume and pause: its own one and the activity's shared energyTimerSubscription. On resume it
 * hands its views to the timer and subscribes. On pause it calls clearViews on the timer and
 * unsubscribes. The host activity must be a ShopActivity, because the clicks and the timer are
 * reached through a cast.
 */
package com.cyvitia.solitaire.fragments.shop

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.ShopActivity
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.fragments.shop.base.BaseShopFragment
import com.cyvitia.solitaire.rx.subscriptions.GetInfoEnergySubscription
import com.cyvitia.solitaire.views.EnergyPlaceholderView

/**
 * Overrides two hooks of BaseShopFragment, initEnergyButtons and initButtons, and keeps one
 * GetInfoEnergySubscription for each created view.
 */
class EnergyShopFragment : BaseShopFragment() {

    //-----------------------------------------------------------------------------
    private var subscription: GetInfoEnergySubscription? = null
    //-----------------------------------------------------------------------------

    //-----------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When container is null this returns null, and the fragment gets no view.
        return container?.inflate(R.layout.fragment_energy_shop)
    }
    //-----------------------------------------------------------------------------
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The three steps below look views up through requireView, so they work only now that the
        // view exists. The subscription is built last, once the labels and buttons are set up.
        super.onViewCreated(view, savedInstanceState)

        setupTexts()
        initButtons()
        createEnergySubscription()
    }
    //-----------------------------------------------------------------------------
    private fun setupTexts() {
        // The title TextView belongs to the activity's layout, not this fragment's, so it is found
        // through requireActivity.
        val titleTv = requireActivity().findViewById<TextView>(R.id.shopTitleTv)
        titleTv.text = resources.getString(R.string.get_more_energy)

        // The three offer headings use the arguments 0, 55, 1. This line and the button labels and
        // counts use 0, 50, 1.
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopYouShouldHaveTv), 0, 50, 1)

        setSizeAndTypeFace(
            requireView().findViewById(R.id.energyShopFullEnergyTv),
            0, 55, 1
        )

        setSizeAndTypeFace(
            requireView().findViewById(R.id.energyShopUnlimitedEnergyTv),
            0, 55, 1
        )

        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopTankEnergyTv), 0, 55, 1)

        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopUpgradedTankEnergyButtonTv), 0, 50, 1)
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopFillEnergyButtonTv), 0, 50, 1)
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopFullEnergyButtonTv), 0, 50, 1)
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopFillButtonGemCountTv), 0, 50, 1)

        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopBuyUnlimitedEnergyButtonTv), 0, 50, 1)
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopUnlimitedEnergyButtonTv), 0, 50, 1)
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopBuyUnlimitedEnergyButtonCountTv), 0, 50, 1)

        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopTankEnergyButtonTv), 0, 50, 1)
        setSizeAndTypeFace(requireView().findViewById(R.id.energyShopTankEnergyButtonCountTv), 0, 50, 1)
    }
    //-----------------------------------------------------------------------------
    override fun initEnergyButtons() {
        // Both views are cast to their concrete types, so a layout with other view types here
        // throws ClassCastException.
        val views: Array<View> = arrayOf(
            requireActivity().findViewById(R.id.shopEnergyPlaceholderView) as EnergyPlaceholderView,
            requireActivity().findViewById(R.id.viewEnergyAddButton) as ImageView
        )
        // On the energy shop itself, the activity's energy placeholder and add button are
        // disabled. The add button is also shown in grayscale.
        setViewsDisabled(*views)
        requireActivity().findViewById<ImageView>(R.id.viewEnergyAddButton).makeGrayScale()
    }
    //-----------------------------------------------------------------------------
    override fun initButtons() {
        // The base wiring runs first, then this screen's handlers are added.
        super.initButtons()

        // Each offer is clickable in two places, its image and its button frame, and both call the
        // same ShopActivity action. Full and fill both map to onFullEnergyClick, and tank maps to
        // onUpgradeButtonClick.
        requireView().findViewById<ImageView>(R.id.energyShopFullEnergyIv).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onFullEnergyClick()
        }

        requireView().findViewById<ImageView>(R.id.energyShopUnlimitedEnergyIv).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onUnlimitedEnergyClick()
        }

        requireView().findViewById<ImageView>(R.id.energyShopTankEnergyIv).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onUpgradeButtonClick()
        }

        requireView().findViewById<ConstraintLayout>(R.id.energyShopFillEnergyButtonIvFrame).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onFullEnergyClick()
        }
        // The full-energy button image starts in grayscale here. Its frame is later given to the
        // timer in onResume.
        requireView().findViewById<ImageView>(R.id.energyShopFullEnergyButtonIv).makeGrayScale()

        requireView().findViewById<ConstraintLayout>(R.id.energyShopBuyUnlimitedEnergyButtonIvFrame).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onUnlimitedEnergyClick()
        }
        requireView().findViewById<ImageView>(R.id.energyShopUnlimitedEnergyButtonIv).makeGrayScale()

        requireView().findViewById<ConstraintLayout>(R.id.energyShopTankEnergyButtonIvFrame).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onUpgradeButtonClick()
        }
        requireView().findViewById<ImageView>(R.id.energyShopUpgradedTankEnergyButtonIv).makeGrayScale()
    }
    //-----------------------------------------------------------------------------
    private fun createEnergySubscription() {
        // These views are captured once per created view. The subscription is only built here; it
        // starts in onResume.
        val context = requireActivity()
        val layout = requireView().findViewById<ConstraintLayout>(R.id.energyShopFillEnergyButtonIvFrame)
        val freeTextTv = requireView().findViewById<TextView>(R.id.energyShopFillButtonGemCountTv)
        val unlimitedCountTv = requireView().findViewById<TextView>(R.id.energyShopBuyUnlimitedEnergyButtonCountTv)
        val tankCountTv = requireView().findViewById<TextView>(R.id.energyShopTankEnergyButtonCountTv)
        val handIv = requireView().findViewById<ImageView>(R.id.energyShopFreeRefillHandIv)

        // Assigning here replaces any earlier subscription, so each new view gets its own
        // instance.
        subscription = GetInfoEnergySubscription(
            context,
            layout,
            freeTextTv,
            unlimitedCountTv,
            tankCountTv,
            handIv
        )
    }
    //-----------------------------------------------------------------------------
    override fun onResume() {
        super.onResume()

        // energyTimerSubscription belongs to the activity and is shared. This fragment attaches
        // its own views on every resume.
        val timer = (activity as ShopActivity).energyTimerSubscription

        timer.setViews(
        requireView().findViewById(R.id.energyShopYouShouldHaveTv),
        requireView().findViewById(R.id.energyShopFullEnergyIv),
        requireView().findViewById(R.id.energyShopFillEnergyButtonIvFrame),
        requireView().findViewById(R.id.energyShopFullEnergyButtonIvFrame),
        requireView().findViewById(R.id.energyShopFreeRefillHandIv),
        requireView().findViewById(R.id.energyShopTankEnergyButtonIvFrame),
        requireView().findViewById(R.id.energyShopUpgradedTankEnergyButtonIvFrame),
        requireView().findViewById(R.id.energyShopTankEnergyIv),
        requireView().findViewById(R.id.energyShopBuyUnlimitedEnergyButtonIvFrame),
        requireView().findViewById(R.id.energyShopUnlimitedEnergyButtonIvFrame),
        requireView().findViewById(R.id.energyShopUnlimitedEnergyIv))

        // This starts updates, which onPause stops again. Between the two, both subscriptions have
        // views to update.
        subscription?.subscribe()
    }
    //-----------------------------------------------------------------------------
    override fun onPause() {
        super.onPause()

        (activity as ShopActivity).energyTimerSubscription.clearViews()
        // This pairs with the subscribe in onResume. The subscription object stays in place and
        // can be started again on the next resume.
        subscription?.unSubscribe()
    }
    //-----------------------------------------------------------------------------
    override fun onDestroyView() {
        // Only the superclass runs here; the subscription field still holds its reference until
        // the next onViewCreated replaces it.
        super.onDestroyView()
    }
    //-----------------------------------------------------------------------------
}
