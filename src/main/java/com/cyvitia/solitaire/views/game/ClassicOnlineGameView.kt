/*
 * Paints a classic solitaire board for online play and applies the server's replies to it. A Rules
 * object, built in initGame or loadSave, owns the card places and the move list, and this view
 * draws that state and forwards events to it. One of those two methods must run first, because
 * onDraw, undo and saveGame dereference drawHelper and rules with !!. Each frame, onDraw may
 * repaint the cached board, then overlays the timer and the animation picked by mode, then lets
 * rules handle pending events. The perform* handlers take a StepReply, play a sound, start a
 * points or refusal animation, and several of them clear waitReply.
 */
package com.cyvitia.solitaire.views.game

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.GameState
import com.cyvitia.solitaire.model.Moving
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.animation.PointOwnAnimation
import com.cyvitia.solitaire.model.animation.RightLeftButtonAnimation
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.TimerButton
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.StepReply

/**
 * Классический онлайн solitaire
 */
class ClassicOnlineGameView : GameView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Order matters here: DrawHelper must exist before resize, and rules must exist before
     * cardHintAnimation.setRules. The clock is left paused with startTime at 0, so updateTime does
     * nothing until timePaused is cleared elsewhere.
     */
    override fun initGame(type: Int, onGameViewAction: OnGameViewAction?, replay: Boolean) {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        changeMode(1)
        gameType = type
        val screenWidth = Proportions.width
        val screenHeight = Proportions.height
        drawHelper = DrawHelper(context, screenWidth, screenHeight)
        drawHelper!!.setBoardBitmap(R.drawable.singapore_back)
        val bottomPlace: Float = Proportions.magicHeight.toFloat()
        cardAnimation!!.setBottomPlace(bottomPlace)
        Card.setConstantSizes()
        rules = Rules.createRules(
            type, context, this, movings, log, cardAnimation, cardHintAnimation,
            cardGlovingAnimation, starsAnimation, replay, null
        )
        cardHintAnimation!!.setRules(rules)
        // This clears the same list object that was just handed to Rules.createRules, so a fresh
        // game starts with no moves to undo.
        movings.clear()
        cardPlaces = rules!!.cardPlaces
        cardPlacesRival = rules!!.cardPlacesRival
        // resize and refresh run only when DrawHelper reports a width above 1.
        if (drawHelper!!.screenWidth > 1) {
            rules!!.resize(drawHelper!!.screenWidth, drawHelper!!.screenHeight)
            refresh()
        }
        drawElements(gameType)
        paused = false
        startTime = 0
        elapsed = 0
        timePaused = true
        this.onGameViewAction = onGameViewAction
        // The no-argument Handler posts to the calling thread's looper, so rules.tap() runs on
        // that thread half a second later.
        Handler().postDelayed({ rules!!.tap() }, 500)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // In other modes the board is not repainted, and drawBackgroundLast reuses the image left
        // by the last drawBoard.
        if (mode == 1 || mode == 9 || mode == 10) {
            drawBoard()
        }
        drawHelper!!.drawBackgroundLast(canvas)
        drawHelper!!.drawTime(canvas, elapsed)
        starsAnimation!!.draw(drawHelper, canvas)
        if (rules != null) {
            val flipsCount = rules!!.flipsCount
            cardGlovingAnimation!!.draw(drawHelper, canvas, flipsCount)
        }
        rightLeftButtonAnimation!!.draw(drawHelper, canvas)
        cardScaleAnimation!!.draw(drawHelper, canvas)
        // At most one overlay is drawn per frame, chosen by mode; any other mode draws none.
        when (mode) {
            2 -> cardsMoving!!.draw(drawHelper, canvas)
            3 -> cardAnimation!!.draw(drawHelper, canvas)
            4 -> buttonAnimation!!.draw(drawHelper, canvas)
            5 -> cardHintAnimation!!.draw(drawHelper, canvas)
            8 -> drawArrows(canvas)
        }
        // Rules handles its queued events after the frame is painted, on every onDraw call.
        rules!!.handleEvents()
    }

    override fun updateTime() {
        if (!timePaused) {
            startTime = if (startTime == 0L) SystemClock.uptimeMillis() else startTime
            val newTime = (SystemClock.uptimeMillis() - startTime).toInt()
            // Compares whole seconds before elapsed is overwritten, so the view redraws only when
            // the second counter changes. For example, 1999 → 2003 gives 1 vs 2 and redraws, while
            // 2003 → 2500 does not.
            if (newTime / 1000 > elapsed / 1000) {
                refresh()
            }
            // The countdown uses wall-clock time from startTimeBet, unlike elapsed, which uses
            // uptime. With lengthTime 60000 and 61000 ms gone, remainingTime is -1000, onTimeOver
            // fires, and remain becomes 0. While startTimeBet is 0 the timeout is never reported.
            var remainingTime = (lengthTime - (System.currentTimeMillis() - startTimeBet)).toInt()
            // The negative check runs before the value is clamped to zero for display.
            if (startTimeBet > 0 && remainingTime < 0) {
                // This call repeats on every unpaused tick while the countdown stays negative.
                onGameViewAction!!.onTimeOver()
            }
            remainingTime = if (remainingTime < 0) 0 else remainingTime
            remain = remainingTime
            elapsed = newTime
        }
    }

    /**
     * Draws into DrawHelper's off-screen backGroundCanvas, which onDraw later copies to the
     * screen. The background goes first, then card places, then buttons on top.
     */
    override fun drawBoard() {
        val canvas = drawHelper!!.backGroundCanvas
        drawHelper!!.drawBackground(canvas!!)
        for (cardPlace in cardPlaces!!) {
            cardPlace!!.draw(drawHelper, canvas, true)
        }
        // The static back button is left off while RightLeftButtonAnimation reports the
        // back-button animation running.
        if (!rightLeftButtonAnimation!!.isButtonAnimate(RightLeftButtonAnimation.BACK_BUTTON)) BackButton.draw(
            drawHelper,
            canvas,
            isBackButtonTap
        )
        HintButton.draw(drawHelper, canvas, isHintButtonTap)
        StepCountButton.draw(drawHelper, canvas)
        FlipsCountButton.draw(drawHelper, canvas)
        TimerButton.draw(drawHelper, canvas)
        // The menu button is skipped in mode 4, the mode in which onDraw draws buttonAnimation.
        if (mode != 4) MenuButton.draw(drawHelper, canvas)
        drawPowerUpButtons(canvas)
    }

    override fun drawElements(type: Int) {
        drawHelper!!.drawCards()
        drawHelper!!.drawStaticClassicBoard(cardPlaces)
        drawHelper!!.drawOnlineClassicButtons()
        drawHelper!!.drawRectFs()
    }

    /**
     * ignoreEvents is forced on for the duration of the undo. Afterwards the caller's previous
     * value is restored, not reset to false.
     */
    override fun undo() {
        val ignoreEvents = rules!!.ignoreEvents
        rules!!.ignoreEvents = true
        cardsMoving!!.release()
        if (movings.size > 0) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            // Undoing counts as a step, so the step counter goes up.
            StepCountButton.stepCount = StepCountButton.stepCount + 1
            // Removing index 0 means the front of movings is the move that gets undone.
            undoMoving(movings.removeAt(0))
        } else {
            // The refusal sound and animation are not restarted while an animation is already
            // running.
            if (!rightLeftButtonAnimation!!.isAnimate) {
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation!!.startBackButtonAnimation()
            }
        }
        rules!!.ignoreEvents = ignoreEvents
    }

    override fun saveGame() {
        // The timer is paused even when rules is null and nothing is saved.
        timePaused = true
        if (rules != null) {
            val cardCount = IntArray(cardPlaces!!.size)
            val hiddenCardCount = IntArray(cardPlaces!!.size)
            val spaces = FloatArray(cardPlaces!!.size)
            val value = IntArray(rules!!.cardCount)
            val suit = IntArray(rules!!.cardCount)
            // All cards are flattened into value and suit, place by place. For places holding 3
            // and 2 cards, indexes 0–2 belong to the first place and 3–4 to the second. The total
            // must not exceed rules.cardCount, or the arrays overflow.
            var index = 0
            for (i in 0 until cardPlaces!!.size) {
                cardCount[i] = cardPlaces!![i]!!.cardCount
                hiddenCardCount[i] = cardPlaces!![i]!!.hiddenCardCount
                spaces[i] = cardPlaces!![i]!!.spacing
                val cards = cardPlaces!![i]!!.cards
                for (j in 0 until cardCount[i]) {
                    val card = cards!![j]
                    value[index] = card!!.value
                    val card1 = cards[j]
                    suit[index] = card1!!.suit
                    index++
                }
            }
            val gameState = GameState()
            gameState.cardCount = cardCount
            gameState.hiddenCount = hiddenCardCount
            gameState.spaces = spaces
            gameState.value = value
            gameState.suit = suit
            gameState.elapsed = elapsed
            gameState.stepCount = StepCountButton.stepCount
            gameState.reDealCount = FlipsCountButton.flipsCount
            gameState.hintCount = HintButton.hintCount
            gameState.movings = movings
            gameState.saveCards = Deck.saveCards
            gameState.gameType = gameType
            gameState.log = log
            // The GameState is always built, but it is only persisted when needSave is set.
            if (needSave) {
                UserData.saveClassicGame(context, gameState)
            }
        }
    }

    /**
     * Returns false when there is no save, or when Deck is non-empty but holds fewer than 52
     * cards. Otherwise it restores the game and returns true.
     */
    override fun loadSave(type: Int, viewAction: OnGameViewAction?): Boolean {
        gameType = type
        val load = UserData.getClassicSavedGame(context)
        if (load != null) {
            if (!Deck.isEmpty() && Deck.cardCount < 52) {
                return false
            }
            onGameViewAction = viewAction
            val screenWidth = Proportions.width
            val screenHeight = Proportions.height
            drawHelper = DrawHelper(context, screenWidth, screenHeight)
            drawHelper!!.setBoardBitmap(R.drawable.singapore_back)
            // A save without a log starts with an empty list.
            log = load.log ?: ArrayList()
            rules = Rules.createRules(
                gameType, context, this, load.movings!!, log, cardAnimation, cardHintAnimation,
                cardGlovingAnimation, starsAnimation, false, load
            )
            cardHintAnimation!!.setRules(rules)
            // The view keeps the same movings list that was passed to Rules, so undo works on the
            // restored history.
            movings = load.movings as MutableList<Moving>
            cardPlaces = rules!!.cardPlaces
            StepCountButton.stepCount = load.stepCount
            FlipsCountButton.flipsCount = load.reDealCount
            HintButton.hintCount = load.hintCount
            if (drawHelper!!.screenWidth > 1) {
                rules!!.resize(drawHelper!!.screenWidth, drawHelper!!.screenHeight)
                refresh()
            }
            val bottomPlace: Float = Proportions.magicHeight.toFloat()
            cardAnimation!!.setBottomPlace(bottomPlace)
            drawElements(gameType)
            elapsed = load.elapsed
            // Backdating startTime lets updateTime continue from the saved time. A save of 90000
            // ms resumes counting at about 90000, and unlike initGame the clock runs at once.
            startTime = SystemClock.uptimeMillis() - elapsed
            timePaused = false
            paused = false
            return true
        }
        return false
    }

    override fun performFlipClick(reply: StepReply) {
        // correct must be non-null; !! throws otherwise.
        if (reply.correct!!) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.powerup_use)
            // flipsCount changes only when the reply carries a flips value.
            reply.flips?.let {
                rules?.flipsCount = it
            }
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
            rightLeftButtonAnimation!!.startFlipAnimation()
        }
        waitReply = false
    }

    override fun performFreeAce(stepReply: StepReply) {
        // A null move means the server refused the free ace. The points animation runs in both
        // cases.
        val response = stepReply.move
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)
        if (response != null) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.powerup_use)
            performPowerUpMove(response)
        } else {
            if (!rightLeftButtonAnimation!!.isAnimate) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation!!.startFreeAceAnimation()
            }
        }
        waitReply = false
    }

    override fun performXRay(stepReply: StepReply) {
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)
        if (stepReply.correct!!) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            // Move history is dropped before the x-ray cards move, so earlier moves can no longer
            // be undone. curCardPlace must already be set.
            movings.clear()
            cardAnimation!!.moveXRayDown(curCardPlace!!)
        } else if (!rightLeftButtonAnimation!!.isAnimate) {
            rightLeftButtonAnimation!!.startXrayAnimation()
        }
        waitReply = false
    }

    public override fun performPluck(stepPluck: StepReply) {
        // Only the points are updated; the correct flag triggers nothing further here.
        updatePoints(stepPluck)
        if (stepPluck.correct!!) {
        }
    }

    override fun performUndo(stepResponse: StepReply) {
        // Unlike the other handlers, waitReply is cleared before any work is done.
        waitReply = false
        val move = stepResponse.move
        pointsOwnText = stepResponse.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)
        if (move != null) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            // Server place ids are mapped to local cardPlaces indexes through CardPlaceAdapter.
            val fromPlace = CardPlaceAdapter.getLocalPlace(move.from!!)
            val toPlace = CardPlaceAdapter.getLocalPlace(move.to!!)
            // For example, if the from place holds 7 cards and move.card is 3, from is 4.
            val from = cardPlaces!![fromPlace]!!.cardCount - move.card!!
            // The fourth argument is true only when the local to-place index is 0.
            val undoMoving = Moving(toPlace, fromPlace, from, toPlace == 0, move.close!!)
            undoMoving(undoMoving)
        } else {
            if (!rightLeftButtonAnimation!!.isAnimate) {
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation!!.startBackButtonAnimation()
            }
        }
    }

    /**
     * In this view these power-up and statistics hooks do nothing.
     */
    override fun magicPowerUpOnClick() {}
    override fun magnetPowerUpOnClick() {}
    override fun xRayPowerUpOnClick() {}
    override fun flipPowerUpOnClick() {}
    override fun xRayPowerUpAfterClick(afterPowerUpClick: Boolean) {}
    override fun freeAcePowerUpOnClick() {}
    override fun pluckPowerUpAfterClick(afterPowerUpClick: Boolean) {}
    override fun performXRayMode(x: Float, y: Float) {}
    override fun performMagic1VS1Click(reply: StepReply) {}
    override fun saveGameStat() {}
}
