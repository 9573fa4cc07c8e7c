/*
 * Runs an invite-friends panel made of views already in the activity's layout. The constructor
 * styles the texts, wires the buttons, fills a two-column grid with friends of type 2 not yet
 * invited, and connects a debounced search field to the adapter's filter. show() resets the search
 * and selection, reloads the query and animates the panel in, enabling the three action buttons
 * only when that animation ends. Every hide path hides the keyboard, disables those buttons, plays
 * the hide sound, fades out and sets the panel gone; the paths differ only in what runs
 * afterwards. The animations are shared fields, so each show or hide replaces the listener on the
 * one show or hide animation.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.InviteFriendsContentAdapter
import com.cyvitia.solitaire.adapters.decorators.InviteItemDecorator
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.rx.search.FriendsSearch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.realm.Realm
import java.util.concurrent.TimeUnit

/**
 * Views are looked up by id in the activity each time they are needed instead of being kept as
 * fields; invite and openFindNewFriendsDialog run only after the hide animation has finished.
 */
class InviteFriendsDialog(private val activity: Activity, private val realm: Realm, private val invite: () -> Unit, private val openFindNewFriendsDialog: () -> Unit) {

    /**
     * All four animations are loaded once with the application context, and the same instances are
     * reused on every show and hide.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
    private val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
    private val dialogShowAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
    private val dialogHideAnimation: Animation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)
    /**
     * Assigned in setUpRecyclerAndSearch at the end of init; the select-all click handler reads it
     * only when clicked, so it is already set by then.
     */
    private lateinit var inviteFriendsContentAdapter: InviteFriendsContentAdapter

