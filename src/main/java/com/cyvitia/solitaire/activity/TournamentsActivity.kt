/*
 * Shows a horizontally scrolling, snapping carousel of city cards, with a header of balance
 * placeholders and a footer of shop and profile buttons. onCreate builds the carousel, wires the
 * buttons and creates three subscriptions. The subscriptions are subscribed in each onResume and
 * unsubscribed in each onPause. Each resume also replays an entry animation, and when it ends, any
 * pending out-of-balance dialogs stored in UserData are shown. Server traffic arrives through
 * handleMessage, which turns error codes into dialogs, logouts or a return to login, and routes
 * data events to their handlers.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.adapters.CityContentAdapter
import com.cyvitia.solitaire.adapters.custom.citycarousel.CityZoomLayoutManager
import com.cyvitia.solitaire.adapters.custom.citycarousel.HorizontalPagerSnapHelper
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.getKindOfPurchase
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.setAutoSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.OutOfDialog
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.animation.purchases.ShakeAnimationListener
import com.cyvitia.solitaire.rx.subscriptions.BalanceSubscription
import com.cyvitia.solitaire.rx.subscriptions.EnergyTimerSubscription
import com.cyvitia.solitaire.rx.subscriptions.GetInfoModesSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.constant.PurchaseType
import kotlinx.android.synthetic.main.activity_tournaments.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import timber.log.Timber

class TournamentsActivity : BaseShopActivity() {

    /** FIELDS **/
    private lateinit var cityContentAdapter: CityContentAdapter
    /**
     * These three are lateinit: initSubscriptions must build them in onCreate before onResume
     * subscribes them, or the first resume throws.
     */
    private lateinit var balanceSubscription: BalanceSubscription
    private lateinit var energyTimerSubscription: EnergyTimerSubscription
    private lateinit var getInfoModesSubscription: GetInfoModesSubscription
    /**
     * Only read by onBackPressed, and nothing shown here sets it to false.
     */
    private var exitToMainOnBack = true

    /** DIALOGS **/
    private val notificationDialog: NotificationDialog by lazy { NotificationDialog(this, null) }
    /**
     * Dialogs are lazy, so each is built on first use and then reused for the life of the
     * activity.
     */
    private val friendChallengeDialog: FriendChallengeDialog by lazy { FriendChallengeDialog(this) }
    private val outOfDialog: OutOfDialog by lazy { OutOfDialog(this, null) }

    /** MESSAGES **/
    private val noticeMessage: NoticeMessage by lazy { NoticeMessage(this) }

    /** STATIC **/
    companion object {
        /**
         * Passed to CityContentAdapter as its second argument.
         */
        const val TAG = "TournamentsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fade pair applies to the transition that brings this
        // activity in.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournaments)
        // initUI must run before initSubscriptions, because the builder and
        // GetInfoModesSubscription both read cityContentAdapter, which initUI assigns.
        initUI()
        initButtons()
        initSubscriptions()
    }

    /**
     * Runs on every resume: the city list animates in while header and footer controls are gone,
     * then they reappear with their own animations. The energy placeholder is not hidden at start
     * but is made visible and animated at the end.
     */
    private fun startMainAnimation() {
        val cityScrollAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.city_scroll_show)!!
        val footerButtonsAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.footer_buttons_show)!!
        val headersButtonsAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.headers_buttons_show)!!
        val headersLeftButtonsAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show)!!
        val headersRightButtonsAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.header_right_buttons_show)!!

        cityScrollAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                setViewsGone(tournamentsShopButton, tournamentsPlayerProfileButton)
                setViewsGone(tournamentsBackButton, tournamentsChipsPlaceholderInclude, tournamentsMagicPlaceholderInclude, tournamentsGemsPlaceholderInclude)
            }
            onAnimationEnd {
                setViewsVisible(tournamentsShopButton, tournamentsPlayerProfileButton)
                // One Animation instance is started on both footer buttons, and the header
                // animations are shared the same way.
                tournamentsShopButton.startAnimation(footerButtonsAnimation)
                tournamentsPlayerProfileButton.startAnimation(footerButtonsAnimation)
                setViewsVisible(tournamentsBackButton, tournamentsChipsPlaceholderInclude, tournamentsEnergyPlaceholderView, tournamentsMagicPlaceholderInclude, tournamentsGemsPlaceholderInclude)
                tournamentsBackButton.startAnimation(headersLeftButtonsAnimation)
                tournamentsChipsPlaceholderInclude.startAnimation(headersRightButtonsAnimation)
                tournamentsEnergyPlaceholderView.startAnimation(headersRightButtonsAnimation)
                tournamentsMagicPlaceholderInclude.startAnimation(headersButtonsAnimation)
                tournamentsGemsPlaceholderInclude.startAnimation(headersButtonsAnimation)
                // Pending out-of dialogs wait until the header is back on screen, so they never
                // appear over a half-built screen.
                showOutOfDialogs()
            }
        })
        tournamentsRecyclerView.startAnimation(cityScrollAnimation)
    }

    private fun initUI() {
        // Integer math, multiplying before dividing to keep precision. For a 1000 by 1920 screen,
        // card height is 1000*21/25 = 840 and width is 840*536/434 = 1037. The side padding is
        // then (1920-1037)/2 = 441, which lets the first and last cards sit centred.
        val cityCardHeight = height*21/25
        val cityCardWidth = cityCardHeight*536/434
        val horizontalOffset = (width-cityCardWidth)/2
        val cityZoomLayoutManager = CityZoomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tournamentsRecyclerView.setPadding(horizontalOffset, 0, horizontalOffset, 0)
        // The click lambda probes the child at half the screen width on the list's top edge. If
        // that child is not the tapped card, the list scrolls to the card; only a tap on the
        // centred card opens the tournament board.
        cityContentAdapter = CityContentAdapter(height, TAG, { view, i, _, _ ->
            val centerX = (width/2)
            if (tournamentsRecyclerView.findChildViewUnder(centerX.toFloat(), tournamentsRecyclerView.top.toFloat()) != view) {
                tournamentsRecyclerView.smoothScrollToPosition(i)
            } else {
                openTournamentBoard()
            }
        }, cityZoomLayoutManager)
        // Snaps scrolling to one card at a time; the adapter and zoom layout manager are set on
        // the same view after it.
        HorizontalPagerSnapHelper().attachToRecyclerView(tournamentsRecyclerView)
        tournamentsRecyclerView.adapter = cityContentAdapter
        tournamentsRecyclerView.setHasFixedSize(true)
        tournamentsRecyclerView.layoutManager = cityZoomLayoutManager
        // Adds a horizontal over-scroll bounce at both ends of the carousel.
        OverScrollDecoratorHelper.setUpOverScroll(tournamentsRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        viewPlayerProfileNameTv.setSizeAndTypeFace(0, 65, Typeface.BOLD)
        viewPlayerProfileStarLvlTv.setSizeAndTypeFace(0, 80, Typeface.BOLD)
        viewChipsCountTv.setAutoSizeAndTypeFace(0, 50, Typeface.BOLD)
        viewGemsCountTv.setAutoSizeAndTypeFace(0, 50, Typeface.BOLD)
        viewMagicCountTv.setAutoSizeAndTypeFace(0, 50, Typeface.BOLD)
    }

    /**
     * Loads a fresh shake animation into purchaseShake on every call. A purchase without refill
     * shakes the icon for its SKU kind. A null SKU, or a kind matched by no branch, shakes
     * nothing. A refill with no purchase shakes the energy icon. The other two combinations do
     * nothing.
     */
    override fun startPurchaseShakeAnimation(purchase: Purchase?, refill: Boolean) {
        purchaseShake = AnimationUtils.loadAnimation(applicationContext, R.anim.purchase_shake)!!
        if (purchase != null && !refill) {
            when(purchase.sku?.let { getKindOfPurchase(it) }) {
                PurchaseType.GEMS -> {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewGemsIconIv))
                    viewGemsIconIv.startAnimation(purchaseShake)
                }
                PurchaseType.CHIPS -> {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewChipsIconIv))
                    viewChipsIconIv.startAnimation(purchaseShake)
                }
                PurchaseType.MAGIC -> {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewMagicIconIv))
                    viewMagicIconIv.startAnimation(purchaseShake)
                }
                PurchaseType.ENERGY -> {
                    // The energy icon has a big and a small form; the one currently visible is the
                    // one shaken.
                    if(viewEnergyIconBigIv.isVisible()) {
                        purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconBigIv))
                        viewEnergyIconBigIv.startAnimation(purchaseShake)
                    } else {
                        purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconSmallIv))
                        viewEnergyIconSmallIv.startAnimation(purchaseShake)
                    }
                }
            }
        } else if (purchase == null && refill) {
            if(viewEnergyIconBigIv.isVisible()) {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconBigIv))
                viewEnergyIconBigIv.startAnimation(purchaseShake)
            } else {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconSmallIv))
                viewEnergyIconSmallIv.startAnimation(purchaseShake)
            }
        }
    }

    /**
     * Each balance placeholder and its add button open the same shop page, named by the title
     * string sent as the "Fragment Title" extra.
     */
    private fun initButtons() {
        tournamentsPlayerProfileButton.setOnClickAndScalingTouchListener { openPlayerProfile() }
        tournamentsShopButton.setOnClickAndScalingTouchListener { openShop("Main Shop") }
        tournamentsShopButtonTv.setSizeAndTypeFace(1, 45, Typeface.BOLD)
        tournamentsChipsPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Chips Shop") }
        tournamentsEnergyPlaceholderView.setOnClickAndScalingTouchListener { openShop("Energy Shop") }
        tournamentsGemsPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Gems Shop") }
        tournamentsMagicPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Magic Shop") }
        viewChipsAddButton.setOnClickAndScalingTouchListener { openShop("Chips Shop") }
        viewGemsAddButton.setOnClickAndScalingTouchListener { openShop("Gems Shop") }
        viewMagicAddButton.setOnClickAndScalingTouchListener { openShop("Magic Shop") }
        viewEnergyAddButton.setOnClickAndScalingTouchListener { openShop("Energy Shop") }
        tournamentsBackButton.setOnClickAndScalingTouchListener { goToMainActivity() }
    }

    private fun initSubscriptions() {
        // Binds the header and profile views, plus the adapter, so balance updates are drawn into
        // them while subscribed.
        balanceSubscription = BalanceSubscription.Builder(this)
                .chipsTv(viewChipsCountTv)
                .gemsTv(viewGemsCountTv)
                .magicTv(viewMagicCountTv)
                .energyView(tournamentsEnergyPlaceholderView)
                .xpBarView(viewPlayerProfileXpView)
                .lvlTv(viewPlayerProfileStarLvlTv)
                .playerAvatarIv(viewPlayerProfileAvatar)
                .playerNameTv(viewPlayerProfileNameTv)
                .cityContentAdapter(cityContentAdapter)
                .build()
        energyTimerSubscription = EnergyTimerSubscription(this)
        getInfoModesSubscription = GetInfoModesSubscription(this, cityContentAdapter)
    }

    /** SOCKET EVENTS ACTIONS **/
    private fun onShowingPopup(msg: Message) {
        when(msg.type) {
            "outOfBalance" -> {
                UserData.saveOutOfDialogData(this, msg)
                handlerUi.post {
                    val data = gson.fromJson<OutOfData>(msg.data, OutOfData::class.java)
                    data?.run { outOfDialog.show(name, lacks, inApps, null) }
                }
            }
            "welcomeOffer" -> {
            }
        }
    }

    /**
     * Reads two stored flags. When both are set, the gems dialog shows first, and the magic dialog
     * follows from the listener once the gems dialog's hide animation ends. Flags are cleared
     * right after scheduling, even if the stored data turns out null, so a dialog is offered once
     * rather than on every resume.
     */
    private fun showOutOfDialogs() {
        val isOfferTypeMagic = UserData.getOutOfMagicCall(this)
        val isOfferTypeGems = UserData.getOutOfGemsCall(this)
        when {
            isOfferTypeGems && isOfferTypeMagic -> {
                showOutOfDialog(UserData.getOutOfGemsData(this), object: OutOfDialog.OnActionListener {
                    override fun onHideAnimationEnd() {
                        showOutOfDialog(UserData.getOutOfMagicData(this@TournamentsActivity), null)
                    }
                })
                UserData.clearOutOfGemsCall(this)
                UserData.clearOutOfMagicCall(this)
            }
            isOfferTypeGems -> {
                showOutOfDialog(UserData.getOutOfGemsData(this), null)
                UserData.clearOutOfGemsCall(this)
            }
            isOfferTypeMagic -> {
                showOutOfDialog(UserData.getOutOfMagicData(this), null)
                UserData.clearOutOfMagicCall(this)
            }
        }
    }

    /**
     * Posts to the UI handler; null data makes the post a no-op, and the listener is handed to the
     * dialog unchanged.
     */
    private fun showOutOfDialog(data: OutOfData?, listener: OutOfDialog.OnActionListener?) {
        handlerUi.post { data?.run { outOfDialog.show(name, lacks, inApps, listener) } }
    }

    override fun hideOfferDialogs() {
        // The isHidden check keeps a second hide from being run on a dialog that is already
        // hidden.
        if (!outOfDialog.isHidden) outOfDialog.hide()
    }

    override fun showFriendChallengeDialog(userName: String?, city: String, bet: Long, sId: String) {
        friendChallengeDialog.show(userName, city, bet, sId)
    }

    /**
     * Like the other navigation methods, it calls setSetDataOnInit on the energy placeholder
     * before leaving the screen. This activity stays on the back stack.
     */
    private fun openShop(fragmentTitle: String) {
        tournamentsEnergyPlaceholderView.setSetDataOnInit()
        val intent = Intent(this, ShopActivity::class.java)
        intent.putExtra("Fragment Title", fragmentTitle)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openTournamentBoard() {
        tournamentsEnergyPlaceholderView.setSetDataOnInit()
        val intent = Intent(this, TournamentBoardActivity::class.java)
        // The no-animation flag suppresses the default transition, while overridePendingTransition
        // below still applies the fade pair.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Unlike the other navigations, this finishes the activity after starting MainActivity, so
     * back from main does not return here.
     */
    private fun goToMainActivity(){
        tournamentsEnergyPlaceholderView.setSetDataOnInit()
        val intent= Intent(this, MainActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    private fun openPlayerProfile() {
        tournamentsEnergyPlaceholderView.setSetDataOnInit()
        val intent = Intent(this, PlayerProfileActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /** ACTIVITY STATE **/
    override fun onResume() {
        // Subscriptions start before the entry animation so balances are already bound when the
        // header reappears.
        super.onResume()
        balanceSubscription.subscribe()
        energyTimerSubscription.subscribe()
        getInfoModesSubscription.subscribe(4)
        startMainAnimation()
    }

    /**
     * A notice is shown only when none is visible, and the first queued element is removed only in
     * that case. While one is showing, the queue is left untouched.
     */
    override fun showNoticeMessage(noticeItem: NoticeItem) {
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    override fun onPause() {
        // Unsubscribes the same three subscriptions onResume subscribed, keeping subscribe and
        // unsubscribe paired per visible period.
        super.onPause()
        balanceSubscription.unSubscribe()
        energyTimerSubscription.unSubscribe()
        getInfoModesSubscription.unSubscribe()
    }
    /** ACTIVITY STATE **/

    /** SERVER COMMUNICATION **/
    override fun handleMessage(message: Message, connectionMode: Int) {
        // Messages and errors that arrive while the activity is not visible are dropped, not
        // queued.
        if (!activityVisible) return
        if ((message.error != null)) {
            // A SignIn error is handled by code. 248 stops the socket and reopens login with true.
            // 166 shows a maintenance dialog and logs out when its animation ends. Any other code
            // wipes auth type and user data, opens login with false and finishes.
            if ((message.event == "SignIn")) {
                if ((message.error?.code != 248)) {
                    if ((message.error?.code != 166)) {
                        UserData.clearAuthType(this)
                        UserData.deleteUserData(this)
                        startLoginActivity(false)
                        finish()
                    } else {
                        // needOffline is cleared before each dialog whose end animation calls
                        // logOut; the 208 and 50 branches do the same.
                        needOffline = false
                        handlerUi.post {
                            notificationDialog.show(resources.getString(R.string.error), resources.getString(R.string.server_on_maintenance), 1, object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    logOut()
                                }
                            })
                        }
                    }
                } else {
                    stopSocketConnection()
                    startLoginActivity(true)
                }
            } else {
                // Non-SignIn errors arrive off the UI thread, so every branch that touches views
                // posts to handlerUi.
                when ((message.error?.code)) {
                    106 -> { handlerUi.post { openShop("Energy Shop") } }
                    // Both codes close the friend challenge dialog, but only if it is currently
                    // visible.
                    204, 211 -> {
                        handlerUi.post {
                            if (friendChallengeDialog.getVisibility()) friendChallengeDialog.hide()
                        }
                    }
                    110 -> {
                        handlerUi.post { notificationDialog.show(getString(R.string.error), getString(R.string.authorization_error), 1, null) }
                    }
                    107, 109, 100, 101, 102, 112 -> {
                        handlerUi.post { notificationDialog.show(resources.getString(R.string.error), resources.getString(R.string.error_occurred), 1, null) }
                    }
                    103 -> {
                        // Not-enough-chips is only logged; no dialog is shown.
                        Timber.d("${message.event} -> Not enough chips")
                    }
                    208 -> {
                        needOffline = false
                        handlerUi.post {
                            notificationDialog.show(getString(R.string.disconnected), getString(R.string.logged_on_another_device), 1, object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    logOut()
                                }
                            })
                        }
                    }
                    50 -> {
                        needOffline = false
                        handlerUi.post {
                            notificationDialog.show(getString(R.string.disconnected), getString(R.string.server_was_restarted), 1, object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    logOut()
                                }
                            })
                        }
                    }
                    else -> {
                        // Any other code shows the server's own text; a null message shows
                        // nothing.
                        val msgError = message.error?.message
                        handlerUi.post {
                            if (msgError != null) notificationDialog.show(getString(R.string.error), msgError, 1, null)
                        }
                    }
                }
            }
        } else if (message.data != null) {
            when(message.event) {
                "Purchase" -> handlerUi.post { onServerPurchase(message) }
                "Refill" -> onRefill(message)
                "Avatar" -> onAvatar(message)
                "PlayWithFriends" -> onPlayWithFriends(message)
                "FriendPlayerInfo" -> onFriendPlayerInfo(message)
                "ShowingPopup" -> onShowingPopup(message)
                "SignOut" -> onSignOut(message)
            }
        }
    }

    /**
     * The two codes are checked separately: 3 switches to offline mode and 4 starts a silent
     * socket reconnect with argument 15. Other codes, and any error while not visible, do nothing.
     */
    override fun handleError(error: Int, connectionMode: Int) {
        if (!activityVisible) return
        if ( error == 3 ) changeToOffline()
        if ( error == 4 ) startSocketConnectionSilent(15)
    }

    /**
     * super is not called, so back never simply finishes this activity; it leaves for MainActivity
     * only while exitToMainOnBack is true.
     */
    override fun onBackPressed() {
       if (exitToMainOnBack){
           goToMainActivity()
       }
    }

    /**
     * Empty override; this screen's data comes through its subscriptions and socket handlers.
     */
    override fun setData() {}

}
