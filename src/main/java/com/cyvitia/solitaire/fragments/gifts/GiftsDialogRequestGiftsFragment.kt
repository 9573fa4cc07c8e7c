/*
 * Shows the request-gifts page of the gifts dialog as a two-column grid of Friend records flagged
 * requestGift, read from an injected Realm, with a debounced search box that filters the adapter.
 * Injection happens in onCreateView before inflation, and onViewCreated then runs initUI before
 * initButtons, because the button handlers use the adapter that initUI creates. The dialog
 * switches tabs by calling updateAdapterToAllFriends or updateAdapterToPlayingFriends, which set
 * activeTab. The request button reads activeTab to choose which selected friends to hand to
 * MainActivity for the request dialog.
 */
package com.cyvitia.solitaire.fragments.gifts

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.adapters.RequestChipsContentAdapter
import com.cyvitia.solitaire.adapters.decorators.InviteItemDecorator
import com.cyvitia.solitaire.adapters.observers.RequestChipsEmptyObserver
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

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_gifts_dialog_request_gifts.*

class GiftsDialogRequestGiftsFragment : Fragment() {

    // These are the values held in activeTab and matched by the request button's when. Any other
    // value makes that button do nothing.
    companion object {
        const val ALL_FRIENDS = 0
        const val PLAYING_FRIENDS = 1
    }

    // This is set by the component inject call in onCreateView, and every query, the adapter and
    // the empty-state observer share this one instance.
    @Inject lateinit var realm: Realm

    // Starts on ALL_FRIENDS and changes only through the two update methods.
    private var activeTab: Int = ALL_FRIENDS

    private lateinit var requestChipsContentAdapter: RequestChipsContentAdapter

    private lateinit var requestChipsEmptyObserver: RequestChipsEmptyObserver

