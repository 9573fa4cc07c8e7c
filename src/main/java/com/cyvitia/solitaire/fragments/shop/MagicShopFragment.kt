/*
 * Shows a shop screen of six magic packs, each with a placeholder image, a struck-through nominal
 * price, a total, a count and a badge. When the view is created, the code styles these views,
 * binds each block's tap to ShopActivity.buy with the item at that index in the magic list sorted
 * by pos, and then builds a purchases subscription. That subscription is subscribed in onResume
 * and unsubscribed in onPause, so it is active only while the fragment is resumed.
 * initMagicButtons greys out and disables the magic add button in the host activity.
 */
package com.cyvitia.solitaire.fragments.shop

import android.graphics.Paint
import android.os.Bundle
import android.support.v4.content.ContextCompat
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
import com.cyvitia.solitaire.rx.subscriptions.GetInfoResourcesPurchasesSubscription
import com.cyvitia.solitaire.socket.UserData
import kotlinx.android.synthetic.main.fragment_chips_magic_gems_shop.*

class MagicShopFragment : BaseShopFragment() {

    // Stays null until onViewCreated runs initSubscription, and the safe calls in onResume and
    // onPause do nothing while it is null.
    private var subscription: GetInfoResourcesPurchasesSubscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // With a null container the safe call gives null, so no view is created and the synthetic
        // view references used later would find nothing.
        return container?.inflate(R.layout.fragment_chips_magic_gems_shop, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three steps read the synthetic view references, which exist only once the layout is
        // inflated, so they must run here and not in onCreateView.
        initViews()
        initButtons()
        initSubscription()
    }

