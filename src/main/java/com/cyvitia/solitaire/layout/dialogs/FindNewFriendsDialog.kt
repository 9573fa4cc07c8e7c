/*
 * Drives a friend-search overlay that is already part of the activity's layout: it looks up those
 * views by id and never creates a window of its own. The init block wires the close button, the
 * search button, the keyboard search action, the input formatter, the clear icon and the results
 * list. Searches are handed to the searchFriend callback. Results come back through addPlayer, and
 * invite taps from the list go to inviteFriend. show and hide play paired background and panel
 * animations; the visibility flag and the close button's enabled state change on those animations'
 * start and end events.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.adapters.FindNewFriendsContentAdapter
import com.cyvitia.solitaire.adapters.decorators.FindNewFriendDecorator
import com.cyvitia.solitaire.adapters.observers.FindNewFriendsEmptyObserver
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isUIDValid
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.friends.response.SearchPlayerData
import com.cyvitia.solitaire.util.textwatcher.PatternedTextWatcher

/**
 * Both callbacks receive the UID text as it was typed, dashes from the pattern included.
 */
class FindNewFriendsDialog(private val activity: Activity,
                           searchFriend: (uid: String) -> Unit,
                           private val inviteFriend: (uid: String) -> Unit) {

    /**
     * Dialog-level flag, separate from any View visibility: true from the start of the show
     * animation until the start of the hide animation.
     */
    var visibility = false

    /**
     * Each animation is loaded once and reused; show and hide replace its listener on every call.
     */
    private val fadeInAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)!!

    private val fadeOutAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)!!

    private val dialogShowAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)!!

    private val dialogHideAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)!!

    /**
     * Played on the searching label between startSearchingAnim and stopSearchingAnim.
     */
    private val searchingAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.searching_fade_in_out_anim)!!

    /**
     * Assigned in initRecyclerView during construction, so the click listeners that read it at tap
     * time find it set.
     */
    internal var findNewFriendContentAdapter: FindNewFriendsContentAdapter? = null

    /**
     * Built over the adapter's players list, the results RecyclerView and the empty-state text, so
     * it can switch between those two views.
     */
    internal var findNewFriendEmptyObserver: FindNewFriendsEmptyObserver? = null

    init {
        with(activity) {
            // Main UI Elements
            val findNewFriendsMainTv = findViewById<TextView>(R.id.findNewFriendsMainTv)
            findNewFriendsMainTv.setSizeAndTypeFace(Typeface.BOLD, 20, 0)

            val findNewFriendsSearchingTv = findViewById<TextView>(R.id.findNewFriendsSearchingTv)
            findNewFriendsSearchingTv.setSizeAndTypeFace(Typeface.NORMAL, 27, 0)

            // Close Button
            val closeBtn = findViewById<ImageView>(R.id.findNewFriendsCloseButton)
            closeBtn.setOnClickAndScalingTouchListener {
                hide()
            }

            //Search Button
            val searchBtn = findViewById<ConstraintLayout>(R.id.findNewFriendsSearchButton)
            searchBtn.setOnClickAndScalingTouchListener {
                // The text is read when tapped, after PatternedTextWatcher has reformatted it.
                val uid = findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).text.toString()

                // Empty or invalid input is ignored with no message; isNotEmpty runs before
                // isUIDValid.
                if (uid.isNotEmpty() && uid.isUIDValid()) {
                    searchFriend.invoke(uid)
                }
            }

            val searchBtnTv = findViewById<TextView>(R.id.findNewFriendsSearchButtonTv)
            searchBtnTv.setSizeAndTypeFace(Typeface.NORMAL, 30, 0)

            // Edit Text
            val searchEditTv = findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt)
            searchEditTv.setSizeAndTypeFace(Typeface.NORMAL, 35, 0)

            findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val uid = findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).text.toString()

                    if (uid.isNotEmpty() && uid.isUIDValid()) {
                        searchFriend.invoke(uid)
                    }

                    // Returning true consumes the search action even when the UID is rejected. Any
                    // other action returns false so the keyboard does its default.
                    true
                } else false
            }

            // Each # stands for one input character, grouped in fours of three separated by
            // dashes.
            val patternedTextWatcher = PatternedTextWatcher("###-###-###-###")
            findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).addTextChangedListener(patternedTextWatcher)

            // Cancel Icon inside edit text
            val cancelIconIv = findViewById<ImageView>(R.id.findNewFriendsCancelIconIv)
            // Resets the search: clears the field, empties the shared players list, refreshes the
            // list and restores the prompt with the user's own id.
            cancelIconIv.setOnClickAndScalingTouchListener {
                findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).setText("")
                findNewFriendContentAdapter?.players?.clear()
                findNewFriendContentAdapter?.notifyDataSetChanged()

                var emptyAccount = getString(R.string.please_enter_unique_id)
                // If no user data is stored, the safe-call chain gives null and string
                // concatenation appends the text "null".
                emptyAccount += " " + UserData.getData(this@FindNewFriendsDialog.activity)?.info?.id

                findViewById<TextView>(R.id.findNewFriendsEmptyTv).text = emptyAccount
            }

            // Creates the adapter that the listeners above only reach lazily, so their order in
            // init doesn't matter.
            initRecyclerView()

            val findNewFriendEmptyTv = findViewById<TextView>(R.id.findNewFriendsEmptyTv)
            findNewFriendEmptyTv.setSizeAndTypeFace(Typeface.NORMAL, 30, 0)
        }
    }

    /**
     * The label is made visible before the animation starts so the animation can be seen.
     */
    fun startSearchingAnim() {
        activity.findViewById<TextView>(R.id.findNewFriendsSearchingTv).visible()
        activity.findViewById<TextView>(R.id.findNewFriendsSearchingTv).startAnimation(searchingAnim)
    }

    /**
     * hide() calls this, so closing the dialog always stops the searching label.
     */
    fun stopSearchingAnim() {
        activity.findViewById<TextView>(R.id.findNewFriendsSearchingTv).gone()
        activity.findViewById<TextView>(R.id.findNewFriendsSearchingTv).clearAnimation()
    }

    private fun initRecyclerView() {
        with (activity) {
            // Set up the adapter
            findNewFriendContentAdapter = FindNewFriendsContentAdapter(this) { uid ->
                inviteFriend.invoke(uid)
            }

            //Set up the layout manager
            val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            // let builds the observer only when the adapter exposes a non-null players list;
            // otherwise the field stays null.
            findNewFriendEmptyObserver = findNewFriendContentAdapter?.players?.let {
                FindNewFriendsEmptyObserver(it,
                        activity.findViewById<RecyclerView>(R.id.findNewFriendsRecyclerView),
                        findViewById<TextView>(R.id.findNewFriendsEmptyTv))
            }

            //Set up the RecyclerView
            findViewById<RecyclerView>(R.id.findNewFriendsRecyclerView).apply {
                adapter = findNewFriendContentAdapter
                layoutManager = manager
                addItemDecoration(FindNewFriendDecorator())
            }
        }
    }

    /**
     * Hands the player to the adapter and then redraws the whole list, not a single item.
     */
    fun addPlayer(player: SearchPlayerData) {
        findNewFriendContentAdapter?.addPlayer(player)
        findNewFriendContentAdapter?.notifyDataSetChanged()
    }

    /**
     * Resets the prompt and the input field; the players list from an earlier search is left as it
     * was.
     */
    fun show() {
        var emptyAccount = activity.getString(R.string.please_enter_unique_id)
        emptyAccount += " " + UserData.getData(this.activity)?.info?.id

        activity.findViewById<TextView>(R.id.findNewFriendsEmptyTv).text = emptyAccount
        activity.findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).setText("")
        activity.findViewById<ConstraintLayout>(R.id.findNewFriendsMainConstraint).apply {
            visible()
            // The listener is set before startAnimation so it fires for this run, replacing
            // whatever the previous show set.
            dialogShowAnim.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Pairs with disable() in hide: the close button works again only once the
                        // panel has fully appeared.
                        activity.findViewById<ImageView>(R.id.findNewFriendsCloseButton).enable()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                        // Qualified because inside apply an unqualified visibility would resolve
                        // to the ConstraintLayout's Int View property.
                        this@FindNewFriendsDialog.visibility = true
                        SoundPoolManager.playSound(activity, R.raw.show_popup)
                    }

                })
            // The backdrop fades in while the inner panel runs its own show animation; the main
            // container was made visible just before.
            activity.findViewById<ImageView>(R.id.findNewFriendsBackGroundIv).startAnimation(fadeInAnim)
            activity.findViewById<ConstraintLayout>(R.id.findNewFriendsInnerConstraint).startAnimation(dialogShowAnim)
        }
    }

    /**
     * Order matters: the keyboard and searching label go first, then the close button is disabled
     * so repeat taps can't restart the animation.
     */
    private fun hide() {
        hideKeyboard()
        stopSearchingAnim()
        activity.findViewById<ImageView>(R.id.findNewFriendsCloseButton).disable()

        dialogHideAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The container is hidden only when the animation ends, so the hide animation
                // stays visible.
                activity.findViewById<ConstraintLayout>(R.id.findNewFriendsMainConstraint).gone()
            }

            override fun onAnimationStart(animation: Animation?) {
                // Here visibility is the dialog's own flag, since no View receiver is in scope. It
                // turns false as soon as closing begins.
                visibility = false
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }

        })

        activity.findViewById<ImageView>(R.id.findNewFriendsBackGroundIv).startAnimation(fadeOutAnim)
        activity.findViewById<ConstraintLayout>(R.id.findNewFriendsInnerConstraint).startAnimation(dialogHideAnim)
    }

    /**
     * The immersive flags below come from newer API levels than the minimum, which lint would
     * otherwise flag.
     */
    @SuppressLint("InlinedApi")
    private fun hideKeyboard() {
        with (activity) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Uses the decor view's window token, which works whichever view has focus; flags 0
            // means no special hide conditions.
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)

            // Reapplies fullscreen immersive mode after the keyboard closes. The sticky flag lets
            // bars appear briefly on swipe and hide again.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }
}