    // Injection runs first so realm is set before onViewCreated queries it. When container is null
    // nothing is inflated and null is returned.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity!!.app.component.inject(this)
        return container?.inflate(R.layout.fragment_gifts_dialog_request_gifts)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initButtons()
    }

    // Each time the page resumes it marks itself as the dialog's active fragment, using the
    // dialog's requestFragment value.
    override fun onResume() {
        super.onResume()

        (activity as MainActivity).giftsDialog.activeFragment = GiftsDialog.requestFragment
    }

    private fun initUI() {
        val friendsSearch = FriendsSearch()

        // This is a Realm result of every friend flagged requestGift, and the adapter starts from
        // this list.
        val gifts = realm.where(Friend::class.java)
                .equalTo("requestGift", true)
                .findAll()

        requestChipsContentAdapter = RequestChipsContentAdapter(gifts, true, realm)

        // Registered on the adapter below so it is told of data changes, and it is given the list,
        // the empty-state text and both buttons.
        requestChipsEmptyObserver = RequestChipsEmptyObserver(
                requestGiftsRecyclerView,
                requestGiftsEmptyTv,
                requestGiftsRequestButton,
                requestGiftsInviteButton,
                realm)

        requestChipsContentAdapter.registerAdapterDataObserver(requestChipsEmptyObserver)

        requestGiftsRecyclerView.adapter = requestChipsContentAdapter
        requestGiftsRecyclerView.addItemDecoration(InviteItemDecorator())
        // Padding scales with screen height. For example, a height of 1500 gives 1500/75 = 20 at
        // the top and 1500/50 = 30 on the right.
        requestGiftsRecyclerView.setPadding(0, Proportions.height / 75, Proportions.height / 50, 0)

        requestGiftsRecyclerView.itemAnimator = null

        val layoutManager = GridLayoutManager(activity, 2)
        requestGiftsRecyclerView.layoutManager = layoutManager

        requestGiftsSearchFriendsEditEt.setSizeAndTypeFace(0, 40, 0)
        requestGiftsEmptyTv.setSizeAndTypeFace(0, 30, 0)

        // Search text is debounced by 300 ms, so a filter runs only after a pause in typing. It is
        // delivered on the main thread so the adapter is changed on the UI thread.
        friendsSearch.fromEditText(
                requestGiftsSearchFriendsEditEt,
                requestGiftsSearchFriendsIconIv)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(t: Any) {
                        // Each emitted item is cast to String before it is passed to the filter.
                        onSearchText(t as String)
                    }

                    private fun onSearchText(t: String?) {
                        requestChipsContentAdapter.filterResults(t!!)
                    }
                })

        requestGiftsSearchFriendsIconIv
                .setOnClickAndScalingTouchListener(
                        { requestGiftsSearchFriendsEditEt.setText("") })

        // Touching the layout hides the keyboard
        requestGiftsLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                hideKeyboard()
                // Returning false leaves the touch unconsumed, so it still goes on to be handled
                // normally after the keyboard is hidden.
                return false
            }
        })
    }

    // This must run after initUI, since every handler here and the final selectAllAndDoVisible
    // call use the adapter created there.
    private fun initButtons() {
        requestGiftsRequestButton.setOnClickAndScalingTouchListener( {
            when (activeTab) {
                ALL_FRIENDS -> {
                    // Only friends that are selected, visible and flagged requestGift are sent. An
                    // empty result opens no dialog.
                    val friends = realm.where(Friend::class.java)
                            .equalTo("reqSelected", true)
                            .equalTo("isVisible", true)
                            .equalTo("requestGift", true)
                            .findAll()

                    if(friends.size != 0) (activity as MainActivity).showFbRequestGiftDialog(friends)
                }
                PLAYING_FRIENDS -> {
                    // This uses the same filter as the all-friends tab with type 1 added, matching
                    // the list built in updateAdapterToPlayingFriends.
                    val friends = realm.where(Friend::class.java)
                            .equalTo("type", 1)
                            .equalTo("reqSelected", true)
                            .equalTo("isVisible", true)
                            .equalTo("requestGift", true)
                            .findAll()

                    if(friends.size != 0) (activity as MainActivity).showFbRequestGiftDialog(friends)
                }
            }
        })

        requestGiftsInviteButton.setOnClickAndScalingTouchListener( {
            (activity as MainActivity).giftsDialog.switchToInboxTab(-1)
        })

        requestGiftsRequestButtonTv.setSizeAndTypeFace(0, 30, 0)
        requestGiftsInviteButtonTv.setSizeAndTypeFace(0, 30, 0)


        // Acts as a toggle: while checkAll is false every item is selected, otherwise every item
        // is cleared.
        requestGiftsSelectAllButton.setOnClickAndScalingTouchListener( {
            if(!requestChipsContentAdapter.checkAll) {
                requestChipsContentAdapter.selectAll(true)
            } else {
                requestChipsContentAdapter.selectAll(false)
            }
        })

        requestGiftsSelectAllButtonTv.setSizeAndTypeFace(0, 30, 0)

        requestChipsContentAdapter.selectAllAndDoVisible()
    }

    // Sets activeTab first so the request button queries the matching set. It then clears the
    // search field, marks the adapter as showing all friends, swaps in every requestGift friend,
    // and reruns selectAllAndDoVisible on the new data.
    fun updateAdapterToAllFriends() {
        activeTab = ALL_FRIENDS
        requestGiftsSearchFriendsEditEt.setText("")

        requestChipsContentAdapter.allFriends = true

        var data = realm.where(Friend::class.java)
                .equalTo("requestGift", true)
                .findAll()

        requestChipsContentAdapter.updateData(data)

        requestChipsContentAdapter.selectAllAndDoVisible()
    }

    // Mirrors updateAdapterToAllFriends but limits the list to friends of type 1 and sets
    // allFriends to false.
    fun updateAdapterToPlayingFriends() {
        activeTab = PLAYING_FRIENDS
        requestGiftsSearchFriendsEditEt.setText("")

        requestChipsContentAdapter.allFriends = false

        val data = realm.where(Friend::class.java)
                .equalTo("type", 1)
                .equalTo("requestGift", true)
                .findAll()

        requestChipsContentAdapter.updateData(data)

        requestChipsContentAdapter.selectAllAndDoVisible()
    }

    @SuppressLint("InlinedApi")
    private fun hideKeyboard() {
        // The soft keyboard is hidden using the token of the activity's decor view.
        val inputManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)

        // After the keyboard is hidden, the window is put back into sticky immersive mode with the
        // status and navigation bars hidden and a stable layout.
        activity!!.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
