/*
 * Wires the shop header shared by the shop screens: a back button and four currency rows (chips,
 * gems, magic, energy). In each row, both the placeholder and its add button call the matching
 * start method on ShopActivity. initButtons runs the back button setup and then the four row
 * methods in a fixed order, and a subclass can override any single row. Every lookup goes through
 * the host activity, so these methods must run while the fragment is attached, and the host must
 * be a ShopActivity or the cast throws ClassCastException.
 */
package com.cyvitia.solitaire.fragments.shop.base

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.ShopActivity
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.views.EnergyPlaceholderView

open class BaseShopFragment: Fragment() {
    /** The fragment's view and host, for the shop screens; each throws while it has none. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view yet")

    fun requireActivity(): Activity = activity ?: throw IllegalStateException("Fragment $this is not attached")

    /**
     * This is the single entry point for header wiring, and an overridden row method takes effect
     * only because it is called from here.
     */
    protected open fun initButtons() {
        // The back click is forwarded to the activity rather than handled in the fragment.
        activity.findViewById<ImageView>(R.id.shopBackButton).setOnClickAndScalingTouchListener {
            (activity as ShopActivity).onBackButtonClick()
        }
        initChipsButtons()
        initGemsButtons()
        initMagicButtons()
        initEnergyButtons()
    }

    /**
     * The row and its add button share one target, so tapping either opens the chips shop.
     */
    protected open fun initChipsButtons() {
        activity.findViewById<View>(R.id.shopChipsPlaceholderInclude).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startChipsShopFragment()
        }
        activity.findViewById<ImageView>(R.id.viewChipsAddButton).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startChipsShopFragment()
        }
        // The row's placeholder and add button are passed together to setViewsEnabled, so they are
        // handled as one pair.
        setViewsEnabled(activity.findViewById(R.id.shopChipsPlaceholderInclude),activity.findViewById<ImageView>(R.id.viewChipsAddButton))
        activity.findViewById<ImageView>(R.id.viewChipsAddButton).clearColorFilter()
    }

    protected open fun initGemsButtons() {
        activity.findViewById<View>(R.id.shopGemsPlaceholderInclude).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startGemsShopFragment()
        }
        activity.findViewById<ImageView>(R.id.viewGemsAddButton).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startGemsShopFragment()
        }
        setViewsEnabled(activity.findViewById(R.id.shopGemsPlaceholderInclude),activity.findViewById<ImageView>(R.id.viewGemsAddButton))
        activity.findViewById<ImageView>(R.id.viewGemsAddButton).clearColorFilter()
    }

    protected open fun initMagicButtons() {
        activity.findViewById<View>(R.id.shopMagicPlaceholderInclude).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startMagicShopFragment()
        }
        activity.findViewById<ImageView>(R.id.viewMagicAddButton).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startMagicShopFragment()
        }
        setViewsEnabled(activity.findViewById(R.id.shopMagicPlaceholderInclude),activity.findViewById<ImageView>(R.id.viewMagicAddButton))
        activity.findViewById<ImageView>(R.id.viewMagicAddButton).clearColorFilter()
    }

    protected open fun initEnergyButtons() {
        // The type argument makes findViewById cast the view to EnergyPlaceholderView, so a view
        // of another type under this id fails here.
        activity.findViewById<EnergyPlaceholderView>(R.id.shopEnergyPlaceholderView).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startEnergyShopFragment()
        }
        activity.findViewById<ImageView>(R.id.viewEnergyAddButton).setOnClickAndScalingTouchListener{
            (activity as ShopActivity).startEnergyShopFragment()
        }
        setViewsEnabled(activity.findViewById<EnergyPlaceholderView>(R.id.shopEnergyPlaceholderView),activity.findViewById<ImageView>(R.id.viewEnergyAddButton))
        activity.findViewById<ImageView>(R.id.viewEnergyAddButton).clearColorFilter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * super is not called, and outState is returned unchanged.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        //intentionally saves no state
    }
}
