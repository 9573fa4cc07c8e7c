/*
 * Runs the screen for a one-versus-one match. It builds the board from Rules, draws the player's
 * own card places and the rival's, counts down against the server's start time, and sends each
 * power-up request to onGameViewAction. Server replies come back as StepReply objects through the
 * perform* and update* methods. waitReply is set when a request goes out and cleared when its
 * reply is handled. mode picks which overlay onDraw paints, and remain drives the timer display
 * and the warnings. initGame or loadSave must run before any drawing, because they create
 * drawHelper, rules, cardPlaces and cardPlacesRival.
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
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.getDrawableForCity
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.GameState
import com.cyvitia.solitaire.model.Moving
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.animation.PointOpponentAnimation
import com.cyvitia.solitaire.model.animation.PointOwnAnimation
import com.cyvitia.solitaire.model.animation.RightLeftButtonAnimation
import com.cyvitia.solitaire.model.buttons.AvatarOpponentButton
import com.cyvitia.solitaire.model.buttons.AvatarOwnButton
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Balance
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.constant.PowerUp
import com.cyvitia.solitaire.socket.helpers.LogHelper
import timber.log.Timber
import java.util.Locale

/**
 * Overrides GameView hooks and works on fields inherited from it, such as mode, rules, movings,
 * log and the animation objects.
 */
class OneVSOneGameView(context: Context, attrs: AttributeSet) : GameView(context, attrs) {
    /**
     * Starts a fresh match in mode 1. drawHelper is created before the board bitmap is set and
     * before resize. rules is created before cardPlaces and cardPlacesRival are read from it.
     */
    override fun initGame(type: Int, onGameViewAction: OnGameViewAction?, replay: Boolean) {
        super.initGame(type, onGameViewAction, replay)
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        changeMode(1)
        gameType = type
        drawHelper = DrawHelper(
            context,
            Proportions.width,
            Proportions.height
        )
        val cityData = UserData.get1VS1City(context)
        val city = cityData?.info?.name
        drawHelper.setBoardBitmap(city.toString().getDrawableForCity())
        cardAnimation.setBottomPlace(
            (Proportions.powerUpHeight - Proportions.powerUpBottom).toFloat())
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
        // The !! calls need Rules.createRules to return non-null rules with both place lists set;
        // otherwise a NullPointerException is thrown here.
        cardPlaces = rules?.cardPlaces!!
        cardPlacesRival = rules?.cardPlacesRival!!
        // Resizing and refresh happen here only when drawHelper reports a screenWidth greater than
        // 1.
        if (drawHelper.screenWidth > 1) {
            rules?.resize(drawHelper.screenWidth, drawHelper.screenHeight)
            refresh()
        }
        drawElements(gameType)
        paused = false
        startTime = 0
        elapsed = 0
        // timePaused stays true while the match's timing fields are filled in, so updateTime does
        // no work until it is set false below.
        timePaused = true
        val oneVSOneStatusData = UserData.get1VS1GameStatus(context)
        oneVSOneStatusData?.player?.balance?.let { updateBalance(it) }
        oneVSOneStatusData?.status?.price?.let { updatePrices(it) }
        magnetEnabled = oneVSOneStatusData?.status?.magnet ?: magnetEnabled

        var serverStartTime = 0L
        // If the status or its start field is null, the !! throws, the exception is logged, and
        // serverStartTime stays 0. startTimeBet is then only the stored offset.
        try {
            serverStartTime = oneVSOneStatusData?.start!!
        } catch (e: Exception) {
            Timber.d(String.format("Server time exception: %s", e.toString()))
        }

        // Moves the server start onto the local wall clock. For example, a start of 1_000_000 and
        // an offset of -200 give a startTimeBet of 999_800.
        startTimeBet = serverStartTime + UserData.getTimeOffset(context)
        // config.length is multiplied by 1000, so a length of 180 gives a lengthTime of 180000 ms,
        // which updateTime compares with wall-clock milliseconds.
        oneVSOneStatusData?.config?.length?.let { lengthTime = it * 1000L }
        timePaused = false
        this.onGameViewAction = onGameViewAction
        val layoutList = oneVSOneStatusData?.status?.layout
        // For a start layout, rules.tap() is posted to run 500 ms later. Otherwise updateData
        // applies the stored status to the board.
        val isStartLayout = Deck.isStartLayout(layoutList)
        if (isStartLayout) {
            Handler().postDelayed({
                rules?.tap()
            }, 500)
        } else {
            oneVSOneStatusData?.let { updateData(it) }
        }
    }

