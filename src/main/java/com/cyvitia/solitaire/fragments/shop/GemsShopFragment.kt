/*
 * Builds the gems page of the shop by inflating a layout of six purchase blocks, styling their
 * images and texts, and binding each block's click to a purchase call on the hosting ShopActivity.
 * The lifecycle sets the order of events: onViewCreated styles the view, runs the inherited button
 * setup and creates a subscription, which onResume then subscribes and onPause unsubscribes.
 * Product ids come from the in-app data cached in UserData, sorted by pos, so each block buys the
 * gem item at its matching position in that order. The initGemsButtons override disables and grays
 * out the activity's gems add controls while this page is shown.
 */
package com.cyvitia.solitaire.fragments.shop

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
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

class GemsShopFragment : BaseShopFragment() {
  /**
   * Stays null until onViewCreated runs, which is why onResume and onPause reach it through ?.
   * calls.
   */
  private var subscription: GetInfoResourcesPurchasesSubscription? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // inflate is called through ?., so a null container returns a null view. Every later view!! in
    // this class needs a non-null view here.
    return container?.inflate(R.layout.fragment_chips_magic_gems_shop)
  }

  /**
   * initUI must run after super so that view and activity are set, because it dereferences both
   * with !!. initSubscription only builds the object, and nothing is subscribed until onResume.
   */
  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initUI()
    initButtons()
    initSubscription()
  }

  private fun initUI() {
    // The title TextView belongs to the activity's layout, not to this fragment's view, so it is
    // looked up through activity.
    activity!!.findViewById<TextView>(R.id.shopTitleTv).text = resources.getString(R.string.gems)

    // Sets the placeholder image for each of the six blocks. The ids spell the fourth block as
    // "Forth", and that spelling must match the layout.
    view!!.findViewById<ImageView>(R.id.resourcesShopFirstBlockIv).setImageResource(R.drawable.shop_gems_first_block_placeholder)
    view!!.findViewById<ImageView>(R.id.resourcesShopSecondBlockIv).setImageResource(R.drawable.shop_gems_second_block_placeholder)
    view!!.findViewById<ImageView>(R.id.resourcesShopThirdBlockIv).setImageResource(R.drawable.shop_gems_third_block_placeholder)
    view!!.findViewById<ImageView>(R.id.resourcesShopForthBlockIv).setImageResource(R.drawable.shop_gems_forth_block_placeholder)
    view!!.findViewById<ImageView>(R.id.resourcesShopFifthBlockIv).setImageResource(R.drawable.shop_gems_fifth_block_placeholder)
    view!!.findViewById<ImageView>(R.id.resourcesShopSixthBlockIv).setImageResource(R.drawable.shop_gems_sixth_block_placeholder)

    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockButtonTv)).setSizeAndTypeFace(0, 55, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockButtonTv)).setSizeAndTypeFace(0, 55, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockButtonTv)).setSizeAndTypeFace(0, 55, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockButtonTv)).setSizeAndTypeFace(0, 55, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockButtonTv)).setSizeAndTypeFace(0, 55, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockButtonTv)).setSizeAndTypeFace(0, 55, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    // Nominal counts are shown struck through
    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockNominalCountTv)).setSizeAndTypeFace(0, 60, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockNominalCountTv)).paintFlags = (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockNominalCountTv)).setTextColor(ContextCompat.getColor(activity, R.color.blueGemsShop))
    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockTotalCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)).setSizeAndTypeFace(0, 60, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)).paintFlags = (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)).setTextColor(ContextCompat.getColor(activity, R.color.blueGemsShop))
    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockTotalCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv)).setSizeAndTypeFace(0, 60, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv)).paintFlags = (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv)).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv)).setTextColor(ContextCompat.getColor(activity, R.color.blueGemsShop))
    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockTotalCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv)).setSizeAndTypeFace(0, 60, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv)).paintFlags = (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv)).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv)).setTextColor(ContextCompat.getColor(activity, R.color.blueGemsShop))
    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockTotalCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv)).setSizeAndTypeFace(0, 60, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv)).paintFlags = (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv)).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv)).setTextColor(ContextCompat.getColor(activity, R.color.blueGemsShop))
    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockTotalCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv)).setSizeAndTypeFace(0, 60, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv)).paintFlags = (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv)).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv)).setTextColor(ContextCompat.getColor(activity, R.color.blueGemsShop))
    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockTotalCountTv)).setSizeAndTypeFace(0, 40, Typeface.BOLD)

    (view!!.findViewById<TextView>(R.id.resourcesShopFirstBlockBadgeTv)).setSizeAndTypeFace(1, 75, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSecondBlockBadgeTv)).setSizeAndTypeFace(1, 75, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopThirdBlockBadgeTv)).setSizeAndTypeFace(1, 75, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopForthBlockBadgeTv)).setSizeAndTypeFace(1, 75, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopFifthBlockBadgeTv)).setSizeAndTypeFace(1, 75, Typeface.BOLD)
    (view!!.findViewById<TextView>(R.id.resourcesShopSixthBlockBadgeTv)).setSizeAndTypeFace(1, 75, Typeface.BOLD)

    // The in-app data may be null. Then gemsList is null, and each click passes a null id to buy.
    val getInfoInAppsData = UserData.getGetInfoInAppsData(activity)
    // sortedBy returns a new list ordered by pos. For items with pos 3, 1 and 2 the order becomes
    // 1, 2, 3, so the first block buys the item with pos 1. The list is built once per view. When
    // it is non-null it must hold at least six items, because get on a shorter list throws when an
    // unmatched block is clicked. Data that changes later does not reach these handlers until
    // initUI runs again.
    val gemsList = getInfoInAppsData?.gems?.sortedBy { it.pos }

    (view!!.findViewById<ConstraintLayout>(R.id.resourcesShopFirstBlock)).setOnClickAndScalingTouchListener {
      (activity as ShopActivity).buy(gemsList?.get(0)?.id)
    }
    (view!!.findViewById<ConstraintLayout>(R.id.resourcesShopSecondBlock)).setOnClickAndScalingTouchListener {
      (activity as ShopActivity).buy(gemsList?.get(1)?.id)
    }
    (view!!.findViewById<ConstraintLayout>(R.id.resourcesShopThirdBlock)).setOnClickAndScalingTouchListener {
      (activity as ShopActivity).buy(gemsList?.get(2)?.id)
    }
    (view!!.findViewById<ConstraintLayout>(R.id.resourcesShopForthBlock)).setOnClickAndScalingTouchListener {
      (activity as ShopActivity).buy(gemsList?.get(3)?.id)
    }
    (view!!.findViewById<ConstraintLayout>(R.id.resourcesShopFifthBlock)).setOnClickAndScalingTouchListener {
      (activity as ShopActivity).buy(gemsList?.get(4)?.id)
    }
    (view!!.findViewById<ConstraintLayout>(R.id.resourcesShopSixthBlock)).setOnClickAndScalingTouchListener {
      (activity as ShopActivity).buy(gemsList?.get(5)?.id)
    }
  }

  /**
   * Overrides a hook from BaseShopFragment. It finds the gems placeholder include and the gems add
   * button in the activity layout, because neither is part of this fragment's view.
   */
  override fun initGemsButtons() {
    val views = arrayOf<View>(
      activity!!.findViewById(R.id.shopGemsPlaceholderInclude),
      activity!!.findViewById<ImageView>(R.id.viewGemsAddButton))
    // setViewsDisabled is applied to both views. makeGrayScale is applied only to the add button,
    // which the next line looks up again.
    views.setViewsDisabled()
    (activity!!.findViewById<ImageView>(R.id.viewGemsAddButton)).makeGrayScale()
  }

  private fun initSubscription() {
    // The subscription gets the activity and the "Gems Shop" label. Creating it does not
    // subscribe. A new view creation replaces any earlier instance held in the field.
    subscription = GetInfoResourcesPurchasesSubscription(activity, "Gems Shop")
  }

  /**
   * onResume follows onViewCreated, so the field is normally set by the time this runs.
   */
  override fun onResume() {
    super.onResume()
    // Subscribes each time the page comes to the foreground. This pairs with unSubscribe in
    // onPause, so the subscription is active only between resume and pause.
    subscription?.subscribe()
  }

  override fun onPause() {
    super.onPause()
    // Unsubscribes on every pause so that no updates arrive while the page is in the background.
    // The next onResume subscribes the same object again.
    subscription?.unSubscribe()
  }

  /**
   * Only calls super. The subscription field keeps its object after the view is destroyed, until
   * initSubscription runs again for a new view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
