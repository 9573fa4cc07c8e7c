/*
 * Builds a chips shop screen from a shared six-block layout and routes each block's tap to a
 * purchase on the hosting activity. onViewCreated calls initViews, initButtons and
 * initSubscription in that order. initViews sets the screen title, swaps in chip artwork, styles
 * every label and binds each block to a chip product id. The subscription is created with the
 * view, started in onResume and stopped in onPause, so it runs only while the fragment is in the
 * foreground. initChipsButtons overrides a base hook to disable and gray out the chips add button
 * in the activity's header.
 */
package com.cyvitia.solitaire.fragments.shop

import android.graphics.Paint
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

class ChipsShopFragment : BaseShopFragment() {

    /**
     * Null until initSubscription runs from onViewCreated. onResume and onPause use safe calls, so
     * they do nothing if no view was ever created.
     */
    private var subscription: GetInfoResourcesPurchasesSubscription? = null

    /**
     * Inflates only when a container is given. With a null container this returns null, and
     * Android then never calls onViewCreated, so no views are set up and no subscription is made.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = container?.inflate(R.layout.fragment_chips_magic_gems_shop)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews relies on requireView(), which only works once onCreateView has returned a
        // view. That is why this setup runs here and not in onCreate.
        initViews()
        initButtons()
        initSubscription()

    }

    private fun initViews() {
        // The title label belongs to the activity's layout, not this fragment's view, so it is
        // looked up through requireActivity(). The activity layout must contain shopTitleTv.
        requireActivity().findViewById<TextView>(R.id.shopTitleTv).text =
            resources.getString(R.string.chips)
        // Each of the six image slots in the layout gets its chip-specific drawable here, numbered
        // first to sixth in the same order as the click bindings below.
        requireView().findViewById<ImageView>(R.id.resourcesShopFirstBlockIv)
            .setImageResource(R.drawable.shop_chips_first_block_placeholder)
        requireView().findViewById<ImageView>(R.id.resourcesShopSecondBlockIv)
            .setImageResource(R.drawable.shop_chips_second_block_placeholder)
        requireView().findViewById<ImageView>(R.id.resourcesShopThirdBlockIv)
            .setImageResource(R.drawable.shop_chips_third_block_placeholder)
        requireView().findViewById<ImageView>(R.id.resourcesShopForthBlockIv)
            .setImageResource(R.drawable.shop_chips_forth_block_placeholder)
        requireView().findViewById<ImageView>(R.id.resourcesShopFifthBlockIv)
            .setImageResource(R.drawable.shop_chips_fifth_block_placeholder)
        requireView().findViewById<ImageView>(R.id.resourcesShopSixthBlockIv)
            .setImageResource(R.drawable.shop_chips_sixth_block_placeholder)

        // Button labels all use the arguments (0, 55, 1). Count labels use 40, nominal labels 60,
        // total labels 40, and badges (1, 75, 1). Keep these values consistent across the six
        // blocks when editing.
        requireView().findViewById<TextView>(R.id.resourcesShopFirstBlockButtonTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSecondBlockButtonTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopThirdBlockButtonTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopForthBlockButtonTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFifthBlockButtonTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSixthBlockButtonTv).apply {
            setSizeAndTypeFace(0, 55, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFirstBlockCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSecondBlockCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopThirdBlockCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopForthBlockCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFifthBlockCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSixthBlockCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        // Nominal counts are drawn struck through and in the yellowChipsShop colour, next to a
        // plain total count for the same block.
        requireView().findViewById<TextView>(R.id.resourcesShopFirstBlockNominalCountTv).apply {
            setSizeAndTypeFace(0, 60, 1)
            paintFlags = requireView().findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)
                .paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.yellowChipsShop))
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFirstBlockTotalCountTv)
            .apply {
                setSizeAndTypeFace(0, 40, 1)
            }

        // OR-ing STRIKE_THRU_TEXT_FLAG into the current paintFlags keeps any flags already set on
        // the view and adds only the strike-through.
        requireView().findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv)
            .apply {
                setSizeAndTypeFace(0, 60, 1)
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                setTextColor(ContextCompat.getColor(requireActivity(), R.color.yellowChipsShop))
            }

        requireView().findViewById<TextView>(R.id.resourcesShopSecondBlockTotalCountTv)
            .apply {
                setSizeAndTypeFace(0, 40, 1)
            }

        requireView().findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv)
            .apply {
                setSizeAndTypeFace(0, 60, 1)
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                setTextColor(ContextCompat.getColor(requireActivity(), R.color.yellowChipsShop))
            }

        requireView().findViewById<TextView>(R.id.resourcesShopThirdBlockTotalCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv).apply {
            setSizeAndTypeFace(0, 60, 1)
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.yellowChipsShop))
        }

        requireView().findViewById<TextView>(R.id.resourcesShopForthBlockTotalCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv).apply {
            setSizeAndTypeFace(0, 60, 1)
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.yellowChipsShop))
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFifthBlockTotalCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv).apply {
            setSizeAndTypeFace(0, 60, 1)
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            setTextColor(ContextCompat.getColor(requireActivity(), R.color.yellowChipsShop))
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSixthBlockTotalCountTv).apply {
            setSizeAndTypeFace(0, 40, 1)
        }

        // Badge labels are the only ones styled with a first argument of 1. All other labels in
        // this method use 0.
        requireView().findViewById<TextView>(R.id.resourcesShopFirstBlockBadgeTv).apply {
            setSizeAndTypeFace(1, 75, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSecondBlockBadgeTv).apply {
            setSizeAndTypeFace(1, 75, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopThirdBlockBadgeTv).apply {
            setSizeAndTypeFace(1, 75, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopForthBlockBadgeTv).apply {
            setSizeAndTypeFace(1, 75, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopFifthBlockBadgeTv).apply {
            setSizeAndTypeFace(1, 75, 1)
        }

        requireView().findViewById<TextView>(R.id.resourcesShopSixthBlockBadgeTv).apply {
            setSizeAndTypeFace(1, 75, 1)
        }

        // The chip list is read and sorted once, when the views are set up. Each listener keeps
        // that snapshot, so later changes to UserData do not reach the click handlers. Sorting by
        // pos maps blocks to items: pos values 3, 1, 2 become the order 1, 2, 3, so the first
        // block buys the pos-1 item. If the data or its chips list is null, run receives null and
        // every tap passes a null id to buy.
        UserData.getGetInfoInAppsData(requireActivity())?.chips?.sortedBy {
            it.pos
        }.run {
            requireView()
                .findViewById<ConstraintLayout>(R.id.resourcesShopFirstBlock).apply {
                    // Inside apply, `this` is the ConstraintLayout, so this@run is needed to reach
                    // the sorted list. The activity cast runs at tap time, which means the host
                    // must be a ShopActivity whenever a block is pressed.
                    setOnClickAndScalingTouchListener {
                        (activity as ShopActivity).buy(this@run?.get(0)?.id)
                    }
                }
            requireView()
                .findViewById<ConstraintLayout>(R.id.resourcesShopSecondBlock).apply {
                    // The index passed to get matches the block's position: 1 for the second
                    // block, up to 5 for the sixth.
                    setOnClickAndScalingTouchListener {
                        (activity as ShopActivity).buy(this@run?.get(1)?.id)
                    }
                }

            requireView()
                .findViewById<ConstraintLayout>(R.id.resourcesShopThirdBlock).apply {
                    setOnClickAndScalingTouchListener {
                        (activity as ShopActivity).buy(this@run?.get(2)?.id)
                    }
                }

            requireView()
                .findViewById<ConstraintLayout>(R.id.resourcesShopForthBlock).apply {
                    setOnClickAndScalingTouchListener {
                        (activity as ShopActivity).buy(this@run?.get(3)?.id)
                    }
                }

            requireView()
                .findViewById<ConstraintLayout>(R.id.resourcesShopFifthBlock).apply {
                    setOnClickAndScalingTouchListener {
                        (activity as ShopActivity).buy(this@run?.get(4)?.id)
                    }
                }

            requireView()
                .findViewById<ConstraintLayout>(R.id.resourcesShopSixthBlock).apply {
                    setOnClickAndScalingTouchListener {
                        (activity as ShopActivity).buy(this@run?.get(5)?.id)
                    }
                }
        }
    }

    /**
     * Both the placeholder include and the add button are looked up in the activity, not in this
     * fragment's view. The button is disabled through setViewsDisabled and then also rendered in
     * grayscale.
     */
    override fun initChipsButtons() {
        setViewsDisabled(
            requireActivity().findViewById(R.id.shopChipsPlaceholderInclude),
            requireActivity().findViewById<ImageView>(R.id.viewChipsAddButton)
        )

        requireActivity().findViewById<ImageView>(R.id.viewChipsAddButton).makeGrayScale()
    }

    private fun initSubscription() {
        // A new subscription is built on every onViewCreated and replaces any earlier one stored
        // in the field. The "Chips Shop" label is passed through as given.
        subscription = GetInfoResourcesPurchasesSubscription(requireActivity(), "Chips Shop")
    }

    override fun onResume() {
        super.onResume()
        // Paired with unSubscribe in onPause, so every resume subscribes and every pause
        // unsubscribes the same instance.
        subscription?.subscribe()
    }

    override fun onPause() {
        super.onPause()
        subscription?.unSubscribe()
    }

    /**
     * Only calls super. The subscription field keeps its value until the next onViewCreated
     * overwrites it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