    init {

        //main text tv
        activity.findViewById<TextView>(R.id.inviteFriendsMainTv).setSizeAndTypeFace(1, 20, 0)
        //invite info tv
        activity.findViewById<TextView>(R.id.inviteFriendsYouWillBeRewardedTv).setSizeAndTypeFace(0, 30, 0)
        //close button
        activity.findViewById<ImageView>(R.id.inviteFriendsCloseButton).setOnClickAndScalingTouchListener { hide() }
        // Toggles the selection: when checkAll is false every item is selected, otherwise every
        // item is cleared.
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsSelectAllButton).setOnClickAndScalingTouchListener {
            if(!inviteFriendsContentAdapter.checkAll) {
                inviteFriendsContentAdapter.selectAll(true)
            } else {
                inviteFriendsContentAdapter.selectAll(false)
            }
        }
        //select all button tv
        activity.findViewById<TextView>(R.id.inviteFriendsSelectAllButtonTv).setSizeAndTypeFace(0, 30, 0)
        //add by UID button tv
        activity.findViewById<TextView>(R.id.inviteFriendsAddByUIDButtonTv).setSizeAndTypeFace(0, 30, 0)
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInviteButton).setOnClickAndScalingTouchListener {
            // Counts friends of type 2 that are not invited, visible and selected; with at least
            // one, invite runs after the panel hides, while with none (for example all unchecked)
            // the panel just closes.
            if(realm.where(Friend::class.java).equalTo("type", 2).equalTo("invited", false).equalTo("isVisible", true).equalTo("invSelected", true).findAll().size > 0) {
                hideAndRun { invite() }
            } else {
                hide()
            }
        }
        //invite button tv
        activity.findViewById<TextView>(R.id.inviteFriendsInviteButtonTv).setSizeAndTypeFace(0, 30, 0)

        activity.findViewById<EditText>(R.id.inviteFriendsSearchFriendsEditEt).setSizeAndTypeFace(0, 40, 0)

        // Clears the search text; the same icon view is also handed to the search stream below.
        activity.findViewById<ImageView>(R.id.inviteFriendsSearchFriendsIconIv).setOnClickAndScalingTouchListener {
            activity.findViewById<EditText>(R.id.inviteFriendsSearchFriendsEditEt).setText("")
        }

        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsAddByUIDButton).setOnClickAndScalingTouchListener {
            hideAndOpenFindNewFriendsDialog()
        }

        setUpRecyclerAndSearch()
    }

    private fun setUpRecyclerAndSearch() {

        val search = FriendsSearch()

        // The first list is friends of type 2 not yet invited, without the isVisible and
        // invSelected conditions the invite button checks.
        inviteFriendsContentAdapter = InviteFriendsContentAdapter(realm.where(Friend::class.java).equalTo("type", 2).equalTo("invited", false).findAll(), true, realm)
        // Padding and fade length scale with screen height, e.g. a height of 1920 gives 38 px of
        // right padding and a 40 px fading edge.
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).setPadding(0,0,Proportions.height/50,0)
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).setFadingEdgeLength(Proportions.height/48)
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).adapter = inviteFriendsContentAdapter
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).setWillNotDraw(false)
        // A null item animator turns off change animations, so rows redraw in place when selection
        // or filtering updates them.
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).itemAnimator = null
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).addItemDecoration(InviteItemDecorator())
        val gridLayoutManager = GridLayoutManager(activity, 2)
        activity.findViewById<RecyclerView>(R.id.inviteFriendsRecyclerView).layoutManager = gridLayoutManager

        // Waits until the text has been stable for 300 ms before filtering, so filterResults runs
        // once per pause in typing, and delivers on the main thread because the adapter updates
        // views.
        search.fromEditText(activity.findViewById(R.id.inviteFriendsSearchFriendsEditEt), activity.findViewById(R.id.inviteFriendsSearchFriendsIconIv))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { filterString ->
                    inviteFriendsContentAdapter.filterResults(filterString)
                })

        // Touching the inner panel only hides the keyboard; returning false leaves the touch
        // unconsumed so children still receive it.
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInnerConstraint).setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
    }

    /**
     * Clears the search, then resets selection and visibility before loading a fresh query, so
     * friends invited since the last show drop out of the list.
     */
    fun show() {
        activity.findViewById<EditText>(R.id.inviteFriendsSearchFriendsEditEt).setText("")
        inviteFriendsContentAdapter.selectAllAndDoVisible()
        inviteFriendsContentAdapter.updateData(realm.where(Friend::class.java).equalTo("type", 2).equalTo("invited", false).findAll())
        // The panel is made visible before the animations start so they have something to draw.
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsMainConstraint).visible()
        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.show_popup)
        }
        // The buttons are enabled only once the panel has fully appeared; each hide path disables
        // them, so a tap cannot start a second transition mid-animation.
        listener.onAnimationEnd {
            arrayOf<View>(activity.findViewById<ImageView>(R.id.inviteFriendsCloseButton),
                    activity.findViewById<ConstraintLayout>(R.id.inviteFriendsAddByUIDButton),
                    activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInviteButton)).setViewsEnabled()
        }
        // Replaces any earlier listener on the shared show animation.
        dialogShowAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.inviteFriendsBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInnerConstraint).startAnimation(dialogShowAnimation)
    }

    /**
     * Closes the panel and calls onEnd only after the hide animation ends and the panel is gone,
     * so the next action starts with this panel out of the layout.
     */
    private fun hideAndRun(onEnd: () -> Unit) {
        hideKeyboard()

        arrayOf<View>(activity.findViewById<ImageView>(R.id.inviteFriendsCloseButton),
                activity.findViewById<ConstraintLayout>(R.id.inviteFriendsAddByUIDButton),
                activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInviteButton)).setViewsDisabled()
        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            // Set to gone before the callback, so whatever the callback opens does not sit under
            // this panel.
            activity.findViewById<ConstraintLayout>(R.id.inviteFriendsMainConstraint).gone()
            onEnd()
        }
        dialogHideAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.inviteFriendsBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Follows the same sequence as hideAndRun, ending with openFindNewFriendsDialog instead of a
     * passed-in callback.
     */
    private fun hideAndOpenFindNewFriendsDialog() {
        hideKeyboard()

        arrayOf<View>(activity.findViewById<ImageView>(R.id.inviteFriendsCloseButton),
                activity.findViewById<ConstraintLayout>(R.id.inviteFriendsAddByUIDButton),
                activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInviteButton)).setViewsDisabled()
        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.inviteFriendsMainConstraint).gone()
            openFindNewFriendsDialog()
        }
        dialogHideAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.inviteFriendsBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInnerConstraint).startAnimation(dialogHideAnimation)

    }

    /**
     * Plain close with no follow-up action; used by the close button and by the invite button when
     * nothing is selected.
     */
    private fun hide() {
        hideKeyboard()
        arrayOf<View>(activity.findViewById<ImageView>(R.id.inviteFriendsCloseButton),
                activity.findViewById<ConstraintLayout>(R.id.inviteFriendsAddByUIDButton),
                activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInviteButton)).setViewsDisabled()
        val listener = AnimListener()
        listener.onAnimationStart {
            SoundPoolManager.playSound(activity, R.raw.hide_popup)
        }
        listener.onAnimationEnd {
            activity.findViewById<ConstraintLayout>(R.id.inviteFriendsMainConstraint).gone()
        }
        dialogHideAnimation.setAnimationListener(listener)
        activity.findViewById<ImageView>(R.id.inviteFriendsBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.inviteFriendsInnerConstraint).startAnimation(dialogHideAnimation)
    }

    /**
     * Hides the soft keyboard using the decor view's window token, then sets the immersive
     * full-screen flags again so the navigation and status bars stay hidden.
     */
    @SuppressLint("InlinedApi")
    private fun hideKeyboard() {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
