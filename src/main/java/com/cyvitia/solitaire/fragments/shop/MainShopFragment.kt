/*
 * Shows the shop's main menu: it inflates its layout into the container, sets the host activity's
 * title text, gives six button labels one shared text style, and wires six tappable blocks. Five
 * blocks ask the hosting ShopActivity to switch to a sub-shop fragment, and the sixth opens a
 * notification dialog instead. All setup waits for onViewCreated, because the synthetic view
 * properties resolve against the view that onCreateView returned.
 */
package com.cyvitia.solitaire.fragments.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.ShopActivity
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.fragments.shop.base.BaseShopFragment
import kotlinx.android.synthetic.main.fragment_main_shop.*

class MainShopFragment : BaseShopFragment() {

    // -------------------------------------------------------------------------
    // ---------------------------- FRAGMENT METHODS ---------------------------
    // -------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            container?.inflate(R.layout.fragment_main_shop)

    // Styling and listener setup run here, not in onCreateView, because the synthetic view lookups
    // need the inflated view already attached to the fragment.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        styleShopTexts()
        initButtons()
    }

    // Every label gets identical setSizeAndTypeFace arguments, so the six menu entries share one
    // text style.
    private fun styleShopTexts() {
        // The title view belongs to the hosting activity's layout
        val act = activity
        val titleTv = act.findViewById<TextView>(R.id.shopTitleTv)
        titleTv.text = resources.getString(R.string.shop)
        val avatarsButtonTv = shopAvatarsButtonTv
        avatarsButtonTv.setSizeAndTypeFace(0, 60, 1)
        val energyButtonTv = shopEnergyButtonTv
        energyButtonTv.setSizeAndTypeFace(0, 60, 1)
        val magicButtonTv = shopMagicButtonTv
        magicButtonTv.setSizeAndTypeFace(0, 60, 1)
        val chipsButtonTv = shopChipsBlockButtonTv
        chipsButtonTv.setSizeAndTypeFace(0, 60, 1)
        val gemsButtonTv = shopGemsButtonTv
        gemsButtonTv.setSizeAndTypeFace(0, 60, 1)
        val miniGamesButtonTv = shopMiniGamesButtonTv
        miniGamesButtonTv.setSizeAndTypeFace(0, 60, 1)
    }

    // Calls super first so the base class's button setup runs before the six menu blocks get their
    // click lambdas through setOnClickAndScalingTouchListener.
    override fun initButtons() {
        super.initButtons()
        val avatarsBlock = shopAvatarsBlock
        avatarsBlock.setOnClickAndScalingTouchListener { openAvatarsShop() }
        val energyBlock = shopEnergyBlock
        energyBlock.setOnClickAndScalingTouchListener { openEnergyShop() }
        val magicBlock = shopMagicBlock
        magicBlock.setOnClickAndScalingTouchListener { openMagicShop() }
        val chipsBlock = shopChipsBlock
        chipsBlock.setOnClickAndScalingTouchListener { openChipsShop() }
        val gemsBlock = shopGemsBlock
        gemsBlock.setOnClickAndScalingTouchListener { openGemsShop() }
        val miniGamesBlock = shopMiniGamesBlock
        // The mini-games block opens no sub-shop and only shows a notification.
        miniGamesBlock.setOnClickAndScalingTouchListener { showComingSoon() }
    }

    // Each open method casts activity to ShopActivity, so a different host activity makes the tap
    // throw ClassCastException.
    private fun openMagicShop() {
        (activity as ShopActivity).startMagicShopFragment()
    }
    private fun openChipsShop() {
        (activity as ShopActivity).startChipsShopFragment()
    }
    private fun openGemsShop() {
        (activity as ShopActivity).startGemsShopFragment()
    }
    private fun openEnergyShop() {
        (activity as ShopActivity).startEnergyShopFragment()
    }
    private fun openAvatarsShop() {
        (activity as ShopActivity).startAvatarsShopFragment()
    }
    // The dialog receives the coming_soon string as its first text and an empty string as its
    // second.
    private fun showComingSoon() {
        (activity as ShopActivity)
                .showNotificationDialog(0, getString(R.string.coming_soon), "", 1)
    }
}
