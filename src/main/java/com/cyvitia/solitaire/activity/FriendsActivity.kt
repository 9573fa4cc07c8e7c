/*
 * Runs the friends screen as a passive view: clicks go to the injected FriendsPresenter, which
 * answers through the FriendsView methods to open dialogs, start Facebook requests and switch
 * screens. The list reads Friend rows from Realm and re-reads them every second between
 * subscribe() and unSubscribe(), so it follows changes made to that table elsewhere. Challenges
 * leave through the socket as JSON built by MessageHelper, and the id of the last one is kept so
 * the waiting notice can cancel it. Dialogs and subscriptions are built lazily on first use, after
 * the layout has been set.
 */
package com.cyvitia.solitaire.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.facebook.CallbackManager
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.adapters.friends.FriendsDelegateAdapter
import com.cyvitia.solitaire.adapters.friends.GuestFriendsDelegateAdapter
import com.cyvitia.solitaire.adapters.friends.NotInvitedFriendsDelegateAdapter
import com.cyvitia.solitaire.adapters.friends.PlayingFriendsDelegateAdapter
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.facebook.FacebookHelper
import com.cyvitia.solitaire.layout.dialogs.CitySelectDialog
import com.cyvitia.solitaire.layout.dialogs.FindNewFriendsDialog
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.InviteFriendsDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.OutOfDialog
import com.cyvitia.solitaire.layout.dialogs.ProfileDialog
import com.cyvitia.solitaire.layout.dialogs.YesNoDialog
import com.cyvitia.solitaire.presentation.presenter.FriendsPresenter
import com.cyvitia.solitaire.presentation.view.FriendsView
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.rx.subscriptions.BalanceSubscription
import com.cyvitia.solitaire.rx.subscriptions.GetInfoModesSubscription
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfInApp
import com.cyvitia.solitaire.socket.bean.friends.response.SearchPlayerData
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_friends.*

/**
 * Play with friends: the Facebook friends who play, the guest friends and the friends not yet
 * invited, with search, invite, gift, delete and challenge. It sells (the out-of offers) like the
 * other shop screens.
 */
class FriendsActivity : BaseShopActivity(), FriendsView {

    // Set by FriendsActivity_MembersInjector.injectPresenter; as a lateinit property it throws
    // UninitializedPropertyAccessException if read first, so injection must be done before
    // onResume or any click reaches it.
    @Inject
    lateinit var presenter: FriendsPresenter

    // Created when onCreate first reads it; refreshRunnable reloads this same instance, so the
    // RecyclerView and the timer always share one list.
    private val friendsAdapter by lazy { FriendsContentAdapter() }

    // Id of the friend last challenged through challengeFriend; nothing shown here clears it, and
    // while it is still null a Cancel on the notice sends nothing.
    private var challengedId: String? = null

    /**
     * Cancel on the "waiting for answer" notice withdraws the challenge just sent.
     */
    private val notificationDialog by lazy {
        NotificationDialog(this, object : NotificationDialog.OnButtonClick {
            override fun onCancelButtonClick() {
                // The let skips the cancel when no challenge has been sent from this screen;
                // otherwise the stored id goes out with the same socket code 16 that
                // challengeFriend uses.
                challengedId?.let {
                    val message = gson.toJson(MessageHelper.getPlayWithFriendsChallengeCancelMessage(it))
                    sendSocketMessage(16, null, message.replaceJsonEmptyToNull())
                }
            }

            // Closing the notice sends no cancel; only the Cancel button withdraws the challenge.
            override fun onCloseButtonClick() {}
        })
    }
    private val friendChallengeDialog by lazy { FriendChallengeDialog(this) }
    private val profileDialog by lazy { ProfileDialog(this) }
    // Created by whichever comes first: its own show, or one of the two subscriptions below, which
    // both read its cityContentAdapter.
    private val citySelectDialog by lazy { CitySelectDialog(this) }
    // The challenge's city carousel gets all cities from the stored GetInfo modes and the player's
    // level (which unlocks them) from the stored user data, as CityActivity's does.
    private val getInfoModesSubscription by lazy { GetInfoModesSubscription(this, citySelectDialog.cityContentAdapter) }
    // Shares the city adapter with the modes subscription, so both feed one carousel; the two are
    // started and stopped together in subscribe() and unSubscribe().
    private val balanceSubscription by lazy { BalanceSubscription.Builder(this).cityContentAdapter(citySelectDialog.cityContentAdapter).build() }
    // One instance serves both showOutOfDialog overloads, and hideOfferDialogs closes it.
    private val outOfDialog by lazy { OutOfDialog(this, null) }
    private val yesNoDialog by lazy { YesNoDialog(this) }
    // Its search and invite buttons reach the presenter through these two lambdas; the presenter
    // then fills and resets it through the FriendsView methods below that touch
    // findNewFriendsDialog.
    private val findNewFriendsDialog by lazy {
        FindNewFriendsDialog(this, { presenter.onFindNewFriendsDialogSearchClick(it) },
                { presenter.onFindNewFriendsDialogInviteClick(it) })
    }
    // Gets the activity's Realm instance along with two lambdas that forward its invite and
    // add-new-friends buttons to the presenter.
    private val inviteFriendsDialog by lazy {
        InviteFriendsDialog(this, realm, { presenter.onInviteFriendsDialogInviteClick() },
                { presenter.onInviteFriendsDialogAddNewFriendsClick() })
    }

