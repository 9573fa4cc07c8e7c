/*
 * Runs the shop screen. The screen has a header showing chip, gem, magic and energy balances, a
 * free-chips button, and one container that holds a single shop fragment at a time. onCreate reads
 * the "Fragment Title" extra and opens the matching fragment after half a second; the header and
 * add buttons then switch fragments directly. The balance and energy timer subscriptions are
 * subscribed in onResume and unsubscribed in onPause, so the header only updates while the screen
 * is in front. Socket traffic arrives in handleMessage, which turns error codes into dialogs,
 * logout or relogin, and sends data events to per-event handlers.
 */
package com.cyvitia.solitaire.activity

import android.app.FragmentTransaction
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.Profile
import com.google.gson.JsonElement
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.extensions.getKindOfPurchase
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.setAutoSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.fragments.shop.AvatarsShopFragment
import com.cyvitia.solitaire.fragments.shop.ChipsShopFragment
import com.cyvitia.solitaire.fragments.shop.EnergyShopFragment
import com.cyvitia.solitaire.fragments.shop.GemsShopFragment
import com.cyvitia.solitaire.fragments.shop.MagicShopFragment
import com.cyvitia.solitaire.fragments.shop.MainShopFragment
import com.cyvitia.solitaire.fragments.shop.MiniGamesShopFragment
import com.cyvitia.solitaire.layout.dialogs.AreYouSureDialog
import com.cyvitia.solitaire.layout.dialogs.AvatarPurchasedDialog
import com.cyvitia.solitaire.layout.dialogs.FriendChallengeDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.OutOfDialog
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.animation.purchases.ShakeAnimationListener
import com.cyvitia.solitaire.rx.subscriptions.BalanceSubscription
import com.cyvitia.solitaire.rx.subscriptions.EnergyTimerSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.constant.PurchaseType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import com.cyvitia.solitaire.views.EnergyPlaceholderView
import timber.log.Timber