    private fun initViews() {
        //Title
        activity.findViewById<TextView>(R.id.shopTitleTv).text = resources.getString(R.string.magic)
        // Each block shows a fixed placeholder drawable, and nothing in this class replaces it
        // with per-item artwork.
        resourcesShopFirstBlockIv.setImageResource(R.drawable.shop_magic_first_block_placeholder)
        resourcesShopSecondBlockIv.setImageResource(R.drawable.shop_magic_second_block_placeholder)
        resourcesShopThirdBlockIv.setImageResource(R.drawable.shop_magic_third_block_placeholder)
        resourcesShopForthBlockIv.setImageResource(R.drawable.shop_magic_forth_block_placeholder)
        resourcesShopFifthBlockIv.setImageResource(R.drawable.shop_magic_fifth_block_placeholder)
        resourcesShopSixthBlockIv.setImageResource(R.drawable.shop_magic_sixth_block_placeholder)

        //Button View
        resourcesShopFirstBlockButtonTv.setSizeAndTypeFace(0, 55, 1)
        // Each group of six views gets identical arguments, so a change to one block's styling
        // should be made on all six to keep them uniform.
        resourcesShopSecondBlockButtonTv.setSizeAndTypeFace(0, 55, 1)
        resourcesShopThirdBlockButtonTv.setSizeAndTypeFace(0, 55, 1)
        resourcesShopForthBlockButtonTv.setSizeAndTypeFace(0, 55, 1)
        resourcesShopFifthBlockButtonTv.setSizeAndTypeFace(0, 55, 1)
        resourcesShopSixthBlockButtonTv.setSizeAndTypeFace(0, 55, 1)

        //Magic Count View
        resourcesShopFirstBlockCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopSecondBlockCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopThirdBlockCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopForthBlockCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopFifthBlockCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopSixthBlockCountTv.setSizeAndTypeFace(0, 40, 1)

        //Nominal Price View
        resourcesShopFirstBlockNominalCountTv.setSizeAndTypeFace(0, 60, 1)
        // OR-ing the flag keeps whatever paint flags the view already has and adds a
        // strike-through, so the nominal price is drawn crossed out in pink beside the total.
        resourcesShopFirstBlockNominalCountTv.paintFlags = resourcesShopFirstBlockNominalCountTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        resourcesShopFirstBlockNominalCountTv.setTextColor(ContextCompat.getColor(
            activity,
            R.color.pinkMagicShop))
        resourcesShopFirstBlockTotalCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopSecondBlockNominalCountTv.setSizeAndTypeFace(0, 60, 1)
        resourcesShopSecondBlockNominalCountTv.paintFlags = resourcesShopSecondBlockNominalCountTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        resourcesShopSecondBlockNominalCountTv.setTextColor(ContextCompat.getColor(
            activity,
            R.color.pinkMagicShop))
        resourcesShopSecondBlockTotalCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopThirdBlockNominalCountTv.setSizeAndTypeFace(0, 60, 1)
        resourcesShopThirdBlockNominalCountTv.paintFlags = resourcesShopThirdBlockNominalCountTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        resourcesShopThirdBlockNominalCountTv.setTextColor(ContextCompat.getColor(
            activity,
            R.color.pinkMagicShop))
        resourcesShopThirdBlockTotalCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopForthBlockNominalCountTv.setSizeAndTypeFace(0, 60, 1)
        resourcesShopForthBlockNominalCountTv.paintFlags = resourcesShopForthBlockNominalCountTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        resourcesShopForthBlockNominalCountTv.setTextColor(ContextCompat.getColor(
            activity,
            R.color.pinkMagicShop))
        resourcesShopForthBlockTotalCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopFifthBlockNominalCountTv.setSizeAndTypeFace(0, 60, 1)
        resourcesShopFifthBlockNominalCountTv.paintFlags = resourcesShopFifthBlockNominalCountTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        resourcesShopFifthBlockNominalCountTv.setTextColor(ContextCompat.getColor(
            activity,
            R.color.pinkMagicShop))
        resourcesShopFifthBlockTotalCountTv.setSizeAndTypeFace(0, 40, 1)
        resourcesShopSixthBlockNominalCountTv.setSizeAndTypeFace(0, 60, 1)
        resourcesShopSixthBlockNominalCountTv.paintFlags = resourcesShopSixthBlockNominalCountTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        resourcesShopSixthBlockNominalCountTv.setTextColor(ContextCompat.getColor(
            activity,
            R.color.pinkMagicShop))
        resourcesShopSixthBlockTotalCountTv.setSizeAndTypeFace(0, 40, 1)

        //Badge View
        resourcesShopFirstBlockBadgeTv.setSizeAndTypeFace(1, 75, 1)
        // Badges use a different first argument from every other styled text in the blocks.
        resourcesShopSecondBlockBadgeTv.setSizeAndTypeFace(1, 75, 1)
        resourcesShopThirdBlockBadgeTv.setSizeAndTypeFace(1, 75, 1)
        resourcesShopForthBlockBadgeTv.setSizeAndTypeFace(1, 75, 1)
        resourcesShopFifthBlockBadgeTv.setSizeAndTypeFace(1, 75, 1)
        resourcesShopSixthBlockBadgeTv.setSizeAndTypeFace(1, 75, 1)

        //OnClickListener
        val inAppData = UserData.getGetInfoInAppsData(activity)
        // The list is sorted and captured once, when the views are set up, so later changes to the
        // stored in-app data are not seen by the listeners. For example, items with pos 3, 1 and 2
        // sort to 1, 2, 3, and the first block then buys the item with pos 1. If the data or its
        // magic list is null, every tap passes null to buy. Each block index from 0 to 5 expects
        // an item at that position in the sorted list, because get throws for an index past the
        // end.
        val sortedItems = inAppData?.magic?.sortedBy { it.pos }
        resourcesShopFirstBlock.setOnClickAndScalingTouchListener {
            // The cast requires the host activity to be a ShopActivity, and it is checked only
            // when the block is tapped.
            val activity = activity as ShopActivity
            activity.buy(sortedItems?.get(0)?.id)
        }
        resourcesShopSecondBlock.setOnClickAndScalingTouchListener {
            val activity = activity as ShopActivity
            activity.buy(sortedItems?.get(1)?.id)
        }
        resourcesShopThirdBlock.setOnClickAndScalingTouchListener {
            val activity = activity as ShopActivity
            activity.buy(sortedItems?.get(2)?.id)
        }
        resourcesShopForthBlock.setOnClickAndScalingTouchListener {
            val activity = activity as ShopActivity
            activity.buy(sortedItems?.get(3)?.id)
        }
        resourcesShopFifthBlock.setOnClickAndScalingTouchListener {
            val activity = activity as ShopActivity
            activity.buy(sortedItems?.get(4)?.id)
        }
        resourcesShopSixthBlock.setOnClickAndScalingTouchListener {
            val activity = activity as ShopActivity
            activity.buy(sortedItems?.get(5)?.id)
        }
    }

    // Both views are looked up in the host activity, not in this fragment's layout, so they must
    // exist there. Both are disabled, and the add button is also made grayscale.
    override fun initMagicButtons() {
        //Disable Magic Button
        val views = arrayOf<View>(activity.findViewById<View>(R.id.shopMagicPlaceholderInclude),
                activity.findViewById<ImageView>(R.id.viewMagicAddButton))
        views.setViewsDisabled()
        activity.findViewById<ImageView>(R.id.viewMagicAddButton).makeGrayScale()
    }

    private fun initSubscription() {
        // A new subscription is built each time the view is created, and it replaces any earlier
        // one held in the field.
        subscription = GetInfoResourcesPurchasesSubscription(
            activity,
            "Magic Shop")
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unSubscribe call in onPause, so subscribing on every resume follows an
        // unsubscribe on the previous pause.
        subscription?.subscribe()
    }

    override fun onPause() {
        super.onPause()
        subscription?.unSubscribe()
    }

    // Only the superclass behaviour runs here, and the subscription field is left as it is when
    // the view is destroyed.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