    /**
     * The friend table is filled by MessageHandler from the server replies; the list is read again
     * every second while the screen is in front.
     */
    private val refreshRunnable = object : Runnable {
        // Reloads first and then reposts itself on handlerUi, so the loop keeps going one second
        // apart until unSubscribe removes it.
        override fun run() {
            friendsAdapter.reload()
            handlerUi.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade is requested before anything else so that it covers this screen's entry.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)
        // Must exist before any Facebook invite or gift flow, since FacebookHelper receives it in
        // showFbInviteDialog, showFbSendGiftDialog and the not-invited row's invite click.
        callbackManager = CallbackManager.Factory.create()
        // Vertical and not reversed, so rows appear in the order reload() gives them.
        friendsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        friendsRecyclerView.adapter = friendsAdapter
        friendsBackButton.setOnClickAndScalingTouchListener { presenter.onFriendsBackButtonClick() }
        friendsAddNewFriendsButton.setOnClickAndScalingTouchListener { presenter.onAddNewFriendsButtonClick() }
    }

    // Only the presenter hears about resume and pause; the refresh timer is started and stopped in
    // subscribe() and unSubscribe(), not here.
    override fun onResume() {
        super.onResume()
        presenter.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onActivityPause()
    }

    // super is not called, so Back never finishes this activity by itself; what happens is up to
    // the presenter.
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    // Records the target before sending, so a Cancel on the waiting notice right after the send
    // already has the id; for example, challengeFriend(city, 500, "42") stores "42", and a later
    // Cancel sends the cancel message for "42".
    fun challengeFriend(city: String, bet: Long, id: String) {
        challengedId = id
        val message = gson.toJson(MessageHelper.getPlayWithFriendsChallengeMessage(city, bet, id))
        sendSocketMessage(16, null, message.replaceJsonEmptyToNull())
    }

    // Starts three things: the one-second list refresh, the modes subscription with argument 2 and
    // the balance subscription; unSubscribe stops the same three, so the two calls come in pairs.
    override fun subscribe() {
        handlerUi.post(refreshRunnable)
        getInfoModesSubscription.subscribe(2)
        balanceSubscription.subscribe()
    }

    override fun unSubscribe() {
        // removeCallbacks drops every pending post of refreshRunnable, so the loop stops even when
        // a run was already queued.
        handlerUi.removeCallbacks(refreshRunnable)
        getInfoModesSubscription.unSubscribe()
        balanceSubscription.unSubscribe()
    }

    override fun hideKeyboard() {
        // The decor view's token is used, so the keyboard closes whichever view of this window
        // holds focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun setFindNewFriendsDialogSearchEditText(value: String) {
        // Looked up in the activity's own view tree, so the find-new-friends dialog's layout must
        // already be attached there; a missing view gives null and the call throws.
        findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt).setText(value)
    }

    override fun stopFriendsNewDialogSearchAnim() = findNewFriendsDialog.stopSearchingAnim()

    override fun addPlayerToFindNewFriendDialog(friend: SearchPlayerData) = findNewFriendsDialog.addPlayer(friend)

    override fun clearNewFriendsDialogData() {
        // Both steps use safe calls, so with no adapter nothing happens; clearing without the
        // notify would leave the old rows on screen and the empty observer unaware.
        findNewFriendsDialog.findNewFriendContentAdapter?.players?.clear()
        findNewFriendsDialog.findNewFriendContentAdapter?.notifyDataSetChanged()
    }

    override fun setNewFriendsDialogText(value: String) {
        findViewById<TextView>(R.id.findNewFriendsEmptyTv).text = value
    }

    override fun setProfileDialogData(playerInfo: PlayerInfo) = profileDialog.setProfileDialogData(playerInfo)

