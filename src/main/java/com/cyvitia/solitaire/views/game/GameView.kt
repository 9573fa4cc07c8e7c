/*
 * Provides the shared board logic of a solitaire game view. Touches are read as down, move and up
 * events and dispatched by the current mode to button presses, stack drags or power-up targeting.
 * Accepted local card moves are checked with Rules, pushed newest-first onto movings, appended to
 * log, reported through OnGameViewAction and animated by CardAnimation. The volatile flags
 * waitReply, waitMagicBonus and waitMagnet hold off further input until a reply handler or
 * updateData clears them; for waitReply this applies only in online game types. A thread running
 * the RefreshHandler object drives redraws: it is started in init and onResume, and stopped and
 * joined in onPause.
 */
package com.cyvitia.solitaire.views.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.CardsMoving
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.Moving
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.adapter.CardAdapter
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.animation.ButtonAnimation
import com.cyvitia.solitaire.model.animation.CardAnimation
import com.cyvitia.solitaire.model.animation.CardGlovingAnimation
import com.cyvitia.solitaire.model.animation.CardHintAnimation
import com.cyvitia.solitaire.model.animation.CardScaleAnimation
import com.cyvitia.solitaire.model.animation.PointOpponentAnimation
import com.cyvitia.solitaire.model.animation.PointOwnAnimation
import com.cyvitia.solitaire.model.animation.RightLeftButtonAnimation
import com.cyvitia.solitaire.model.animation.StarsAnimation
import com.cyvitia.solitaire.model.buttons.AvatarOpponentButton
import com.cyvitia.solitaire.model.buttons.AvatarOwnButton
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.PluckButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.bean.general.Balance
import com.cyvitia.solitaire.socket.bean.general.GameDataVegas
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.bean.general.Move
import com.cyvitia.solitaire.socket.bean.general.Opponent
import com.cyvitia.solitaire.socket.bean.general.Price
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.constant.PowerUp
import com.cyvitia.solitaire.socket.helpers.LogHelper

import java.util.ArrayList
import java.util.LinkedList

import timber.log.Timber

/**
 * Base for concrete game boards. Subclasses must assign drawHelper, cardPlaces and cardPlacesRival
 * before the view is sized or drawn, because these are lateinit and any earlier read throws
 * UninitializedPropertyAccessException. Subclasses also supply the abstract save, draw, undo and
 * power-up handlers.
 */
