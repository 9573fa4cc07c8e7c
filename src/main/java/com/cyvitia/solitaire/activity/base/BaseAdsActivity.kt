/*
 * Adds rewarded-video and interstitial ads and a free-chips bonus dialog to an activity. A
 * free-chips tap sends a socket stat message, and onBonus parses bonus messages to pick a dialog
 * state: waiting with a remaining count, watch another video, come back, or an error. The dialog's
 * watch buttons call showAdOrFallback, which hides the dialog and shows whichever ad type is ready
 * once the hide animation ends. IronSource callbacks route through handleAdWatched or
 * handleAdShowFailure. These store a placement or error in shared fields that requestFreeChips
 * folds into the next free-chips socket message.
 */
package com.cyvitia.solitaire.activity.base

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.getJsonObject
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.replaceJsonEmptyToNull
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.setViewsEnabled
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.model.animation.ChipsAnimation
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.general.BonusData
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil

import timber.log.Timber

@SuppressLint("Registered")
open class BaseAdsActivity : BaseFaceBookActivity() {
    companion object {
        const val TAG = "BaseAdsActivity"
    }

    /**
     * Handler that may hold a pending adsInitRunnable; onStop removes it so IronSource is not
     * initialised after the activity has stopped.
     */
    protected var adsHandler = Handler()

    /**
     * Placement of the last rewarded video watched. It is null after an interstitial or a failure,
     * and requestFreeChips reads it when lastAdError is null.
     */
    private var pendingPlacement: Placement? = null
    /**
     * Error from the last failed ad show. It takes precedence over pendingPlacement in
     * requestFreeChips and is cleared by handleAdWatched.
     */
    private var lastAdError: IronSourceError? = null

    /**
     * Lateinit, so it must be assigned before initFreeChips runs or the access throws.
     */
    protected lateinit var freeChipsButton: ConstraintLayout

    /**
     * These dialog views must be assigned before initHourlyBonusDialog or any show/hide method of
     * the hourly dialog runs.
     */
    protected lateinit var hourlyBonusDialogLayout: ConstraintLayout
    protected lateinit var hourlyBonusDialogInnerLayout: ConstraintLayout
    protected lateinit var hourlyBonusDialogBackGroundIv: ImageView
    protected lateinit var hourlyBonusDialogCloseButton: ImageView
    /**
     * Set to true by each of the three show methods and to false by hideHourlyBonusDialog. It
     * gates showRemainingVideoCount and decides in onBonus between hiding the dialog with an error
     * and showing a standalone notification.
     */
    private var hourlyBonusDialogVisibility = false

    /**
     * Also read by onBackPressed, so it must be assigned before the first back press.
     */
    protected lateinit var lookingForVideosDialogLayout: ConstraintLayout
    protected lateinit var lookingForVideosDialogInnerLayout: ConstraintLayout

    /**
     * Held so hideHourlyBonusDialog can detach the count updater from a still-running animation.
     */
    private var countAnimator: ValueAnimator? = null

    protected val adsInitRunnable = Runnable { initIronSource() }

    /**
     * Registered with IronSource only immediately before showRewardedVideo in
     * hideHourlyBonusDialog. Of its callbacks, only show failure and reward change state; the rest
     * only log.
     */
    private val rewardedVideoListener = object : RewardedVideoListener {
        override fun onRewardedVideoAvailabilityChanged(b: Boolean) {
            Timber.d("onRewardedVideoAvailabilityChanged() $b")
        }

        override fun onRewardedVideoAdOpened() {
            Timber.d("onRewardedVideoAdOpened()")
        }

        override fun onRewardedVideoAdShowFailed(ironSourceError: IronSourceError) {
            // Posted to handlerUi because handleAdShowFailure changes views and may re-post itself
            // on that handler.
            handlerUi.post {
                handleAdShowFailure(ironSourceError)
            }
        }

        override fun onRewardedVideoAdClosed() {
            Timber.d("onRewardedVideoAdClosed()")
        }

        override fun onRewardedVideoAdStarted() {
            Timber.d("onRewardedVideoAdStarted()")
        }

        override fun onRewardedVideoAdEnded() {
            Timber.d("onRewardedVideoAdEnded()")
        }

        override fun onRewardedVideoAdRewarded(placement: Placement) {
            Timber.d(" onRewardedVideoAdRewarded placement->${placement.placementName}")
            // Records the analytics event, then passes the placement on so the next free-chips
            // request carries it.
            handlerUi.post {
                DeltaDnaUtil.recordEvent(this@BaseAdsActivity, "videoWatched", null, null, null, null, null,
                        "rewarded_video", null, null, null)
                handleAdWatched(placement)
            }
        }

        override fun onRewardedVideoAdClicked(placement: Placement?) {}
    }