    override fun setProfileDialogToNotFound() = profileDialog.setToPlayerNotFound()

    override fun startFindNewFriendsDialogSearchAnimation() = findNewFriendsDialog.startSearchingAnim()

    // Android's adapter observable throws IllegalStateException when one observer is registered
    // twice, or unregistered while absent, so this and the unregister call must alternate; both do
    // nothing when the observer or adapter is null.
    override fun registerFindNewFriendsDialogDataObserver() {
        findNewFriendsDialog.findNewFriendEmptyObserver?.let {
            findNewFriendsDialog.findNewFriendContentAdapter?.registerAdapterDataObserver(it)
        }
    }

    override fun unRegisterFindNewFriendsDialogDataObserver() {
        findNewFriendsDialog.findNewFriendEmptyObserver?.let {
            findNewFriendsDialog.findNewFriendContentAdapter?.unregisterAdapterDataObserver(it)
        }
    }

    override fun isProfileDialogVisible(): Boolean = profileDialog.visibility

    override fun isNotificationDialogVisible(): Boolean = notificationDialog.visibility

    override fun isFindNewFriendsDialogVisible(): Boolean = findNewFriendsDialog.visibility

    override fun startMainActivity() {
        // finish() after starting MainActivity takes this screen off the back stack, so Back from
        // the main screen does not return here.
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    /**
     * The friends request goes out when the header has come in.
     */
    override fun startMainAnimation() {
        // Only friendsBackButton is animated, and the end of that one animation is the only signal
        // that reaches onHeaderLeftAnimationEnd.
        val headerShow = AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show)!!
        headerShow.setAnimationListener(AnimListener().apply {
            onAnimationEnd { presenter.onHeaderLeftAnimationEnd() }
        })
        friendsBackButton.startAnimation(headerShow)
    }

    // A null listener, so nothing runs when the notice has gone.
    override fun hideNotificationDialog() = notificationDialog.hide(null)

    override fun startLoginActivity() = startLoginActivity(false)

    override fun showCitySelectDialog(requestId: String) = citySelectDialog.show(requestId)

    // The caller's action runs only after the hide animation has ended, not when this method
    // returns.
    override fun hideCitySelectDialogWithAction(action: () -> Unit) {
        citySelectDialog.hideWithListener(object : CitySelectDialog.OnHideAnimationEndListener {
            override fun onHide() = action()
        })
    }

