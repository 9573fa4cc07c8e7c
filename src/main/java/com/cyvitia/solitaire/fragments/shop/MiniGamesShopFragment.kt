/*
 * Builds the mini-games page of the shop. It inflates its own layout, retitles the shop header
 * held by the hosting activity, and passes every amount, count and buy-button label through
 * setSizeAndTypeFace. The setup runs in onViewCreated, first setupViews and then initButtons,
 * because the synthetic view accessors imported from the layout only resolve once the fragment's
 * view exists. initButtons extends the base class version, so the base prepares its shared buttons
 * before this page's six buy buttons, a left and a right one for each of the spin, scratch and
 * wheel bundles.
 */
package com.cyvitia.solitaire.fragments.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.fragments.shop.base.BaseShopFragment
import kotlinx.android.synthetic.main.fragment_mini_games_shop.*

class MiniGamesShopFragment : BaseShopFragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflation goes through the container extension, and the safe call means a null container
        // yields a null view instead of an inflated layout.
        return container?.inflate(R.layout.fragment_mini_games_shop)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?)
    {
        // The base setup runs first. Then this page styles its labels before it wires its buttons.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initButtons()
    }

    private fun setupViews()
    {
        // The title lives in the hosting activity's layout
        val shopTitleTv = activity.findViewById<TextView>(R.id.shopTitleTv)
        // This replaces whatever text the shared header showed before, so each shop page sets its
        // own title when its view is created.
        shopTitleTv.text = resources.getString(R.string.mini_games)

        // All nine amount and count labels of the three bundles get the same arguments. The
        // buy-button count labels in initButtons use 42 instead of 45 as the second value.
        shopMiniSpinBundleAmountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniScratchBundleAmountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniWheelOfFortuneAmountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniSpinBundleLeftCountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniSpinBundleRightCountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniScratchBundleLeftCountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniScratchBundleRightCountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniWheelOfFortuneLeftCountTv.setSizeAndTypeFace(0, 45, 1)
        shopMiniWheelOfFortuneRightCountTv.setSizeAndTypeFace(0, 45, 1)
    }

    override fun initButtons()
    {
        // Calling the base first lets it set up its own buttons before this page adds its bundle
        // buttons.
        super.initButtons()

        // Each of the six blocks below follows one pattern: attach the scaling-touch click handler
        // to a buy button, then style its label with 45 and its count with 42 as the second
        // argument.
        val spinBundleLeftBuyButton = shopMiniSpinBundleLeftBuyButton
        spinBundleLeftBuyButton.setOnClickAndScalingTouchListener {
        }
        val spinBundleLeftBuyButtonTv = shopMiniSpinBundleLeftBuyButtonTv
        spinBundleLeftBuyButtonTv.setSizeAndTypeFace(0, 45, 1)
        val spinBundleLeftBuyButtonCountTv = shopMiniSpinBundleLeftBuyButtonCountTv
        spinBundleLeftBuyButtonCountTv.setSizeAndTypeFace(0, 42, 1)

        val spinBundleRightBuyButton = shopMiniSpinBundleRightBuyButton
        spinBundleRightBuyButton.setOnClickAndScalingTouchListener {
        }
        val spinBundleRightBuyButtonTv = shopMiniSpinBundleRightBuyButtonTv
        spinBundleRightBuyButtonTv.setSizeAndTypeFace(0, 45, 1)
        val spinBundleRightBuyButtonCountTv = shopMiniSpinBundleRightBuyButtonCountTv
        spinBundleRightBuyButtonCountTv.setSizeAndTypeFace(0, 42, 1)

        val scratchBundleLeftBuyButton = shopMiniScratchBundleLeftBuyButton
        scratchBundleLeftBuyButton.setOnClickAndScalingTouchListener {
        }
        val scratchBundleLeftBuyButtonTv = shopMiniScratchBundleLeftBuyButtonTv
        scratchBundleLeftBuyButtonTv.setSizeAndTypeFace(0, 45, 1)
        val scratchBundleLeftBuyButtonCountTv = shopMiniScratchBundleLeftBuyButtonCountTv
        scratchBundleLeftBuyButtonCountTv.setSizeAndTypeFace(0, 42, 1)

        val scratchBundleRightBuyButton = shopMiniScratchBundleRightBuyButton
        scratchBundleRightBuyButton.setOnClickAndScalingTouchListener {
        }
        val scratchBundleRightBuyButtonTv = shopMiniScratchBundleRightBuyButtonTv
        scratchBundleRightBuyButtonTv.setSizeAndTypeFace(0, 45, 1)
        val scratchBundleRightBuyButtonCountTv = shopMiniScratchBundleRightBuyButtonCountTv
        scratchBundleRightBuyButtonCountTv.setSizeAndTypeFace(0, 42, 1)

        val wheelOfFortuneLeftBuyButton = shopMiniWheelOfFortuneLeftBuyButton
        wheelOfFortuneLeftBuyButton.setOnClickAndScalingTouchListener {
        }
        val wheelOfFortuneLeftBuyButtonTv = shopMiniWheelOfFortuneLeftBuyButtonTv
        wheelOfFortuneLeftBuyButtonTv.setSizeAndTypeFace(0, 45, 1)
        val wheelOfFortuneLeftBuyButtonCountTv = shopMiniWheelOfFortuneLeftBuyButtonCountTv
        wheelOfFortuneLeftBuyButtonCountTv.setSizeAndTypeFace(0, 42, 1)

        val wheelOfFortuneRightBuyButton = shopMiniWheelOfFortuneRightBuyButton
        wheelOfFortuneRightBuyButton.setOnClickAndScalingTouchListener {
        }
        val wheelOfFortuneRightBuyButtonTv = shopMiniWheelOfFortuneRightBuyButtonTv
        wheelOfFortuneRightBuyButtonTv.setSizeAndTypeFace(0, 45, 1)
        val wheelOfFortuneRightBuyButtonCountTv = shopMiniWheelOfFortuneRightBuyButtonCountTv
        wheelOfFortuneRightBuyButtonCountTv.setSizeAndTypeFace(0, 42, 1)
    }

    // This adds nothing beyond the base class behaviour when the view is torn down.
    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
