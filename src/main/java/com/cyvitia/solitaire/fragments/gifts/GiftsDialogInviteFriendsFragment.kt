/*
 * Shows the friends who can still be invited in a two-column grid inside the gifts dialog, and
 * lets the user filter, select and invite them. Realm is injected in onCreateView before any query
 * runs. onViewCreated then builds the list before wiring the buttons, because the button handlers
 * use the adapter that initUI creates. Text typed in the search field is debounced and passed to
 * the adapter's filter. Pressing invite counts the selected rows and then moves the dialog to its
 * inbox tab.
 */
package com.cyvitia.solitaire.fragments.gifts

import android.annotation.SuppressLint
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.adapters.InviteFriendsContentAdapter
import com.cyvitia.solitaire.adapters.decorators.InviteItemDecorator
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.app
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.rx.search.FriendsSearch
import com.cyvitia.solitaire.socket.UserData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_gifts_dialog_invite_friends.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GiftsDialogInviteFriendsFragment: Fragment() {

  @Inject lateinit var realm: Realm

  private lateinit var inviteFriendsContentAdapter: InviteFriendsContentAdapter

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Injection has to come first: realm is lateinit, and initUI queries it in onViewCreated, so
    // an uninjected field would throw there.
    activity.app.component.inject(this)
    // With a null container the safe call returns null, so no view is created.
    return container?.inflate(R.layout.fragment_gifts_dialog_invite_friends)
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initUI()
    // Must run after initUI, which assigns inviteFriendsContentAdapter; calling it earlier would
    // hit an uninitialised lateinit.
    initButtons()
  }

  /** Activate this fragment on start (first loading or recreate) **/
  override fun onResume() {
    super.onResume()

    // The activity is cast only when the argument equals "MainActivity"; other hosts skip marking
    // this tab as active.
    if (arguments.get(GiftsDialog.activityTag) == "MainActivity") {
      val activity = activity as MainActivity
      activity.giftsDialog.activeFragment = GiftsDialog.inviteFriendsFragment
    }
  }

  ////// -- Initialization -- \\\\\\

  private fun initUI() {

    val search = FriendsSearch()

    // Rows must match all three conditions: type 2, visible and not yet invited. The invite button
    // later adds invSelected to the same filter.
    val collection = realm.where(Friend::class.java)
      .equalTo("type", 2)
      .equalTo("isVisible", true)
      .equalTo("invited", false)
      .findAll()

    inviteFriendsContentAdapter = InviteFriendsContentAdapter(collection, true, realm)
    giftsInviteFriendsRecyclerView.adapter = inviteFriendsContentAdapter

    giftsInviteFriendsRecyclerView.addItemDecoration(InviteItemDecorator())

    // Integer division; with Proportions.height 1500 this gives 20 px top padding and 30 px right
    // padding.
    giftsInviteFriendsRecyclerView.setPadding(0, Proportions.height / 75, Proportions.height / 50, 0)

    //Disable ugly animations
    giftsInviteFriendsRecyclerView.itemAnimator = null

    // With height 1500 the fading edge is 31 px (1500 / 48, truncated).
    giftsInviteFriendsRecyclerView.setFadingEdgeLength(Proportions.height / 48)

    //Set layout manager
    val manager = GridLayoutManager(activity, 2)
    giftsInviteFriendsRecyclerView.layoutManager = manager

    giftsInviteFriendsSearchFriendsEditEt.setSizeAndTypeFace(0, 40, 0)
    giftsInviteFriendsYouWillBeAwardedTv.setSizeAndTypeFace(0, 30, 0)

    // Only the last value after 300 ms without new input reaches filterResults, which then runs on
    // the main thread.
    search
      .fromEditText(giftsInviteFriendsSearchFriendsEditEt, giftsInviteFriendsSearchFriendsIconIv)
      .debounce(300, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { inviteFriendsContentAdapter.filterResults(it) }

    giftsInviteFriendsSearchFriendsIconIv.setOnClickAndScalingTouchListener {
      giftsInviteFriendsSearchFriendsEditEt.setText("")
    }

    //Manage keyboard
    giftsInviteFriendsLayout.setOnTouchListener { _, _ ->
      hideKeyboard()
      // Returning false leaves the touch unconsumed, so child views still receive it after the
      // keyboard is hidden.
      false
    }
  }

  private fun initButtons() {
    //Setup invite button
    giftsInviteFriendsInviteButton.setOnClickAndScalingTouchListener {
      // Only the size of this result is used; the rows themselves are not passed on.
      val selected = realm.where(Friend::class.java)
        .equalTo("type", 2)
        .equalTo("invited", false)
        .equalTo("invSelected", true)
        .equalTo("isVisible", true)
        .findAll()
      onFriendsInvited(selected.size)
    }
    giftsInviteFriendsInviteButtonTv.setSizeAndTypeFace(0, 30, 0)

    //Setup select all button
    giftsInviteFriendsSelectAllButton.setOnClickAndScalingTouchListener {
      // Acts as a toggle: it selects all while checkAll is false, otherwise it clears the
      // selection.
      if (!inviteFriendsContentAdapter.checkAll) {
        inviteFriendsContentAdapter.selectAll(true)
      } else {
        inviteFriendsContentAdapter.selectAll(false)
      }
    }
    giftsInviteFriendsSelectAllButtonTv.setSizeAndTypeFace(0, 30, 0)
    inviteFriendsContentAdapter.selectAllAndDoVisible()
  }

  ////// -- Common functions -- \\\\\\

  //Manage keyboard
  @SuppressLint("InlinedApi")
  private fun hideKeyboard() = with(activity) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // After hiding the keyboard, the immersive full-screen flags are set again so that the status
    // and navigation bars stay hidden.
    inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
      or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      or View.SYSTEM_UI_FLAG_FULLSCREEN
      or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
  }

  ///////////////////////////////////////////////////////////////////////////
  ///// invoke facebook dialog to invite friends, then switch to the inbox tab
  ///////////////////////////////////////////////////////////////////////////
  private fun onFriendsInvited(friendsSelected: Int) {
    // Both branches switch to the inbox and set the title from the fragmentName argument. Only a
    // count above zero opens the invite dialog first, so with zero selected the user goes straight
    // to the inbox.
    if (friendsSelected > 0) {
      //Activate Facebook activity by invoking appropriate dialog
      (activity as MainActivity).showFbInviteDialog()
      (activity as MainActivity).giftsDialog.switchToInboxTab(UserData.getGiftsCount(activity))
      (activity as MainActivity).giftsDialog.setMainTvText(arguments.get(GiftsDialog.fragmentName).toString())
    } else {
      (activity as MainActivity).giftsDialog.switchToInboxTab(UserData.getGiftsCount(activity))
      (activity as MainActivity).giftsDialog.setMainTvText(arguments.get(GiftsDialog.fragmentName).toString())
    }
  }

  ////// -- Destroying -- \\\\\\

  override fun onDestroyView() {
    // Only the default teardown runs; the search subscription is not disposed here.
    super.onDestroyView()
  }

}
