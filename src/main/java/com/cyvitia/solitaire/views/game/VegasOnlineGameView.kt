/*
 * Drives the online Vegas variant of the solitaire board: it sets up the rules, card places and
 * drawing helpers, renders the board each frame and forwards power-up taps and undo to the server
 * through onGameViewAction. Each server-bound action sets waitReply, and the matching reply
 * handler (performUndo, performFlipClick, performMagic1VS1Click, xRayPowerUpAfterClick,
 * pluckPowerUpAfterClick, updatePoints) clears it. Points shown on screen live in pointsOwnText,
 * which is refreshed from game data at start and from each StepReply. Game layout can be persisted
 * locally through saveGame and restored through loadSave, which rebuilds rules from the saved
 * movings.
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
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.GameState
import com.cyvitia.solitaire.model.Moving
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.animation.RightLeftButtonAnimation
import com.cyvitia.solitaire.model.animation.PointOwnAnimation
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.PluckButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.WinChipsText
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Balance
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.constant.PowerUp
import com.cyvitia.solitaire.socket.helpers.LogHelper
import java.util.ArrayList
import java.util.Locale

class VegasOnlineGameView(context: Context, attrs: AttributeSet) : GameView(context, attrs) {
    /**
     * Builds a fresh game: the draw helper, then the rules, whose card places this view then
     * shares. Prices, magnet state and points come from stored Vegas game data.
     */
    override fun initGame(type: Int, onGameViewAction: OnGameViewAction?, replay: Boolean) {
        super.initGame(type, onGameViewAction, replay)
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        changeMode(1)
        gameType = type

        val pWidth = Proportions.width
        val pHeight = Proportions.height
        drawHelper = DrawHelper(context, pWidth, pHeight)
        drawHelper.setBoardBitmap(R.drawable.singapore_back)

        val powerUpHeight = Proportions.powerUpHeight
        cardAnimation.setBottomPlace(powerUpHeight.toFloat())

        Card.setConstantSizes()
        rules = Rules.createRules(
            type,
            context,
            this,
            movings,
            log,
            cardAnimation,
            cardHintAnimation,
            cardGlovingAnimation,
            starsAnimation,
            replay,
            null
        )

        cardHintAnimation.setRules(rules)
        cardPlaces = rules!!.cardPlaces
        cardPlacesRival = rules!!.cardPlacesRival
        // Resizing needs real screen dimensions, so it only happens here when the helper already
        // reports a width above 1.
        if (drawHelper.screenWidth > 1) {
            rules!!.resize(drawHelper.screenWidth, drawHelper.screenHeight)
            refresh()
        }

        val data = UserData.getVegasGameData(context)
        data?.game?.price?.let { updatePrices(it) }
        magnetEnabled = data?.game?.magnet == true

        pointsOwnText = data?.game?.points.toString()

        drawElements(gameType)

        paused = false
        startTime = 0
        elapsed = 0
        timePaused = true
        this.onGameViewAction = onGameViewAction

        // A start layout triggers one automatic rules tap after 500 ms; any other layout is
        // applied from the stored data right away.
        if (Deck.isStartLayout(data?.game?.layout)) {
            Handler().postDelayed({ rules?.tap() }, 500)
        } else if (data != null) {
            updateData(data)
        }
    }

    /**
     * The back canvas is redrawn only in modes 1, 9 and 10, then composited, and the per-mode
     * overlay is drawn on top. Rules events are handled once per frame, after everything is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (mode == 1 || mode == 9 || mode == 10) {
            drawBoard()
        }

        drawHelper.drawBackgroundLast(canvas)
        starsAnimation.draw(drawHelper, canvas)
        rules?.let { cardGlovingAnimation.draw(drawHelper, canvas, it.flipsCount) }
        rightLeftButtonAnimation.draw(drawHelper, canvas)
        cardScaleAnimation.draw(drawHelper, canvas)

        when (mode) {
            2 -> cardsMoving.draw(drawHelper, canvas)
            3 -> cardAnimation.draw(drawHelper, canvas)
            4 -> buttonAnimation.draw(drawHelper, canvas)
            5 -> cardHintAnimation.draw(drawHelper, canvas)
            8 -> drawArrows(canvas)
        }

        rules?.handleEvents()
    }

    /**
     * Does nothing while timePaused. The first unpaused tick fixes startTime, and elapsed then
     * grows from it.
     */
    override fun updateTime() {
        if (!timePaused) {
            startTime = if (startTime == 0L) SystemClock.uptimeMillis() else startTime
            val elapsedTime = (SystemClock.uptimeMillis() - startTime).toInt()
            // Remaining time counts from the wall-clock bet start, unlike elapsed. For example,
            // with lengthTime 60000 and startTimeBet 10 s ago, remain is 50000.
            var remainTime = (lengthTime - (System.currentTimeMillis() - startTimeBet)).toInt()
            if (remainTime < 0) { remainTime = 0 }
            // Once a bet start exists and the time is used up, onTimeOver is called again on every
            // later tick, because nothing here stops the timer.
            if (startTimeBet > 0 && remainTime <= 0) { onGameViewAction?.onTimeOver() }

            remain = remainTime
            elapsed = elapsedTime
        }
    }

    /**
     * Paints card places, the back and hint buttons, the chips text and the power-up buttons onto
     * the back canvas. When that canvas is null, nothing is painted.
     */
    override fun drawBoard() {
        val backBoard = drawHelper.backGroundCanvas
        backBoard?.let { drawHelper.drawBackground(it) }

        for (place in cardPlaces) {
            // While an animation runs, places taking part in it are drawn without their top card
            val showTopCard = if (cardAnimation.isAnimate) {
                 // Animation type 14 hides the top card of every place. Types 15 and 16 hide it
                 // only on curCardPlace. Types 17 and 18 hide it on places listed in pluckNumbers,
                 // which must already have been filled by pluckPowerUpAfterClick.
                 when(cardAnimation.animationType) {
                    14 -> false
                    15 -> place !== curCardPlace
                    16 -> place !== curCardPlace
                    17 -> !pluckNumbers!!.contains(place.number)
                    18 -> !pluckNumbers!!.contains(place.number)
                    else -> true
                }
            } else {
                true
            }

            backBoard?.let { place.draw(
                drawHelper,
                it,
                showTopCard
            ) }
        }

        // While the back button's shake animation runs, its static image is skipped.
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.BACK_BUTTON)) {
            backBoard?.let { BackButton.draw(
                drawHelper,
                it,
                isBackButtonTap
            ) }
        }

        backBoard?.let { HintButton.draw(drawHelper, it, isHintButtonTap) }
        backBoard?.let { WinChipsText.draw(drawHelper, it, pointsOwnText) }
        backBoard?.let { drawPowerUpButtons(it) }
    }

    override fun drawElements(type: Int) {
        drawHelper.drawCards()
        drawHelper.drawStaticVegasBoard(cardPlaces)
        drawHelper.drawRectFs()
        drawHelper.drawVegasButtons()
    }

    /**
     * Each power-up button is skipped while its own key in rightLeftButtonAnimation is animating.
     * The magnet button uses the SHUFFLE_BUTTON key and magnetEnabled as its flag. The end-game
     * button is always drawn.
     */
    override fun drawPowerUpButtons(canvas: Canvas) {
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

        EndGameButton.draw(drawHelper, canvas, isEndGameButtonTap)
    }

    /**
     * The undo itself is not done here; it happens in performUndo once the server replies.
     */
    override fun undo() {
        waitReply = true
        onGameViewAction?.onPowerUp("Undo")
    }

    /**
     * Pauses the clock, then flattens every place's cards into value and suit arrays, in place
     * order. Place 0's cards come first, then place 1's, and so on, with gamePos running across
     * all places.
     */
    override fun saveGame() {
        timePaused = true

        rules?.let {
            val cardCountList = IntArray(cardPlaces.size)
            val hiddenCountList = IntArray(cardPlaces.size)
            val spacingList = FloatArray(cardPlaces.size)
            // Both arrays are sized by the rules' total card count, so place card counts must not
            // add up to more than that.
            val valueList = IntArray(rules!!.cardCount!!)
            val suitList = IntArray(rules!!.cardCount!!)

            var gamePos = 0
            try {
                for (pos in cardPlaces.indices) {
                    cardCountList[pos] = cardPlaces[pos].cardCount
                    hiddenCountList[pos] = cardPlaces[pos].hiddenCardCount
                    spacingList[pos] = cardPlaces[pos].spacing.toFloat()

                    val tempCards = cardPlaces[pos].cards!!
                    for (pos2 in 0 until cardCountList[pos]) {
                        valueList[gamePos] = tempCards[pos2]!!.value
                        suitList[gamePos] = tempCards[pos2]!!.suit
                        gamePos++
                    }
                }
            } catch (ignored: Exception) {
                return
            }

            val gameState = GameState().apply {
                this.cardCount = cardCountList
                this.hiddenCount = hiddenCountList
                this.spaces = spacingList
                this.value = valueList
                this.suit = suitList
                this.elapsed = this@VegasOnlineGameView.elapsed
                this.stepCount = StepCountButton.stepCount
                this.reDealCount = FlipsCountButton.flipsCount
                this.hintCount = HintButton.hintCount
                this.movings = this@VegasOnlineGameView.movings
                this.saveCards = Deck.saveCards
                this.gameType = this@VegasOnlineGameView.gameType
                this.log = this@VegasOnlineGameView.log
            }

            // The state is built either way, but only written when needSave is set.
            if (needSave) {
                UserData.saveVegasGame(context, gameState)
            }
        }
    }

    /**
     * Hit-tests the tap against places 7 to 12 in order. The first place that accepts x-ray
     * becomes curCardPlace, and its server index is sent. With no hit, the view drops back to mode
     * 1.
     */
    override fun performXRayMode(x: Float, y: Float) {
        for (i in 0..5) {
            val place = cardPlaces[i + 7]
            if (place.canXRay(x, y)) {
                curCardPlace = place
                waitReply = true
                onGameViewAction?.onXRay(CardPlaceAdapter.getServerPlace(i + 7))
                log.add(LogHelper.addPowerUpNoMove(PowerUp.XRAY))
                return
            }
        }
        changeMode(1)
    }

    /**
     * Gray buttons ignore taps. Otherwise the view waits for the server's reply to the Magic
     * request.
     */
    override fun magicPowerUpOnClick() {
        if (isMagicGray()) {
            return
        }
        waitReply = true
        onGameViewAction?.onPowerUp("Magic")
    }

    /**
     * Returns false when no save exists. It also returns false when the deck holds cards but fewer
     * than 52. Otherwise it rebuilds rules and counters from the save and resumes the clock.
     */
    override fun loadSave(gameType: Int, onGameViewAction: OnGameViewAction?): Boolean {
        this.gameType = gameType
        val gameData = UserData.getVegasSavedGame(context)
        if (gameData != null) {
            if (!Deck.isEmpty() && Deck.cardCount < 52) {
                return false
            }

            val pWidth = Proportions.width
            val pHeight = Proportions.height
            drawHelper = DrawHelper(context, pWidth, pHeight)
            drawHelper.setBoardBitmap(R.drawable.singapore_back)

            this.onGameViewAction = onGameViewAction
            log = gameData.log ?: ArrayList()
            // Rules are created only when the save has movings, and later steps dereference rules
            // with !!.
            rules = gameData.movings?.let {
                Rules.createRules(
                    this.gameType,
                    context,
                    this,
                    it,
                    log,
                    cardAnimation,
                    cardHintAnimation,
                    cardGlovingAnimation,
                    starsAnimation,
                    false,
                    gameData
                )
            }

            cardHintAnimation.setRules(rules)
            movings = gameData.movings as MutableList<Moving>
            cardPlaces = rules!!.cardPlaces
            StepCountButton.stepCount = gameData.stepCount
            FlipsCountButton.flipsCount = gameData.reDealCount
            HintButton.hintCount = gameData.hintCount

            if (drawHelper.screenWidth > 1) {
                rules!!.resize(drawHelper.screenWidth, drawHelper.screenHeight)
                refresh()
            }

            val powerUpHeight = Proportions.powerUpHeight
            cardAnimation.setBottomPlace(powerUpHeight.toFloat())
            val data = UserData.getVegasGameData(context)
            magnetEnabled = data?.game?.magnet == true

            pointsOwnText = data?.game?.points.toString()

            drawElements(gameType)

            elapsed = gameData.elapsed
            // Backdating startTime by the saved elapsed makes updateTime continue from the saved
            // value, not from zero.
            startTime = SystemClock.uptimeMillis() - elapsed
            timePaused = false
            paused = false
            return true
        }
        return false
    }

    /**
     * Besides asking the server for FreeAce, this removes one step from the rules right away,
     * before any reply.
     */
    override fun freeAcePowerUpOnClick() {
        if (isFreeAceGray()) {
            return
        }

        waitReply = true
        onGameViewAction?.onPowerUp("FreeAce")
        rules?.removeStep()
    }

    /**
     * The Magnet request is sent only while magnet is not yet enabled.
     */
    override fun magnetPowerUpOnClick() {
        if (magnetEnabled) {
            return
        }
        waitReply = true
        onGameViewAction?.onPowerUp("Magnet")
    }

    /**
     * Handles the server verdict on a flip request. An accepted flip takes the reply's flip count
     * when one is given. A refused flip plays the unavailable sound and shakes the flip button.
     * waitReply is cleared in both cases.
     */
    override fun performFlipClick(stepFlip: StepReply) {
        if (stepFlip.correct!!) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.powerup_use)
            stepFlip.flips?.let { newFlipsCount ->
                rules?.flipsCount = newFlipsCount
            }
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
            rightLeftButtonAnimation.startFlipAnimation()
        }

        waitReply = false
    }

    /**
     * waitMagnet is only cleared when magnet is off. With magnet on, tryToMagnet controls it.
     */
    override fun updatePoints(stepReply: StepReply?) {
        waitReply = false
        if (!magnetEnabled) {
            waitMagnet = false
        }
        if (stepReply != null) {
            pointsOwnText = stepReply.points.toString()
            PointOwnAnimation.startAnimation(pointsOwnText)
        }
    }

    /**
     * With finalPoints set, the result is finalPoints minus one cardBet for each card counted by
     * getCardCountWithoutFound beyond the first. For example, 500 points with 4 cards and bet 10
     * gives 500 - 3*10 = 470.
     */
    override fun animateOwnPoints() {
        if (finalPoints != null) {
            pointsOwn = Integer.parseInt(pointsOwnText)
            pointsOwn = finalPoints!!
            pointsOwn -= (getCardCountWithoutFound() - 1) * rules!!.cardBet!!
            pointsOwnText = pointsOwn.toString()
            PointOwnAnimation.startAnimation(pointsOwnText)
        } else if (lastMagnetPoints != null) {
            pointsOwn = Integer.parseInt(pointsOwnText)
            if ((lastMagnetPoints!! - pointsOwn) > 0) {
                pointsOwn += rules!!.cardBet!!
            }
            pointsOwnText = pointsOwn.toString()
        }
    }

    /**
     * Formats each balance with French locale digit grouping. A null field keeps the previously
     * shown text.
     */
    override fun updateBalance(balance: Balance) {
        if (balance.gems != null) {
            balanceGems = String.format(Locale.FRANCE, "%,d", balance.gems)
        }

        if (balance.magic != null) {
            balanceMagic = String.format(Locale.FRANCE, "%,d", balance.magic)
        }
    }

    override fun flipPowerUpOnClick() {
        if (isFlipGray()) {
            return
        }
        waitReply = true
        onGameViewAction?.onPowerUp("FlipInc")
    }

    /**
     * X-ray first asks the server whether it may be used. The answer arrives in
     * xRayPowerUpAfterClick.
     */
    override fun xRayPowerUpOnClick() {
        if (isXRayGray()) {
            return
        }

        onGameViewAction?.onXrayCheck()
        waitReply = true
    }

    /**
     * Takes the server's points in any case. A reply move is replayed in reverse from its to place
     * back to its from place.
     */
    override fun performUndo(stepReply: StepReply) {
        waitReply = false

        val moveReply = stepReply.move
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)

        if (moveReply != null) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            val moveFrom = CardPlaceAdapter.getLocalPlace(moveReply.from!!)
            val moveTo = CardPlaceAdapter.getLocalPlace(moveReply.to!!)
            val cardCount = moveReply.card!!
            val needClose = moveReply.close!!

            // size is how many cards stay above the reply's card count in the source place. For
            // example, 5 cards and a reply card of 3 give 2. Nothing moves when size is 0 or less.
            val size = cardPlaces[moveFrom].cardCount - cardCount
            // needCloseInner is set only when the move targets local place 0.
            val needCloseInner = moveTo == 0
            if (size > 0) {
                undoMoving(Moving(moveTo, moveFrom, size, needCloseInner, needClose))
            }
        } else {
            // With no move to undo, the refusal sound and back-button shake only play when no
            // other button animation is running.
            if (!rightLeftButtonAnimation.isAnimate) {
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation.startBackButtonAnimation()
            }
        }
    }

    override fun saveGameStat() {
        rules?.let {
            val curElapsed = elapsed
            val curLog = log
            UserData.saveVegasProgress(curElapsed, it, curLog, context)
        }
    }

    /**
     * Applies the server's magic result. A returned move is performed as a power-up move. With no
     * move, the magic button shakes, unless another button animation is already running, and
     * waitMagnet is released.
     */
    override fun performMagic1VS1Click(stepReply: StepReply) {
        val move = stepReply.move
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)

        if (move != null) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.magic_use)
            performPowerUpMove(move)
        } else {
            if (!rightLeftButtonAnimation.isAnimate) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation.startMagicAnimation()
                waitMagnet = false
            }
        }

        waitReply = false
    }

    /**
     * If power-up 4 is disabled in the rules, the tutorial runnable is posted instead. Otherwise
     * x-ray mode 8 starts only if the server allowed it and at least one of places 7 to 12 has a
     * hidden card.
     */
    override fun xRayPowerUpAfterClick(enable: Boolean) {
        waitReply = false
        if (rules!!.isPowerUpEnabled(4)) {
            var hiddenOpenable = false
            for (i in 0..5) {
                if (cardPlaces[i + 7].hiddenCardCount > 0) {
                    hiddenOpenable = true
                    break
                }
            }

            if (hiddenOpenable && enable) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.powerup_use)
                changeMode(8)
            } else {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation.startXrayAnimation()
            }
        } else {
            tutorialHandler?.post(tutorialRunnable)
        }
    }

    override fun pluckPowerUpClick() {
        if (isPluckGray()) {
            return
        }

        onGameViewAction?.onPluckCheck()
        waitReply = true
    }

    /**
     * Collects places 7 to 12 that hold hidden cards, recording their indices in pluckNumbers for
     * drawBoard. It animates them down only when at least one exists and the server allowed the
     * pluck.
     */
    override fun pluckPowerUpAfterClick(enable: Boolean) {
        waitReply = false
        // Power-up 5 disabled in the rules leads to the tutorial runnable instead.
        if (rules!!.isPowerUpEnabled(5)) {
            pluckNumbers = ArrayList()
            val pluckPlaces: MutableList<CardPlace?> = ArrayList<CardPlace?>()
            for (i in 0..5) {
                val place = cardPlaces[i + 7]
                if (place.hiddenCardCount > 0) {
                    pluckPlaces.add(place)
                    pluckNumbers?.add(i + 7)
                }
            }

            if (pluckPlaces.size >= 1 && enable) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.powerup_use)
                cardAnimation.movePluckDown(pluckPlaces)
            } else {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                rightLeftButtonAnimation.startPluckAnimation()
            }
        } else {
            tutorialHandler?.post(tutorialRunnable)
        }
    }

    /**
     * The reply is not read here, and the end animation is skipped while magnet is enabled.
     */
    override fun startEndGameAnimation(stepReply: StepReply) {
        if (!magnetEnabled) {
            rules?.startEndAnimation()
        }
    }

    /**
     * After the base behaviour, with magnet enabled, waitMagnet takes the rules' result. The !!
     * means rules must be set by then.
     */
    override fun tryToMagnet() {
        super.tryToMagnet()

        if (magnetEnabled) {
            waitMagnet = rules?.tryToMagnet()!!
        }
    }
}