    /**
     * Paints one frame. The background canvas is rebuilt only in modes 1, 9 and 10, and every
     * other mode reuses the last image. Timer, balances, animations and point labels are drawn on
     * top of it. rules.handleEvents runs at the end of each frame.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mode == 1 || mode == 9 || mode == 10) {
            drawBoard()
        }
        drawHelper.drawBackgroundLast(canvas)
        showTimeMessage()
        drawHelper.drawTime1VS1(canvas, remain)
        drawHelper.drawGemsBalance(canvas, balanceGems)
        drawHelper.drawMagicBalance(canvas, balanceMagic)
        starsAnimation.draw(drawHelper, canvas)
        rules?.flipsCount?.let { cardGlovingAnimation.draw(drawHelper, canvas, it) }
        rightLeftButtonAnimation.draw(drawHelper, canvas)
        cardScaleAnimation.draw(drawHelper, canvas)
        PointOwnAnimation.draw(drawHelper, canvas)
        PointOpponentAnimation.draw(drawHelper, canvas)
        // The static points text is skipped while its point animation runs, so the value is not
        // drawn twice.
        if (!PointOwnAnimation.animate) {
            drawHelper.drawOwnPoints(canvas, pointsOwnText)
        }
        if (!PointOpponentAnimation.animate) {
            drawHelper.drawOpponentPoints(canvas, pointsOpponentText)
        }
        // Mode 8 is set by xRayPowerUpAfterClick. Modes 2 to 5 each draw one overlay, and other
        // modes draw none.
        if (mode == 8) {
            drawArrows(canvas)
        } else {
            when (mode) {
                2 -> cardsMoving.draw(drawHelper, canvas)
                3 -> cardAnimation.draw(drawHelper, canvas)
                4 -> buttonAnimation.draw(drawHelper, canvas)
                5 -> cardHintAnimation.draw(drawHelper, canvas)
            }
        }
        rules?.handleEvents()
    }

    /**
     * Uses two clocks. elapsed comes from uptime measured since the first tick. remain is
     * lengthTime minus the wall-clock time passed since startTimeBet, clamped at 0. For example,
     * lengthTime 180000 with 175500 ms passed gives 4500.
     */
    override fun updateTime() {
        if (!timePaused) {
            startTime = if (startTime == 0L) SystemClock.uptimeMillis() else startTime
            val t = (SystemClock.uptimeMillis() - startTime).toInt()
            var readyTime = (lengthTime - (java.lang.System.currentTimeMillis() - startTimeBet)).toInt()
            if (readyTime < 0) {
                readyTime = 0
            }
            // Time-over is reported only when startTimeBet is positive. It is reported again on
            // every later tick while readyTime stays 0.
            if (startTimeBet > 0 && readyTime <= 0) {
                onGameViewAction?.onTimeOver()
            }
            // The redraw is requested only when the whole-second value drops. For example, going
            // from remain 5200 to 4500 compares 4 with 5 and refreshes, while going from 5200 to
            // 5100 does not.
            if (readyTime / 1000 < remain / 1000) {
                refresh()
            }
            remain = readyTime
            elapsed = t
        }
    }

