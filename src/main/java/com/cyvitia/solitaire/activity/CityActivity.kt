/*
 * Shows a horizontal, snapping, zooming carousel of cities and starts a 1-on-1 game from the
 * centered city. Tapping a side city scrolls to it; tapping the centered one sends a socket
 * message and locks the screen until a reply arrives. Replies come through handleMessage: "Play"
 * saves the target and opens the pre-game screen, "GameStatus" opens the game or post-game screen,
 * and error codes map to dialogs or a return to login. Balance, energy-timer and mode
 * subscriptions are built once in onCreate, subscribed in onResume and released in onPause. A
 * tutorial overlay (blackout, background, looping hand) is shown while the tutorial is unfinished
 * or no game has been played yet.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.adapters.CityContentAdapter
import com.cyvitia.solitaire.adapters.custom.citycarousel.CityZoomLayoutManager
import com.cyvitia.solitaire.adapters.custom.citycarousel.HorizontalPagerSnapHelper
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.getCity
import com.cyvitia.solitaire.extensions.getCityGoalLvl
import com.cyvitia.solitaire.extensions.loadAssetTextAsString
import com.cyvitia.solitaire.extensions.getKindOfPurchase
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.setAutoSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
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
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.general.Target
import com.cyvitia.solitaire.socket.constant.PurchaseType
import com.cyvitia.solitaire.socket.helpers.MessageHelper

import kotlinx.android.synthetic.main.activity_city.*

import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import timber.log.Timber

class CityActivity : BaseShopActivity() {

    /**
     * TAG is also passed to the adapter as an identifier for this screen.
     */
    companion object {
        private const val activityTag = "CityActivity"

        internal val TAG: String
            get() = activityTag
    }

    /**
     * Assigned only when the centered, enabled city is tapped; playCity reads it, so any retry
     * path that replays playCity relies on an earlier tap having set it.
     */
    private lateinit var centerView: View
    private lateinit var cityContentAdapter: CityContentAdapter
    private lateinit var overscrollDecorator: IOverScrollDecor

    private lateinit var balanceSubscription: BalanceSubscription
    private lateinit var energyTimerSubscription: EnergyTimerSubscription
    private lateinit var getInfoModesSubscription: GetInfoModesSubscription

    private var position: Int = 0
    /**
     * Last city sent to the server; the mode 2 retry in showNotificationDialog replays
     * playCity(city), so playCity must have run before that dialog is used.
     */
    private lateinit var city: String
    /**
     * False while a city request is in flight; onBackPressed ignores back until stopCityLoading
     * sets it true again.
     */
    private var backPressEnabled = true

    /**
     * Dialogs are created lazily on first use, after the activity is constructed, and reused for
     * its lifetime.
     */
    private val notificationDialog by lazy { NotificationDialog(this, null) }
    private val friendChallengeDialog by lazy { FriendChallengeDialog(this) }
    private val outOfDialog by lazy { OutOfDialog(this, null) }
    private val noticeMessage by lazy { NoticeMessage(this) }

    /**
     * initUi must run before initBalanceSubscriptions, because the builder and
     * GetInfoModesSubscription take cityContentAdapter, which is lateinit and assigned in initUi.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)

        initUi()
        initButtons()
        initBalanceSubscriptions()
    }

    /**
     * Runs on every onResume, so the header and footer entrance animations replay each time the
     * screen returns. Headers are hidden when the carousel animation starts and revealed with
     * their own animations when it ends.
     */
    private fun startMainAnimation() {
        val cityRecyclerAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.city_scroll_show)
        val footerButtonsShow = AnimationUtils.loadAnimation(applicationContext, R.anim.footer_buttons_show)
        val headersButtonsShow = AnimationUtils.loadAnimation(applicationContext, R.anim.headers_buttons_show)
        val headerLeftButtonsShow = AnimationUtils.loadAnimation(applicationContext, R.anim.header_left_buttons_show)
        val headerRightButtonsShow = AnimationUtils.loadAnimation(applicationContext, R.anim.header_right_buttons_show)

        val listener = AnimListener()
        listener.onAnimationStart {
            setViewsGone(cityShopButton, cityPlayerProfileButton)
            setViewsGone(cityBackButtonIv, cityChipsPlaceholderInclude, cityMagicPlaceholderInclude, cityGemsPlaceholderInclude)
            cityEnergyPlaceholderView.invisible()
        }
        listener.onAnimationEnd {
            setViewsVisible(cityShopButton, cityPlayerProfileButton)
            cityShopButton.startAnimation(footerButtonsShow)
            cityPlayerProfileButton.startAnimation(footerButtonsShow)

            setViewsVisible(cityBackButtonIv, cityChipsPlaceholderInclude, cityEnergyPlaceholderView, cityMagicPlaceholderInclude, cityGemsPlaceholderInclude)
            cityBackButtonIv.startAnimation(headerLeftButtonsShow)
            cityChipsPlaceholderInclude.startAnimation(headerRightButtonsShow)
            cityEnergyPlaceholderView.startAnimation(headerRightButtonsShow)
            cityMagicPlaceholderInclude.startAnimation(headersButtonsShow)
            cityGemsPlaceholderInclude.startAnimation(headersButtonsShow)

            // Once the tutorial is complete, the overlay starts only when the total games count is
            // exactly 0; a null stat does not match. If the tutorial is incomplete, it always
            // starts.
            if (UserData.isTutorialComplete(this@CityActivity)) {
                if (UserData.isTutorialComplete(this@CityActivity) && UserData.getData(this@CityActivity)?.info?.stat?.games?.total == 0) startTutorial()
            } else startTutorial()

            // Pending out-of-balance dialogs are shown only after the entrance animation has
            // finished.
            showOutOfDialogs()
        }
        cityRecyclerAnimation.setAnimationListener(listener)

        cityRecyclerView.startAnimation(cityRecyclerAnimation)
    }

    /**
     * The city item takes 21/25 of the screen height and keeps a 536:434 width-to-height ratio.
     * For example, height 1000 gives cityHeight 840 and cityWidth 840*536/434 = 1037 in integer
     * math. A width of 1920 then gives a margin of 441 per side. Multiplying before dividing keeps
     * the integer results from truncating early.
     */
    private fun initUi() {
        val cityHeight = height * 21/25
        val cityWidth = cityHeight * 536/434
        val marginHorizontal = (width - cityWidth)/2
        val layoutManager = CityZoomLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Side padding equal to the margin lets the first and last items scroll to the exact
        // center.
        cityRecyclerView.setPadding(marginHorizontal, 0, marginHorizontal, 0)
        // The handler looks up the child under the horizontal center at the recycler's top edge. A
        // tapped item that is not centered is only scrolled to. A centered tap during the tutorial
        // starts the tutorial game. Otherwise an enabled city starts loading.
        cityContentAdapter = CityContentAdapter(height, TAG, itemClick = { cityItem, pos, isEnable, cityName ->
            SoundPoolManager.playSound(cityItem.context, R.raw.press_button)

            val halfWidth = width/2
            val view = cityRecyclerView.findChildViewUnder(halfWidth.toFloat(), cityRecyclerView.top.toFloat())

            if (view != cityItem) {
                // Scrolling is skipped while the adapter's own animation runs, so taps during it
                // are dropped.
                if (!cityContentAdapter.animationInProgress) cityRecyclerView.smoothScrollToPosition(pos)
            } else if (!UserData.isTutorialComplete(cityItem.context)) {
                // For the tutorial, an opponent is loaded from an asset file and saved as the 1v1
                // player info. The tutorial city from the mode data is saved if present. The
                // pre-game screen then opens and this activity finishes.
                val tutorialPlaceholder1VS1PlayerInfo: PlayerInfo = gson.fromJson(loadAssetTextAsString("tutorial/opponent.txt", cityItem.context), PlayerInfo::class.java)
                UserData.save1VS1PlayerInfo(tutorialPlaceholder1VS1PlayerInfo, cityItem.context)

                UserData.getGetInfoModesData(this)?.tutorial?.let { UserData.save1VS1City(it, cityItem.context) }

                startPreGameActivity("Tutorial")
                finish()
            } else {
                if (isEnable && !cityContentAdapter.animationInProgress) {
                    this.centerView = view
                    this.position = pos

                    playCity(cityName)
                }
            }
        }, cityZoomLayoutManager = layoutManager)

        // The snap helper makes a fling settle with a single item centered, which the center
        // lookup in the click handler depends on.
        HorizontalPagerSnapHelper().attachToRecyclerView(cityRecyclerView)

        cityRecyclerView.adapter = cityContentAdapter
        cityRecyclerView.setHasFixedSize(true)
        cityRecyclerView.layoutManager = layoutManager

        // The decorator is kept so playCity can detach it during loading; stopCityLoading then
        // installs a new one.
        overscrollDecorator = OverScrollDecoratorHelper.setUpOverScroll(cityRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        // Missing player data counts as level 0. If the level is below the goal level of the
        // "Singapore" city, the carousel starts at position 1 instead of 0.
        if ((UserData.getData(this)?.info?.stat?.rank?.level ?: 0) < getCityGoalLvl(getCity("Singapore", this))) cityRecyclerView.scrollToPosition(1)

        setSizeAndTypeFace(viewPlayerProfileNameTv, 0, 65, 1)
        setSizeAndTypeFace(viewPlayerProfileStarLvlTv, 0, 80, 1)

        setAutoSizeAndTypeFace(viewChipsCountTv, 0, 50, 1)
        setAutoSizeAndTypeFace(viewGemsCountTv, 0, 50, 1)
        setAutoSizeAndTypeFace(viewMagicCountTv, 0, 50, 1)
    }

    /**
     * A fresh shake animation is loaded on each call and stored in the inherited purchaseShake. A
     * purchase without refill shakes the icon that matches the kind derived from its sku; a null
     * sku or an unmatched kind shakes nothing. A refill without a purchase shakes the energy icon.
     * Any other combination does nothing.
     */
    override fun startPurchaseShakeAnimation(purchase: Purchase?, refill: Boolean) {
        purchaseShake = AnimationUtils.loadAnimation(applicationContext, R.anim.purchase_shake)

        when {
            purchase != null && !refill -> {
                when (purchase.sku?.run { getKindOfPurchase(this) }) {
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
                        // The energy view shows either a big or a small icon, so the shake targets
                        // whichever is visible.
                        if (viewEnergyIconBigIv.isVisible()) {
                            purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconBigIv))
                            viewEnergyIconBigIv.startAnimation(purchaseShake)
                        } else {
                            purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconSmallIv))
                            viewEnergyIconSmallIv.startAnimation(purchaseShake)
                        }
                    }
                }
            }
            purchase == null && refill -> {
                if (viewEnergyIconBigIv.isVisible()) {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconBigIv))
                    viewEnergyIconBigIv.startAnimation(purchaseShake)
                } else {
                    purchaseShake?.setAnimationListener(ShakeAnimationListener(viewEnergyIconSmallIv))
                    viewEnergyIconSmallIv.startAnimation(purchaseShake)
                }
            }
        }
    }

    /**
     * Each header placeholder and its add button open the same shop tab; the title is passed to
     * ShopActivity as the "Fragment Title" extra.
     */
    private fun initButtons() {
        cityPlayerProfileButton.setOnClickAndScalingTouchListener { openPlayerProfile() }
        cityShopButton.setOnClickAndScalingTouchListener { openShop("Main Shop") }
        setSizeAndTypeFace(cityShopButtonTv, 1, 45, 1)

        cityChipsPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Chips Shop") }
        cityEnergyPlaceholderView.setOnClickAndScalingTouchListener { openShop("Energy Shop") }
        cityGemsPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Gems Shop") }
        cityMagicPlaceholderInclude.setOnClickAndScalingTouchListener { openShop("Magic Shop") }

        viewChipsAddButton.setOnClickAndScalingTouchListener { openShop("Chips Shop") }
        viewGemsAddButton.setOnClickAndScalingTouchListener { openShop("Gems Shop") }
        viewMagicAddButton.setOnClickAndScalingTouchListener { openShop("Magic Shop") }
        viewEnergyAddButton.setOnClickAndScalingTouchListener { openShop("Energy Shop") }

        cityBackButtonIv.setOnClickAndScalingTouchListener { goToMainMenu() }
    }

    /**
     * Binds the header views and the carousel adapter so balance changes refresh them. Only
     * construction happens here; subscribing is left to onResume.
     */
    private fun initBalanceSubscriptions() {
        balanceSubscription = BalanceSubscription.Builder(this)
                .chipsTv(viewChipsCountTv)
                .gemsTv(viewGemsCountTv)
                .magicTv(viewMagicCountTv)
                .energyView(cityEnergyPlaceholderView)
                .xpBarView(viewPlayerProfileXpView)
                .lvlTv(viewPlayerProfileStarLvlTv)
                .playerAvatarIv(viewPlayerProfileAvatar)
                .playerNameTv(viewPlayerProfileNameTv)
                .cityContentAdapter(cityContentAdapter)
                .build()

        energyTimerSubscription = EnergyTimerSubscription(this)
        getInfoModesSubscription = GetInfoModesSubscription(this, cityContentAdapter)
    }

    /**
     * Called from onResume, so the saved 1v1 player info is cleared each time this screen becomes
     * active.
     */
    override fun setData() {
        UserData.delete1VS1SavedPlayerInfo(this)
    }

    /**
     * The tutorial background fades in first, and the hand appears only after that fade ends.
     */
    private fun startTutorial() {
        val cityTutorialAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)

        val listener = AnimListener()
        listener.onAnimationStart {
            cityTutorialBackgroundIv.visible()
        }
        listener.onAnimationEnd {
            showTutorialHand()
        }
        cityTutorialAnimation.setAnimationListener(listener)

        cityTutorialBackgroundIv.startAnimation(cityTutorialAnimation)
    }

    /**
     * The hand alternates between two frames, 700 ms with a shadow and 1200 ms without, a 1900 ms
     * cycle. Looping starts only after the hand_show animation ends.
     */
    private fun showTutorialHand() {
        val tutorialHandAnimation = AnimationDrawable()
        tutorialHandAnimation.addFrame(ContextCompat.getDrawable(this@CityActivity, R.drawable.tutorial_hand_with_shadow), 700)
        tutorialHandAnimation.addFrame(ContextCompat.getDrawable(this@CityActivity, R.drawable.tutorial_hand_no_shadow), 1200)

        cityTutorialHand.visible()

        val handShowAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.hand_show)
        val listener = AnimListener()
        listener.onAnimationEnd {
            cityTutorialHand.setImageDrawable(tutorialHandAnimation)
            tutorialHandAnimation.isOneShot = false
            tutorialHandAnimation.start()
        }
        handShowAnimation.setAnimationListener(listener)

        cityTutorialHand.startAnimation(handShowAnimation)
    }

    /**
     * The hand is set to gone only after the hide animation ends, so it stays visible while
     * animating out.
     */
    private fun hideTutorialHand() {
        val cityTutorialAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.hand_hide)
        val listener = AnimListener()
        listener.onAnimationEnd { cityTutorialHand.gone() }
        cityTutorialAnimation.setAnimationListener(listener)
        cityTutorialHand.startAnimation(cityTutorialAnimation)
    }

    /**
     * Called before the overlay is rebuilt in onResume, so leftovers from a previous visit do not
     * stack.
     */
    private fun resetTutorialViews() {
        setViewsGone(cityTutorialBlackout, cityTutorialBackgroundIv, cityTutorialHand)
        cityTutorialHand.clearAnimation()
    }

    /**
     * Locks the screen for one city request. The loading animation runs on centerView, overscroll
     * is detached, and the back key and all header and footer buttons are disabled until
     * stopCityLoading.
     */
    private fun playCity(cityName: String) {
        city = cityName

        // In the first-game phase after the tutorial, the hand is hidden while the request runs;
        // showNotificationDialog shows it again if the request fails.
        if (UserData.isTutorialComplete(this) && UserData.getData(this)?.info?.stat?.games?.total == 0) hideTutorialHand()

        cityContentAdapter.startLoadingAnimation(centerView)
        overscrollDecorator.detach()

        // The listener replays playCity with the same city name, so a retry repeats the whole
        // locking sequence.
        sendSocketMessage(1, object : NotificationDialog.OnAnimationEndListener { override fun onAnimationEnd() = playCity(cityName) }, gson.toJson(MessageHelper.getMessageCity(cityName)))

        backPressEnabled = false
        setViewsDisabled(cityBackButtonIv, cityShopButton, cityPlayerProfileButton, cityEnergyPlaceholderView, viewEnergyAddButton, cityChipsPlaceholderInclude, viewChipsAddButton, cityGemsPlaceholderInclude, viewGemsAddButton, cityMagicPlaceholderInclude, viewMagicAddButton)
    }

    /**
     * Reverses playCity. Because the old decorator was detached, a new overscroll decorator is
     * created. It is called from the Play and ShowingPopup handlers, the notification dialog path
     * and several error codes.
     */
    private fun stopCityLoading() {
        cityContentAdapter.stopLoadingAnimation()
        overscrollDecorator = OverScrollDecoratorHelper.setUpOverScroll(cityRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        backPressEnabled = true
        setViewsEnabled(cityBackButtonIv, cityShopButton, cityPlayerProfileButton, cityEnergyPlaceholderView, viewEnergyAddButton, cityChipsPlaceholderInclude, viewChipsAddButton, cityGemsPlaceholderInclude, viewGemsAddButton, cityMagicPlaceholderInclude, viewMagicAddButton)
    }

    /**
     * Every navigation method calls setSetDataOnInit on the energy view before leaving; the shop
     * and profile screens keep this activity on the back stack.
     */
    private fun openShop(fragmentTitle: String) {
        cityEnergyPlaceholderView.setSetDataOnInit()

        startActivity(Intent(this, ShopActivity::class.java).apply {
            putExtra("Fragment Title", fragmentTitle)
        })
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION suppresses the default transition so the following fade override
     * is the one used.
     */
    override fun startPreGameActivity(gameType: String) {
        cityEnergyPlaceholderView.setSetDataOnInit()

        startActivity(Intent(this, PreGameActivity::class.java).apply {
            putExtra("Type", gameType)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        })
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openPlayerProfile() {
        cityEnergyPlaceholderView.setSetDataOnInit()

        startActivity(Intent(this, PlayerProfileActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Unlike the shop and profile screens, going to the main menu finishes this activity.
     */
    private fun goToMainMenu() {
        cityEnergyPlaceholderView.setSetDataOnInit()

        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    /**
     * Three states pick the mode passed to the subscription: tutorial incomplete gives 0, tutorial
     * complete with exactly zero games gives 1, and anything else (including missing stats) gives
     * 2. In the first two states, the recycler and hand are brought in front of the blackout so
     * they stay visible and tappable.
     */
    override fun onResume() {
        when {
            !UserData.isTutorialComplete(this) -> {
                resetTutorialViews()
                cityTutorialBlackout.visible()
                cityRecyclerView.bringToFront()
                cityTutorialHand.bringToFront()
                getInfoModesSubscription.subscribe(0)
            }
            UserData.isTutorialComplete(this) && UserData.getData(this)?.info?.stat?.games?.total == 0 -> {
                resetTutorialViews()
                cityTutorialBlackout.visible()
                cityRecyclerView.bringToFront()
                cityTutorialHand.bringToFront()
                getInfoModesSubscription.subscribe(1)
            }
            else -> getInfoModesSubscription.subscribe(2)
        }

        super.onResume()

        setData()
        balanceSubscription.subscribe()
        energyTimerSubscription.subscribe()

        startMainAnimation()
    }

    /**
     * Releases each subscription taken in onResume, keeping the subscribe and unsubscribe calls
     * paired across lifecycle cycles.
     */
    override fun onPause() {
        super.onPause()

        balanceSubscription.unSubscribe()
        energyTimerSubscription.unSubscribe()
        getInfoModesSubscription.unSubscribe()
    }

    /**
     * Data that renders as an empty JSON object is ignored, leaving the screen locked. Otherwise,
     * on the UI thread, the target is saved as the 1v1 city, loading stops and the pre-game screen
     * opens; this activity is not finished here.
     */
    private fun onPlayMessage(message: Message) {
        if ("${message.data}" != "{}") handlerUi.post {
            val target = gson.fromJson(message.data, Target::class.java)
            UserData.save1VS1City(target, baseContext)
            stopCityLoading()

            startPreGameActivity("1on1")

            Timber.d("event ->${message.event}")
        }
    }

    /**
     * The status is saved in both branches. A null end opens the 1v1 game, and a set end opens the
     * post-game screen. Either way, this activity finishes immediately if no 1v1 player info is
     * saved.
     */
    private fun onGameStatus(message: Message) {
        val gameStatus = gson.fromJson(message.data, GameStatus::class.java)

        if (gameStatus.end == null) {
            UserData.save1VSGameStatus(gameStatus, this)

            if (UserData.get1VSPlayerInfo(this) != null) handlerUi.post {
                openSolitaire1VS1()
            }
            else finish()
        } else {
            UserData.save1VSGameStatus(gameStatus, this)

            if (UserData.get1VSPlayerInfo(this) != null) handlerUi.post {
                openPostGame()
            }
            else finish()
        }
    }

    private fun openSolitaire1VS1() {
        startActivity(Intent(this, Solitaire1VS1Activity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) })
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        finish()
    }

    private fun openPostGame() {
        startActivity(Intent(this, PostGameActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }


    /**
     * Saves the opponent info that onGameStatus checks before opening a game screen.
     */
    private fun onPlayerInfo(message: Message) {
        UserData.save1VS1PlayerInfo(gson.fromJson(message.data, PlayerInfo::class.java), this)
        Timber.d("event ->${message.event}")
    }

    /**
     * The flags are stored in UserData. When both are set, the gems dialog shows first and the
     * magic dialog is chained from its hide callback. The flags are cleared right after
     * scheduling, so each dialog is shown once.
     */
    private fun showOutOfDialogs() {
        val isOutOfMagic = UserData.getOutOfMagicCall(this)
        val isOutOfGems = UserData.getOutOfGemsCall(this)

        when {
            isOutOfGems && isOutOfMagic -> {
                showOutOfDialog(UserData.getOutOfGemsData(this), object : OutOfDialog.OnActionListener {
                    override fun onHideAnimationEnd() = showOutOfDialog(UserData.getOutOfMagicData(this@CityActivity))
                })

                UserData.clearOutOfGemsCall(this)
                UserData.clearOutOfMagicCall(this)
            }
            isOutOfGems -> {
                showOutOfDialog(UserData.getOutOfGemsData(this))
                UserData.clearOutOfGemsCall(this)
            }
            isOutOfMagic -> {
                showOutOfDialog(UserData.getOutOfMagicData(this))
                UserData.clearOutOfMagicCall(this)
            }
        }
    }

    /**
     * Posted to the UI thread; null data shows nothing.
     */
    private fun showOutOfDialog(outOfData: OutOfData?, onActionListener: OutOfDialog.OnActionListener? = null) {
        handlerUi.post {
            outOfData?.run { outOfDialog.show(name, lacks, inApps, onActionListener) }
        }
    }

    /**
     * Only "outOfBalance" popups are handled. The message is stored, loading is unlocked and the
     * dialog is shown at once; other popup types are ignored.
     */
    private fun onShowingPopup(message: Message) {
        if (message.type == "outOfBalance") {
            UserData.saveOutOfDialogData(this, message)

            handlerUi.post {
                stopCityLoading()

                val outOfData = gson.fromJson(message.data, OutOfData::class.java)
                outOfData?.run { outOfDialog.show(name, lacks, inApps, null) }
            }
        }
    }

    /**
     * A new notice is shown only when none is visible, and the first queued element is then
     * removed. While a notice is visible, the queue is left as it is.
     */
    override fun showNoticeMessage(noticeItem: NoticeItem) {
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    /**
     * With connectionMode 1, loading is unlocked and the first-game hand is restored. Mode 1 shows
     * a plain dialog, mode 2 offers a retry that replays playCity(city), and any other mode shows
     * nothing. With any other connectionMode, a plain mode 1 dialog is always shown.
     */
    override fun showNotificationDialog(connectionMode: Int, title: String, message: String, mode: Int) {
        if (connectionMode == 1) {
            handlerUi.post { stopCityLoading() }

            if (UserData.isTutorialComplete(this) && UserData.getData(this)?.info?.stat?.games?.total == 0) showTutorialHand()

            if (mode == 1) notificationDialog.show(title, message, mode, null)
            else if (mode == 2) notificationDialog.show(title, message, mode, object : NotificationDialog.OnAnimationEndListener { override fun onAnimationEnd() = playCity(city) } )

        } else notificationDialog.show(title, message, 1, null)
    }

    override fun showFriendChallengeDialog(userName: String?, city: String, bet: Long, sId: String) = friendChallengeDialog.show(userName, city, bet, sId)

    /**
     * Hides the out-of-balance dialog only if it is currently shown.
     */
    override fun hideOfferDialogs() {
        if (!outOfDialog.isHidden) outOfDialog.hide()
    }

    /**
     * Messages are dropped while the activity is not visible. An error takes precedence over data,
     * and events not listed are ignored. Purchase is posted to the UI thread here, while the
     * handlers defined in this class do their own posting.
     */
    override fun handleMessage(message: Message, connectionMode: Int) {
        if (!activityVisible) return

        if (message.error != null) handleErrorMessage(message, connectionMode)
        else if (message.data != null) {
            when (message.event) {
                "Avatar" -> onAvatar(message)
                "Refill" -> onRefill(message)
                "Play" -> onPlayMessage(message)
                "SignOut" -> onSignOut(message)
                "PlayerInfo" -> onPlayerInfo(message)
                "PlayWithFriends" -> onPlayWithFriends(message)
                "GameStatus" -> onGameStatus(message)
                "FriendPlayerInfo" -> onFriendPlayerInfo(message)
                "ShowingPopup" -> onShowingPopup(message)

                "Purchase" -> handlerUi.post { onServerPurchase(message) }
            }
        }
    }

    /**
     * SignIn errors are handled first and return early. Code 248 restarts the login screen, code
     * 166 shows the maintenance dialog and logs out after it, and any other code clears auth and
     * user data before returning to login.
     */
    private fun handleErrorMessage(message: Message, connectionMode: Int) {
        if (message.event == "SignIn") {
            when (message.error?.code) {
                248 -> {
                    stopSocketConnection()
                    startLoginActivity(true)
                }
                166 -> {
                    // Each path that ends in logOut sets needOffline to false before showing its
                    // dialog.
                    needOffline = false
                    handlerUi.post { notificationDialog.show(resources.getString(R.string.error), resources.getString(R.string.server_on_maintenance), 1, object : NotificationDialog.OnAnimationEndListener { override fun onAnimationEnd() = logOut() }) }
                }
                else -> {
                    UserData.clearAuthType(this)
                    UserData.deleteUserData(this)
                    startLoginActivity(false)
                    finish()
                }
            }
            return
        }

        // Errors of moves are not shown here
        if (message.event == "Move") return

        when (message.error?.code) {
            110 -> handlerUi.post { showNotificationDialog(connectionMode, getString(R.string.error), getString(R.string.authorization_error), 1) }
            // These codes use mode 2, which under connectionMode 1 offers the retry of the last
            // city.
            107, 109 -> handlerUi.post { showNotificationDialog(connectionMode, resources.getString(R.string.error), resources.getString(R.string.error_occurred), 2) }
            112, 101, 100, 102 -> handlerUi.post { showNotificationDialog(connectionMode, resources.getString(R.string.error), resources.getString(R.string.error_occurred), 2) }
            103 -> Timber.d("${message.event} -> Not enough chips")
            204, 211 -> handlerUi.post {
                if (friendChallengeDialog.getVisibility()) friendChallengeDialog.hide()
            }
            116 -> handlerUi.post { showNotificationDialog(connectionMode, getString(R.string.error), getString(R.string.game_already_started), 1) }
            208 -> {
                needOffline = false
                handlerUi.post { notificationDialog.show(getString(R.string.disconnected), getString(R.string.logged_on_another_device), 1, object : NotificationDialog.OnAnimationEndListener { override fun onAnimationEnd() = logOut() }) }
            }
            // This code unlocks loading and sends the player to the energy shop tab.
            106 -> handlerUi.post {
                stopCityLoading()
                openShop("Energy Shop")
            }
            113 -> handlerUi.post { showNotificationDialog(connectionMode, getString(R.string.error), getString(R.string.not_enough_lvl), 1) }
            50 -> {
                needOffline = false
                handlerUi.post { notificationDialog.show(getString(R.string.disconnected), getString(R.string.server_was_restarted), 1, object : NotificationDialog.OnAnimationEndListener { override fun onAnimationEnd() = logOut() }) }
            }
            else -> {
                // The text is read before posting. If it is null, loading still stops but no
                // dialog appears.
                val errorMessage: String? = message.error?.message
                handlerUi.post {
                    stopCityLoading()
                    errorMessage?.run {
                        showNotificationDialog(connectionMode, getString(R.string.error), this, 1)
                    }
                }
            }
        }
    }

    /**
     * Errors 3 and 4 switch to offline, and error 4 also restarts the socket silently with the
     * argument 15. Other values are ignored, as is everything while the activity is not visible.
     */
    override fun handleError(error: Int, connectionMode: Int) {
        if (!activityVisible) return

        if (error == 3 || error == 4) changeToOffline()
        if (error == 4) startSocketConnectionSilent(15)
    }

    /**
     * Back goes to the main menu only when the tutorial is complete, the games total is not 0 (a
     * null total passes) and no request is loading. super is never called, so back never closes
     * this activity directly.
     */
    override fun onBackPressed() {
        if (UserData.isTutorialComplete(this) && UserData.getData(this)?.info?.stat?.games?.total != 0 && backPressEnabled) goToMainMenu()
    }
}
