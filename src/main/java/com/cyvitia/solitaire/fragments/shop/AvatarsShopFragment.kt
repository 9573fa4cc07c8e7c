/*
 * Shows a shop screen of avatars in a five-column grid, with owned, men, boys, women and girls
 * tabs. When the view is created it sets the activity's shop title and marks the men tab as
 * selected. It then builds one adapter whose buy and use callbacks forward to the hosting
 * ShopActivity, wires the tab buttons, and hands the same adapter to a subscription. Each tab
 * switch highlights one tab, sets the adapter's shop label, loads that category's list from
 * UserData and refreshes the grid. The subscription is subscribed in onResume and unsubscribed in
 * onPause, so it runs only while the fragment is resumed.
 */
package com.cyvitia.solitaire.fragments.shop

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.ShopActivity
import com.cyvitia.solitaire.adapters.AvatarContentAdapter
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setTabSelected
import com.cyvitia.solitaire.fragments.shop.base.BaseShopFragment
import com.cyvitia.solitaire.rx.subscriptions.GetInfoAvatarsSubscription
import com.cyvitia.solitaire.socket.UserData

class AvatarsShopFragment : BaseShopFragment() {

    /**
     * Stays null until initSubscription runs in onViewCreated; the safe calls in onResume and
     * onPause tolerate that.
     */
    private var subscription: GetInfoAvatarsSubscription? = null
    /**
     * The grid and the subscription share this one instance, and every show method changes its
     * label and list in place.
     */
    private var adapter : AvatarContentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflate extension is reached through the container, so a null container gives a null
        // view.
        return container?.inflate(R.layout.fragment_avatars_shop)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI must run before initSubscription, because the subscription is built with the
        // adapter that initUI creates; reversing them would pass a null adapter.
        initUI()
        initButtons()
        initSubscription()
    }

    private fun initUI(){
        // The title TextView belongs to the activity layout, so it is found through the activity
        // rather than the fragment view.
        activity!!.findViewById<TextView>(R.id.shopTitleTv).text = resources.getString(R.string.avatars)
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setTabSelected(true)
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setTabSelected(false)
        // The buy callback opens the confirmation dialog only when all three values are non-null,
        // and otherwise does nothing. The use callback forwards the title to setAvatar. Both cast
        // the activity to ShopActivity, so this fragment must be hosted by that activity.
        adapter = AvatarContentAdapter(
                buyItemClick = { shop,avatarTitle,avatarPrice ->
                    if(shop!=null &&avatarTitle!=null && avatarPrice!=null){
                        (activity as ShopActivity).showAreYouSureDialog(
                                name              = shop,
                                price           = avatarTitle,
                                avatar           = avatarPrice
                        )
                    }
                },
                useItemClick = { avatarTitle ->
                    (activity as ShopActivity).setAvatar(avatarTitle)
                }
        )
        // The RecyclerView is found through the activity's view tree, which includes this
        // fragment's attached view once onViewCreated runs.
        activity!!.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).adapter       = adapter
        activity!!.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).setHasFixedSize(true)
        // Five columns per row; setHasFixedSize above lets the list skip re-measuring itself when
        // the adapter content changes.
        activity!!.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).layoutManager = GridLayoutManager(activity, 5)
    }

    override fun initButtons(){
        super.initButtons()
        // Every tab click plays the press sound first and then switches the tab.
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity!!,R.raw.press_button)
            showOwned()
        }
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity!!,R.raw.press_button)
            showMen()
        }
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity!!,R.raw.press_button)
            showBoys()
        }
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity!!,R.raw.press_button)
            showWomen()
        }
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setOnClickListener {
            SoundPoolManager.playSound(activity!!,R.raw.press_button)
            showGirls()
        }
        // All five tab labels get the same size and typeface arguments, so they look alike.
        view!!.findViewById<TextView>(R.id.shopAvatarsOwnedButtonTv).setSizeAndTypeFace(0, 55, 0)
        view!!.findViewById<TextView>(R.id.shopAvatarsMenButtonTv).setSizeAndTypeFace(0, 55, 0)
        view!!.findViewById<TextView>(R.id.shopAvatarsBoysButtonTv).setSizeAndTypeFace(0, 55, 0)
        view!!.findViewById<TextView>(R.id.shopAvatarsWomenButtonTv).setSizeAndTypeFace(0, 55, 0)
        view!!.findViewById<TextView>(R.id.shopAvatarsGirlsButtonTv).setSizeAndTypeFace(0, 55, 0)
    }

    private fun showOwned(){
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setTabSelected(true)
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setTabSelected(false)
        // The label is set before the list is reloaded, so the refresh below shows the new label
        // and the new list together.
        adapter?.shop = "AvatarsInApps Owned Shop"
        // If UserData has no data or the category is null, setAvatars is skipped and the previous
        // tab's list stays in the grid while the new tab is highlighted.
        UserData.getGetInfoAvatarsInAppsData(activity!!)?.owned?.let{ adapter?.setAvatars(it) }
        // Redraws every cell, because the whole list may have been replaced.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Same steps as showOwned for the men category, setting the label before the tab states; the
     * order does not matter because nothing redraws until the final refresh.
     */
    private fun showMen(){
        adapter?.shop = "AvatarsInApps Men Shop"
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setTabSelected(true)
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setTabSelected(false)
        UserData.getGetInfoAvatarsInAppsData(activity!!)?.men?.let { adapter?.setAvatars(it) }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Boys variant of the same tab switch.
     */
    private fun showBoys() {
        adapter?.shop = "AvatarsInApps Boys Shop"
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setTabSelected(true)
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setTabSelected(false)
        UserData.getGetInfoAvatarsInAppsData(activity!!)?.boys?.let{ adapter?.setAvatars(it) }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Women variant of the same tab switch.
     */
    private fun showWomen(){
        adapter?.shop = "AvatarsInApps Women Shop"
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setTabSelected(true)
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setTabSelected(false)
        UserData.getGetInfoAvatarsInAppsData(activity!!)?.women?.let{ adapter?.setAvatars(it) }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Girls variant of the same tab switch.
     */
    private fun showGirls(){
        adapter?.shop = "AvatarsInApps Girls Shop"
        view!!.findViewById<ImageView>(R.id.shopAvatarsOwnedButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsMenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsBoysButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsWomenButtonIv).setTabSelected(false)
        view!!.findViewById<ImageView>(R.id.shopAvatarsGirlsButtonIv).setTabSelected(true)
        UserData.getGetInfoAvatarsInAppsData(activity!!)?.girls?.let{ adapter?.setAvatars(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun initSubscription(){
        // Receives the activity and the adapter created in initUI, so data the subscription
        // delivers can reach the same grid the tabs update.
        subscription = GetInfoAvatarsSubscription(
                activity  = activity!!,
                avatarContentAdapter = adapter

        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with unSubscribe in onPause, so each resume/pause cycle adds exactly one
        // subscription and removes it.
        subscription?.subscribe()
    }

    override fun onPause() {
        super.onPause()
        subscription?.unSubscribe()
    }

    override fun onDestroyView() {
        // Adds nothing to the base class; unsubscription already happened in onPause, which always
        // runs before onDestroyView.
        super.onDestroyView()
    }

}