abstract class GameView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    protected lateinit var drawHelper: DrawHelper
    /**
     * lastPoint holds the previous touch position, so each ACTION_MOVE can pass on only the step
     * since the last event. downPoint holds where the current gesture began; stack selection and
     * drag thresholds measure against it.
     */
    private var lastPoint: PointF
    private var downPoint: PointF

    /**
     * The is...Tap flags only drive the pressed look of buttons. checkButtonPress sets them on
     * ACTION_DOWN, and handleDeferredTaps clears them on the next UP or CANCEL, with a refresh for
     * each.
     */
    var isEndGameButtonTap: Boolean = false
    var isMagicButtonTap: Boolean = false
    var isFlipTap: Boolean = false
    var isFreeAceTap: Boolean = false
    var isShuffleTap: Boolean = false
    var isXRayTap: Boolean = false
    var isPluckTap: Boolean = false
    protected var isAvatarOwnTap: Boolean = false
    protected var isAvatarOpponentTap: Boolean = false

    /**
     * The same RefreshHandler object is run as the Runnable of every thread started here. This
     * view registers itself as its listener in init.
     */
    private var refreshHandler: RefreshHandler
    private var thread: Thread? = null

    var onGameViewAction: OnGameViewAction? = null
    protected var gameType: Int = 0
    protected lateinit var cardPlaces: Array<CardPlace>
    protected lateinit var cardPlacesRival: Array<CardPlace>

    protected var cardAnimation: CardAnimation
    protected var buttonAnimation: ButtonAnimation
    protected var cardHintAnimation: CardHintAnimation
    protected var cardScaleAnimation: CardScaleAnimation
    protected var cardGlovingAnimation: CardGlovingAnimation
    protected var starsAnimation: StarsAnimation
    var rightLeftButtonAnimation: RightLeftButtonAnimation
    protected var cardsMoving: CardsMoving
    /**
     * Each local card move adds a Moving at index 0, so the newest entry is always first. It
     * records the source, target, count and whether the source's last hidden card will be turned.
     * Power-up moves clear the list.
     */
    protected var movings: MutableList<Moving>

    /**
     * Receives a Step for every move, undo, pluck and shuffle layout snapshot made here, in the
     * order they happen.
     */
    protected var log: MutableList<Step>
    protected var rules: Rules? = null

    protected var curCardPlace: CardPlace? = null // при анимации XRayMode
    /**
     * Rebuilt by pluckPowerUpClick with the indices of columns 7 to 12 that still hold hidden
     * cards.
     */
    protected var pluckNumbers: MutableList<Int>? = null
    var needSave: Boolean = true

    /**
     * mode selects how touches and releases are handled. changeMode is the usual way to set it,
     * because it also redraws and sets the refresh rate. The listener's modeChange writes the
     * field directly, without those side effects.
     */
    var mode: Int = 0

    @Volatile
    open var waitReply: Boolean = false

    @Volatile
    open var waitMagnet: Boolean = false

    /**
     * Raised by magicBonus1VS1Click when the bonus cannot be sent at once. While it is true,
     * handleButtonTap and handleAnimationRelease ignore every release.
     */
    @Volatile
    protected var waitMagicBonus: Boolean = false

    /**
     * Display density used to scale touch thresholds from a 160 dpi baseline.
     */
    private var dpi: Int = 0
    private var layouts: List<List<Layout>>? = null
    private var moved: Boolean = false
    var paused: Boolean = false
    /**
     * Milliseconds of play. startTime is set to a clock value minus elapsed, so time measured from
     * startTime continues where it stopped.
     */
    var elapsed: Int = 0
    protected var lengthTime: Long = 0
    protected var remain: Int = 0
    protected var startTime: Long = 0
    protected var startTimeBet: Long = 0
    protected var pointsOwnText = "0"
    protected var pointsOpponentText = "0"
    protected var pointsOwn: Int = 0
    protected var pointsOpponent: Int = 0

    var timePaused: Boolean = false

    open var balanceGems = "0"
    open var balanceMagic = "0"

    /**
     * Each new...Price field mirrors the last price received in updatePrices. A value of -1 makes
     * the matching is...Gray check true, so that button is drawn grey. MagnetButton has no such
     * check and is drawn with magnetEnabled instead.
     */
    var newMagicPrice: Int = 0
    var newPluckPrice: Int = 0
    var newXrayPrice: Int = 0
    var newMagnetPrice: Int = 0
    var newFlipPrice: Int = 0
    var newFreeAcePrice: Int = 0

    protected var is60sLeftShowed: Boolean = false
    protected var is30sLeftShowed: Boolean = false
    @Volatile
    protected var isMagicBonusComplete: Boolean = false

    /**
     * Assigning a value requests one redraw through refresh, so the change appears without waiting
     * for another event.
     */
    var showShadowTimer: Boolean = false
        set(value) {
            field = value
            refresh()
        }

    var showShadowPoints: Boolean = false

    protected var tutorialHandler: Handler? = null
    protected var step: Step? = null
    /**
     * Posted to tutorialHandler after tutorial actions. It runs checkTutorial, which re-posts it
     * every 150 ms for as long as a card animation is running.
     */
    protected var tutorialRunnable : () -> Unit = {
        checkTutorial()
    }

    /**
     * Set by performMagnet on a correct reply. While it is true, magicBonus1VS1Click returns at
     * once.
     */
    @Volatile
    open var magnetEnabled: Boolean = false

    @Volatile
    open var needMagnet: Boolean = false
    protected var isBackButtonTap: Boolean = false
    protected var isHintButtonTap: Boolean = false
    /**
     * Targets for animateOwnPoints; finalPoints is used whenever it is non-null, and
     * lastMagnetPoints only otherwise.
     */
    open var finalPoints: Int? = null
    open var lastMagnetPoints: Int? = null


    /**
     * Raises tutorial event 12 only once no card animation is running; otherwise it tries again
     * after 150 ms.
     */
    private fun checkTutorial() {
        if (!cardAnimation.isAnimate) {
            rules?.eventAlert(12)
        } else{
            tutorialHandler?.postDelayed(tutorialRunnable, 150)
        }
    }

    fun sendEvent(event: Int) {
        rules?.eventAlert(event)
    }

    /**
     * Modes used by onRelease, onTouchMove, onTouchDown and changeMode. Modes without a branch in
     * onRelease (MODE_ANIMATE_BUTTON, MODE_ANIMATE_HINT, MODE_WIN_STOP and MODE_BLOCK) ignore
     * releases.
     */
    companion object {
        const val MODE_NORMAL = 1
        const val MODE_MOVE_CARD = 2
        const val MODE_ANIMATE = 3
        const val MODE_ANIMATE_BUTTON = 4
        const val MODE_ANIMATE_HINT = 5
        const val MODE_WIN = 6
        const val MODE_WIN_STOP = 7
        const val MODE_X_RAY = 8
        const val MODE_PLUCK = 9
        const val MODE_BLOCK = 10

        const val TAG = "GameView"
    }



    /**
     * Reads display metrics from WindowManager, wires one listener into the refresh handler and
     * every animation, then creates the collections and animations. The refresh thread is started
     * last, so every object the listener forwards to already exists when the thread runs.
     */
    init {

        isFocusable = true
        isFocusableInTouchMode = true
        isLongClickable = true

        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        lastPoint = PointF()
        downPoint = PointF()

        refreshHandler = RefreshHandler
        // Forwards callbacks from the animations and the refresh handler to this view. modeChange
        // assigns mode directly instead of calling changeMode.
        val listener = object : GameViewOnActionListener {
            override fun startOpponentAnimation() {
                this@GameView.startOpponentAnimation()
            }

            override fun stopOpponentAnimation() {
                this@GameView.stopOpponentAnimation()
            }

            override fun stopHintAnimation() {
                this@GameView.stopHintAnimation()
            }

            override fun startHintAnimation() {
                this@GameView.startHintAnimation()
            }

            override fun stopButtonAnimation() {
                this@GameView.stopButtonAnimation()
            }

            override fun startButtonAnimation() {
                this@GameView.startButtonAnimation()
            }

            override fun updateTime() {
                this@GameView.updateTime()
            }

            override fun postInvalidate() {
                this@GameView.postInvalidate()
            }

            override fun refresh() {
                this@GameView.refresh()
            }

            override fun setLockRefresh() {
                this@GameView.setLockRefresh()
            }

            override fun startAnimation() {
                this@GameView.startAnimation()
            }

            override fun stopAnimation(animationType: Int) {
                this@GameView.stopAnimation(animationType)
            }

            override fun modeChange(mode: Int) {
                this@GameView.mode = mode
            }
        }
        refreshHandler.setOnAction(listener)

        thread = Thread(refreshHandler)

        movings = LinkedList()
        log = ArrayList()

        dpi = displayMetrics.densityDpi

        // Densities under 60 fall back to 160, so a threshold such as dpi * 30 / 160 becomes 30
        // pixels instead of a value near zero.
        if (dpi < 60) {
            dpi = 160
        }

        cardsMoving = CardsMoving()

        mode = MODE_NORMAL

        cardAnimation = CardAnimation(listener, displayMetrics.widthPixels, displayMetrics.heightPixels)
        buttonAnimation = ButtonAnimation(listener)
        cardHintAnimation = CardHintAnimation(listener)
        cardScaleAnimation = CardScaleAnimation(listener)
        cardGlovingAnimation = CardGlovingAnimation(listener)
        starsAnimation = StarsAnimation(listener)
        rightLeftButtonAnimation = RightLeftButtonAnimation(listener)

        Timber.d("screen size=" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels)
        mode = MODE_NORMAL
        thread?.start()
    }

    /**
     * Passes the new size to drawHelper and to rules. drawHelper must already be assigned, or the
     * lateinit read throws.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        drawHelper.setScreenSize(w, h)
        rules?.resize(w, h)
    }

    /**
     * Rebases startTime on the wall clock so that time measured from it includes the milliseconds
     * already counted. For example, elapsed 12000 puts startTime 12 seconds in the past.
     */
    fun setStartTimeTutorial() {
        startTime = System.currentTimeMillis() - elapsed
    }

    /**
     * Draws the six power-up buttons with their pressed flags and grey states. A button is left
     * out while rightLeftButtonAnimation reports it as animating. The magnet button receives
     * magnetEnabled where the others receive their price-based grey check.
     */
    open fun drawPowerUpButtons(canvas: Canvas) {
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.MAGIC_BUTTON)) {
            MagicButton.draw(drawHelper, canvas, isMagicButtonTap, isMagicGray())
        }
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.FLIP_BUTTON)) {
            FlipButton.draw(drawHelper, canvas, isFlipTap, isFlipGray())
        }
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.FREE_ACE_BUTTON)) {
            FreeAceButton.draw(drawHelper, canvas, isFreeAceTap, isFreeAceGray())
        }
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.SHUFFLE_BUTTON)) {
            MagnetButton.draw(drawHelper, canvas, isShuffleTap, magnetEnabled)
        }
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.X_RAY_BUTTON)) {
            XrayButton.draw(drawHelper, canvas, isXRayTap, isXRayGray())
        }
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.PLUCK_BUTTON)) {
            PluckButton.draw(drawHelper, canvas, isPluckTap, isPluckGray())
        }
    }

    /**
     * Compares the last received price with -1; any other value, including 0, leaves the button
     * active.
     */
    protected fun isFreeAceGray() : Boolean {
        return newFreeAcePrice == -1
    }

    protected fun isMagicGray(): Boolean {
        return newMagicPrice == -1
    }

    protected fun isFlipGray(): Boolean {
        return newFlipPrice == -1
    }

    protected fun isXRayGray(): Boolean {
        return newXrayPrice == -1
    }

    protected fun isPluckGray(): Boolean {
        return newPluckPrice == -1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (paused) {
            return false
        }
        // While a reply is pending in a ONE_VS_ONE game, touches are dropped completely, including the
        // UP. Tap flags set before the wait therefore stay set until the next UP.
        if (gameType == Rules.ONE_VS_ONE && waitReply) {
            return false
        }
        // The handler for the action sets the return value. For ACTION_DOWN, onTouchDown always
        // returns true, which lets Android deliver the rest of the gesture to this view.
        var result: Boolean = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                result = onTouchDown(event.x, event.y)
                downPoint.set(event.x, event.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Tap flags are cleared before onRelease runs, so pressed visuals drop even when
                // onRelease ignores the release because of its mode or wait checks.
                handleDeferredTaps()
                result = onRelease(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // Any movement clears only the Back pressed flag, and without a refresh; the other
                // tap flags stay set until UP.
                isBackButtonTap = false
                // moved latches to true the first time the finger leaves the square of 30 * dpi /
                // 160 pixels around downPoint. It is not checked again during that gesture.
                if (!moved) {
                    updateTouchMoved(event.x, event.y)
                }
                // The delta is previous minus current, so a finger moving right by 10 pixels gives
                // dx = -10.
                result = onTouchMove(lastPoint.x - event.x, lastPoint.y - event.y, event.x, event.y)
            }
        }
        // Stored after handling, so the next move's delta starts from this event.
        lastPoint.set(event.x, event.y)
        // rules.handleEvents runs after every event that gets past the paused and waitReply
        // checks, whatever its action.
        if (rules != null) {
            rules?.handleEvents()
        }
        return result
    }

    /**
     * Draws an arrow above each of columns 7 to 12 that still has hidden cards. It is centred
     * horizontally on the card and vertically in the row gap above it; for example, a card 100
     * wide and an arrow 20 wide give an x offset of 40.
     */
    protected open fun drawArrows(canvas: Canvas) {
        for (i in 0..5) {
            val index = i + 7
            if (cardPlaces[index].hiddenCardCount > 0) {
                drawHelper.drawArrow(canvas,
                        cardPlaces[index].x + (Card.WIDTH - Proportions.arrowWidth) / 2,
                        cardPlaces[index].y - Proportions.arrowHeight - (Proportions.cardsRowSpace - Proportions.arrowHeight) / 2)
            }
        }
    }

    /**
     * Clears every pressed flag set by checkButtonPress. Each cleared flag triggers its own
     * refresh, so two flags give two refresh requests.
     */
    private fun handleDeferredTaps() {
        if (isBackButtonTap) {
            resetBackTap()
        }

        if (isHintButtonTap) {
            resetHintTap()
        }

        if (isEndGameButtonTap) {
            resetEndGameTap()
        }

        if (isMagicButtonTap) {
            resetMagicTap()
        }

        if (isFlipTap) {
            resetFlipTap()
        }

        if (isFreeAceTap) {
            resetFreeAceTap()
        }

        if (isShuffleTap) {
            resetShuffleTap()
        }

        if (isXRayTap) {
            resetXrayTap()
        }

        if (isPluckTap) {
            resetPluckTap()
        }

        if (isAvatarOwnTap) {
            resetAvatarOwnTap()
        }

        if (isAvatarOpponentTap) {
            resetAvatarOpponentTap()
        }
    }

    private fun resetAvatarOpponentTap() {
        isAvatarOpponentTap = false
        refresh()
    }

    private fun resetHintTap() {
        isHintButtonTap = false
        refresh()
    }

    private fun resetBackTap() {
        isBackButtonTap = false
        refresh()
    }

    private fun resetEndGameTap() {
        isEndGameButtonTap = false
        refresh()
    }

    private fun resetMagicTap() {
        isMagicButtonTap = false
        refresh()
    }

    private fun resetFlipTap() {
        isFlipTap = false
        refresh()
    }

    private fun resetFreeAceTap() {
        isFreeAceTap = false
        refresh()
    }

    private fun resetShuffleTap() {
        isShuffleTap = false
        refresh()
    }

    private fun resetXrayTap() {
        isXRayTap = false
        refresh()
    }

    private fun resetPluckTap() {
        isPluckTap = false
        refresh()
    }

    private fun resetAvatarOwnTap() {
        isAvatarOwnTap = false
        refresh()
    }

    /**
     * Example: at 320 dpi the square reaches 60 pixels to each side of downPoint. Integer division
     * means 200 dpi gives 37 pixels rather than 37.5.
     */
    private fun updateTouchMoved (x: Float, y: Float) {
        if (x < downPoint.x - dpi * 30 / 160 || x > downPoint.x + dpi * 30 / 160 || y < downPoint.y - dpi * 30 / 160 || y > (downPoint.y + 30 * dpi / 160)) {
            moved = true
        }
    }

    /**
     * Dispatches the release by mode. It always returns false, which onTouchEvent passes back for
     * UP and CANCEL.
     */
    open fun onRelease(x: Float, y: Float) : Boolean {
        when (mode) {
            MODE_NORMAL -> handleButtonTap(x, y)
            MODE_MOVE_CARD -> releaseMovingCards()
            MODE_ANIMATE -> handleAnimationRelease(x, y)
            MODE_WIN -> onMenuButtonRelease(x, y)
            MODE_X_RAY -> performXRayMode(x, y)
            MODE_PLUCK -> performPluckClick(x, y)
        }
        return false
    }

    /**
     * Drops a dragged stack. In ONE_VS_ONE and VEGAS_ONLINE games nothing happens while waitReply
     * is set. Otherwise it makes two passes over every other place, calling canDropCard with pass
     * index 0 and then 1. The first place that accepts, and whose step rules allows, takes the
     * cards.
     */
    private fun releaseMovingCards() {
        if ((gameType != Rules.ONE_VS_ONE && gameType != Rules.VEGAS_ONLINE) || !waitReply) {
            val from = cardsMoving.cardPlace
            // With no source place there is nothing to drop, so cardsMoving is emptied and the
            // view returns to MODE_NORMAL.
            if (from == null) {
                cardsMoving.release()
                changeMode(MODE_NORMAL)
                return
            }
            for (j in 0..1) {
                for (i in cardPlaces.indices) {
                    if (cardPlaces[i] !== from) {
                        val step = LogHelper.addMove(from.number, i, from.cardCount)
                        if (cardPlaces[i].canDropCard(cardsMoving, j)) {
                            if (rules!!.isStepEnabled(step)) {
                                // True when the source has hidden cards, has no visible ones left
                                // and can hold hidden cards. undoMoving uses this flag to add one
                                // back to the source's hiddenCardCount.
                                val hide = from.hiddenCardCount > 0 && from.visibleCardCount == 0 && from.canHaveHiddenCards()
                                // Order of a successful drop: record the Moving, set waitReply,
                                // report the step, log it, let rules remove the step, then start
                                // the move animation and count the step.
                                movings.add(0, Moving(from.number, cardPlaces[i].number, cardsMoving.cardCount, false, hide))
                                waitReply = true
                                onGameViewAction?.onMove(step)
                                log.add(step)
                                rules?.removeStep()
                                cardAnimation.moveCards(cardsMoving, cardPlaces[i])
                                // Only the tutorial adds points here, and only when the
                                // drop lands on places 2 to 5.
                                if (gameType == Rules.TUTORIAL && i > 1 && i < 6) {
                                    updatePoints()
                                }
                                StepCountButton.stepCount++
                                if (mode == MODE_MOVE_CARD) {
                                    changeMode(MODE_NORMAL)
                                }
                                return
                            }
                        }
                    }
                }
            }
            // Reached only when neither pass found an accepting place; moveCards is then called
            // with cardsMoving and no target place.
            cardAnimation.moveCards(cardsMoving)
        }
    }

    /**
     * Handles a release during MODE_ANIMATE. It is ignored while a reply, a magic bonus or a
     * magnet result is pending. Otherwise an animation of type 7 is cancelled, rules events are
     * cleared, and the release is dispatched again through onRelease under whatever mode is
     * current after the cancel. Type 15 is cancelled with a button sound. Releases during any
     * other animation type are ignored.
     */
    private fun handleAnimationRelease(x: Float, y: Float) {
        if ((gameType == Rules.ONE_VS_ONE || gameType == Rules.VEGAS_ONLINE || gameType == Rules.CLASSIC_ONLINE) && waitReply || waitMagicBonus || waitMagnet) {
            return
        }
        if (cardAnimation.isAnimate) {
            when (cardAnimation.animationType) {
                7 -> {
                    cardAnimation.cancel()
                    rules?.clearEvent()
                    onRelease(x, y)
                }
                15 -> {
                    SoundPoolManager.playSound(context, R.raw.press_button)
                    cardAnimation.cancel()
                }
            }
        }
    }

    /**
     * In MODE_WIN only the Menu button reacts. It does what the Menu branch of handleButtonTap
     * does, but without the sound.
     */
    private fun onMenuButtonRelease(x: Float, y: Float) {
        if (MenuButton.isOver(x, y)) {
            onGameViewAction?.onMenuButtonClick(false)
            buttonAnimation.hideMenuButton()
            timePaused = true
        }
    }

    private fun handleButtonTap(x: Float, y: Float) {
        // Releases are ignored while a server reply, a magic bonus or a magnet result is pending.
        // For the waitReply check, this applies only in the ONE_VS_ONE, VEGAS_ONLINE and CLASSIC_ONLINE games.
        if ((gameType == Rules.ONE_VS_ONE || gameType == Rules.VEGAS_ONLINE || gameType == Rules.CLASSIC_ONLINE) && waitReply || waitMagicBonus || waitMagnet) {
            return
        }
        // Buttons are tested in a fixed order and the first hit wins: Back, Hint, avatars,
        // power-ups, Menu, Chat, End Game, then the card places.
        if (BackButton.isOver(x, y)) {
            undo()
            if (gameType == Rules.TUTORIAL) {
                tutorialHandler?.post(tutorialRunnable)
            }
            return
        }
        // In the tutorial the Hint button only posts tutorialRunnable. Elsewhere rules.checkHint
        // decides between counting a hint with event 11, and the unavailable sound with a shake of
        // the hint button.
        if (HintButton.isOver(x, y)) {
            if (gameType == Rules.TUTORIAL) {
                tutorialHandler?.post(tutorialRunnable)

            } else if (rules != null && rules!!.checkHint()) {
                SoundPoolManager.playSound(context, R.raw.press_button)
                HintButton.hintCount++
                rules?.eventAlert(11)

            } else {
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation.startHintButtonAnimation()
            }
            return
        }
        // The avatar buttons react only in the tutorial, or in a ONE_VS_ONE game once the deck is empty.
        if (gameType == Rules.ONE_VS_ONE && Deck.isEmpty() || gameType == Rules.TUTORIAL) {
            if (AvatarOwnButton.isOver(x, y)) {
                SoundPoolManager.playSound(context, R.raw.press_button)
                onGameViewAction?.onPlayerAvatarClick()
                return
            }
            if (AvatarOpponentButton.isOver(x, y)) {
                SoundPoolManager.playSound(context, R.raw.press_button)
                onGameViewAction?.onOpponentAvatarClick()
                return
            }
        }
        // Power-up buttons act only in these five game types. In any other type, a tap on one of
        // them falls through to the later checks.
        if (gameType == Rules.VEGAS || gameType == Rules.ONE_VS_ONE || gameType == Rules.TUTORIAL || gameType == Rules.VEGAS_ONLINE || gameType == Rules.CLASSIC_ONLINE) {
            if (MagicButton.isOver(x, y)) {
                magicPowerUpOnClick()
                return
            }
            if (FlipButton.isOver(x, y)) {
                flipPowerUpOnClick()
                return
            }
            if (FreeAceButton.isOver(x, y)) {
                freeAcePowerUpOnClick()
                return
            }
            if (MagnetButton.isOver(x, y)) {
                magnetPowerUpOnClick()
                return
            }
            if (XrayButton.isOver(x, y)) {
                xRayPowerUpOnClick()
                return
            }
            if (PluckButton.isOver(x, y)) {
                pluckPowerUpClick()
                return
            }
        }
        if (MenuButton.isOver(x, y)) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            onGameViewAction?.onMenuButtonClick(false)
            buttonAnimation.hideMenuButton()
            timePaused = true

            return
        }
        if (ChatButton.isOver(x, y)) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            onGameViewAction?.onChatButtonClick()
            buttonAnimation.hideChatButton()
            return
        }
        if (EndGameButton.isOver(x, y)) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            // Statistics are saved before the end-game callback runs.
            saveGameStat()
            onGameViewAction?.onEndGameButtonClick()
            return
        }
        // A release that hit no button tries the card places in array order. tapCard handles a tap
        // by itself; otherwise a movable, unblocked stack under downPoint is sent to the first
        // other place that accepts it.
        for (from in cardPlaces) {
            if (from.tapCard(x, y)) {
                refresh()
                return
            }

            if (from.canMoveStack(downPoint.x, downPoint.y) && !from.isBlocked) {
                if (!cardsMoving.initFromPlace(from, downPoint.x, downPoint.y)) {
                    cardsMoving.release()
                    return
                }
                val cardPlaceCM = cardsMoving.cardPlace
                for (i in cardPlaces.indices) {
                    if (cardPlaces[i] !== cardPlaceCM) {
                        val step = LogHelper.addMove(cardPlaceCM!!.number, cardPlaces[i].number, cardPlaceCM.cardCount)
                        // A single card is first offered through canDropSingleCard, and only that
                        // path also adds points with updatePoints. Stacks, and single cards
                        // refused there, go through canAddCards without points.
                        if (cardsMoving.cardCount == 1) {
                            val hide = cardPlaceCM.hiddenCardCount > 0 && cardPlaceCM.visibleCardCount == 0 && cardPlaceCM.canHaveHiddenCards()
                            if (cardPlaces[i].canDropSingleCard(cardsMoving.topCard)) {
                                if (rules!!.isStepEnabled(step)) {
                                    movings.add(0, Moving(cardPlaceCM.number, cardPlaces[i].number, cardsMoving.cardCount, false, hide))
                                    waitReply = true
                                    onGameViewAction?.onMove(step)
                                    updatePoints()
                                    log.add(step)
                                    rules?.removeStep()
                                    cardAnimation.moveCards(cardsMoving, cardPlaces[i])
                                    StepCountButton.stepCount++
                                    return
                                }
                            }
                        }
                        if (cardPlaces[i].canAddCards(cardsMoving)) {
                            if (rules!!.isStepEnabled(step)) {
                                val hide = cardPlaceCM.hiddenCardCount > 0 && cardPlaceCM.visibleCardCount == 0 && cardPlaceCM.canHaveHiddenCards()
                                movings.add(0, Moving(cardPlaceCM.number, cardPlaces[i].number, cardsMoving.cardCount, false, hide))
                                waitReply = true
                                onGameViewAction?.onMove(step)
                                log.add(step)
                                rules?.removeStep()
                                cardAnimation.moveCards(cardsMoving, cardPlaces[i])
                                StepCountButton.stepCount++
                                return
                            }

                        }
                    }
                }
                // Reached when no place took the cards: any running card animation is cancelled,
                // the unavailable sound plays and the lifted cards are shaken left and right.
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                cardAnimation.cancel()
                cardAnimation.moveCardsLeftRight(cardsMoving)
                return
            }
        }
        // In the tutorial, a release that reaches the end of the checks posts tutorialRunnable so
        // the tutorial can check its state again.
        if (gameType == Rules.TUTORIAL) {
            tutorialHandler?.post(tutorialRunnable)
        }
    }

    /**
     * Handles the server reply to an x-ray and shows the reply's points. A correct reply clears
     * movings and animates curCardPlace with moveXRayDown, so curCardPlace must already be set. A
     * wrong reply shakes the x-ray button unless a shake is already running. waitReply is cleared
     * either way.
     */
    open fun performXRay(stepReply: StepReply) {
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)
        if (stepReply.correct!!) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            movings.clear()
            cardAnimation.moveXRayDown(curCardPlace!!)
        } else if (!rightLeftButtonAnimation.isAnimate) {
            rightLeftButtonAnimation.startXrayAnimation()
        }
        waitReply = false
    }

    /**
     * Scans columns 7 to 12 that have hidden cards. The search for a card stops at the first
     * column where getPluckCard returns one, and that column becomes source; every column with
     * hidden cards still joins listPluck for the animation. If rules refuse the pluck at a hit
     * index, the method returns at once without a sound.
     */
    private fun performPluckClick(x: Float, y: Float) {
        val listPluck = ArrayList<CardPlace>()
        var card: Card? = null
        var source: CardPlace? = null
        var number: Int? = null
        var idx = -1
        for (i in 0..5) {
            val index = i + 7
            if (cardPlaces[index].hiddenCardCount > 0) {
                if (card == null) {
                    idx = cardPlaces[index].getPluckCardIdx(x, y)
                    if (idx >= 0) {
                        if (!rules!!.isStepEnabled(LogHelper.addPowerUpMove(index, 1, idx, PowerUp.PLUCK))) {
                            return
                        }
                    }
                    card = cardPlaces[index].getPluckCard(x, y)
                    source = cardPlaces[index]
                }
                listPluck.add(cardPlaces[index])
            }
        }
        // A miss in the tutorial is silent; elsewhere it plays the unavailable sound.
        if (card == null && gameType == Rules.TUTORIAL) {
            return
        }
        // On success the plucked card is animated up toward cardPlaces[1] together with the list
        // of columns. Then movings is cleared, a step is counted and waitReply is set before the
        // pluck is reported. The reported step omits PowerUp.PLUCK, while the logged step includes
        // it.
        if (card != null && idx >= 0) {
            SoundPoolManager.playSound(context, R.raw.card_move_turn)
            cardAnimation.movePluckUp(listPluck, card, cardPlaces[1])
            movings.clear()
            StepCountButton.stepCount++
            waitReply = true
            onGameViewAction?.onPluck(LogHelper.addPowerUpMove(source!!.number, 1, idx))

            number = source?.number
            log.add(LogHelper.addPowerUpMove(number!!, 1, idx, PowerUp.PLUCK))
            rules?.removeStep()
        } else {
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
        }
    }

    /**
     * Sends the magic bonus only when no reply is pending, no card animation is running and the
     * view is not in MODE_PLUCK. In that case it cancels the animation, drops any lifted cards,
     * resets both touch points to the origin and sets isMagicBonusComplete. In the other branches
     * waitMagicBonus stays true, so releases keep being ignored until something clears it.
     */
    fun magicBonus1VS1Click() {
        if (magnetEnabled) {
            return
        }

        waitMagicBonus = true
        if (!waitReply && !cardAnimation.isAnimate && mode != MODE_PLUCK) {
            waitReply = true
            waitMagicBonus = false
            isMagicBonusComplete = true
            cardAnimation.cancel()
            cardsMoving.release()
            onGameViewAction?.onPowerUp("Magic")
            lastPoint.set(0f, 0f)
            downPoint.set(0f, 0f)
        }
        else if (mode == MODE_PLUCK) {
            performPluckClick(0f, 0f)
        }
        else {
            handleAnimationRelease(0f, 0f)
        }
    }

    /**
     * Handles the reply to the magic power-up. A move in the reply is played through
     * performPowerUpMove with the magic sound. With no move, the magic button shakes unless a
     * shake is already running. The points text changes without animation, and waitReply is
     * cleared in both cases.
     */
    open fun performMagic1VS1Click(stepReply: StepReply) {
        val move = stepReply.move
        pointsOwnText = stepReply.points.toString()
        if (move != null) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.magic_use)
            performPowerUpMove(move)
        } else if (!rightLeftButtonAnimation.isAnimate) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
            rightLeftButtonAnimation.startMagicAnimation()
        }
        waitReply = false
    }

    /**
     * Moves one card named by the server. from and to are mapped to local indices with
     * CardPlaceAdapter.getLocalPlace, and card is an index into the source's cards. Places above 1
     * use popCard(index); places 0 and 1 use popCardPluck(index). The card then becomes the only
     * content of cardsMoving, with its source recorded, before moveCards animates it. A null move
     * field or card entry throws NullPointerException.
     */
    protected fun performPowerUpMove(move: Move) {
        val from = CardPlaceAdapter.getLocalPlace(move.from!!)
        val to = CardPlaceAdapter.getLocalPlace(move.to!!)
        val index = move.card!!
        var card: Card
        card = cardPlaces[from].cards!![index]!!
        if (from > 1) {
            cardPlaces[from].popCard(index)
        } else {
            cardPlaces[from].popCardPluck(index)
        }
        cardsMoving.release()
        cardsMoving.addCard(card)
        cardsMoving.cardPlace = cardPlaces[from]
        movings.clear()
        cardAnimation.moveCards(cardsMoving, cardPlaces[to])
    }

    /**
     * Animates a magnet move at CardAnimation.speedWin. Unlike performPowerUpMove, it removes no
     * card from cardPlaceFrom; it only records that place as the source.
     */
    fun performMagnetMove(card: Card, cardPlace: CardPlace, cardPlaceFrom: CardPlace) {
        cardsMoving.release()
        cardsMoving.addCard(card)
        cardsMoving.cardPlace = cardPlaceFrom
        cardAnimation.moveCards(cardsMoving, cardPlace, CardAnimation.speedWin)
    }

    /**
     * Works like performMagic1VS1Click, but the points are animated and a different success sound
     * plays. A reply without a move also clears waitMagnet when the shake starts.
     */
    open fun performFreeAce(stepReply: StepReply) {
        val move = stepReply.move
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)
        if (move != null) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.powerup_use)
            performPowerUpMove(move)
        } else if (!rightLeftButtonAnimation.isAnimate) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
            rightLeftButtonAnimation.startFreeAceAnimation()
            waitMagnet = false
        }
        waitReply = false
    }

    /**
     * If rules report power-up 5 as disabled, only tutorialRunnable is posted. Otherwise a pluck
     * needs at least one of columns 7 to 12 with hidden cards, and gems of at least the price. For
     * example, 40 gems against a price of 50 is refused with the unavailable sound and a pluck
     * button shake, while 50 against 50 starts movePluckDown on those columns.
     */
    protected open fun pluckPowerUpClick() {
        if (!rules!!.isPowerUpEnabled(5)) {
            tutorialHandler?.post(tutorialRunnable)
            return
        }
        val gems = rules!!.gems
        val price = rules!!.pluckPrice
        pluckNumbers = ArrayList()
        val listPluck = ArrayList<CardPlace>()
        for (i in 0..5) {
            val index = i + 7
            if (cardPlaces[index].hiddenCardCount > 0) {
                listPluck.add(cardPlaces[index])
                pluckNumbers?.add(index)
            }
        }
        if (listPluck.size < 1 || gems < price) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
            rightLeftButtonAnimation.startPluckAnimation()
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.powerup_use)
            cardAnimation.movePluckDown(listPluck)
        }
    }

    /**
     * Shows the menu button again and stores timePaused. When the timer resumes, startTime is
     * moved so that uptime minus startTime equals elapsed; for example, elapsed 5000 puts it five
     * seconds before now.
     */
    fun unHideMenu(timePaused: Boolean) {
        buttonAnimation.unHideMenuButton()
        this.timePaused = timePaused
        if (!timePaused) {
            startTime = SystemClock.uptimeMillis() - elapsed
        }
    }

    fun unHideChat() {
        buttonAnimation.unHideChatButton()
    }

    /**
     * Reverses one Moving. It pops moving.count cards from endPlace into an array filled from the
     * back: with a count of 3, the top card lands in cards[2] and the bottom one in cards[0], so
     * their order is kept when they are added to cardsMoving. The reverse step is logged, and a
     * hidden card is restored on startPlace before the animation starts.
     */
    protected fun undoMoving(moving: Moving) {
        val startPlace = moving.startPlace
        val endPlace = moving.endPlace
        cardsMoving.cardPlace = cardPlaces[endPlace]
        val cards = arrayOfNulls<Card>(moving.count)
        for (i in moving.count - 1 downTo 0) {
            cards[i] = cardPlaces[endPlace].popCard()
        }
        val step = LogHelper.addMove(endPlace, startPlace, cardPlaces[endPlace].cardCount)
        log.add(step)
        for (i in cards.indices) {
            cardsMoving.addCard(cards[i])
        }
        val hide = moving.isHide
        if (hide) {
            cardPlaces[startPlace].hiddenCardCount = cardPlaces[startPlace].hiddenCardCount + 1
        }
        // Deal moves: one card returns with moveDealRight when the end place holds at least 3
        // cards and can move right, otherwise with a plain move; several cards use
        // moveDealRightThree. Non-deal moves animate directly unless startPlace can move left. In
        // that case the cards are dumped, cardsMoving is emptied and the first dumped card goes
        // through moveCardsDeal.
        if (moving.isDeal) {
            if (moving.count == 1) {
                if (cardPlaces[endPlace].cardCount >= 3) {
                    if (cardPlaces[endPlace].canMoveRight()) {
                        cardAnimation.moveDealRight(cardPlaces[endPlace], cardsMoving, cardPlaces[startPlace])
                        return
                    }
                }
                cardAnimation.moveCards(cardsMoving, cardPlaces[startPlace], hide)
            } else {
                cardAnimation.moveDealRightThree(cardPlaces[endPlace], cardsMoving, cardPlaces[startPlace])
            }
        } else {
            if (!cardPlaces[startPlace].canMoveLeft()) {
                cardAnimation.moveCards(cardsMoving, cardPlaces[startPlace], hide)
            } else {
                val d = cardsMoving.dumpCards()
                cardsMoving.release()
                if (d != null) {
                    cardAnimation.moveCardsDeal(d[0], cardPlaces[endPlace], cardPlaces[startPlace])
                }
            }
        }
    }

    /**
     * In MODE_NORMAL a drag starts only after the finger is more than 15 * dpi / 160 pixels from
     * downPoint on either axis, for example 30 pixels at 320 dpi. The first movable, unblocked
     * place under downPoint is lifted into cardsMoving. The view enters MODE_MOVE_CARD only if
     * rules.isCardEnabled accepts that place's card count; true is returned either way.
     */
    private fun onTouchMove(dx: Float, dy: Float, x: Float, y: Float): Boolean {
        when (mode) {
            MODE_NORMAL -> {
                if (Math.abs(downPoint.x - x) > dpi * 15 / 160 || Math.abs(downPoint.y - y) > 15 * dpi / 160) {
                    if (cardsMoving.cardCount > 0) {
                        changeMode(MODE_MOVE_CARD)
                    }
                    for (from in cardPlaces) {
                        if (from.canMoveStack(downPoint.x, downPoint.y) && !from.isBlocked) {
                            if (!cardsMoving.initFromPlace(from, downPoint.x, downPoint.y)) {
                                cardsMoving.release()
                            } else {
                                if (rules!!.isCardEnabled(from.cardCount)) {
                                    changeMode(MODE_MOVE_CARD)
                                } else {
                                    cardsMoving.release()
                                }
                            }
                            return true
                        }
                    }
                }
                return false
            }
            // While dragging, every move shifts the lifted cards by the delta computed in
            // onTouchEvent.
            MODE_MOVE_CARD -> {
                cardsMoving.movePosition(dx, dy)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Any touch-down cancels a running button shake. In MODE_NORMAL it marks the pressed button,
     * and in MODE_ANIMATE_HINT it cancels the hint animation. It returns true in every mode.
     */
    private fun onTouchDown(x: Float, y: Float) : Boolean {
        if (rightLeftButtonAnimation.isAnimate) {
            rightLeftButtonAnimation.cancel()
        }
        when (mode) {
            MODE_NORMAL -> {
                val pressed = checkButtonPress(x, y)
                if (pressed) {
                    return true
                }
            }
            MODE_ANIMATE_HINT -> cardHintAnimation.cancel()
        }
        return true
    }

    /**
     * Sets the pressed flag for the first button under the point, in the order Back, Hint, End
     * Game, power-ups, avatars, and refreshes. Unlike handleButtonTap it checks no game type, so
     * any of these buttons can show as pressed.
     */
    private fun checkButtonPress(x: Float, y: Float): Boolean {
        if (BackButton.isOver(x, y)) {
            isBackButtonTap = true
            refresh()
            return true
        }

        if (HintButton.isOver(x, y)) {
            isHintButtonTap = true
            refresh()
            return true
        }

        if (EndGameButton.isOver(x, y)) {
            isEndGameButtonTap = true
            refresh()
            return true
        }

        if (MagicButton.isOver(x, y)) {
            isMagicButtonTap = true
            refresh()
            return true
        }

        if (FlipButton.isOver(x, y)) {
            isFlipTap = true
            refresh()
            return true
        }

        if (FreeAceButton.isOver(x, y)) {
            isFreeAceTap = true
            refresh()
            return true
        }

        if (MagnetButton.isOver(x, y)) {
            isShuffleTap = true
            refresh()
            return true
        }

        if (XrayButton.isOver(x, y)) {
            isXRayTap = true
            refresh()
            return true
        }

        if (PluckButton.isOver(x, y)) {
            isPluckTap = true
            refresh()
            return true
        }
        if (AvatarOwnButton.isOver(x, y)) {
            isAvatarOwnTap = true
            refresh()
            return true
        }
        if (AvatarOpponentButton.isOver(x, y)) {
            isAvatarOpponentTap = true
            refresh()
            return true
        }
        return false
    }

    /**
     * Before a game starts, resets the static counters on StepCountButton, FlipsCountButton and
     * HintButton, clears movings and recomputes Card sizes.
     */
    fun onStart() {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        Card.setConstantSizes()
        StepCountButton.stepCount = 0
        FlipsCountButton.flipsCount = 0
        HintButton.hintCount = 0
        movings.clear()
    }

    open fun initGame(type: Int, onGameViewAction: OnGameViewAction?, replay: Boolean) {
        Timber.d("initGame")
    }

    /**
     * Restarts refreshing with a new Thread on the same refreshHandler, and turns rules events
     * back on.
     */
    open fun onResume() {
        Timber.d("onResume")
        refreshHandler.setRunning(true)
        thread = Thread(refreshHandler)
        thread?.start()

        rules?.ignoreEvents = false
        paused = false
    }

    /**
     * Order matters. paused is set first, so onTouchEvent stops handling input. When a tutorial
     * handler exists, its callbacks are removed and statistics saved. Then the refresh loop is
     * told to stop, events are cleared and ignored, and any animation is cancelled. Finally the
     * thread is joined for at most one second before it is dropped. The animation is checked once
     * more after the join. If thread is already null, only the first steps run.
     */
    fun onPause() {
        paused = true

        tutorialHandler?.let {
            it.removeCallbacks(tutorialRunnable)
            saveGameStat()
        }

        if (thread != null) {
            refreshHandler.setRunning(false)
            rules?.clearEvent()
            rules?.ignoreEvents = true

            if (cardAnimation.isAnimate) {
                cardAnimation.cancel()
            }

            try {
                thread?.join(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            thread = null

            if (cardAnimation.isAnimate) {
                cardAnimation.cancel()
            }
        }
    }

    /**
     * onPause runs only while the thread is still set, so a stop after a pause does not repeat it.
     * The game is saved in every case.
     */
    fun onStop() {
        if (thread != null) {
            onPause()
        }

        Timber.d("onStop")
        saveGame()
    }

    abstract fun loadSave(gameType: Int, onGameViewAction: OnGameViewAction?): Boolean

    /**
     * Forwards the step through onMove without setting waitReply, unlike setMove.
     */
    fun showTutorialMessage(step: Step) {
        onGameViewAction?.onMove(step)
    }

    protected abstract fun saveGame()
    protected abstract fun saveGameStat()
    abstract fun drawBoard()

    protected abstract fun drawElements(type : Int)

    /**
     * Draws nothing here; the board drawing is done by the subclass.
     */
    override fun onDraw(canvas: Canvas) {
    }

    open fun startEndGameAnimation(stepReply : StepReply) {
    }

    protected abstract fun undo()
    abstract fun magicPowerUpOnClick()
    protected abstract fun flipPowerUpOnClick()
    protected abstract fun freeAcePowerUpOnClick()
    protected abstract fun magnetPowerUpOnClick()
    protected abstract fun xRayPowerUpOnClick()
    abstract fun pluckPowerUpAfterClick(usePluck: Boolean)
    abstract fun xRayPowerUpAfterClick(usePluck: Boolean)
    protected open fun showTimeMessage() {}

    protected abstract fun performXRayMode(x: Float, y: Float)

    /**
     * First the old mode decides whether to redraw the board. Leaving MODE_NORMAL or MODE_BLOCK
     * redraws unless the new mode is MODE_NORMAL; leaving MODE_MOVE_CARD, MODE_X_RAY, MODE_PLUCK,
     * MODE_WIN or MODE_WIN_STOP always redraws. Then the new mode applies its own settings.
     * MODE_MOVE_CARD and MODE_ANIMATE_BUTTON redraw and call setRefresh(3), while
     * MODE_ANIMATE_HINT and MODE_ANIMATE only call setRefresh(3). Entering MODE_NORMAL in the
     * tutorial cancels a running card animation.
     */
    protected fun changeMode(mode: Int) {
        when (this.mode) {
            MODE_NORMAL, MODE_BLOCK -> {
                if (mode != MODE_NORMAL) {
                    drawBoard()
                }
            }
            MODE_MOVE_CARD, MODE_X_RAY, MODE_PLUCK -> {
                drawBoard()
            }
            MODE_WIN, MODE_WIN_STOP -> {
                drawBoard()
            }
            else -> {}
        }
        this.mode = mode

        when (this.mode) {
            MODE_NORMAL -> if (gameType == Rules.TUTORIAL && cardAnimation.isAnimate) {
                cardAnimation.cancel()
            }
            MODE_MOVE_CARD, MODE_ANIMATE_BUTTON -> {
                drawBoard()
                refreshHandler.setRefresh(3)
            }
            MODE_ANIMATE_HINT -> {
                refreshHandler.setRefresh(3)
                refreshHandler.setRefresh(3)
            }
            MODE_ANIMATE -> {
                refreshHandler.setRefresh(3)
            }
        }
    }

    open fun performUndo(stepReply: StepReply) {
    }

    /**
     * Asks refreshHandler for one redraw. setLockRefresh below instead calls setRefresh(3), as the
     * animated modes do.
     */
    fun refresh() {
        refreshHandler.singleRefresh()
    }

    fun setLockRefresh() {
        refreshHandler.setRefresh(3)
    }

    abstract fun updateTime()

    fun startAnimation() {
        if (mode != MODE_ANIMATE) {
            changeMode(MODE_ANIMATE)
        }
    }

    fun stopAnimation(animationType: Int) {
        when (animationType) {
            14 -> {
                // Animation type 14 ends with a layout snapshot appended to the log. In a
                // ONE_VS_ONE game, the board is then rebuilt from the last server layouts, which discards any
                // local changes.
                log.add(LogHelper.addPowerUpLayout(CardPlaceAdapter.getLayout(cardPlaces), PowerUp.SHUFFLE))
                if (gameType == Rules.ONE_VS_ONE) {
                    restoreLayout()
                }
                if (gameType == Rules.TUTORIAL) {
                    onGameViewAction?.onXRay(0)
                }
                stopDefaultAnim()
            }
            // Type 16 only tells the tutorial about the x-ray, then runs the default stop.
            16 -> {
                if (gameType == Rules.TUTORIAL) {
                    onGameViewAction?.onXRay(0)
                }
                stopDefaultAnim()
            }
            // Type 17 switches to MODE_PLUCK, where releases go to performPluckClick, and removes
            // a rules step. The tutorial also gets event 12 and a pluck check.
            17 -> {
                changeMode(MODE_PLUCK)

                rules?.removeStep()
                if (gameType == Rules.TUTORIAL) {
                    rules?.eventAlert(12)
                    onGameViewAction?.onPluckCheck()
                }
            }
            else -> {
                // For any other type in the tutorial, the current step is passed to onPluck when
                // cardPlaces[5] holds exactly two cards. The default stop runs afterwards.
                if (gameType == Rules.TUTORIAL) {
                    if (cardPlaces[5].cardCount == 2) {
                        onGameViewAction?.onPluck(step)
                    }
                }
                stopDefaultAnim()
            }
        }
    }

    /**
     * Rebuilds places 0 to 12 from layouts. Each place is emptied, then filled with the cards of
     * its server place via CardPlaceAdapter.getServerPlace. Every card whose show flag is false
     * counts as hidden; for example, show values false, false, true give a hiddenCardCount of 2.
     * layouts must be set first, as updateData does, or the !! throws.
     */
    private fun restoreLayout() {
        if (cardAnimation.isAnimate) {
            cardAnimation.cancel()
        }
        for (i in 0..12) {
            val from: CardPlace = cardPlaces[i]
            for (j in 0 until from.cardCount) {
                from.popCard()
            }
            val cardList = layouts!![CardPlaceAdapter.getServerPlace(i)]
            var hiddenCardCount = 0
            for (j in cardList.indices) {
                val layout = cardList[j]
                from.addCard(CardAdapter.getCardFromLayout(layout))
                if (!layout.show!!) {
                    hiddenCardCount++
                }
            }
            from.hiddenCardCount = hiddenCardCount
        }
    }

    /**
     * Leaves MODE_ANIMATE only; in any other mode it does nothing. In the tutorial it then checks
     * again after 150 ms.
     */
    open fun stopDefaultAnim() {
        if (mode == MODE_ANIMATE) {
            changeMode(MODE_NORMAL)

            if (rules != null && gameType == Rules.TUTORIAL) {
                tutorialHandler?.postDelayed(tutorialRunnable, 150)
            }
        }
    }

    /**
     * Redraws the board, then switches mode only if the view is not already in
     * MODE_ANIMATE_BUTTON, so repeated calls do not re-enter it.
     */
    fun startButtonAnimation() {
        drawBoard()
        if (mode != MODE_ANIMATE_BUTTON) {
            changeMode(MODE_ANIMATE_BUTTON)
        }
    }

    fun stopButtonAnimation() {
        if (mode == MODE_ANIMATE_BUTTON) {
            changeMode(MODE_NORMAL)
        }
    }

    /**
     * The board is redrawn first. In the tutorial a hint animation does not take over MODE_X_RAY
     * or MODE_PLUCK, so those modes keep handling releases.
     */
    fun startHintAnimation() {
        drawBoard()
        if (gameType == Rules.TUTORIAL) {
            val mode = mode
            if (mode == MODE_X_RAY || mode == MODE_PLUCK) {
                return
            }
        }
        if (mode != MODE_ANIMATE_HINT) {
            changeMode(MODE_ANIMATE_HINT)
        }
    }

    /**
     * In the tutorial, x-ray and pluck modes are re-entered through changeMode, whose old-mode
     * branch redraws the board. Otherwise only MODE_ANIMATE_HINT returns to MODE_NORMAL.
     */
    fun stopHintAnimation() {
        if (gameType == Rules.TUTORIAL && mode == MODE_X_RAY) {
            changeMode(MODE_X_RAY)
            return
        }
        if (gameType == Rules.TUTORIAL && mode == MODE_PLUCK) {
            changeMode(MODE_PLUCK)
            return
        }
        if (mode == MODE_ANIMATE_HINT) {
            changeMode(MODE_NORMAL)
        }
    }

    /**
     * Ends the game: saves statistics, opens the menu with true, hides the menu button, and stops
     * the timer and rules events. It then enters MODE_WIN, where only the Menu button answers
     * releases.
     */
    fun displayWin() {
        saveGameStat()
        onGameViewAction?.onMenuButtonClick(true)
        buttonAnimation.hideMenuButton()
        timePaused = true

        rules?.ignoreEvents = true

        changeMode(MODE_WIN)
    }

    /**
     * Copies each price into its new...Price field, into rules, and onto its button label in
     * letter format; -1 greys the button.
     */
    open fun updatePrices(price: Price) {
        newMagicPrice = price.magic
        rules?.magicPrice = price.magic
        MagicButton.setPrice(price.magic.toLetterFormat())
        newFlipPrice = price.flipInc
        rules?.flipPrice = price.flipInc
        FlipButton.setPrice(price.flipInc.toLetterFormat())
        newFreeAcePrice = price.freeAce
        rules?.freeAcePrice = price.freeAce
        FreeAceButton.setPrice(price.freeAce.toLetterFormat())
        newPluckPrice = price.pluck
        rules?.pluckPrice = price.pluck
        PluckButton.setPrice(price.pluck.toLetterFormat())
        newMagnetPrice = price.magnet
        rules?.magnetPrice = price.magnet
        MagnetButton.setPrice(price.magnet.toLetterFormat())
        newXrayPrice = price.xRay
        rules?.xRayPrice = price.xRay
        XrayButton.setPrice(price.xRay.toLetterFormat())
    }

    fun showBoom() {
        onGameViewAction?.onBoomShow()
    }

    /**
     * The stored step is what stopAnimation's default branch passes to onPluck in the tutorial.
     */
    fun setCurrentStep(step: Step) {
        this.step = step
    }

    open fun updateBalance(balance: Balance) {

    }

    open fun changeOpponentCardPlaceTutorial() {
    }

    /**
     * Syncs the first four rival places with the opponent's status, after the points are shown and
     * any scale animation is cancelled. An equal top card is skipped, and a missing cost or suit
     * empties the place. A new card is scale-animated only when animate is set, no scale animation
     * is running, and the card beats the top card or the place is empty. Otherwise it is added,
     * with the flag true when it beats the top card. status must hold at least four entries.
     */
    open fun changeOpponentCardPlace(opponent : Opponent?, animate: Boolean
    ) {
        if (opponent == null) {

            return
        }
        val status: List<Layout?>? = opponent.status
        pointsOpponentText = opponent.points.toString()
        PointOpponentAnimation.startAnimation(pointsOpponentText)
        cardScaleAnimation.cancel()
        for (i in 0..3) {
            val from: CardPlace = cardPlacesRival[i]
            val topCard = from.topCard
            val layout = status!![i]
            if (layout?.cost != null && layout.suit != null) {
                val value = layout.cost!!
                val suit = CardAdapter.getClientSuit(layout.suit!!)
                val card = Card(value, suit)
                if (card == topCard) {
                    continue
                }
                if (animate && !cardScaleAnimation.isAnimate && (topCard == null || card.value > topCard.value)) {
                    cardScaleAnimation.scaleCard(card, from)
                } else if (topCard != null && card.value > topCard.value) {
                    from.addCard(card, true)
                } else {
                    from.addCard(card, false)
                }
            } else {
                for (j in 0 until from.cardCount) {
                    from.popCard()
                }
            }
        }
    }

    /**
     * Adds 2 to pointsOwn on each call, without touching pointsOwnText.
     */
    open fun updatePoints() {
        pointsOwn += 2
    }

    /**
     * Only the text changes; animateOwnPoints later reads pointsOwn back from it.
     */
    open fun updatePoints(stepReply: StepReply?) {
        if (stepReply != null) {
            pointsOwnText = stepReply.points.toString()
        }
    }

    /**
     * Opponent animations lock the refresh rate while running, and the board is redrawn when they
     * stop.
     */
    fun startOpponentAnimation() {
        setLockRefresh()
    }

    fun stopOpponentAnimation() {
        drawBoard()
    }

    /**
     * Replaces the local state with a server snapshot. It clears Deck, rebuilds the places, sets
     * the points and the opponent places without animation, updates flips and prices, clears both
     * wait flags, and leaves pluck or x-ray mode.
     */
    fun updateData(gameStatus: GameStatus) {
        Deck.clean()
        layouts = gameStatus.status?.layout
        restoreLayout()
        pointsOwnText = gameStatus.status?.points.toString()
        changeOpponentCardPlace(gameStatus.opponent, false)
        updateRules(gameStatus)
        waitReply = false
        waitMagnet = false
        if (mode == MODE_PLUCK || mode == MODE_X_RAY) {
            changeMode(MODE_NORMAL)
        }
    }

    open fun performPluck(stepPluck: StepReply) {
        updatePoints(stepPluck)
    }

    open fun performFlipClick(stepFlip: StepReply) {
    }

    /**
     * Same as the GameStatus version, but for Vegas data, which has no opponent places to sync.
     */
    fun updateData(gameStatus: GameDataVegas) {
        Deck.clean()
        layouts = gameStatus.game?.layout
        restoreLayout()
        applyVegasData(gameStatus)
        waitReply = false
        waitMagnet = false
        if (mode == MODE_PLUCK || mode == MODE_X_RAY) {
            changeMode(MODE_NORMAL)
        }
    }

    /**
     * Flip count and prices are applied only when the status contains them.
     */
    fun updateRules(gameStatus: GameStatus) {
        val flipCount = gameStatus.status?.flips
        if (flipCount != null) {
            rules?.flipsCount = flipCount.toInt()
        }

        gameStatus.status?.price?.let { updatePrices(it) }
    }
    
    private fun applyVegasData(vegas: GameDataVegas) {
        pointsOwnText = vegas.game?.points.toString()

        val flipCount = vegas.game?.flips
        if (flipCount != null) {
            rules?.flipsCount = flipCount.toInt()
        }

        vegas.game?.price?.let { updatePrices(it) }
    }

    open fun tryToMagnet() {
        Timber.d("tryToMagnet")
    }

    /**
     * Synchronized on this view, and does nothing once magnetEnabled is true. Otherwise waitReply
     * is cleared. A correct reply enables the magnet and calls tryToMagnet. A refused one clears
     * waitMagnet and shakes the magnet button, unless a shake is already running.
     */
    @Synchronized
    open fun performMagnet(stepReply: StepReply) {
        if (!magnetEnabled) {
            waitReply = false
            if (stepReply.correct!!) {
                magnetEnabled = true
                tryToMagnet()
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.powerup_use)
            } else if (!rightLeftButtonAnimation.isAnimate) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                waitMagnet = false
                rightLeftButtonAnimation.startMagnetAnimation()
            }
        }
    }

    /**
     * Moves pointsOwn toward a target by a small step on each call, and pointsOwnText must parse
     * as an Int. With finalPoints, the step is 1 while twice the remaining card count exceeds the
     * gap, else 2 when the gap is at least 2, else the gap itself. For example, final 100, own 90
     * and 3 cards give 6 - 10 = -4, so the points become 92; with 8 cards they become 91. When one
     * card remains, the points jump to finalPoints.
     */
    open fun animateOwnPoints() {
        finalPoints?.let { finalPoints ->
            pointsOwn = pointsOwnText.toInt()
            pointsOwn += if (getCardCountWithoutFound() * 2 - (finalPoints - pointsOwn) > 0) 1 else if (finalPoints - pointsOwn >= 2) 2 else finalPoints - pointsOwn
            if (getCardCountWithoutFound() == 1) {
                pointsOwn = finalPoints
            }
            pointsOwnText = pointsOwn.toString()
            PointOwnAnimation.startAnimation(pointsOwnText)
        } ?: lastMagnetPoints?.let { lastMagnetPoints ->
            pointsOwn = pointsOwnText.toInt()
            // A difference of 5 adds 2 and a difference of 1 adds 1. A difference of 0 or less
            // leaves the points unchanged and starts no animation.
            val diff = lastMagnetPoints - pointsOwn
            pointsOwn += if (diff >= 2) 2 else if (diff >= 1) 1 else 0
            pointsOwnText = pointsOwn.toString()
            if (diff > 0) {
                PointOwnAnimation.startAnimation(pointsOwnText)
            }
        }
    }


    /**
     * Sums the cards in cardPlaces[1] and in places 6 to 12, then adds one. For example, 2 cards
     * in place 1 and 10 across places 6 to 12 give 13.
     */
    open fun getCardCountWithoutFound(): Int {
        var cardCount = cardPlaces[1].cardCount
        for (i in 0..6) {
            cardCount += cardPlaces[i + 6].cardCount
        }
        cardCount += 1
        return cardCount
    }

    /**
     * waitReply is raised before the step is reported, so in online games further moves are
     * ignored until a reply handler clears it.
     */
    fun setMove(step: Step) {
        waitReply = true
        onGameViewAction?.onMove(step)
    }
}
