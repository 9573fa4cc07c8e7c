/*
 * Runs the main menu screen and serves as the MainView for MainPresenter. Taps on menu items,
 * header counters and footer buttons either open another activity directly or go to the presenter,
 * which calls back into the overrides here to show dialogs, run animations or switch activities.
 * Dialogs and Rx subscriptions are lazily built around views from the inflated layout, so they may
 * only be touched after setContentView in onCreate. Socket work uses numeric connection modes (2,
 * 5, 11, 15) that pick the loading indicator, error dialog and retry action. Queued pop-ups wait
 * 900 ms and appear only when isAnyDialogVisible finds no overlay open.
 */
package com.cyvitia.solitaire.activity

import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.AnimatorListener
import com.cyvitia.solitaire.extensions.clearFriendsSelectionAndVisibility
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.getKindOfPurchase
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.setAutoSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.facebook.FacebookHelper
import com.cyvitia.solitaire.layout.dialogs.BannersDialog
import com.cyvitia.solitaire.layout.dialogs.ClassicModeDialog
import com.cyvitia.solitaire.layout.dialogs.CompetitionResultsDialog
import com.cyvitia.solitaire.layout.dialogs.FacebookDialog
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import com.cyvitia.solitaire.layout.dialogs.LastWeekResultsDialog
import com.cyvitia.solitaire.layout.dialogs.MiniGamesDialog
import com.cyvitia.solitaire.layout.dialogs.MiniGamesSelectionDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.OutOfDialog
import com.cyvitia.solitaire.layout.dialogs.VegasModeDialog
import com.cyvitia.solitaire.layout.dialogs.WelcomeOfferDialog
import com.cyvitia.solitaire.layout.dialogs.controller.MainScreenDialogController
import com.cyvitia.solitaire.layout.main.MainMenuItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.animation.purchases.ShakeAnimationListener
import com.cyvitia.solitaire.model.interfaces.IOnMainMenuItemClick
import com.cyvitia.solitaire.presentation.presenter.MainPresenter
import com.cyvitia.solitaire.presentation.view.MainView
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.rx.subscriptions.BalanceSubscription
import com.cyvitia.solitaire.rx.subscriptions.EnergyTimerSubscription
import com.cyvitia.solitaire.rx.subscriptions.GiftsSubscription
import com.cyvitia.solitaire.rx.subscriptions.WeeklyTimerSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfInApp
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import com.cyvitia.solitaire.socket.constant.PurchaseType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class MainActivity: BaseShopActivity(), MainScreenDialogController.DialogShow, MainView {

    companion object {
        /**
         * Passed to the GiftsDialog constructor below.
         */
        const val TAG = "MainActivity"
    }

    /**
     * Ties the chips, gems and magic counters, energy view, XP bar, level, avatar and name to one
     * balance subscription. It is lazy so the synthetic view lookups run on first access, from
     * subscribe or reSubscribeBalance, which must come after the layout is set in onCreate.
     */
    private val balanceSubscription by lazy {
        BalanceSubscription.Builder(this)
                .chipsTv(viewChipsCountTv)
                .gemsTv(viewGemsCountTv)
                .magicTv(viewMagicCountTv)
                .energyView(mainEnergyPlaceholderView)
                .xpBarView(viewPlayerProfileXpView)
                .lvlTv(viewPlayerProfileStarLvlTv)
                .playerAvatarIv(viewPlayerProfileAvatar)
                .playerNameTv(viewPlayerProfileNameTv)
                .build()
    }

    private val energyTimerSubscription by lazy {
        EnergyTimerSubscription(this)
    }

    /**
     * Writes the weekly competition countdown into mainWeeklyCompetitionCountdownTv while
     * subscribed.
     */
    private val weeklyTimerSubscription by lazy {
        WeeklyTimerSubscription(this, mainWeeklyCompetitionCountdownTv)
    }

    /**
     * Needs an explicit type because the listener refers back to vegasModeDialog. That reference
     * is read only when a callback fires, and by then the lazy value has been created.
     */
    private val vegasModeDialog: VegasModeDialog by lazy {
        VegasModeDialog(this, object: VegasModeDialog.OnActionListener {
            override fun onPlayButtonClick() {
                // Passes the dialog controller's current bet and the dialog's draw value to the
                // presenter, which decides whether to connect, charge or show an error.
                presenter.onVegasDialogPlayButtonClick(vegasModeDialog.vegasDialogController.bet,
                    vegasModeDialog.draw)
            }

            override fun onCloseButtonClick() {
                // connection mode 2: Vegas mode
                if (ModeHelper.connectionMode == 2) {
                    vegasModeDialog.stopLoadingAnimation()
                    handlerUi.post {
                        vegasModeDialog.hide(null, null, 0)
                    }
                } else {
                    vegasModeDialog.hide(null, null, 0)
                }
            }

            // Sends the title, message and mode given to hide back through showNotificationDialog
            // with connection mode 2. If the Vegas container is no longer visible by then, that
            // call shows the notification dialog instead of hiding Vegas again.
            override fun onHideAnimationEnd(title: String, message: String, mode: Int) {
                showNotificationDialog(2, title, message, mode)
            }
        })
    }

    private val classicModeDialog by lazy {
        ClassicModeDialog(this, object : ClassicModeDialog.OnClickListener {
            override fun onClassicPlayButtonClick() {
                startSolitaireClassic()
            }
        })
    }

    private val facebookDialog by lazy {
        // A login tap starts the Facebook login flow. If the last-week results dialog is open, it
        // is closed through hideNoListener so it does not stay over the login.
        FacebookDialog(this, mainEnergyPlaceholderView, object : FacebookDialog.OnFbAction {
            override fun onFbLoginClick() {
                connectFacebook()
                if (lastWeekResultsDialog.visible){
                    lastWeekResultsDialog.hideNoListener()
                }
            }
        })
    }

    private val bannersDialog by lazy {
        BannersDialog(this)
    }

    /**
     * Not private: GiftsSubscription receives this same instance in initGiftsSubscription, and the
     * gifts button shows it with the stored gift count.
     */
    val giftsDialog by lazy {
        GiftsDialog(this, TAG)
    }

    private val miniGamesSelectionDialog by lazy {
        // Each of the three game buttons opens MiniGamesDialog with its own index. When this
        // selection dialog finishes hiding, the mini-games menu item is shown and made clickable
        // again.
        MiniGamesSelectionDialog(this, object: MiniGamesSelectionDialog.OnAction {
            override fun onSpinAndWinButtonClick() {
                startSpinAndWinMiniGame()
            }

            override fun onScratchAndWinButtonClick() {
                startScratchAndWinMiniGame()
            }

            override fun onWheelOfFortuneButtonClick() {
                startWheelOfFortuneMiniGame()
            }

            override fun onHideAnimationEnd() {
                showMiniFramelayout()
            }
        })
    }

    private val miniGamesDialog by lazy {
        MiniGamesDialog(this)
    }

    private val friendChallengeDialog by lazy {
        FriendChallengeDialog(this)
    }

    private val outOfDialog by lazy {
        OutOfDialog(this, null)
    }

    private val welcomeOfferDialog by lazy {
        WelcomeOfferDialog(this)
    }

    private val competitionResultDialog by lazy {
        // The constructor lambda reports to presenter.onLastWeekResultDialogHideEnd.
        // showCompetitionResultDialog separately passes a listener for
        // onCompetitionResultDialogHideEnd.
        CompetitionResultsDialog(this) { presenter.onLastWeekResultDialogHideEnd() }
    }

    internal val lastWeekResultsDialog by lazy {
        LastWeekResultsDialog(this)
    }

    private val notificationDialog by lazy {
        NotificationDialog(this, null)
    }

    /**
     * The three menu items are assigned in initMainMenuItems during onCreate. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var oneVsOneFrameLayout: MainMenuItem

    private lateinit var vegasFrameLayout: MainMenuItem

    /**
     * Must be injected before any lifecycle callback or click handler below reaches it. It is
     * never assigned in this class.
     */
    @Inject
    lateinit var presenter: MainPresenter

    private lateinit var miniFrameLayout: MainMenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fade pair applies to the transition that opens this
        // activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        // The ads init runnable runs 3000 ms after creation, so ad setup does not hold up the
        // first frame and the intro animation.
        adsHandler.postDelayed(adsInitRunnable, 3000)
        // The layout must be set before the init calls below, because they read synthetic view
        // properties from it.
        setContentView(R.layout.activity_main)
        initTutorialState()
        initViews()
        initFb()
        initMainMenuItems()
        initButtons()
        initHourlyBonusDialog()
        initLookingForVideosDialog()
        // Runs last because it needs the gifts views and giftsDialog. Until this line
        // giftsSubscription is null, and subscribe and unSubscribe skip it through the safe call.
        initGiftsSubscription()
    }

    /**
     * Marks the tutorial as complete when either the stored user or its tutorial info is missing.
     * startMainAnimation then skips startTutorial. When the info exists, the stored completion
     * flag is left as it is.
     */
    private fun initTutorialState() {
        val user = UserData.getData(this)
        if (user?.info?.tutorial == null) {
            UserData.setTutorialComplete(this, true)
        }
    }

    /**
     * Keeps the latest mini-games scroll animator so the next run can cancel the previous one
     * through stopScrollAnimation.
     */
    private var scrollAnimator: ObjectAnimator? = null

    override fun stopScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator?.cancel()
        }
    }

    override fun showFaceBookDialog() {
        facebookDialog.show(getString(R.string.feature_not_available), null)
    }

    /**
     * Starts four feeds: balance, energy timer, gifts (if created) and weekly timer. unSubscribe
     * stops exactly the same set, so the two calls should stay paired.
     */
    override fun subscribe() {
        balanceSubscription.subscribe()
        energyTimerSubscription.subscribe()
        giftsSubscription?.subscribe()
        weeklyTimerSubscription.subscribe()
    }

    override fun getCurrentAuthType(): String? {
        return authType
    }

    /**
     * The presenter reads this to tell whether the gifts overlay is currently open.
     */
    override fun isGiftsMainVisible(): Boolean {
        return giftsMainConstraint.isVisible()
    }

    /**
     * Stores the flag that isResumedAfterFb returns; both use the resumeAfterFb field.
     */
    override fun setResumedAfterBb(resumed: Boolean) {
        resumeAfterFb = resumed
    }

    override fun isResumedAfterFb(): Boolean {
        return resumeAfterFb
    }

    override fun unSubscribe() {
        balanceSubscription.unSubscribe()
        energyTimerSubscription.unSubscribe()
        giftsSubscription?.unSubscribe()
        weeklyTimerSubscription.unSubscribe()
    }

    override fun setMainTutorialBlackoutVisibility(blackoutVisible: Boolean) {
        if (blackoutVisible) mainTutorialBlackout.visible() else mainTutorialBlackout.gone()
    }

    /**
     * Slides the scroll view in and uses its listener to stage the header and footer. On start,
     * every header and footer control is hidden. On end, they are made visible and each group gets
     * its own entrance animation. Each call loads fresh Animation objects from resources.
     */
    override fun startMainAnimation(showReconnect: Boolean) {
        val leftRightAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.main_scroll_show)!!
        val footerButtonsShow = AnimationUtils.loadAnimation(applicationContext, R.anim.footer_buttons_show)!!
        val headerButtonsShow = AnimationUtils.loadAnimation(applicationContext, R.anim.headers_buttons_show)!!
        val headerLeftShow = AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show)!!
        val headerRightShow = AnimationUtils.loadAnimation(applicationContext, R.anim.header_right_buttons_show)!!
        val leftRightListener = AnimListener()
        leftRightListener.onAnimationStart {
            // Jumps the menu strip to its right edge at the start of the slide, so the menu items
            // are positioned from that end during the animation.
            mainScrollView.fullScroll(View.FOCUS_RIGHT)
            setViewsGone(mainShopButton, mainPromoButton, mainGiftsButton,
                    mainPlayerProfileButton, mainSettingsButtonIv, mainReconnectButton)
            setViewsGone(mainWeeklyCompetitionButton, mainMagicPlaceholderInclude,
                    mainGemsPlaceholderInclude, freeChipsButton, mainMailButtonIv, mainChipsPlaceholderInclude)
            // The energy view is made invisible rather than gone, so it keeps its place in the
            // header layout while hidden.
            mainEnergyPlaceholderView.invisible()
            // The intro sound is delayed 200 ms after the slide starts.
            handlerUi.postDelayed({
                SoundPoolManager.playSound(this@MainActivity, R.raw.main_screen_on_create)
            }, 200)
        }
        leftRightListener.onAnimationEnd {
            setViewsVisible(mainShopButton, mainGiftsButton,
                    mainPlayerProfileButton, mainSettingsButtonIv)
            mainShopButton.startAnimation(footerButtonsShow)
            mainGiftsButton.startAnimation(footerButtonsShow)
            mainSettingsButtonIv.startAnimation(footerButtonsShow)
            if (!showReconnect) {
                mainReconnectButton.visible()
                mainReconnectButton.startAnimation(footerButtonsShow)
            }
            mainPlayerProfileButton.startAnimation(footerButtonsShow)

            setViewsVisible(mainWeeklyCompetitionButton, mainMagicPlaceholderInclude,
                    mainGemsPlaceholderInclude, freeChipsButton, mainMailButtonIv,
                    mainChipsPlaceholderInclude, mainEnergyPlaceholderView)
            mainWeeklyCompetitionButton.startAnimation(headerButtonsShow)
            mainMagicPlaceholderInclude.startAnimation(headerButtonsShow)
            mainGemsPlaceholderInclude.startAnimation(headerButtonsShow)
            freeChipsButton.startAnimation(headerButtonsShow)

            // The mail button uses the left-side header animation and the chips and energy views
            // use the right-side one; the middle header controls share headerButtonsShow.
            mainMailButtonIv.startAnimation(headerLeftShow)

            mainChipsPlaceholderInclude.startAnimation(headerRightShow)
            mainEnergyPlaceholderView.startAnimation(headerRightShow)

            // The tutorial starts only after the header and footer are back. If initTutorialState
            // already marked it complete, it never starts.
            if (!UserData.isTutorialComplete(this@MainActivity)) {
                startTutorial()
            }
        }
        leftRightAnimation.setAnimationListener(leftRightListener)
        mainScrollView.startAnimation(leftRightAnimation)
    }

    override fun startMiniGamesScrollAnimation() {
        // Animates the scroll view's scrollX to Proportions.width over 300 ms with ease in and
        // out. For example, a width of 1080 slides the strip 1080 px along.
        scrollAnimator = ObjectAnimator.ofInt(mainScrollView, "scrollX", Proportions.width).setDuration(300)
        scrollAnimator?.interpolator = AccelerateDecelerateInterpolator()
        scrollAnimator?.let { animator ->
            val listener = AnimatorListener()
            listener.onAnimationStart {
                // The selection dialog's container is made visible when the slide starts, so it
                // scrolls in with the strip.
                mgsMainConstraint.visible()
            }
            listener.onAnimationEnd {
                // When the slide ends, the mini-games menu item is hidden and the selection dialog
                // is shown. showMiniFramelayout reverses this after the dialog hides.
                miniFrameLayout.invisible()
                miniGamesSelectionDialog.show()
            }
            animator.addListener(listener)
        }
        scrollAnimator?.start()
    }

    /**
     * Shakes the icon matching what was bought. A purchase with refill false picks the icon from
     * the SKU's kind. A null purchase with refill true shakes the energy icon. A purchase with
     * refill true, or a null purchase with refill false, does nothing.
     */
    override fun startPurchaseShakeAnimation(purchase: Purchase?, refill: Boolean) {
        // A new Animation is loaded on every call and stored in purchaseShake before a listener is
        // attached to it.
        purchaseShake = AnimationUtils.loadAnimation(applicationContext, R.anim.purchase_shake)!!
        if (purchase != null && !refill) {
            // A null SKU gives a null kind, which matches no branch below, so no icon shakes.
            val currentPurchaseType = purchase.sku.let { it?.getKindOfPurchase() }
            if (currentPurchaseType == PurchaseType.GEMS) {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewGemsIconIv))
                viewGemsIconIv.startAnimation(purchaseShake)
            } else if (currentPurchaseType == PurchaseType.CHIPS) {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewChipsIconIv))
                viewChipsIconIv.startAnimation(purchaseShake)
            } else if (currentPurchaseType == PurchaseType.MAGIC) {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewMagicIconIv))
                viewMagicIconIv.startAnimation(purchaseShake)
            } else if (currentPurchaseType == PurchaseType.ENERGY) {
                // Energy has a large and a small icon. Whichever large one is visible takes the
                // shake; otherwise the small one does.
                if (viewEnergyIconBigIv.isVisible()) {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconBigIv))
                    viewEnergyIconBigIv.startAnimation(purchaseShake)
                } else {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconSmallIv))
                    viewEnergyIconSmallIv.startAnimation(purchaseShake)
                }
            } else if (currentPurchaseType == PurchaseType.WELCOME_OFFER) {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewGemsIconIv))
                viewGemsIconIv.startAnimation(purchaseShake)
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewChipsIconIv))
                viewChipsIconIv.startAnimation(purchaseShake)
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewMagicIconIv))
                viewMagicIconIv.startAnimation(purchaseShake)
            }
        } else if (purchase == null && refill) {
            // A refill uses the same large-or-small choice as an energy purchase.
            if (viewEnergyIconBigIv.isVisible()) {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconBigIv))
                viewEnergyIconBigIv.startAnimation(purchaseShake)
            } else {
                purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconSmallIv))
                viewEnergyIconSmallIv.startAnimation(purchaseShake)
            }
        }
    }

    private fun initButtons() {
        // The free chips button and the hourly bonus close button are stored in fields before
        // initFreeChips runs below.
        freeChipsButton = mainFreeChipsButton
        hourlyBonusDialogCloseButton = this.hourlyBonusCloseButton

        // Each currency's placeholder and its plus button open the same shop tab. The title string
        // reaches ShopActivity through openShop's "Fragment Title" extra.
        mainChipsPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Chips Shop") }
        mainGemsPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Gems Shop") }
        mainMagicPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Magic Shop") }
        mainEnergyPlaceholderView.setOnClickAndScalingTouchListener { openShop("Energy Shop") }
        viewChipsAddButton.setOnClickAndScalingTouchListener { openShop("Chips Shop") }
        viewGemsAddButton.setOnClickAndScalingTouchListener { openShop("Gems Shop") }
        viewMagicAddButton.setOnClickAndScalingTouchListener { openShop("Magic Shop") }
        viewEnergyAddButton.setOnClickAndScalingTouchListener { openShop("Energy Shop") }
        mainSettingsButtonIv.setOnClickAndScalingTouchListener { openSettings() }
        mainPlayerProfileButton.setOnClickAndScalingTouchListener {
            // As in the other navigation helpers, setSetDataOnInit is called on the energy view
            // before another activity is started.
            mainEnergyPlaceholderView.setSetDataOnInit()
            startActivity(Intent(this, PlayerProfileActivity::class.java))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        mainShopButton.setOnClickAndScalingTouchListener { openShop("Main Shop") }
        mainMailButtonIv.setOnClickAndScalingTouchListener { bannersDialog.show() }
        mainGiftsButton.setOnClickAndScalingTouchListener {
            // Only Facebook sessions get gifts. Kotlin's equals on a nullable String returns false
            // when authType is null, so guests and unknown sessions see the not-available dialog
            // instead.
            if (authType.equals("Facebook")) {
                giftsDialog.show(UserData.getGiftsCount(this))
                // Opens the dialog with the stored count, sends request code 20 to fetch gifts,
                // then clears friend selection and visibility flags in Realm.
                requestGifts()
                realm.clearFriendsSelectionAndVisibility()
            } else {
                facebookDialog.show(getString(R.string.feature_not_available), null)
            }
        }
        mainShopButtonTv.setSizeAndTypeFace(1, 45, 1)

        initFreeChips()

        mainFreeChipsButtonTv.setSizeAndTypeFace(0, 65, 1)

        freeChipsCountDownTv = mainFreeChipsCountdownTv
        freeChipsCountDownTv.setSizeAndTypeFace(0, 75, 1)
        mainWeeklyCompetitionButton.setOnClickAndScalingTouchListener { openWeeklyCompetition() }
        mainWeeklyCompetitionButtonTv.setSizeAndTypeFace(0, 65, 1)
        weeklyCompetitionCountDownTv = mainWeeklyCompetitionCountdownTv
        weeklyCompetitionCountDownTv.setSizeAndTypeFace(0, 75, 1)

        // Reconnects with the stored auth type when there is one. Otherwise it uses a Facebook
        // login if a Facebook user id is saved, and a Guest connection if not.
        mainReconnectButton.setOnClickAndScalingTouchListener {
            val authType = UserData.getAuthType(this)
            if (authType != null) {
                startSocketConnection(15,
                    object : NotificationDialog.OnAnimationEndListener {
                        override fun onAnimationEnd() {
                            mainReconnectButton.performClick()
                        }
                    }, authType)
            } else {
                if (UserData.getFacebookUserId(this) != null) {
                    connectFacebook()
                } else {
                    startSocketConnection(15,
                        object : NotificationDialog.OnAnimationEndListener {
                            override fun onAnimationEnd() {
                                mainReconnectButton.performClick()
                            }
                        }, "Guest")
                }
            }
        }
        mainReconnectButtonTv.setSizeAndTypeFace(1, 45, 1)
    }

    /**
     * Null until initGiftsSubscription runs at the end of onCreate. Callers use safe calls on it.
     */
    internal var giftsSubscription: GiftsSubscription? = null

    private fun initGiftsSubscription() {
        // Connects the gifts inbox count text and icon, the gifts button and the shared
        // giftsDialog to one subscription.
        giftsSubscription = GiftsSubscription(this,
            giftsInboxCountTv, giftsInboxCountIv, mainGiftsButton, giftsDialog)
    }

    /**
     * Runs three steps in order. The dark tutorial background fades in, then the tutorial copy of
     * the 1v1 icon fades in. At that point the real menu item is hidden and a hand slides in, then
     * loops its two frames.
     */
    private fun startTutorial() {
        // Records a tutorialStarted analytics event before any animation starts.
        DeltaDnaUtil.recordTutorialEvent(this, "tutorialStarted")
        val handAnimation = AnimationDrawable()
        // The hand shows the shadow frame for 700 ms and the plain frame for 1200 ms. With
        // isOneShot false it repeats every 1900 ms until hideTutorial hides the view.
        handAnimation.addFrame(ContextCompat.getDrawable(this, R.drawable.tutorial_hand_with_shadow), 700)
        handAnimation.addFrame(ContextCompat.getDrawable(this, R.drawable.tutorial_hand_no_shadow), 1200)
        val handShow = AnimationUtils.loadAnimation(applicationContext, R.anim.hand_show)!!
        val handShowListener = AnimListener()
        handShowListener.onAnimationEnd {
            mainTutorialHandIv.setImageDrawable(handAnimation)
            handAnimation.isOneShot = false
            handAnimation.start()
        }
        handShow.setAnimationListener(handShowListener)

        val animationOneFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)!!
        val oneFadeInListener = AnimListener()
        oneFadeInListener.onAnimationStart {
            mainTutorialOneVsOneIconLayout.visible()
        }
        oneFadeInListener.onAnimationEnd {
            // The real 1v1 menu item is hidden while the tutorial copy sits over it; hideTutorial
            // makes it visible again.
            oneVsOneFrameLayout.invisible()
            mainTutorialHandIv.visible()
            mainTutorialHandIv.startAnimation(handShow)
            mainTutorialOneVsOneIconLayout.enable()
        }
        animationOneFadeIn.setAnimationListener(oneFadeInListener)

        val animationTutorialFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)!!
        val tutorialFadeInListener = AnimListener()
        tutorialFadeInListener.onAnimationStart {
            mainTutorialBackgroundIv.visible()
        }
        tutorialFadeInListener.onAnimationEnd {
            mainTutorialOneVsOneIconLayout.startAnimation(animationOneFadeIn)
        }
        animationTutorialFadeIn.setAnimationListener(tutorialFadeInListener)

        mainTutorialBackgroundIv.startAnimation(animationTutorialFadeIn)
        // Tapping the tutorial icon opens CityActivity. The icon is disabled until its fade-in
        // ends and enables it, so an early tap does nothing.
        mainTutorialOneVsOneIconLayout.setOnClickAndScalingTouchListener { startCityActivity() }
        mainTutorialOneVsOneIconLayout.disable()
    }

    /**
     * Removes every tutorial view, restores the real 1v1 item and clears the hand's view
     * animation. Calling it when no tutorial ran is harmless.
     */
    override fun hideTutorial() {
        setViewsGone(mainTutorialBlackout, mainTutorialOneVsOneIconLayout,
                mainTutorialBackgroundIv, mainTutorialHandIv)
        oneVsOneFrameLayout.visible()
        mainTutorialHandIv.clearAnimation()
    }

    /**
     * Copies synthetic views into fields before initHourlyBonusDialog and
     * initLookingForVideosDialog run in onCreate. loginButtonBV is the button that connectFacebook
     * clicks.
     */
    private fun initViews() {
        hourlyBonusDialogLayout = hourlyBonusMainLayout
        hourlyBonusDialogInnerLayout = hourlyBonusInnerLayout
        hourlyBonusDialogBackGroundIv = hourlyBonusBackGroundIv
        lookingForVideosDialogLayout = lfvMainLayout
        lookingForVideosDialogInnerLayout = lfvInnerLayout
        loginButtonBV = mainLoginButton
        // Text views get their size and typeface here, before the balance subscription fills them.
        viewPlayerProfileNameTv.setSizeAndTypeFace(0, 65, 1)
        viewPlayerProfileStarLvlTv.setSizeAndTypeFace(0, 80, 1)
        viewChipsCountTv.setAutoSizeAndTypeFace(0, 50, 1)
        viewGemsCountTv.setAutoSizeAndTypeFace(0, 50, 1)
        viewMagicCountTv.setAutoSizeAndTypeFace(0, 50, 1)
    }

    override fun showFeatureNotAvailableDialog() {
        facebookDialog.show(getString(R.string.feature_not_available), null)
    }

    /**
     * Starts a Facebook login. It clears the saved Facebook dialog flag and every dialog queued in
     * dialogController, so none pops up over the login.
     */
    private fun connectFacebook() {
        UserData.saveFaceBookDialogCall(this, false)
        dialogController.removeAll()
        // With no network, it shows the no-internet dialog in mode 11. That dialog's end listener
        // calls connectFacebook again, so each retry repeats the network check.
        if (!isNetworkConnected(this)) {
            showNoInternetDialog(11,
                object : NotificationDialog.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        connectFacebook()
                    }
                })
            return
        }
        // Logs out of the SDK's current session first, so clicking the login button starts a fresh
        // login rather than reusing an earlier one.
        LoginManager.getInstance().logOut()
        loginButtonBV.performClick()
    }

    /**
     * The login result is handled entirely by the presenter.
     */
    override fun fbSuccess(loginResult: LoginResult) {
        presenter.onFaceBookSuccess(loginResult)
    }

    /**
     * Builds the five menu items and adds them in this order: 1v1, Vegas, Classic, play with
     * friends and mini-games. That order is the left-to-right order in the strip. Classic always
     * receives false for the fourth constructor argument; the others receive the negated online
     * state.
     */
    private fun initMainMenuItems() {
        oneVsOneFrameLayout = MainMenuItem(this, width,
            R.drawable.icon_one_o_one,
            R.drawable.placeholder_play_one_o_one,
            !UserData.isOnline(this), false, object : IOnMainMenuItemClick {
            override fun onMenuItemClick() {
                presenter.on1VS1MenuItemClick()
            }
        })
        vegasFrameLayout = MainMenuItem(this, width,
            R.drawable.icon_vegas_solitaire,
            R.drawable.placeholder_vegas,!UserData.isOnline(this), false,
            object: IOnMainMenuItemClick {
            override fun onMenuItemClick() {
                presenter.onVegasMenuItemClick()
            }
        })
        val classicFrameLayout = MainMenuItem(this, width,
            R.drawable.icon_classic_solitaire,
            R.drawable.placeholder_classic, false, false,
            object: IOnMainMenuItemClick {
            override fun onMenuItemClick() {
                presenter.onClassicMenuItemClick()
            }
        })
        val playWithFriendsFrameLayout = MainMenuItem(this, width,
            R.drawable.icon_play_with_friends,
            R.drawable.placeholder_play_with_friends,!UserData.isOnline(this),
            false, object: IOnMainMenuItemClick {
            override fun onMenuItemClick() {
                presenter.onFriendsMenuItemClick()
            }
        })
        miniFrameLayout = MainMenuItem(this, width, R.drawable.icon_minigames,
            R.drawable.placeholder_play_minigames,!UserData.isOnline(this),
            false, object : IOnMainMenuItemClick {
            override fun onMenuItemClick() {
                presenter.onMiniGamesMenuItemClick()
                // The presenter is notified, any running scroll is cancelled and a new one starts.
                // Clicks on the item are then disabled so repeated taps cannot start another
                // slide; showMiniFramelayout re-enables them.
                stopScrollAnimation()
                startMiniGamesScrollAnimation()
                miniFrameLayout.setOnClickEnabled(false)
            }

        })
        mainScrollLinearLayout.addView(oneVsOneFrameLayout)
        mainScrollLinearLayout.addView(vegasFrameLayout)
        mainScrollLinearLayout.addView(classicFrameLayout)
        mainScrollLinearLayout.addView(playWithFriendsFrameLayout)
        mainScrollLinearLayout.addView(miniFrameLayout)
        // Adds the over-scroll bounce effect to the horizontal menu strip.
        OverScrollDecoratorHelper.setUpOverScroll(mainScrollView)
    }

    /**
     * Called when the selection dialog's hide animation ends. It undoes the hiding and click
     * disabling done around startMiniGamesScrollAnimation.
     */
    fun showMiniFramelayout() {
        miniFrameLayout.visible()
        miniFrameLayout.setOnClickEnabled(true)
    }

    /**
     * MiniGamesDialog takes an index: 0 here, 1 for scratch and win, 2 for wheel of fortune.
     */
    fun startSpinAndWinMiniGame() {
        miniGamesDialog.show(0)
    }

    fun startScratchAndWinMiniGame() {
        miniGamesDialog.show(1)
    }

    fun startWheelOfFortuneMiniGame() {
        miniGamesDialog.show(2)
    }

    override fun startCityActivity() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        startActivity(Intent(this, CityActivity::class.java))
    }

    override fun startTournamentsActivity() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        startActivity(Intent(this, TournamentsActivity::class.java))
    }

    override fun showFriendsActivity() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        startActivity(Intent(this, FriendsActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openSettings() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        startActivity(Intent(this, SettingsActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Known titles are "Chips Shop", "Gems Shop", "Magic Shop", "Energy Shop" and "Main Shop".
     * They reach the shop through the "Fragment Title" extra.
     */
    private fun openShop(fragmentTitle: String) {
        mainEnergyPlaceholderView.setSetDataOnInit()
        val intent = Intent(this, ShopActivity::class.java)
        intent.putExtra("Fragment Title", fragmentTitle)
        startActivity(intent)
    }

    private fun openWeeklyCompetition() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        startActivity(Intent(this, WeeklyCompetitionActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun startSolitaireClassic() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        val intent = Intent(this, SolitaireClassicActivity::class.java)
        // The no-animation flag and the fade override are paired the same way in the other game
        // launches.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Stops the Vegas loading spinner and removes the Vegas container at once, with no hide
     * animation, before launching. This activity stays in the back stack.
     */
    override fun startSolitaireVegas() {
        mainEnergyPlaceholderView.setSetDataOnInit()
        vegasModeDialog.stopLoadingAnimation()
        vegasMainConstraint.gone()
        startSolitaireVegasOnline()
    }

    private fun startSolitaireVegasOnline() {
        val intent = Intent(this, SolitaireVegasOnlineActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun startPreGameActivity(gameType: String) {
        val intent = Intent(this, PreGameActivity::class.java)
        // The game type string reaches PreGameActivity through the "Type" extra.
        intent.putExtra("Type", gameType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun requestGifts() {
        // Each socket request is built by MessageHelper, serialized with gson and passed through
        // replaceJsonEmptyToNull. It is then sent with its own request code: 20 fetch, 21 accept,
        // 23 confirm, and 16 for the friends list below.
        val message = gson.toJson(MessageHelper.getGetGiftsMessage())
        sendSocketMessage(20, null, message.replaceJsonEmptyToNull())
    }

    internal fun acceptGifts(uIds: ArrayList<String>) {
        val message = gson.toJson(MessageHelper.getAcceptGiftsMessage(uIds))
        sendSocketMessage(21, null, message.replaceJsonEmptyToNull())
    }

    internal fun confirmRequestGifts(uIds: ArrayList<String>) {
        val message = gson.toJson(MessageHelper.getConfirmGiftsMessage(uIds))
        sendSocketMessage(23, null, message.replaceJsonEmptyToNull())
    }

    override fun hideNotificationDialogSignIn(message: Message) {
        // The message is handed to the presenter only after the notification's hide animation
        // ends, so whatever it shows next does not overlap the closing dialog.
        notificationDialog.hide(object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                presenter.onNotificationDialogSignInAnimEnd(message)
            }
        })
    }

    /**
     * Grays out and disables the mail, free chips, weekly, shop, profile, currency, energy and
     * gifts controls. The countdown and counter text is reset to white.
     */
    override fun enableOfflineMode() {
        mainMailButtonIv.makeGrayScale()
        mainMailButtonIv.disable()
        freeChipsButton.disable()
        mainFreeChipsButtonIv.makeGrayScale()
        freeChipsCountDownTv.setTextColor(ContextCompat.getColor(this, R.color.white))
        mainWeeklyCompetitionButton.disable()
        mainWeeklyCompetitionButtonIv.makeGrayScale()
        weeklyCompetitionCountDownTv.setTextColor(ContextCompat.getColor(this, R.color.white))
        mainShopButton.disable()
        mainShopButtonIv.makeGrayScale()
        mainPlayerProfileButton.disable()
        viewPlayerProfileAvatar.makeGrayScale()
        viewPlayerProfileMainPlaceholderIv.makeGrayScale()
        viewPlayerProfileStarLvlIv.makeGrayScale()
        viewPlayerProfileXpView.makeGrayScale()
        viewMagicAddButton.disable()
        mainMagicPlaceholderInclude.disable()
        viewMagicCountTv.setTextColor(ContextCompat.getColor(this, R.color.white))
        viewMainMagicPlaceholderIv.makeGrayScale()
        viewMagicIconIv.makeGrayScale()
        viewMagicAddButton.makeGrayScale()
        viewGemsAddButton.disable()
        mainGemsPlaceholderInclude.disable()
        viewGemsCountTv.setTextColor(ContextCompat.getColor(this, R.color.white))
        viewMainGemsPlaceholderIv.makeGrayScale()
        viewGemsIconIv.makeGrayScale()
        viewGemsAddButton.makeGrayScale()
        viewChipsAddButton.disable()
        mainChipsPlaceholderInclude.disable()
        viewChipsCountTv.setTextColor(ContextCompat.getColor(this, R.color.white))
        viewMainChipsPlaceholderIv.makeGrayScale()
        viewChipsIconIv.makeGrayScale()
        viewChipsAddButton.makeGrayScale()
        viewEnergyAddButton.disable()
        mainEnergyPlaceholderView.disable()
        mainEnergyPlaceholderView.makeGrayScale()
        viewEnergyAddButton.makeGrayScale()
        mainGiftsButton.makeGrayScale()
        mainGiftsButton.disable()
        // Passing false makes the intro animation also reveal and animate the reconnect button.
        startMainAnimation(false)
    }

    override fun onResume() {
        super.onResume()
        presenter.onActivityResume()
    }

    override fun onStart() {
        super.onStart()
        // activityVisible is true between onStart and onStop. onStop clears it before calling
        // super.
        activityVisible = true
    }

    override fun onStop() {
        activityVisible = false
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        presenter.onActivityPause()
    }

    override fun onBackPressed() {
        // Records the session end event before the default back handling finishes the activity.
        DeltaDnaUtil.recordSessionEvent(this, "sessionEnd", null, null, null)
        super.onBackPressed()
    }

    internal fun showFbInviteDialog() {
        // Selects Realm friends with type 2 that are not yet invited but are selected and visible.
        // The invite flow starts only when at least one matches.
        val friends = realm
            .where(Friend::class.java).equalTo("type", 2)
            .equalTo("invited", false).equalTo("invSelected", true)
            .equalTo("isVisible", true).findAll()
        if (friends.size > 0) {
            // The presenter gets the success result. Errors are only printed, and completion does
            // nothing.
            FacebookHelper.getInvitesObservable(this, friends, callbackManager)
                .subscribe(Consumer { presenter.onFbFriendsInvited(it) },
                    Consumer<Throwable> { it.printStackTrace() }, Action { })
        }
    }

    internal fun showFbSendGiftDialog(friends: List<Friend>) {
        // Same pattern as the invite flow: the result goes to the presenter and errors are
        // printed. An empty list is passed straight through.
        FacebookHelper.getSendFreeGiftsObservable(this, friends, callbackManager)
            .subscribe(Consumer { presenter.onFbGiftsSend(it) },
                Consumer<Throwable> { it.printStackTrace() }, Action { })
    }

    internal fun showFbRequestGiftDialog(friends: List<Friend>) {
        FacebookHelper.getRequestGiftsObservable(this, friends, callbackManager)
            .subscribe(Consumer { presenter.onFbGiftsRequested(it) },
                Consumer<Throwable> { it.printStackTrace() }, Action { })
    }

    override fun showNoInternetDialog(connectionMode: Int, onAnimationEndListener: NotificationDialog.OnAnimationEndListener?) {
        // Only modes 11 and 15 show anything, and both show the same error dialog with type 2 and
        // the given listener. Any other mode shows nothing and never calls the listener.
        when(connectionMode) {
            11 -> {
                notificationDialog.show(getString(R.string.error),
                    getString(R.string.no_internet_connection),
                    2,
                    onAnimationEndListener)
            }
            15 -> {
                notificationDialog.show(getString(R.string.error),
                    getString(R.string.no_internet_connection),
                    2,
                    onAnimationEndListener)
            }
        }
    }

    // Connection modes: 2 Vegas dialog, 5 hourly bonus, 11 Facebook, 15 reconnect
    override fun showConnectionDialog(connectionMode: Int) {
        // Modes 11 and 15 show the same please-wait dialog with type 0 and no listener. Mode 2
        // uses the Vegas dialog's own spinner and mode 5 the hourly bonus one. Unknown modes are
        // ignored.
        when(connectionMode) {
            11 -> {
                notificationDialog.show(getString(R.string.please_wait),
                    getString(R.string.connecting),
                    0,null)
            }
            2 -> {
                vegasModeDialog.startLoadingAnimation()
            }
            5 -> {
                showConnectingHourlyBonusDialog()
            }
            15 -> {
                notificationDialog.show(getString(R.string.please_wait),
                    getString(R.string.connecting),
                    0,null)
            }
        }
    }

    /**
     * Chooses the dialog and its retry action from the connection mode. For modes 11, 5 and the
     * non-Vegas path of 2, mode 1 shows a plain dialog and mode 2 adds a retry listener. Any other
     * mode value in those paths shows nothing.
     */
    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        when(connectionMode) {
            11 -> {
                when(mode) {
                    1 -> {
                        notificationDialog.show(title,
                            message,
                            mode,
                            null)
                    }
                    2 -> {
                        notificationDialog.show(title,
                            message,
                            mode,
                            object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    // The retry for mode 11 goes to the presenter when the
                                    // notification finishes hiding.
                                    presenter.onTryAgainFbNotificatonAnimEnd()
                                }
                            })
                    }
                }
            }
            2 -> {
                // Example: a Vegas play fails while the dialog is open. The spinner stops and a
                // hide with the title, message and mode is posted. Its hide-end callback calls
                // this method with 2 again, and the container is then hidden. In mode 2 the
                // notification's end reopens Vegas and clicks play.
                if (vegasMainConstraint.isVisible()) {
                    vegasModeDialog.stopLoadingAnimation()
                    handlerUi.post {
                        vegasModeDialog.hide(title, message, mode)
                    }
                } else {
                    when(mode) {
                        1 -> {
                            notificationDialog.show(title,
                                message,
                                mode,
                                null)
                        }
                        2 -> {
                            notificationDialog.show(title,
                                message,
                                mode,
                                object : NotificationDialog.OnAnimationEndListener {
                                    override fun onAnimationEnd() {
                                        vegasModeDialog.showAndPerformPlayClick()
                                    }
                                })
                        }
                    }
                }
            }
            5 -> {
                when(mode) {
                    1 -> {
                        notificationDialog.show(title,
                            message,
                            mode,
                            null)
                    }
                    2 -> {
                        notificationDialog.show(title,
                            message,
                            mode,
                            object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    // The free chips retry runs only after the notification
                                    // finishes hiding.
                                    onTryAgainClickFreeChipsStat()
                                }
                            })
                    }
                }
            }
            15 -> {
                // Mode 15 always uses dialog type 2, whatever mode was passed. When it ends it
                // clicks the reconnect button again.
                notificationDialog.show(title,
                    message,
                    2,
                    object : NotificationDialog.OnAnimationEndListener {
                        override fun onAnimationEnd() {
                            mainReconnectButton.performClick()
                        }
                    })
            }
            else -> {
                // Unknown connection modes fall back to a plain type 1 dialog with no listener.
                notificationDialog.show(title,
                    message,
                    1,
                    null)
            }
        }
    }

    /**
     * Stops the spinner and hides with a listener, so onHideAction runs only after the hide
     * animation ends.
     */
    override fun hideVegasModeDialog(onHideAction: () -> Unit) {
        vegasModeDialog.stopLoadingAnimation()
        vegasModeDialog.hideWithListener(object : VegasModeDialog.OnHideAnimationEndListener {
            override fun onHide() {
                onHideAction()
            }
        })
    }

    override fun isVegasModeDialogVisible(): Boolean {
        // Reports the visibility of vegasMainPlaceholder. isAnyDialogVisible and
        // showNotificationDialog check vegasMainConstraint instead.
        return vegasMainPlaceholder.isVisible()
    }

    override fun showOutOfDialog(variant: String?, youNeedCount: Int?, inApps: List<OutOfInApp>?, onActionListener: OutOfDialog.OnActionListener?) {
        outOfDialog.show(variant, youNeedCount, inApps, onActionListener)
    }

    override fun showFriendChallengeDialog(userName: String?, city: String, bet: Long, sId: String) {
        friendChallengeDialog.show(userName, city, bet, sId)
    }

    /**
     * Reading isHidden goes through the lazy properties, so either dialog is created on its first
     * call here even if it was never shown.
     */
    override fun hideOfferDialogs() {
        if (!outOfDialog.isHidden) {
            outOfDialog.hide()
        }
        if (!welcomeOfferDialog.isHidden) {
            welcomeOfferDialog.hide()
        }
    }

    override fun hideNotificationDialogFaceBook(message: Message) {
        notificationDialog.hide(object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                presenter.onNotificationDialogFbAnimEnd(message)
            }
        })
    }

    override fun getFacebookFriendsList() {
        val message = gson.toJson(MessageHelper.getPlayWithFriendsMessage(null))
        sendSocketMessage(16, null, message.replaceJsonEmptyToNull())
    }

    override fun start1VS1Activity() {
        val intent = Intent(this, Solitaire1VS1Activity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // This launch, the post-game one and the Vegas one below finish this activity after
        // starting the next one.
        finish()
    }

    override fun startPostGameActivity() {
        startActivity(Intent(this, PostGameActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun startVegasActivity() {
        startActivity(Intent(this, SolitaireVegasOnlineActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun reSubscribeBalance() {
        balanceSubscription.unSubscribe()
        balanceSubscription.subscribe()
    }

    override fun showActivity(cls: Class<*>) {
        val intent = Intent(this, cls)
        // Clearing the task and starting a new one makes cls the only activity in the new task.
        // This one finishes first.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        startActivity(intent)
    }

    override fun showFacebookDialog() {
        // Waits 900 ms, then shows the prompt only if no overlay is open. If one is open, nothing
        // is shown and the presenter hears nothing, because the hide callback is attached only to
        // a dialog that is shown.
        handlerUi.postDelayed({
            if (!isAnyDialogVisible()) {
                facebookDialog.show(getString(R.string.connect_to_facebook),
                    object : FacebookDialog.OnAction {
                        override fun onHideAnimationEnd() {
                            presenter.onFaceBookDialogHideEnd()
                        }
                    })
            }
        }, 900)
    }

    override fun showWelcomOfferDialog(itemName: String?, welcomeOfferInApps: List<WelcomeOfferInApp>) {
        handlerUi.postDelayed({
            if (!isAnyDialogVisible()) {
                // The queued item named itemName is removed from dialogController only when the
                // dialog is actually shown. When it is skipped, the item stays queued.
                dialogController.removeItem(itemName)
                welcomeOfferDialog.show(welcomeOfferInApps, object : WelcomeOfferDialog.OnAction {
                    override fun onHideAnimationEnd() {
                        presenter.onWelcomeOfferDialogHideEnd()
                    }
                })
            }
        }, 900)
    }

    override fun showLastWeekResultsDialog(itemName: String?) {
        handlerUi.postDelayed({
            if (!isAnyDialogVisible()) {
                dialogController.removeItem(itemName)
                // Shows the last-week dialog with both numeric arguments fixed at 0.
                lastWeekResultsDialog.show(0, 0,
                    object : LastWeekResultsDialog.OnAction {
                        override fun onHideAnimationEnd() {
                            presenter.onLastWeekResultDialogHideEnd()
                        }
                    })
            }
        }, 900)
    }

    override fun showCompetitionResultDialog(itemName: String?, weeklyResultData: WeeklyResultData) {
        handlerUi.postDelayed({
            if (!isAnyDialogVisible()) {
                dialogController.removeItem(itemName)
                competitionResultDialog.show(weeklyResultData, object : CompetitionResultsDialog.OnAction {
                    override fun onHideAnimationEnd() {
                        presenter.onCompetitionResultDialogHideEnd()
                    }
                })
            }
        }, 900)
    }

    private val noticeMessage by lazy {
        NoticeMessage(this)
    }

    /**
     * Shows the notice only when none is on screen, then drops the first queued notice from
     * NoticeController. If one is already visible, the queue is left unchanged.
     */
    override fun showNoticeMessage(noticeItem: NoticeItem) {
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    /**
     * Checks twelve overlay containers in order and returns true at the first visible one. For
     * example, an open gifts overlay returns true at the fifth check. The welcome offer and
     * competition result dialogs are not part of the check.
     */
    private fun isAnyDialogVisible(): Boolean {
        if (classicMainConstraint.isVisible()) return true
        if (vegasMainConstraint.isVisible()) return true
        if (fbMainConstraint.isVisible()) return true
        if (hourlyBonusMainLayout.isVisible()) return true
        if (giftsMainConstraint.isVisible()) return true
        if (promoMainConstraint.isVisible()) return true
        if (mgsMainConstraint.isVisible()) return true
        if (miniGamesMainConstraint.isVisible()) return true
        if (bannersMainConstraint.isVisible()) return true
        if (outOfMainConstraint.isVisible()) return true
        if (notificationMainConstraint.isVisible()) return true
        if (lastWeekMainConstraint.isVisible()) return true
        return false
    }

    override fun hideFriendChallengeDialog() {
        // Hides the challenge dialog only if it is visible, so calling this repeatedly is
        // harmless.
        if (friendChallengeDialog.getVisibility()) {
            friendChallengeDialog.hide()
        }
    }

    override fun showShopEnergy() {
        // Opens the energy shop only when the Vegas dialog is visible, and only after its hide
        // animation ends. Otherwise the call does nothing.
        if (vegasMainConstraint.isVisible()) {
            vegasModeDialog.hideWithListener(object : VegasModeDialog.OnHideAnimationEndListener {
                override fun onHide() { openShop("Energy Shop") }
            })
        }
    }

    override fun finishActivity() {
        finish()
    }


    override fun showLoginActivity(showOldVersionDialog: Boolean) {
        startLoginActivity(showOldVersionDialog)
    }

    override fun showNotificationDialogWithLogout(title: String, message: String, type: Int) {
        notificationDialog.show(title, message, type,
            object : NotificationDialog.OnAnimationEndListener {
                // The logout runs when the notification finishes hiding, and only if the user is
                // still online at that moment.
                override fun onAnimationEnd() { if (UserData.isOnline(this@MainActivity)) logOut() }
            })
    }

    override fun isNotificationDialogVisible(): Boolean {
        return notificationDialog.visibility
    }

    override fun showMainActivity() {
        // Restarts this screen as the only activity in a new task, so all views, dialogs and lazy
        // fields are built again from scratch.
        finish()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun setCurrentAuthType(type: String?) {
        authType = type
    }

    override fun enableMiniFrameLayout(enable: Boolean) {
        miniFrameLayout.setOnClickEnabled(enable)
    }

    override fun showClassicModeDialog() {
        classicModeDialog.show()
    }

    override fun showVegasModeDialog() {
        vegasModeDialog.show()
    }
}
