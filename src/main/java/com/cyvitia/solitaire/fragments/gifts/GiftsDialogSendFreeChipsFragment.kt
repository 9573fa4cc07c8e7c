/*
 * Shows a two-column grid of the friends stored in Realm with sendGift set, and lets the user
 * filter them by search text, toggle selection and send free chips to the chosen ones. Realm is
 * injected in onCreateView before onViewCreated builds the adapter, the empty-state observer, the
 * debounced search stream and the button handlers, so that order must hold. activeTab and the
 * adapter are shared between the tab-switch methods and onSendClick: the switch methods swap the
 * adapter's data, and onSendClick queries Realm again for the tab held in activeTab. A non-empty
 * selection is passed to MainActivity.showFbSendGiftDialog.
 */
package com.cyvitia.solitaire.fragments.gifts

import android.annotation.SuppressLint
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.adapters.SendFreeChipsContentAdapter
import com.cyvitia.solitaire.adapters.decorators.InviteItemDecorator
import com.cyvitia.solitaire.adapters.observers.SendFreeChipsEmtyObserver
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.app
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.rx.search.FriendsSearch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_gifts_dialog_send_free_chips.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GiftsDialogSendFreeChipsFragment: Fragment() {

    companion object {
        /**
         * Values for activeTab; onSendClick and the two update methods choose their Realm query by
         * them.
         */
        const val ALL_FRIENDS = 0
        const val PLAYING_FRIENDS = 1
    }

    /**
     * Starts as ALL_FRIENDS to match the unfiltered query in initUI; only
     * updateAdapterToAllFriends and updateAdapterToPlayingFriends change it.
     */
    private var activeTab: Int = ALL_FRIENDS
    private lateinit var sendFreeChipsContentAdapter: SendFreeChipsContentAdapter
    /**
     * Filled by the inject call in onCreateView; every query in this class reads it, so nothing
     * may touch it before onCreateView runs.
     */
    @Inject lateinit var realm: Realm
    private lateinit var sendFreeChipsEmptyObserver: SendFreeChipsEmtyObserver

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to come first because initUI, which runs from onViewCreated, queries realm
        // right away.
        activity.app.component.inject(this)
        // When container is null the safe call skips inflation and the fragment gets no view.
        return container?.inflate(R.layout.fragment_gifts_dialog_send_free_chips)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initButtons()
    }

    /**
     * Each resume marks this fragment's slot in the activity's GiftsDialog as the active fragment.
     */
    override fun onResume() {
        super.onResume()

        (activity as MainActivity).giftsDialog.activeFragment = GiftsDialog.sendFreeChipsFragment
    }

    private fun initUI() {

        val friendsSearch = FriendsSearch()

        // Same query as updateAdapterToAllFriends, so the first list agrees with the ALL_FRIENDS
        // default of activeTab.
        val friendsList = realm.where(Friend::class.java).equalTo("sendGift", true).findAll()
        val adapter     = SendFreeChipsContentAdapter(friendsList, true, realm)

        this.sendFreeChipsContentAdapter = adapter

        val recycler = sendFreeChipsRecyclerView
        val empty = sendFreeChipsEmptyTv
        val sendLayout = sendFreeChipsSendButton
        val inviteLayout = sendFreeChipsInviteButton

        // The observer gets the recycler, the empty text, both buttons and realm, and is
        // registered before the adapter is attached so it sees every later data change.
        sendFreeChipsEmptyObserver = SendFreeChipsEmtyObserver(recycler, empty, sendLayout, inviteLayout, realm)

        adapter.registerAdapterDataObserver(sendFreeChipsEmptyObserver)

        sendFreeChipsRecyclerView.adapter = adapter

        sendFreeChipsRecyclerView.addItemDecoration(InviteItemDecorator())
        // Both paddings use integer division of Proportions.height; for example, a height of 1500
        // gives a top of 20 and a right of 30.
        sendFreeChipsRecyclerView.setPadding(0, Proportions.height / 75, Proportions.height / 50,0)
        // With no item animator, RecyclerView runs no add, remove or change animations when
        // filtering or selection updates the items.
        sendFreeChipsRecyclerView.itemAnimator = null

        val gridManager = GridLayoutManager(activity, 2)
        sendFreeChipsRecyclerView.layoutManager = gridManager

        val searchEditText = sendFreeChipsSearchFriendsEditEt
        searchEditText.setSizeAndTypeFace(0, 40, 0)
        sendFreeChipsEmptyTv.setSizeAndTypeFace(0, 30, 0)

        val searchImageIcon = sendFreeChipsSearchFriendsIconIv

        // Debounce lets a value through only after 300 ms without a new one, and observeOn moves
        // the call to the main thread before the adapter is touched; the cast in accept throws if
        // the stream emits anything other than a String.
        friendsSearch.fromEditText(searchEditText, searchImageIcon)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        filterFriends(t as String)
                    }

                    private fun filterFriends(it: String) {
                        sendFreeChipsContentAdapter.filterResults(it)
                    }
                })

        sendFreeChipsSearchFriendsIconIv.setOnClickAndScalingTouchListener() {
            clearSearchText(it)
        }

        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
        // handling of the same event.
        sendFreeChipsLayout.setOnTouchListener(object: View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                hideKeyboard()
                return false
            }
        })
    }

    private fun initButtons() {

        val sendLayout = sendFreeChipsSendButton

        sendLayout.setOnClickAndScalingTouchListener() {
            onSendClick(it)
        }

        val inviteLayout = sendFreeChipsInviteButton

        inviteLayout.setOnClickAndScalingTouchListener() {
            onInviteClick(it)
        }

        sendFreeChipsSendButtonTv.setSizeAndTypeFace(0, 30, 0)
        sendFreeChipsInviteButtonTv.setSizeAndTypeFace(0, 30, 0)

        val selectAllLayout = sendFreeChipsSelectAllButton

        selectAllLayout.setOnClickAndScalingTouchListener() {
            onSelectAllClick(it)
        }

        sendFreeChipsSelectAllButtonTv.setSizeAndTypeFace(0, 30, 0)

        // Runs after the handlers are set up; both update methods call it again after each data
        // swap.
        sendFreeChipsContentAdapter.selectAllAndDoVisible()
    }

    private fun clearSearchText(it: Any) {
        sendFreeChipsSearchFriendsEditEt.setText("")
    }

    /**
     * Reads the selection from Realm instead of the adapter: a friend is sent only when
     * sendSelected, isVisible and sendGift are all true, and the playing tab also needs type 1.
     */
    private fun onSendClick(it: Any) {
        when(activeTab) {
            ALL_FRIENDS -> {
                val selectedFriendsList = realm.where(Friend::class.java)
                        .equalTo("sendSelected", true)
                        .equalTo("isVisible", true)
                        .equalTo("sendGift", true).findAll()

                // When nothing matches, no dialog opens and the click does nothing.
                if(selectedFriendsList.size != 0) {
                    (activity as MainActivity).showFbSendGiftDialog(selectedFriendsList)
                }
            }
            PLAYING_FRIENDS -> {
                val selectedFriendsList = realm.where(Friend::class.java)
                        .equalTo("type", 1)
                        .equalTo("sendSelected", true)
                        .equalTo("isVisible", true)
                        .equalTo("sendGift", true).findAll()

                if(selectedFriendsList.size != 0) {
                    (activity as MainActivity).showFbSendGiftDialog(selectedFriendsList)
                }
            }
        }
    }

    private fun onInviteClick(it: Any) {
        (activity as MainActivity).giftsDialog.switchToInboxTab(-1)
    }

    /**
     * checkAll decides the direction, so each press inverts the adapter's current all-selected
     * state.
     */
    private fun onSelectAllClick(it: Any) {
        if(!sendFreeChipsContentAdapter.checkAll) {
            sendFreeChipsContentAdapter.selectAll(true)
        } else {
            sendFreeChipsContentAdapter.selectAll(false)
        }
    }

    /**
     * The search text is cleared before the data swap, and allFriends is set before updateData, so
     * the new list is applied with the flag for this tab.
     */
    fun updateAdapterToAllFriends() {
        activeTab = ALL_FRIENDS
        sendFreeChipsSearchFriendsEditEt.setText("")
        sendFreeChipsContentAdapter.allFriends = true
        val freinds = realm.where(Friend::class.java).equalTo("sendGift", true).findAll()
        sendFreeChipsContentAdapter.updateData(freinds)
        sendFreeChipsContentAdapter.selectAllAndDoVisible()
    }

    /**
     * Same steps as updateAdapterToAllFriends, except the query and the send query in onSendClick
     * both also require type 1.
     */
    fun updateAdapterToPlayingFriends() {
        activeTab = PLAYING_FRIENDS
        sendFreeChipsSearchFriendsEditEt.setText("")
        sendFreeChipsContentAdapter.allFriends = false

        val freinds = realm.where(Friend::class.java)
                .equalTo("type", 1)
                .equalTo("sendGift", true).findAll()

        sendFreeChipsContentAdapter.updateData(freinds)
        sendFreeChipsContentAdapter.selectAllAndDoVisible()
    }

    @SuppressLint("InlinedApi")
    private fun hideKeyboard() {
        // Hides the soft keyboard for the window, then sets the decor view's flags again.
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        // These flags put the window back into sticky immersive full screen, with the navigation
        // bar hidden and a stable layout.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