    // connectionMode is not used; both overloads show the notice with no end listener.
    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        notificationDialog.show(title, message, mode, null)
    }

    override fun showNotificationDialog(title: String, message: String, action: Int) {
        notificationDialog.show(title, message, action, null)
    }

    // endAction runs when the notice's animation ends, through the dialog's
    // OnAnimationEndListener.
    override fun showNotificationDialogWithAction(title: String, message: String, action: Int, endAction: () -> Unit) {
        notificationDialog.show(title, message, action, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() = endAction()
        })
    }

    override fun showFindNewFriendsDialog() = findNewFriendsDialog.show()

    override fun showProfileDialog() = profileDialog.showProfileDialog()

    // The Facebook request runs with callbackManager; each emitted result goes to
    // presenter.onFriendsInvited, an error is only printed and completion does nothing, so the
    // presenter hears nothing on failure.
    override fun showFbInviteDialog(friendList: List<Friend>) {
        FacebookHelper.getInvitesObservable(this, friendList, callbackManager)
                .subscribe(Consumer { presenter.onFriendsInvited(it) },
                        Consumer<Throwable> { it.printStackTrace() }, Action { })
    }

    // Same pattern as the invite: a sent gift reaches onFbGiftSend, and a failure is only printed.
    override fun showFbSendGiftDialog(friend: Friend) {
        FacebookHelper.getSendFreeGiftObservable(this, friend, callbackManager)
                .subscribe(Consumer { presenter.onFbGiftSend(it) },
                        Consumer<Throwable> { it.printStackTrace() }, Action { })
    }

    override fun showInvitesFriendsDialog() = inviteFriendsDialog.show()

    // With no offer data the dialog is skipped and endAction runs at once, so callers get their
    // follow-up in both cases; otherwise it runs after the offer dialog's hide animation.
    override fun showOutOfDialog(outOf1VS1: OutOfData?, endAction: () -> Unit) {
        if (outOf1VS1 == null) {
            endAction()
            return
        }
        outOfDialog.show(outOf1VS1.name, outOf1VS1.lacks, outOf1VS1.inApps, object : OutOfDialog.OnActionListener {
            override fun onHideAnimationEnd() = endAction()
        })
    }

    // The arguments pass through unchanged, nulls included, and no listener is attached.
    override fun showOutOfDialog(outOf: String?, personCount: Int?, outOfApps: List<OutOfInApp>?) {
        outOfDialog.show(outOf, personCount, outOfApps, null)
    }

    // endAction runs when the yes/no dialog's animation ends.
    override fun showYesNoDialog(friend: Friend, endAction: () -> Unit) {
        yesNoDialog.show(friend, object : YesNoDialog.OnAnimationEndListener {
            override fun onAnimationEnd() = endAction()
        })
    }

    override fun startPreGameActivity(game: String) {
        // The game goes in the "Type" extra; this screen is not finished, so it stays beneath the
        // pre-game screen.
        val intent = Intent(this, PreGameActivity::class.java)
        intent.putExtra("Type", game)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun showFriendChallengeDialog(username: String?, city: String, entryFee: Long, challengeId: String) {
        friendChallengeDialog.show(username, city, entryFee, challengeId)
    }

    override fun hideFriendChallengeDialog() {
        // Hides only when visible, so calling it with the dialog closed does nothing.
        if (friendChallengeDialog.getVisibility()) friendChallengeDialog.hide()
    }

    override fun startShopActivity(title: String) {
        // The title goes in the "Fragment Title" extra; this screen is not finished, so Back from
        // the shop returns here.
        val intent = Intent(this, ShopActivity::class.java)
        intent.putExtra("Fragment Title", title)
        startActivity(intent)
    }

    override fun hideOfferDialogs() {
        // isHidden is checked first, so a dialog that is already hidden is left alone.
        if (!outOfDialog.isHidden) outOfDialog.hide()
    }

    override fun stopPurchaseShakeAnimation() {
        // When purchaseShake is null, the safe call does nothing.
        purchaseShake?.cancel()
    }

    /**
     * One row per stored friend; the friend's type picks the card: 1 playing Facebook friend,
     * 2 Facebook friend not invited yet, 3 guest friend.
     */
    private inner class FriendsContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Keys are Friend.type values; a type without a key here has no card and is filtered out
         * by reload().
         */
        private val delegateAdapters = SparseArrayCompat<FriendsDelegateAdapter>()
        /**
         * The list starts empty, so no rows show before the first refresh.
         */
        private var friends: List<Friend> = emptyList()

        init {
            delegateAdapters.put(1, PlayingFriendsDelegateAdapter(object : PlayingFriendsDelegateAdapter.Action {
                override fun onGiftButtonClick(friend: Friend) = presenter.onGiftPlayingFriendsClick(friend)
                override fun onChallengeButtonClick(id: String, online: Int) = presenter.onChallengePlayingFriendsClick(id, online)
                override fun onAvatarClick(uId: String) = presenter.onAvatarPlayingFriendsClick(uId)
            }))
            delegateAdapters.put(2, NotInvitedFriendsDelegateAdapter(object : NotInvitedFriendsDelegateAdapter.Action {
                override fun onInviteClick(friend: Friend) {
                    FacebookHelper.getInviteObservable(this@FriendsActivity, friend, callbackManager)
                            .subscribe(Consumer { presenter.onFriendInvited(it) },
                                    Consumer<Throwable> { it.printStackTrace() }, Action { })
                }
            }))
            delegateAdapters.put(3, GuestFriendsDelegateAdapter(object : GuestFriendsDelegateAdapter.Action {
                override fun onDeleteButtonClick(friend: Friend) = presenter.onFriendDeleteClick(friend)
                override fun onChallengeButtonClick(id: String, online: Int) = presenter.onChallengeGuestFriendsClick(id, online)
                override fun onAvatarClick(uId: String) = presenter.onAvatarGuestFriendsClick(uId)
            }))
        }

        fun reload() {
            // Queries all Friend rows on every call and drops those whose type has no delegate, a
            // null type counting as 0, which has none; for example, types 1, null, 4, 3 leave two
            // rows, of types 1 and 3, so the !! lookups below never meet an unknown type.
            friends = realm.where(Friend::class.java).findAll().filter { delegateAdapters.get(it.type ?: 0) != null }
            // The whole list is rebound each time, since the old and new snapshots are not
            // compared.
            notifyDataSetChanged()
        }

        /**
         * Returns the same value the filter checked, so every view type handed to
         * onCreateViewHolder has a delegate.
         */
        override fun getItemViewType(position: Int): Int = friends[position].type ?: 0

        override fun getItemCount(): Int = friends.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)

        /**
         * Looks the delegate up again by the row's type and passes it the Friend at that position
         * of the current snapshot.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, friends[position])
    }
}