    /**
     * Renders into drawHelper.backGroundCanvas, which onDraw copies to the screen through
     * drawBackgroundLast. Each draw call is skipped when that canvas is null.
     */
    public override fun drawBoard() {
        val canvas = drawHelper.backGroundCanvas
        if (canvas != null) {
            drawHelper.drawBackground(canvas)
        }
        val it = cardPlaces
        for (i in it.indices) {
            val cardPlace = it[i]
            // During a card animation, the flag passed to each own place depends on the animation
            // type. Type 14 gives false for all places. Types 15 and 16 give false only for
            // curCardPlace. Types 17 and 18 give false for places listed in pluckNumbers, which
            // must already be set, as pluckPowerUpAfterClick does. Other types give true.
            if (cardAnimation.isAnimate) {
                val draw = when (cardAnimation.animationType) {
                    14 -> false
                    15,
                    16 -> cardPlace !== curCardPlace
                    17,
                    18 -> !pluckNumbers!!.contains(cardPlace.number)
                    else -> true
                }
                if (canvas != null) {
                    cardPlace.draw(drawHelper, canvas, draw)
                }
            } else {
                if (canvas != null) {
                    cardPlace.draw(drawHelper, canvas, true)
                }
            }
        }
        // Rival places always get true, whatever animation is running.
        val rivals = cardPlacesRival
        for (i in rivals.indices) {
            val cardPlace = rivals[i]
            if (canvas != null) {
                cardPlace.draw(drawHelper, canvas, true)
            }
        }
        // The back button is left out while its RightLeftButtonAnimation runs.
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.BACK_BUTTON)) {
            if (canvas != null) {
                BackButton.draw(drawHelper, canvas, isBackButtonTap)
            }
        }
        if (canvas != null) {
            HintButton.draw(drawHelper, canvas, isHintButtonTap)
        }
        if (canvas != null) {
            AvatarOwnButton.draw(drawHelper, canvas, isAvatarOwnTap)
        }
        if (canvas != null) {
            AvatarOpponentButton.draw(drawHelper, canvas, isAvatarOpponentTap)
        }
        // The chat button is hidden only while buttonAnimation runs with type 3 or 4.
        if (!buttonAnimation.animate || buttonAnimation.animationType != 3 && buttonAnimation.animationType != 4) {
            if (canvas != null) {
                ChatButton.draw(drawHelper, canvas)
            }
        }
        if (canvas != null) {
            drawPowerUpButtons(canvas)
        }
    }

    /**
     * Prepares the static images. The one-versus-one buttons are drawn only when both the stored
     * player info and context.getData() are available.
     */
    override fun drawElements(type: Int) {
        drawHelper.drawCards()
        drawHelper.drawRectFs()
        UserData.get1VSPlayerInfo(context)?.let { info ->
            context.getData()?.let { data ->
                drawHelper.draw1VS1Buttons(info, data)
            }
        }
        drawHelper.drawStatic1VS1Board(cardPlaces, cardPlacesRival)
    }

    /**
     * Makes no local change. The undo is requested from the server, and the resulting move arrives
     * in performUndo.
     */
    override fun undo() {
        waitReply = true
        onGameViewAction?.onPowerUp("Undo")
    }

    override fun saveGameStat() {

    }

    /**
     * Stops the timer and flattens the board into parallel arrays in place order. The counter l
     * runs across all places, so with counts 3, 0 and 2, values 0–2 come from the first place and
     * values 3–4 from the third. The total card count must not exceed rules.cardCount. The state
     * is written to storage only when needSave is set.
     */
    override fun saveGame() {
        timePaused = true
        if (rules != null) {
            val cardCounts = IntArray(cardPlaces.size)
            val hiddenCounts = IntArray(cardPlaces.size)
            val spaces = FloatArray(cardPlaces.size)
            val values = IntArray(rules!!.cardCount)
            val suits = IntArray(rules!!.cardCount)
            var l = 0
            for (i in cardPlaces.indices) {
                cardCounts[i] = cardPlaces[i].cardCount
                hiddenCounts[i] = cardPlaces[i].hiddenCardCount
                spaces[i] = cardPlaces[i].spacing
                val cIter = cardPlaces[i].cards!!

                for (j in 0 until cardCounts[i]) {
                    values[l] = cIter[j]!!.value
                    suits[l] = cIter[j]!!.suit
                    l++
                }
            }
            val saveGame = GameState()
            saveGame.cardCount = cardCounts
            saveGame.hiddenCount = hiddenCounts
            saveGame.spaces = spaces
            saveGame.value = values
            saveGame.suit = suits
            saveGame.elapsed = elapsed
            saveGame.stepCount = StepCountButton.stepCount
            saveGame.reDealCount = FlipsCountButton.flipsCount
            saveGame.hintCount = HintButton.hintCount
            saveGame.movings = movings
            saveGame.saveCards = Deck.saveCards
            saveGame.gameType = gameType
            saveGame.log = log
            saveGame.startTime = startTimeBet
            saveGame.opponent = UserData.getOpponentStatus(context)
            if (needSave) {
                UserData.save1VS1Game(context, saveGame)
            }
        }
    }

    /**
     * Checks own places 7 to 12 in order, and the first one that canXRay accepts is used. It
     * becomes curCardPlace, its server index is sent, and the power-up is logged. If no place
     * matches, the view goes back to mode 1.
     */
    override fun performXRayMode(x: Float, y: Float) {
        for (i in 7..12) {
            val place = cardPlaces[i]
            if (place.canXRay(x, y)) {
                curCardPlace = place
                waitReply = true
                onGameViewAction?.onXRay(CardPlaceAdapter.getServerPlace(i))
                log.add(LogHelper.addPowerUpNoMove(PowerUp.XRAY))
                return
            }
        }
        changeMode(1)
    }

    /**
     * Like the other power-up handlers here, this returns early when the button is gray, then
     * marks a reply as pending and sends the power-up name to the server.
     */
    override fun magicPowerUpOnClick() {
        if (isMagicGray()) return
        waitReply = true
        onGameViewAction?.onPowerUp("Magic")
    }

    /**
     * Returns false when no saved one-versus-one game exists. Otherwise it rebuilds the view from
     * the saved GameState and returns true. If the save has no movings, rules stays null and the
     * !! below throws.
     */
    override fun loadSave(gameType: Int, onGameViewAction: OnGameViewAction?): Boolean {
        this.gameType = gameType
        val saveGame = UserData.get1VS1SavedGame(context)
        if (saveGame != null) {
            // waitReply is left true at the end of this method. onResume is one place that clears
            // it.
            waitReply = true
            this.onGameViewAction = onGameViewAction
            drawHelper = DrawHelper(
                context,
                Proportions.width,
                Proportions.height
            )
            val city = UserData.get1VS1City(context)?.info?.name
            drawHelper.setBoardBitmap(city.toString().getDrawableForCity())
            log = saveGame.log ?: mutableListOf()
            rules = saveGame.movings?.let {
                Rules.createRules(
                    gameType,
                    context,
                    this,
                    it,
                    log,
                    cardAnimation,
                    cardHintAnimation,
                    cardGlovingAnimation,
                    starsAnimation,
                    false,
                    saveGame
                )
            }
            cardHintAnimation.setRules(rules)
            movings = saveGame.movings as MutableList<Moving>
            cardPlaces = rules?.cardPlaces!!
            cardPlacesRival = rules?.cardPlacesRival!!
            StepCountButton.stepCount = saveGame.stepCount
            FlipsCountButton.flipsCount = saveGame.reDealCount
            HintButton.hintCount = saveGame.hintCount
            if (drawHelper.screenWidth > 1) {
                rules?.resize(drawHelper.screenWidth, drawHelper.screenHeight)
                refresh()
            }
            cardAnimation.setBottomPlace(
                (Proportions.powerUpHeight - Proportions.powerUpBottom).toFloat())
            drawElements(gameType)
            elapsed = saveGame.elapsed
            // Moves startTime back by the saved elapsed time so elapsed keeps counting. With 42000
            // ms saved, startTime becomes 42 s before now.
            startTime = SystemClock.uptimeMillis() - elapsed
            val statusData = UserData.get1VS1GameStatus(context)
            statusData?.player?.balance?.let { updateBalance(it) }
            magnetEnabled = statusData?.status?.magnet ?: magnetEnabled
            // startTimeBet is updated only when the current status has a start time. Otherwise it
            // keeps its earlier value.
            statusData?.start?.let {
                startTimeBet = it + UserData.getTimeOffset(context)
            }
            statusData?.config?.length?.let { lengthTime = it * 1000L }
            // Restores the rival's places from the stored opponent status before the timer
            // resumes.
            changeOpponentCardPlace(statusData?.opponent, false)
            timePaused = false
            paused = false
            return true
        }
        return false
    }

    /**
     * Also removes a step through rules at the moment of the request, before any reply arrives.
     */
    override fun freeAcePowerUpOnClick() {
        if (isFreeAceGray()) return
        waitReply = true
        onGameViewAction?.onPowerUp("FreeAce")
        rules?.removeStep()
    }

    override fun magnetPowerUpOnClick() {
        // Does nothing while the magnet is already enabled.
        if (magnetEnabled) return
        waitReply = true
        onGameViewAction?.onPowerUp("Magnet")
    }

    override fun flipPowerUpOnClick() {
        if (isFlipGray()) return
        waitReply = true
        onGameViewAction?.onPowerUp("FlipInc")
    }

    /**
     * Only asks the server whether X-ray can be used. The answer arrives in xRayPowerUpAfterClick.
     */
    override fun xRayPowerUpOnClick() {
        if (isXRayGray()) return
        onGameViewAction?.onXrayCheck()
        waitReply = true
    }

    /**
     * Only asks the server whether pluck can be used. The answer arrives in
     * pluckPowerUpAfterClick.
     */
    override fun pluckPowerUpClick() {
        if (isPluckGray()) return
        onGameViewAction?.onPluckCheck()
        waitReply = true
    }

    /**
     * If rules reports power-up 5 as disabled, the tutorial runnable is posted instead. Otherwise
     * own places 7 to 12 that have hidden cards are collected. Their indices go into pluckNumbers,
     * which drawBoard reads during animation types 17 and 18.
     */
    override fun pluckPowerUpAfterClick(enoughPowerUp: Boolean) {
        waitReply = false
        if (!rules!!.isPowerUpEnabled(5)) {
            tutorialHandler?.post(tutorialRunnable)
            return
        }
        pluckNumbers = ArrayList()
        val nonStockArr = ArrayList<CardPlace>()
        for (i in 7..12) {
            if (cardPlaces[i].hiddenCardCount > 0) {
                nonStockArr.add(cardPlaces[i])
                pluckNumbers?.add(i)
            }
        }
        // With no place holding hidden cards, or without enough power-up, the unavailable sound
        // plays and the pluck button animation runs. Otherwise those places are animated down.
        if (nonStockArr.size < 1 || !enoughPowerUp) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.move_is_unvailable
            )
            rightLeftButtonAnimation.startPluckAnimation()
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.powerup_use
            )
            cardAnimation.movePluckDown(nonStockArr)
        }
    }

    /**
     * Mirrors pluckPowerUpAfterClick for power-up 4. On success it enters mode 8, which onDraw
     * renders with drawArrows.
     */
    override fun xRayPowerUpAfterClick(enoughPowerUp: Boolean) {
        waitReply = false
        if (!rules!!.isPowerUpEnabled(4)) {
            tutorialHandler?.post(tutorialRunnable)
            return
        }
        var hasCloseCards = false
        for (i in 7..12) {
            if (cardPlaces[i].hiddenCardCount > 0) {
                hasCloseCards = true
                break
            }
        }
        if (!hasCloseCards || !enoughPowerUp) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.move_is_unvailable
            )
            rightLeftButtonAnimation.startXrayAnimation()
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.powerup_use
            )
            changeMode(8)
        }
    }

    override fun performFlipClick(stepFlip: StepReply) {
        // correct must be non-null. On success, the server's flips value replaces
        // rules.flipsCount. On failure, the flip button animation plays.
        if (stepFlip.correct!!) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.powerup_use
            )
            stepFlip.flips?.toInt()?.let {
                rules?.flipsCount = it
            }
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.move_is_unvailable
            )
            rightLeftButtonAnimation.startFlipAnimation()
        }
        waitReply = false
    }

    /**
     * The points label and its animation update on every reply. A move is applied through
     * performPowerUpMove. A null move plays the unavailable feedback and resets waitMagnet, but
     * only when no button animation is already running.
     */
    override fun performMagic1VS1Click(stepReply: StepReply) {
        val move = stepReply.move
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)

        if (move != null) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.magic_use
            )
            performPowerUpMove(move)
        } else if (!rightLeftButtonAnimation.isAnimate) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context,
                R.raw.move_is_unvailable
            )
            rightLeftButtonAnimation.startMagicAnimation()
            waitMagnet = false
        }
        waitReply = false
    }

    /**
     * The number of cards to take back is the local count at the from-place minus the reply's card
     * value. For example, 8 and 5 give 3. A result of zero or less moves nothing.
     */
    override fun performUndo(stepReply: StepReply) {
        waitReply = false
        val m = stepReply.move
        pointsOwnText = stepReply.points.toString()
        PointOwnAnimation.startAnimation(pointsOwnText)

        if (m != null) {
            SoundPoolManager.playSound(context,
                R.raw.press_button
            )
            val pFrom = CardPlaceAdapter.getLocalPlace(m.from!!)
            val pTo = CardPlaceAdapter.getLocalPlace(m.to!!)
            val count = m.card!!
            val turn = m.close!!
            val cp = cardPlaces[pFrom]
            val cardsToMove = cp.cardCount - count
            // reveal is true only when the reply's to-place maps to local place 0. The Moving is
            // built with pTo before pFrom.
            val reveal = pTo==0
            if (cardsToMove > 0) {
                undoMoving(Moving(pTo, pFrom, cardsToMove, reveal, turn))
            }
        } else if (!rightLeftButtonAnimation.isAnimate) {
            SoundPoolManager.playSound(context,
                R.raw.move_is_unvailable
            )
            rightLeftButtonAnimation.startBackButtonAnimation()
        }
    }

    /**
     * Clears the pending reply. waitMagnet is kept while the magnet is enabled.
     */
    override fun updatePoints(stepReply: StepReply?) {
        waitReply = false
        if (!magnetEnabled) waitMagnet = false
        stepReply?.let {
            pointsOwnText = stepReply.points.toString()
            PointOwnAnimation.startAnimation(pointsOwnText)
        }
    }

    /**
     * Formats with thousands grouping in French style, so 12345 is shown with a space-type
     * separator between 12 and 345. A null field keeps its previous text.
     */
    override fun updateBalance(balance: Balance) {
        balance.gems?.let {
            balanceGems = String.format(
                Locale.FRANCE,
                "%,d",
                it
            )
        }
        balance.magic?.let {
            balanceMagic = String.format(
                Locale.FRANCE,
                "%,d",
                it
            )
        }
    }

    /**
     * Runs once per frame from onDraw. The 400 ms windows give frames a chance to catch the 60 s
     * and 30 s marks, and the flags make each warning fire once. For example, remain 60150
     * triggers the first warning.
     */
    override fun showTimeMessage() {
        if (!is60sLeftShowed && remain < 60400 && remain > 60000) {
            is60sLeftShowed = true
            onGameViewAction?.onTimeTick(60000)
        }
        if (!is30sLeftShowed && remain < 30400 && remain > 30000) {
            is30sLeftShowed = true
            onGameViewAction?.onTimeTick(30000)
        }
        // A pending magic bonus is retried on every frame until waitMagicBonus is cleared.
        if (waitMagicBonus) {
            magicBonus1VS1Click()
        }
    }

    public override fun onResume() {
        super.onResume()
        waitReply = false
    }

    /**
     * Triggers the magic bonus once less than 30 s remain, unless isMagicBonusComplete is already
     * set.
     */
    @Synchronized
    fun checkMagicBonus() {
        if (!isMagicBonusComplete && remain < 30000) {
            magicBonus1VS1Click()
        }
    }

    override fun startEndGameAnimation(stepReply: StepReply) {
        // The end animation is started only when the magnet is not enabled.
        if (!magnetEnabled) rules?.startEndAnimation()
    }

    override fun tryToMagnet() {
        super.tryToMagnet()
        if (magnetEnabled) {
            // The magnet result from rules decides whether waitMagnet stays set. The !! throws if
            // rules is null.
            waitMagnet = rules?.tryToMagnet()!!
        }
    }
}