class ShopActivity : BaseShopActivity() {
    /**
     * Every start...Fragment method writes this. In this class only onCreate reads it, to choose
     * the first fragment.
     */
    private var fragmentTitle: String? = null
    /**
     * Assigned in initBalanceSubscription during onCreate, so onResume and onPause can rely on it
     * afterwards.
     */
    private lateinit var balanceSubscription: BalanceSubscription
    /**
     * Not private, but it is only assigned in initBalanceSubscription. Reading it before onCreate
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var energyTimerSubscription: EnergyTimerSubscription
    /**
     * Each dialog is built lazily on first use, with this activity as its owner, so dialogs that
     * are never shown are never created.
     */
    private val notificationDialog by lazy { NotificationDialog(this, null) }
    private val friendChallengeDialog by lazy { FriendChallengeDialog(this) }
    private val outOfDialog by lazy { OutOfDialog(this, null) }
    private val avatarPurchasedDialog by lazy { AvatarPurchasedDialog(this) }
    private val areYouSureDialog by lazy { AreYouSureDialog(this) }
    private val noticeMessage by lazy { NoticeMessage(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the fade transition before super.onCreate, so entering the shop fades in.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        // Ad initialisation is deferred by 3000 ms through adsHandler.
        adsHandler.postDelayed(adsInitRunnable, 3000)
        setContentView(R.layout.activity_shop)
        // initViews runs before initHourlyBonusDialog and initLookingForVideosDialog, so the
        // layout fields it assigns are already set when those calls run.
        initViews()
        initButtons()
        initHourlyBonusDialog()
        initLookingForVideosDialog()
        initBalanceSubscription()
        // extras!! throws if the activity was started with no extras at all. If the key is
        // missing, getString returns null, and no fragment is started.
        fragmentTitle = intent.extras!!.getString("Fragment Title")
        if (fragmentTitle != null) {
            // Each known title opens its fragment after 500 ms, and any other non-null title opens
            // the main shop. For example, "Gems Shop" opens GemsShopFragment, while "Mini Games
            // Shop" is not listed and falls to MainShopFragment.
            when (fragmentTitle) {
                "Chips Shop" -> handlerUi.postDelayed({
                    startChipsShopFragment()
                }, 500)
                "Magic Shop" -> handlerUi.postDelayed({
                    startMagicShopFragment()
                }, 500)
                "Energy Shop" -> handlerUi.postDelayed({
                    startEnergyShopFragment()
                }, 500)
                "AvatarsInApps Shop" -> handlerUi.postDelayed({
                    startAvatarsShopFragment()
                }, 500)
                "Main Shop" -> handlerUi.postDelayed({
                    startMainShopFragment()
                }, 500)
                "Gems Shop" -> handlerUi.postDelayed({
                    startGemsShopFragment()
                }, 500)
                else -> handlerUi.postDelayed({
                    startMainShopFragment()
                }, 500)
            }
        }
        // Header animations start right away, while the fragment swap above is still waiting on
        // its 500 ms delay.
        startHeaderAnimations()
        // Records the shopEnter event, which pairs with shopExit in onStop.
        DeltaDnaUtil.recordUiIterationEvent(this, "shopEnter")
    }

    /**
     * Chooses which header icon to shake. If there is a purchase and refill is false, the SKU's
     * kind picks the gems, chips, magic or energy icon. If purchase is null and refill is true,
     * only the energy icon shakes. Any other combination loads the animation and shakes nothing.
     * Each target gets a ShakeAnimationListener bound to that same icon.
     */
    override fun startPurchaseShakeAnimation(purchase: Purchase?, refill: Boolean) {
        purchaseShake = AnimationUtils.loadAnimation(applicationContext, R.anim.purchase_shake)!!
        if (purchase != null && !refill) {
            // A null SKU gives a null kind, which matches no branch, so nothing shakes.
            val kindOfPurchase = purchase.sku?.getKindOfPurchase()
            if (kindOfPurchase == PurchaseType.GEMS) {
                if (purchaseShake != null) {
                    purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewGemsIconIv) as ImageView))
                }
                (findViewById<View>(R.id.viewGemsIconIv) as ImageView).startAnimation(purchaseShake)
            } else if (kindOfPurchase == PurchaseType.CHIPS) {
                if (purchaseShake != null) {
                    purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewChipsIconIv) as ImageView))
                }
                (findViewById<View>(R.id.viewChipsIconIv) as ImageView).startAnimation(purchaseShake)
            } else if (kindOfPurchase == PurchaseType.MAGIC) {
                if (purchaseShake != null) {
                    purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewMagicIconIv) as ImageView))
                }
                (findViewById<View>(R.id.viewMagicIconIv) as ImageView).startAnimation(purchaseShake)
            } else if (kindOfPurchase == PurchaseType.ENERGY) {
                // The energy header has a big icon and a small icon. The big one is used when it
                // is visible, otherwise the small one.
                if ((findViewById<View>(R.id.viewEnergyIconBigIv) as ImageView).isVisible()) {
                    if (purchaseShake != null) {
                        purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewEnergyIconBigIv) as ImageView))
                    }
                    (findViewById<View>(R.id.viewEnergyIconBigIv) as ImageView).startAnimation(purchaseShake)
                } else {
                    if (purchaseShake != null) {
                        purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewEnergyIconSmallIv) as ImageView))
                    }
                    (findViewById<View>(R.id.viewEnergyIconSmallIv) as ImageView).startAnimation(
                        purchaseShake
                    )
                }
            }
        } else if (purchase == null && refill) {
            // Refill path, used by onFullEnergyClick. It picks the energy icon the same way as the
            // ENERGY purchase branch.
            if ((findViewById<View>(R.id.viewEnergyIconBigIv) as ImageView).isVisible()) {
                if (purchaseShake != null) {
                    purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewEnergyIconBigIv) as ImageView))
                }
                (findViewById<View>(R.id.viewEnergyIconBigIv) as ImageView).startAnimation(purchaseShake)
            } else {
                if (purchaseShake != null) {
                    purchaseShake!!.setAnimationListener(ShakeAnimationListener(findViewById<View>(R.id.viewEnergyIconSmallIv) as ImageView))
                }
                (findViewById<View>(R.id.viewEnergyIconSmallIv) as ImageView).startAnimation(purchaseShake)
            }
        }
    }

    /**
     * Three staggered entrance animations. The left one goes to the back button, the right one to
     * the energy and chips placeholders, and the middle one to gems, magic and the free-chips
     * button. One Animation instance is shared by several views.
     */
    private fun startHeaderAnimations() {
        val headerButtonsBackAnimation: Animation =
                AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.header_left_buttons_show_with_delay)!!
        val headerButtonsAnimation: Animation =
                AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.header_buttons_show_with_delay)!!
        val headerButtonsRightAnimation: Animation =
                AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.header_right_buttons_show_with_delay)!!
        (findViewById<View>(R.id.shopEnergyPlaceholderView) as EnergyPlaceholderView).startAnimation(
            headerButtonsRightAnimation
        )
        findViewById<View>(R.id.shopChipsPlaceholderInclude)
                .startAnimation(headerButtonsRightAnimation)
        findViewById<View>(R.id.shopGemsPlaceholderInclude).startAnimation(headerButtonsAnimation)
        findViewById<View>(R.id.shopMagicPlaceholderInclude).startAnimation(headerButtonsAnimation)
        // freeChipsButton!! depends on initButtons having assigned it earlier in onCreate.
        freeChipsButton!!.startAnimation(headerButtonsAnimation)
        findViewById<View>(R.id.shopBackButton).startAnimation(headerButtonsBackAnimation)
    }

    /**
     * Binds the hourly bonus and looking-for-videos layout fields to this screen's views, and sets
     * text sizing and typeface on the title and the three balance counters.
     */
    private fun initViews() {
        //hourly bonus views
        hourlyBonusDialogLayout = findViewById(R.id.hourlyBonusMainLayout)
        hourlyBonusDialogInnerLayout = findViewById(R.id.hourlyBonusInnerLayout)
        hourlyBonusDialogCloseButton = findViewById(R.id.hourlyBonusCloseButton)
        hourlyBonusDialogBackGroundIv = findViewById(R.id.hourlyBonusBackGroundIv)

        //looking for videos views
        lookingForVideosDialogLayout = findViewById(R.id.lfvMainLayout)
        lookingForVideosDialogInnerLayout = findViewById(R.id.lfvInnerLayout)

        findViewById<TextView>(R.id.shopTitleTv).setSizeAndTypeFace(1, 20, 0)

        findViewById<AppCompatTextView>(R.id.viewChipsCountTv).setAutoSizeAndTypeFace(0, 50, 1)
        findViewById<AppCompatTextView>(R.id.viewGemsCountTv).setAutoSizeAndTypeFace(0, 50, 1)
        findViewById<AppCompatTextView>(R.id.viewMagicCountTv).setAutoSizeAndTypeFace(0, 50, 1)
    }

    /**
     * Each balance placeholder and its add button open the same fragment, so tapping either the
     * chips counter or its plus sign opens the chips shop.
     */
    private fun initButtons() {
        findViewById<View>(R.id.shopChipsPlaceholderInclude).setOnClickAndScalingTouchListener {
            startChipsShopFragment()
        }
        findViewById<View>(R.id.shopGemsPlaceholderInclude).setOnClickAndScalingTouchListener {
            startGemsShopFragment()
        }
        findViewById<View>(R.id.shopMagicPlaceholderInclude).setOnClickAndScalingTouchListener {
            startMagicShopFragment()
        }
        findViewById<View>(R.id.shopEnergyPlaceholderView).setOnClickAndScalingTouchListener {
            startEnergyShopFragment()
        }
        findViewById<View>(R.id.shopBackButton).setOnClickAndScalingTouchListener { onBackButtonClick() }
        findViewById<View>(R.id.viewChipsAddButton).setOnClickAndScalingTouchListener {
            startChipsShopFragment()
        }
        findViewById<View>(R.id.viewGemsAddButton).setOnClickAndScalingTouchListener {
            startGemsShopFragment()
        }
        findViewById<View>(R.id.viewMagicAddButton).setOnClickAndScalingTouchListener {
            startMagicShopFragment()
        }
        findViewById<View>(R.id.viewEnergyAddButton)
                .setOnClickAndScalingTouchListener { startEnergyShopFragment() }
        findViewById<TextView>(R.id.shopFreeChipsButtonTv).setSizeAndTypeFace(0, 65, 1)
        // The free-chips button and countdown view must be assigned before initFreeChips, and
        // before startHeaderAnimations dereferences freeChipsButton.
        freeChipsButton = findViewById(R.id.shopFreeChipsButton)
        freeChipsCountDownTv = findViewById(R.id.shopFreeChipsCountdownTv)
        freeChipsCountDownTv!!.setSizeAndTypeFace(0, 75, 1)
        initFreeChips()
    }

    private fun initBalanceSubscription() {
        // Binds the four header views into the builder, so balance updates are written straight
        // into them.
        balanceSubscription = BalanceSubscription.Builder(this).chipsTv(findViewById<View>(R.id.viewChipsCountTv) as TextView?).gemsTv(
            findViewById<View>(R.id.viewGemsCountTv) as TextView?).magicTv(
            findViewById<View>(R.id.viewMagicCountTv) as TextView?).energyView(
            findViewById<View>(R.id.shopEnergyPlaceholderView) as EnergyPlaceholderView?).build()
        // Created here but only started in onResume.
        energyTimerSubscription = EnergyTimerSubscription(this)
    }

    /**
     * Computes the remaining free-chips wait: the server's next-bonus time, shifted by the stored
     * time offset, minus the current time. For example, next = 1,000,000, offset = 5,000 and now =
     * 990,000 give a 15,000 ms countdown. If the user data, its info or next is null, no countdown
     * starts.
     */
    override fun setData() {
        val freeChips = UserData.getFreeChips(this)
        val begin: Long? = freeChips?.info?.next
        if (begin != null) {
            val timeOffset = UserData.getTimeOffset(this)
            initFreeChipsCountDown(begin + timeOffset - System.currentTimeMillis())
        }
    }

    /**
     * Holds the most recent transaction. Each start method overwrites it and commits it
     * immediately.
     */
    private var pendingTransaction: FragmentTransaction? = null

    /**
     * All start...Fragment methods follow the same pattern: record the title, begin a transaction
     * with fade animators, replace whatever is in shopFragmentContainer, and commit.
     * commitAllowingStateLoss lets the delayed posts from onCreate commit even after the state has
     * been saved, at the cost that the change can be lost if the activity is restored.
     */
    private fun startMainShopFragment() {
        fragmentTitle = "Main Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                MainShopFragment()
                              )
                ?.commitAllowingStateLoss()
    }

    fun startEnergyShopFragment() {
        fragmentTitle = "Energy Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                EnergyShopFragment()
                                                      )?.commitAllowingStateLoss()
    }

    fun startMagicShopFragment() {
        fragmentTitle = "Magic Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                MagicShopFragment()
                              )?.commitAllowingStateLoss()
    }

    fun startChipsShopFragment() {
        fragmentTitle = "Chips Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                ChipsShopFragment()
                                                     )?.commitAllowingStateLoss()
    }

    fun startGemsShopFragment() {
        fragmentTitle = "Gems Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                GemsShopFragment()
                                                     )?.commitAllowingStateLoss()
    }

    /**
     * Unlike the other start methods, this first issues requestFilteredGetInfo with "avatars" and
     * then swaps in the avatars fragment.
     */
    fun startAvatarsShopFragment() {
        requestFilteredGetInfo("avatars")
        fragmentTitle = "AvatarsInApps Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                AvatarsShopFragment()
                                                     )?.commitAllowingStateLoss()
    }

    /**
     * The title switch in onCreate never opens this fragment; it is only reached through this
     * public method.
     */
    fun startMiniGamesShopFragment() {
        fragmentTitle = "Mini Games Shop"
        pendingTransaction = fragmentManager.beginTransaction()
        pendingTransaction?.setCustomAnimations(R.animator.fade_in_fragments,
                R.animator.fade_out_fragments)
        pendingTransaction?.replace(
                R.id.shopFragmentContainer,
                MiniGamesShopFragment()
                                                     )?.commitAllowingStateLoss()
    }

    /**
     * The activity closes only when the main shop fragment is showing and the container is
     * visible. From any other fragment the first tap returns to the main shop and a second tap
     * closes the activity, for example Gems, then Main, then exit.
     */
    fun onBackButtonClick() {
        if (fragmentManager.findFragmentById(R.id.shopFragmentContainer) is MainShopFragment && (findViewById<View?>(
                R.id.shopFragmentContainer) as FrameLayout?)?.isVisible() == true) {
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } else {
            startMainShopFragment()
        }
    }

    /**
     * Same rule as onBackButtonClick. super is not called, so the system's default finish never
     * runs from the back key.
     */
    override fun onBackPressed() {
        if (fragmentManager.findFragmentById(R.id.shopFragmentContainer) is MainShopFragment && (findViewById<View?>(
                R.id.shopFragmentContainer) as FrameLayout?)?.isVisible() == true) {
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } else {
            startMainShopFragment()
        }
    }

    /**
     * Serialises the refill request, passes it through replaceJsonEmptyToNull, and sends it with
     * connection mode 3. The listener re-invokes this method, so a retry resends the same request.
     * The energy icon shakes at once, without waiting for the server's reply.
     */
    fun onFullEnergyClick() {
        val fullEnergyMessage = gson.toJson(MessageHelper.getRefillMessage()).replaceJsonEmptyToNull()
        sendSocketMessage(3,
                object : NotificationDialog.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        onFullEnergyClick()
                    }
                },
                fullEnergyMessage)
        startPurchaseShakeAnimation(null, true)
    }

    /** Buys unlimited energy: the second energy store item of GetInfo (fill, unlimited, upgrade). */
    fun onUnlimitedEnergyClick() {
        // A null GetInfo or energy list passes null to buy.
        buy(UserData.getGetInfoInAppsData(this)?.energy?.get(1)?.id)
    }

    /** Buys the energy tank upgrade: the third energy store item of GetInfo. */
    fun onUpgradeButtonClick() {
        buy(UserData.getGetInfoInAppsData(this)?.energy?.get(2)?.id)
    }

    /**
     * Only connection mode 5 shows a dialog here, the connecting variant of the hourly bonus
     * dialog. Other modes show nothing.
     */
    override fun showConnectionDialog(connectionMode: Int) {
        if (connectionMode == 5) {
            showConnectingHourlyBonusDialog()
        }
    }

    /**
     * A notice is shown only when none is on screen. The queue's head is removed only after
     * showing, so while a notice is visible the next one stays queued.
     */
    override fun showNoticeMessage(noticeItem: NoticeItem) {
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    override fun showNotificationDialog(
        connectionMode: Int,
        title: String,
        message: String,
        mode: Int,
    ) {
        // Detaches the shake listener first, so an icon animation still running does not act on
        // its own listener callback while a dialog appears.
        purchaseShake?.setAnimationListener(null)
        // Mode 1 shows a plain dialog and mode 2 adds a retry action. In connection mode 5 the
        // retry runs onTryAgainClickFreeChipsStat, and in connection mode 3 it reruns
        // onFullEnergyClick. Connection mode 4 shows nothing. In modes 3 and 5, a mode other than
        // 1 or 2 shows nothing, while any other connection mode always shows a plain dialog.
        when (connectionMode) {
            4 -> {}
            5 -> {
                if (mode == 1) {
                    notificationDialog.show(title,
                            message,
                            1,
                            null)
                }
                if (mode == 2) {
                    notificationDialog.show(title,
                            message,
                            2,
                            object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    onTryAgainClickFreeChipsStat()
                                }
                            })
                }
            }
            // Mode 3 posts to handlerUi rather than showing directly, so this branch can be called
            // from off the UI thread.
            3 -> {
                if (mode == 1) {
                    handlerUi.post {
                        notificationDialog.show(title,
                                message,
                                1,
                                null)
                    }
                }
                if (mode == 2) {
                    handlerUi.post {
                        notificationDialog.show(title,
                                message,
                                2,
                                object : NotificationDialog.OnAnimationEndListener {
                                    override fun onAnimationEnd() {
                                        onFullEnergyClick()
                                    }
                                })
                    }
                }
            }
            else -> notificationDialog.show(title,
                    message,
                    1,
                    null)
        }
    }

    override fun showFriendChallengeDialog(
        userName: String?,
        city: String,
        bet: Long,
        sId: String,
    ) {
        friendChallengeDialog.show(userName, city, bet, sId)
    }

    /**
     * Only "outOfBalance" does anything here. It stores the raw message, parses OutOfData on the
     * UI thread, and opens the out-of dialog. If a notification dialog is up, the out-of dialog
     * waits for that dialog's hide animation to end. A null parse result shows nothing, and
     * "welcomeOffer" or any other type is ignored.
     */
    private fun handleShowingPopup(message: Message) {
        when (message.type) {
            "outOfBalance" -> {
                UserData.saveOutOfDialogData(this, message)
                handlerUi.post {
                    // The cast throws if message.data is not a JsonElement.
                    val data: OutOfData? = gson.fromJson(message.data as JsonElement,
                            OutOfData::class.java)
                    if (data != null) {
                        if (notificationDialog.visibility) {
                            notificationDialog.hide(object :
                                    NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    outOfDialog.show(
                                            data.name,
                                        data.lacks,
                                        data.inApps,
                                        null)
                                }
                            })
                        } else {
                            outOfDialog.show(
                                data.name,
                                data.lacks,
                                data.inApps,
                                null)
                        }
                    }
                }
            }// Show out of balance dialog
            "welcomeOffer" -> {
            }
        }
    }

    /**
     * Hides the out-of dialog only if it is currently shown.
     */
    override fun hideOfferDialogs() {
        if (!outOfDialog.isHidden) {
            outOfDialog.hide()
        }
    }

    /**
     * Subscriptions are started before setData, which then restarts the free-chips countdown from
     * the stored time.
     */
    override fun onResume() {
        super.onResume()
        energyTimerSubscription.subscribe()
        balanceSubscription.subscribe()
        setData()
    }

    /**
     * Records shopExit, the counterpart of shopEnter in onCreate.
     */
    override fun onStop() {
        DeltaDnaUtil.recordUiIterationEvent(this, "shopExit")
        super.onStop()
    }

    /**
     * Unsubscribing here mirrors onResume, so the header views stop receiving updates while the
     * screen is paused.
     */
    override fun onPause() {
        super.onPause()
        balanceSubscription.unSubscribe()
        energyTimerSubscription.unSubscribe()
    }

    /**
     * Passes price and avatar to the confirmation dialog. The purchase request is sent only from
     * the dialog's end callback.
     */
    fun showAreYouSureDialog(name: String, price: Int, avatar: Avatar) {
        areYouSureDialog.show(object : AreYouSureDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                sendAvatarPurchase(name)
            }
        }, price, avatar)
    }

    /**
     * Sent with code 24 and no retry listener, so a failed avatar purchase is not resent from
     * here.
     */
    private fun sendAvatarPurchase(name: String) {
        val gson = gson
        val purchaseRewards = MessageHelper.getAvatarPurchaseMessage(name)
        val msg = gson.toJson(purchaseRewards)
        sendSocketMessage(24, null, msg.replaceJsonEmptyToNull())
    }

    /**
     * Sends the chosen avatar name, which may be null, with code 25 and no retry listener.
     */
    fun setAvatar(name: String?) {
        val msg = gson.toJson(MessageHelper.getAvatarSetMessage(name))
        sendSocketMessage(25, null, msg.replaceJsonEmptyToNull())
    }

    override fun showAvatarPurchasedDialog(avatar: Avatar) {
        handlerUi.post { avatarPurchasedDialog.show(avatar) }
    }

    /**
     * Passes the game type under the "Type" extra. FLAG_ACTIVITY_NO_ANIMATION is combined with a
     * fade override for the transition.
     */
    override fun startPreGameActivity(gameType: String) {
        val intent = Intent(this, PreGameActivity::class.java)
        intent.putExtra("Type", gameType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Messages that arrive while the activity is not visible are dropped. Error messages are
     * handled first, then data events. A message with neither an error nor data does nothing.
     */
    override fun handleMessage(message: Message, state: Int) {
        if (!activityVisible) {
            return
        }
        if (message.error != null) {
            // Sign-in errors have their own table. 166 shows a maintenance notice and then logs
            // out, 248 stops the socket and opens login with true, and any other code clears the
            // stored auth type and user data, opens login with false, and finishes this screen.
            if (message.event == "SignIn") {
                when (message.error?.code ?: -1) {
                    166 -> {
                        needOffline = false
                        handlerUi.post {
                            notificationDialog.show(this.resources.getString(R.string.error),
                                    this.resources.getString(R.string.server_on_maintenance),
                                    1,
                                    object : NotificationDialog.OnAnimationEndListener {
                                        override fun onAnimationEnd() {
                                            logOut()
                                        }
                                    })
                        }
                    }
                    248 -> {
                        stopSocketConnection()
                        startLoginActivity(true)
                    }
                    else -> {
                        UserData.clearAuthType(this)
                        UserData.deleteUserData(this)
                        startLoginActivity(false)
                        finish()
                    }
                }
                val accessToken = AccessToken.getCurrentAccessToken()
                val userID = accessToken.userId
                val profile = Profile.getCurrentProfile()
                val socialUserId = profile.id
                // Sign-in errors never fall through to the general error table below.
                return
            }
            // A missing error code becomes -1, which lands in the else branch.
            when (message.error?.code ?: -1) {
                // Codes 204 and 211 both just close the friend challenge dialog if it is open.
                204 -> {
                    handlerUi.post {
                        if (friendChallengeDialog.getVisibility()) {
                            friendChallengeDialog.hide()
                        }
                    }
                }
                211 -> {
                    handlerUi.post {
                        if (friendChallengeDialog.getVisibility()) {
                            friendChallengeDialog.hide()
                        }
                    }
                }
                // These codes show a generic error with a retry button, and the retry depends on
                // the connection state. For example, state 3 with code 101 reaches
                // showNotificationDialog in mode 2, and its retry reruns onFullEnergyClick.
                107, 109, 111, 100, 101, 102, 112 -> handlerUi.post {
                    val title = this.resources.getString(R.string.error)
                    val errorMessage = this.resources.getString(R.string.error_occurred)
                    showNotificationDialog(state,
                            title,
                            errorMessage,
                            2)
                }
                // A dialog explains the disconnect, and logout happens only when its animation
                // ends.
                208 -> {
                    needOffline = false
                    handlerUi.post {
                        notificationDialog.show(getString(R.string.disconnected),
                                getString(R.string.logged_on_another_device),
                                1,
                                object : NotificationDialog.OnAnimationEndListener {
                                    override fun onAnimationEnd() {
                                        logOut()
                                    }
                                })
                    }
                }
                110 -> {
                    handlerUi.post {
                        val title = getString(R.string.error)
                        val errorMessage = getString(R.string.authorization_error)
                        notificationDialog.show(title,
                                errorMessage,
                                1,
                                null)
                    }
                }
                // Same flow as 208, with the server restart text.
                50 -> {
                    needOffline = false
                    handlerUi.post {
                        notificationDialog.show(getString(R.string.disconnected),
                                getString(R.string.server_was_restarted),
                                1,
                                object : NotificationDialog.OnAnimationEndListener {
                                    override fun onAnimationEnd() {
                                        logOut()
                                    }
                                })
                    }
                }
                // Detaches the shake listener. If a notification is showing, it is hidden one
                // second later.
                105 -> {
                    Timber.d(message.event + " -> Not enough gems")
                    handlerUi.post {
                        purchaseShake?.setAnimationListener(null)
                        if (notificationDialog.visibility) {
                            handlerUi.postDelayed({
                                // Checked again because the dialog may have been closed during
                                // that second.
                                if (notificationDialog.visibility) {
                                    notificationDialog.hide(null)
                                }
                            }, 1000)
                        }
                    }
                }
                // this error code is ignored
                282 -> {
                }
                else -> {
                    // The server's own text is shown through the connection state's plain dialog.
                    // Errors on the "Purchase" event, or errors without a message, show nothing
                    // here.
                    val errorMessage = message.error?.message
                    handlerUi.post {
                        if (errorMessage != null && message.event != "Purchase") {
                            val title = getString(R.string.error)
                            showNotificationDialog(state,
                                    title,
                                    errorMessage,
                                    1)
                        }
                    }
                }
            }
        } else if (message.data != null) {
            // Only "Purchase" is posted to the UI thread. The other handlers run on the calling
            // thread, and unlisted events are ignored.
            when (message.event) {
                "Refill" -> onRefill(message)
                "PlayWithFriends" -> onPlayWithFriends(message)
                "FriendPlayerInfo" -> onFriendPlayerInfo(message)
                "ShowingPopup" -> handleShowingPopup(message)
                "SignOut" -> onSignOut(message)
                "Bonus" -> onBonus(message)
                "Purchase" -> handlerUi.post { onServerPurchase(message) }
                "Avatar" -> onAvatar(message)
            }
        }
    }

    /**
     * Skipped while the activity is not visible. Error 3 switches to offline mode, 4 starts a
     * silent socket reconnect with argument 15, and every other value is ignored.
     */
    override fun handleError(error: Int, connectionMode: Int) {
        if (!activityVisible) {
            return
        }
        when (error) {
            3 -> changeToOffline()
            4 -> startSocketConnectionSilent(
                15)
        }
    }

    companion object {
        const val TAG = "ShopActivity"
    }
}