    /**
     * Clears the placement and stores the error, which is null when showAdOrFallback found no ad
     * ready. While activityFront is false it re-posts itself every 500 ms with no limit, so the
     * request is sent only once the activity is in front.
     */
    private fun handleAdShowFailure(ironSourceError: IronSourceError?) {
        pendingPlacement = null
        lastAdError = ironSourceError
        gone(lookingForVideosDialogLayout)

        if (activityFront)
            requestFreeChips()
        else
            handlerUi.postDelayed({ handleAdShowFailure(ironSourceError) }, 500)
    }

    /**
     * Passes a listener that calls this method again, so every retry started through
     * startSocketConnection arms the next one with the same message.
     */
    protected fun onTryAgainClickFreeChipsStat() {
        val message = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getFreeChipsStatMessage()).toString())
        startSocketConnection(5, object : NotificationDialog.OnAnimationEndListener {
            override fun onAnimationEnd() {
                onTryAgainClickFreeChipsStat()
            }
        }, message)
    }

    /**
     * IronSource is told of resume and pause so it follows the activity lifecycle.
     */
    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onStop() {
        super.onStop()
        adsHandler.removeCallbacks(adsInitRunnable)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    /**
     * Preloads an interstitial right after init so isInterstitialReady can later be true. Any
     * exception is only printed, and the activity continues without a working ad setup.
     */
    private fun initIronSource() {
        try {
            IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY")
            IronSource.setUserId(UserData.getUserId(this))
            IronSource.loadInterstitial()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registered only just before showInterstitial. Closing or failing an interstitial loads the
     * next one so a later showAdOrFallback can find one ready.
     */
    private val interstitialListener: InterstitialListener = object : InterstitialListener {
        override fun onInterstitialAdReady() {}
        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {}

        override fun onInterstitialAdOpened() {}
        override fun onInterstitialAdClosed() = IronSource.loadInterstitial()
        // An interstitial has no placement, so handleAdWatched(null) clears both shared fields and
        // requestFreeChips sends an empty JsonObject.
        override fun onInterstitialAdShowSucceeded() {
            handlerUi.post {
                DeltaDnaUtil.recordEvent(this@BaseAdsActivity, "videoWatched", null, null, null, null, null,
                        "interstitial", null, null, null)
                handleAdWatched(null)
            }
        }

        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
            handlerUi.post {
                handleAdShowFailure(ironSourceError)
            }
            IronSource.loadInterstitial()
        }

        override fun onInterstitialAdClicked() {}
    }

    /**
     * Mirrors handleAdShowFailure: stores the placement, clears any earlier error, and waits in
     * 500 ms steps until the activity is in front before requesting chips.
     */
    private fun handleAdWatched(placement: Placement?) {
        pendingPlacement = placement
        lastAdError = null

        if (activityFront)
            requestFreeChips()
        else
            handlerUi.postDelayed({ handleAdWatched(placement) }, 500)
    }

    // count 1 shows the "watch another video" state, count 0 the "come back" state
    private fun showBonusResult(reward: Long, prize: Long, count: Long) {
        // Any count other than 0 or 1 leaves the screen unchanged.
        when {
            count == (1).toLong() -> changeHourlyBonusDialogWatchAnotherVideo(reward, prize)
            count == (0).toLong() -> showComeBackState(reward)
        }
    }

    /**
     * A tap sends the stat message only while the countdown text equals the get_now string;
     * otherwise only the scaling touch effect happens. On failure, the listener hands over to
     * onTryAgainClickFreeChipsStat.
     */
    protected fun initFreeChips() {
        setOnClickAndScalingTouchListener(freeChipsButton) {
            if (freeChipsCountDownTv.text == resources.getString(R.string.get_now)) {
                val message = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getFreeChipsStatMessage()).toString())
                sendSocketMessage(5, object : NotificationDialog.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        onTryAgainClickFreeChipsStat()
                    }
                }, message)
            }
        }
    }

    /**
     * The close button hides the dialog with no ad, request or error, and disables itself so
     * repeated taps cannot restart the hide. showConnectingHourlyBonusDialog and showComeBackState
     * enable it again. The three buttons get only the scaling effect here, because each state
     * method sets their click actions.
     */
    protected fun initHourlyBonusDialog() {
        setOnClickAndScalingTouchListener(hourlyBonusDialogCloseButton) {
            hideHourlyBonusDialog(false, false, null, false)
            disable(hourlyBonusDialogCloseButton)
        }

        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusMainPlaceholderTv), 1, 25, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusWatchVideoTv), 0, 30, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusCountTv), 0, 8, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusWatchVideoButtonTv), 0, 30, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoButtonTv), 0, 30, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusCollectButtonTv), 0, 30, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoCoinCountTv), 0, 30, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv), 0, 35, 0)

        setScalingTouchListener(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton))
        setScalingTouchListener(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchAnotherVideoButton))
        setScalingTouchListener(findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton))
    }

    /**
     * Example: showAdOrFallback passes (true, false, "rewarded_video", false), so the rewarded
     * listener is registered and the video shown after the hide. When showAd is false,
     * requestChips is checked before showError, and only one of them acts.
     */
    private fun hideHourlyBonusDialog(showAd: Boolean, requestChips: Boolean, adType: String?, showError: Boolean) {
        hourlyBonusDialogVisibility = false
        // Stops a running counter from writing into hourlyBonusCountTv after the dialog closes.
        countAnimator?.removeAllUpdateListeners()
        countAnimator = null
        val dialogHide = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.dialog_hide)!!
        val backgroundFadeAnim = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.fade_out_dialogs)!!

        val backGroundFadeAnimListener = AnimListener()
        // Attached to dialogHide, not the background fade, so the layout is hidden and any ad
        // shown only when the inner layout's hide animation ends. The collect button is reset to
        // gone and enabled for the next showing.
        backGroundFadeAnimListener.onAnimationEnd {
            invisible(hourlyBonusDialogLayout)
            gone(findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton))
            enable(findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton))

            if (showAd) {
                if (adType == "rewarded_video") {
                    // The listener is set right before each show so callbacks from this show reach
                    // this activity.
                    IronSource.setRewardedVideoListener(rewardedVideoListener)
                    IronSource.showRewardedVideo()
                }
                if (adType == "interstitial") {
                    IronSource.setInterstitialListener(interstitialListener)
                    IronSource.showInterstitial()
                }
            } else {
                when {
                    requestChips -> requestFreeChips()
                    showError -> showNotificationDialog(4, resources.getString(R.string.error),
                            resources.getString(R.string.free_chips_not_available), 1)
                }
            }
        }
        dialogHide.setAnimationListener(backGroundFadeAnimListener)

        hourlyBonusDialogBackGroundIv.startAnimation(backgroundFadeAnim)
        hourlyBonusDialogInnerLayout.startAnimation(dialogHide)
    }

    /**
     * Does nothing unless the dialog was opened. With a value of 3, the count animates from 0 to
     * 3, "NC" in watch_video becomes "3", and the watch button is re-enabled and its grayscale
     * from the connecting state removed.
     */
    private fun showRemainingVideoCount(freeChips: Long) {
        if (hourlyBonusDialogVisibility) {
            animateCounter(findViewById<TextView>(R.id.hourlyBonusCountTv), freeChips.toInt())
            enable(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton))
            findViewById<ImageView>(R.id.hourlyBonusWatchVideoButtonIv).clearColorFilter()
            gone(findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv))

            val watchVideoString = resources.getString(R.string.watch_video).replace("NC", freeChips.toString())
            findViewById<TextView>(R.id.hourlyBonusWatchVideoTv).text = watchVideoString
        }
    }

    /**
     * Stored in countAnimator so hideHourlyBonusDialog can detach the updater. Each frame writes
     * the current integer into the view over 1000 ms.
     */
    private fun animateCounter(view: TextView, endValue: Int) {
        countAnimator = ValueAnimator.ofInt(0, endValue)
        countAnimator?.duration = 1000
        countAnimator?.addUpdateListener(AnimatorTextUpdater(view))
        countAnimator?.start()
    }

    /**
     * Opens the dialog in a waiting state: watch button disabled and grayed, count at zero, other
     * buttons gone. It stays that way until showRemainingVideoCount enables the button. The click
     * disables the button first so a second tap cannot start another ad.
     */
    protected fun showConnectingHourlyBonusDialog() {
        hourlyBonusDialogVisibility = true
        disable(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton))
        makeGrayScale(findViewById<ImageView>(R.id.hourlyBonusWatchVideoButtonIv))
        enable(hourlyBonusDialogCloseButton)
        findViewById<TextView>(R.id.hourlyBonusWatchVideoTv).text = getString(R.string.performing_reward)
        findViewById<TextView>(R.id.hourlyBonusCountTv).text = getString(R.string.zero)
        setViewsGone(findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv),
                findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton),
                findViewById<ConstraintLayout>(R.id.hourlyBonusWatchAnotherVideoButton))
        visible(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton))
        findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton).setOnClickListener {
            disable(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton))
            showAdOrFallback()
        }
        visible(hourlyBonusDialogLayout)

        val dialogShow = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.dialog_show)!!
        val backgroundFadeAnim = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.fade_in)!!

        hourlyBonusDialogBackGroundIv.startAnimation(backgroundFadeAnim)
        hourlyBonusDialogInnerLayout.startAnimation(dialogShow)
    }

    /**
     * State for count 1 after a reward. The reward fills the count text and "NC" in the thank-you
     * text, and the prize fills the another-video label and coin count.
     */
    private fun changeHourlyBonusDialogWatchAnotherVideo(reward: Long, prize: Long) {
        hourlyBonusDialogVisibility = true

        visible(hourlyBonusDialogLayout)

        val thankYouForWatching = resources.getString(R.string.thank_for_watching).replace("NC", reward.toString())
        val spanText =  SpannableString(thankYouForWatching)
        // Characters from index 23 up to 50 of the substituted text are drawn at three quarters
        // size.
        spanText.setSpan(RelativeSizeSpan(0.75f),23,50, 0)
        findViewById<TextView>(R.id.hourlyBonusWatchVideoTv).text = spanText

        findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv).text = resources.getString(R.string.watch_another_video).replace("NC", prize.toString())

        findViewById<TextView>(R.id.hourlyBonusCountTv).text = reward.toString()

        findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoCoinCountTv).text = prize.toString()

        setViewsGone(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton),
                findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton))

        enable(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchAnotherVideoButton))
        visible(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchAnotherVideoButton))

        findViewById<ConstraintLayout>(R.id.hourlyBonusWatchAnotherVideoButton).setOnClickListener {
            showAdOrFallback()
        }

        val dialogShow = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.dialog_show)!!
        val dialogShowAnimListener = AnimListener()
        // The chips physics animation starts only after the inner layout's show animation ends.
        dialogShowAnimListener.onAnimationEnd {
            visible(findViewById<ConstraintLayout>(R.id.chipsAnimConstLayout))
            ChipsAnimation(this, findViewById<ConstraintLayout>(R.id.chipsAnimConstLayout)).startPhysicsAnimation()
        }
        dialogShow.setAnimationListener(dialogShowAnimListener)

        val backgroundFadeAnim = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.fade_in)!!

        hourlyBonusDialogBackGroundIv.startAnimation(backgroundFadeAnim)
        hourlyBonusDialogInnerLayout.startAnimation(dialogShow)
    }

    /**
     * State for count 0. A collect tap disables collect and close, plays the chips animation, and
     * 1500 ms later hides the dialog and the chips layout. hideHourlyBonusDialog then re-enables
     * collect.
     */
    private fun showComeBackState(reward: Long) {
        hourlyBonusDialogVisibility = true

        visible(hourlyBonusDialogLayout)
        findViewById<TextView>(R.id.hourlyBonusCountTv).text = reward.toString()
        findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv).text = resources.getString(R.string.come_back)

        visible(findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv))
        setViewsGone(findViewById<ConstraintLayout>(R.id.hourlyBonusWatchVideoButton),
                findViewById<ConstraintLayout>(R.id.hourlyBonusWatchAnotherVideoButton))
        setViewsEnabled(findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton), hourlyBonusDialogCloseButton)
        visible(findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton))
        findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton).setOnClickListener {
            setViewsDisabled(findViewById<ConstraintLayout>(R.id.hourlyBonusCollectButton), hourlyBonusDialogCloseButton)

            visible(findViewById<ConstraintLayout>(R.id.chipsAnimConstLayout))
            ChipsAnimation(this, findViewById<ConstraintLayout>(R.id.chipsAnimConstLayout)).startPhysicsAnimation()
            handlerUi.postDelayed({
                hideHourlyBonusDialog(false, false, null, false)
                gone(findViewById<ConstraintLayout>(R.id.chipsAnimConstLayout))
            }, 1500)
        }

        val dialogShow = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.dialog_show)!!
        val backgroundFadeAnim = AnimationUtils.loadAnimation(applicationContext.applicationContext, R.anim.fade_in)!!

        hourlyBonusDialogBackGroundIv.startAnimation(backgroundFadeAnim)
        hourlyBonusDialogInnerLayout.startAnimation(dialogShow)
    }

    private fun hideLookingForVideosDialog() = gone(lookingForVideosDialogLayout)

    protected fun initLookingForVideosDialog() {
        setSizeAndTypeFace(findViewById<TextView>(R.id.lfvMainTv), 0, 35, 0)
        setSizeAndTypeFace(findViewById<TextView>(R.id.lfvPleaseWaitTv), 0, 40, 0)
    }

    /**
     * Hidden again by showAdOrFallback when an ad is ready, by handleAdShowFailure, or by a back
     * press.
     */
    protected fun showLookingForVideosDialog() {
        visible(lookingForVideosDialogLayout)
        val loadingAnimation = LoadingAnimation.animation
        findViewById<ImageView>(R.id.lfvLoadingIv).startAnimation(loadingAnimation)
    }

    /**
     * Rewarded video is preferred over interstitial. If neither is ready,
     * handleAdShowFailure(null) clears both shared fields, so requestFreeChips sends an empty
     * JsonObject.
     */
    private fun showAdOrFallback() {
        when {
            IronSource.isRewardedVideoAvailable() -> {
                hideLookingForVideosDialog()
                hideHourlyBonusDialog(true, false, "rewarded_video", false)
            }

            IronSource.isInterstitialReady() -> {
                hideLookingForVideosDialog()
                hideHourlyBonusDialog(true, false, "interstitial", false)
            }

            else -> handlerUi.post { handleAdShowFailure(null) }
        }
    }

    /**
     * Uses the error if set, else the placement, else an empty object, each converted by
     * getJsonObject. The connection is checked at call time and the send happens 300 ms later. If
     * the socket is not connected, nothing is sent and nothing retries.
     */
    protected fun requestFreeChips() {
        val ironSourceError: JsonObject = lastAdError?.let { getJsonObject(it) }
                ?: pendingPlacement?.let { getJsonObject(it) }
                ?: JsonObject()

        val message = MessageHelper.getFreeChipsMessage(ironSourceError)
        Timber.d("bonus->${gson.toJson(message)}")

        if (socketConnection.isConnected()) {
            handlerUi.postDelayed({
                socketConnection.sendMessage(gson.toJson(message))
            }, 300)
        }
    }

    /**
     * Unlike initFreeChips, no retry listener is passed.
     */
    protected fun requestFreeChipsStat() {
        val message = replaceJsonEmptyToNull(gson.toJson(MessageHelper.getFreeChipsStatMessage()).toString())
        sendSocketMessage(5, null, message)
    }

    /**
     * Declared without inner, so it holds no activity reference, only the TextView it updates.
     */
    private class AnimatorTextUpdater(private val view: TextView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            view.text = animator.animatedValue.toString()
        }
    }

    /**
     * Saves player data and the prize object when present, then picks one branch from the prize.
     * With a reward it shows the result, refreshes data and records a chip event. Without one, a
     * count above zero shows the remaining count. Otherwise it shows an error, closing the dialog
     * if it is open. A null count counts as 0, so it leads to the error branch.
     */
    fun onBonus(message: Message) {
        Timber.d("bonus ->${gson.toJson(message)}")
        val bonusData = gson.fromJson(message.data, BonusData::class.java)
        val prizeObject = bonusData.component1()
        val player = bonusData.component2()
        player?.let { UserData.updateUserData(it, this, realm) }
        prizeObject?.let { UserData.saveFreeChips(this, it) }

        if (prizeObject?.reward != null) {
            handlerUi.post {
                // The dialog state changes only when reward, prize and count are all non-null.
                // setData and the analytics event run in any case.
                prizeObject.reward?.value?.let { reward -> prizeObject.info?.prize?.value?.let { prize -> prizeObject.info?.count?.let { count -> showBonusResult(reward, prize, count) } } }
                setData()
                val value = prizeObject.info?.prize?.value
                DeltaDnaUtil.recordEvent(this, "chipReceived", null, "Video", "FreeChipsVideo", value, null,
                        null, null, null, null)
            }
        } else
            when {
                ((prizeObject?.info?.count ?: 0L) > 0) -> handlerUi.post {
                    prizeObject?.info?.prize?.value?.let { showRemainingVideoCount(it) }
                }

                else -> handlerUi.post {
                    when {
                        hourlyBonusDialogVisibility -> hideHourlyBonusDialog(false, false, null, true)
                        else -> showNotificationDialog(4, resources.getString(R.string.error),
                                resources.getString(R.string.free_chips_not_available), 1)
                    }
                }
            }
    }

    /**
     * While the looking-for-videos dialog is visible, back closes it and the hourly dialog instead
     * of leaving the activity.
     */
    override fun onBackPressed() {
        when {
            lookingForVideosDialogLayout.isVisible() -> {
                gone(lookingForVideosDialogLayout)
                hideHourlyBonusDialog(false, false, null, false)
            }
            else -> super.onBackPressed()
        }
    }
}
