/*
 * Runs a scripted tutorial match as a GameView subclass. initGame or loadSave builds the board,
 * the Rules object and the animations, and the view then draws each frame in onDraw before asking
 * the rules to handle pending events. Several power-up clicks raise rule event alerts or post the
 * tutorial runnable instead of running the full power-up. The rival is simulated:
 * changeOpponentCardPlaceTutorial copies the player's own foundations but keeps the rival one card
 * and two points behind. Progress is stored through UserData, as a full GameState in saveGame and
 * as an end-of-game summary in saveGameStat.
 */
package com.cyvitia.solitaire.views.game

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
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
import com.cyvitia.solitaire.model.adapter.CardAdapter
import com.cyvitia.solitaire.model.animation.PointOpponentAnimation
import com.cyvitia.solitaire.model.animation.PointOwnAnimation
import com.cyvitia.solitaire.model.animation.RightLeftButtonAnimation
import com.cyvitia.solitaire.model.buttons.AvatarOpponentButton
import com.cyvitia.solitaire.model.buttons.AvatarOwnButton
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Balance
import com.cyvitia.solitaire.socket.bean.general.End
import com.cyvitia.solitaire.socket.bean.general.GameReward
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.bean.general.Opponent
import com.cyvitia.solitaire.socket.bean.general.Reward
import com.cyvitia.solitaire.socket.bean.general.Status
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.bean.general.Target
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.constant.PowerUp
import com.cyvitia.solitaire.socket.helpers.LogHelper
import java.util.Locale

class TutorialGameView : GameView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Sets up a fresh tutorial in mode 1 with the city board bitmap, and creates Rules around the
     * shared movings, log and animation objects. The card places are taken from the rules, and
     * Rules must expose them or a NullPointerException is thrown. They have to be set before
     * drawElements runs, because it renders the static board from cardPlaces and cardPlacesRival.
     */
    override fun initGame(gameType: Int, onGameViewAction: OnGameViewAction?, isReplay: Boolean) {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        changeMode(1)
        this.gameType = gameType
        this.drawHelper = DrawHelper(context, Proportions.width, Proportions.height)

        val city: Target? = UserData.get1VS1City(context)
        drawHelper.setBoardBitmap(getDrawableForCity(city?.info?.name.toString()))
        cardAnimation.setBottomPlace(Proportions.powerUpHeight.toFloat())
        Card.setConstantSizes()

        // The hint animation is given the rules only after they exist, since it is handed this new
        // instance.
        this.rules = Rules.createRules(gameType, context, this, movings, log, cardAnimation, cardHintAnimation, cardGlovingAnimation, starsAnimation, isReplay, null)
        cardHintAnimation.setRules(rules)

        // The magnet, flip and disabled x-ray clicks post tutorialRunnable to this handler; while
        // the handler is null those posts do nothing.
        this.tutorialHandler = Handler()

        cardPlaces = rules?.cardPlaces ?: throw NullPointerException()
        cardPlacesRival = rules?.cardPlacesRival ?: throw NullPointerException()

        // A width of 1 or less means the helper has no measured screen size yet, so resizing is
        // skipped.
        if (drawHelper.screenWidth > 1) {
            rules?.resize(drawHelper.screenWidth, drawHelper.screenHeight)
            refresh()
        }
        drawElements(this.gameType)

        paused = false
        startTime = 0
        elapsed = 0
        // The clock starts paused, but startTimeBet is taken now, and updateTime measures the
        // remaining time from it. For example, 30 s after this call remain is 90100 - 30000 =
        // 60100 ms.
        timePaused = true
        startTimeBet = System.currentTimeMillis()
        lengthTime = 90100L
        timePaused = true
        elapsed = 0

        // Balance text comes from the stored sign-in data, and prices come from the chosen city;
        // either may be missing.
        val data: Data? = context.getData()
        data?.info?.let { self ->
            self.balance?.let { updateBalance(it) }
        }

        city?.game?.price?.let { updatePrices(it) }

        this.onGameViewAction = onGameViewAction
        // Posted on a new main-looper Handler, so the rules' first tap happens 500 ms after setup
        // and not during it.
        Handler().postDelayed({ rules?.tap() }, 500)
    }

    /**
     * Order matters: the board is rebuilt in modes 1, 9 and 10, the shared overlays are drawn
     * next, then the animation for the current mode, then the shadows, and last the rules handle
     * their events, once per frame. The timer shows lengthTime minus elapsed, e.g. 90100 - 10000 =
     * 80100.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mode == 1 || mode == 9 || mode == 10)
            drawBoard()
        drawHelper.drawBackgroundLast(canvas)
        drawHelper.drawTime1VS1(canvas, lengthTime.toInt() - elapsed)
        drawHelper.drawGemsBalance(canvas, balanceGems)
        drawHelper.drawMagicBalance(canvas, balanceMagic)
        starsAnimation.draw(drawHelper, canvas)
        rules?.let { cardGlovingAnimation.draw(drawHelper, canvas, it.flipsCount) }
        rightLeftButtonAnimation.draw(drawHelper, canvas)
        cardScaleAnimation.draw(drawHelper, canvas)
        PointOwnAnimation.draw(drawHelper, canvas)
        PointOpponentAnimation.draw(drawHelper, canvas)
        // The static point text is skipped while its point animation runs, so the two values are
        // not drawn on top of each other.
        if (!PointOwnAnimation.animate)
            drawHelper.drawOwnPoints(canvas, pointsOwnText)
        if (!PointOpponentAnimation.animate)
            drawHelper.drawOpponentPoints(canvas, pointsOpponentText)
        when (mode) {
            2 -> cardsMoving.draw(drawHelper, canvas)
            3 -> cardAnimation.draw(drawHelper, canvas)
            4 -> buttonAnimation.draw(drawHelper, canvas)
            // In mode 5 the hint is drawn only while the clock runs.
            5 -> if (!timePaused)
                cardHintAnimation.draw(drawHelper, canvas)
            // Mode 8 is entered from the x-ray click, and it adds the arrow over the x-ray target.
            8 -> {
                cardHintAnimation.draw(drawHelper, canvas)
                drawArrows(canvas)
            }

            9 -> cardHintAnimation.draw(drawHelper, canvas)
        }
        if (showShadowTimer)
            drawHelper.drawTimeShadow(canvas)
        if (showShadowPoints)
            drawHelper.drawPointShadow(canvas)

        rules?.handleEvents()
    }

    /**
     * A release at (0, 0) is sent on resume only when neither the timer shadow nor the points
     * shadow is up.
     */
    override fun onResume() {
        super.onResume()
        if (!showShadowPoints && !showShadowTimer) {
            onRelease(0f, 0f)
        }
    }

    /**
     * A grayed-out free ace does nothing; otherwise the tutorial alert 13 is raised and the action
     * is reported as "FreeAce".
     */
    override fun freeAcePowerUpOnClick() {
        if (isFreeAceGray()) return
        rules?.eventAlert(13)
        onGameViewAction?.onPowerUp("FreeAce")
    }

    override fun magicPowerUpOnClick() {
        rules?.eventAlert(14)
    }

    override fun magnetPowerUpOnClick() {
        tutorialHandler?.post(tutorialRunnable)
    }

    /**
     * When x-ray is disabled, the click only advances the tutorial. When it is enabled, a step is
     * removed and x-ray mode (8) starts only if one of places 7 to 12 still hides cards and gems
     * cover the price; otherwise an unavailable sound and the button animation play. Alert 12 is
     * raised in both of those cases.
     */
    override fun xRayPowerUpOnClick() {
        val isXRayEnable: Boolean = rules?.isPowerUpEnabled(4) ?: throw NullPointerException()
        if (!isXRayEnable) {
            tutorialHandler?.post(tutorialRunnable)
            return
        }

        rules?.removeStep()
        val has = rules?.gems ?: throw NullPointerException()
        val need = rules?.xRayPrice ?: throw NullPointerException()
        val isCard = (7..12).any { i -> cardPlaces[i].hiddenCardCount > 0 }
        if (isCard && has >= need) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.powerup_use)
            changeMode(8)
        } else {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
            rightLeftButtonAnimation.startXrayAnimation()
        }
        rules?.eventAlert(12)
    }

    override fun flipPowerUpOnClick() {
        tutorialHandler?.post(tutorialRunnable)
    }

    override fun performMagic1VS1Click(stepReply: StepReply) {}

    /**
     * Pauses the clock and flattens every card place into parallel arrays. Value and suit share
     * one running index across places: with places holding 2 and 3 cards, value[0..1] come from
     * the first place and value[2..4] from the second. The total of all cardCount values must fit
     * in rules.cardCount, or the set calls throw.
     */
    override fun saveGame() {
        timePaused = true
        if (rules == null) return

        val cardCounts = IntArray(cardPlaces.size)
        val hiddenCounts = IntArray(cardPlaces.size)
        val spaces = FloatArray(cardPlaces.size)
        val value = rules?.let { IntArray(it.cardCount) }
        val suit = rules?.let { IntArray(it.cardCount) }
        var ind = 0
        for (i in cardPlaces.indices) {
            cardCounts[i] = cardPlaces[i].cardCount
            hiddenCounts[i] = cardPlaces[i].hiddenCardCount
            spaces[i] = cardPlaces[i].spacing
            // A place whose cards array is null, or any null card within its count, aborts the
            // save with a NullPointerException.
            val cards: Array<Card?> = cardPlaces[i].cards ?: throw NullPointerException()
            for (j in 0 until cardCounts[i]) {
                value?.set(ind, cards[j]?.value ?: throw NullPointerException())
                suit?.set(ind, cards[j]?.suit ?: throw NullPointerException())
                ind++
            }
        }

        val gameState = GameState()
        gameState.cardCount = cardCounts
        gameState.hiddenCount = hiddenCounts
        gameState.spaces = spaces
        gameState.value = value
        gameState.suit = suit
        gameState.elapsed = elapsed
        // Step, flip and hint counters are read from static fields of the button classes, so they
        // are shared rather than held by this view.
        gameState.stepCount = StepCountButton.stepCount
        gameState.reDealCount = FlipsCountButton.flipsCount
        gameState.hintCount = HintButton.hintCount
        gameState.movings = movings
        gameState.saveCards = Deck.saveCards
        gameState.gameType = gameType
        gameState.log = log
        gameState.startTime = startTimeBet
        gameState.tutorialLog = rules?.tutorialLog

        val opponent = Opponent()
        opponent.points = pointsOpponent
        val layoutsList = ArrayList<Layout?>()

        // The rival snapshot keeps the slot order of the four rival places and stores null for an
        // empty one, and loadSave later replays it through changeOpponentCardPlace.
        val topCards: MutableList<Card?> = ArrayList()
        for (i in 0..3) {
            topCards.add(cardPlacesRival[i].topCard)
        }
        for (card in topCards) {
            if (card != null) {
                val layout = Layout()
                layout.cost = card.value
                layout.suit = CardAdapter.getServerSuit(card.suit)
                layout.show = true
                layoutsList.add(layout)
            } else {
                layoutsList.add(null)
            }
        }

        opponent.status = layoutsList
        gameState.opponent = opponent

        UserData.saveTutorialGame(context, gameState)
    }

    override fun undo() {}

    /**
     * Locale.FRANCE with "%,d" groups thousands with a space-like separator, e.g. 12345 becomes
     * "12 345". A null field leaves the earlier text unchanged.
     */
    override fun updateBalance(balance: Balance) {
        balance.gems?.let { balanceGems = String.format(Locale.FRANCE, "%,d", it) }
        balance.magic?.let { balanceMagic = String.format(Locale.FRANCE, "%,d", it) }
    }

    /**
     * Renders the places and buttons into the helper's background canvas, not the view canvas, and
     * draws nothing while that canvas is null. During a card animation, the flag passed to each
     * place depends on the animation type: type 14 passes false to all places, types 15 and 16
     * pass false only to curCardPlace, and types 17 and 18 pass false to places listed in
     * pluckNumbers. pluckNumbers must be non-null for types 17 and 18.
     */
    override fun drawBoard() {
        val canvas: Canvas? = drawHelper.backGroundCanvas
        if (canvas != null)
            drawHelper.drawBackground(canvas)
        for (cardPlace in cardPlaces) {
            if (cardAnimation.isAnimate) {
                val isNotPostLoading = when (cardAnimation.animationType) {
                    14 -> false

                    15, 16 -> {
                        cardPlace !== curCardPlace
                    }

                    17, 18 -> {
                        !pluckNumbers!!.contains(cardPlace.number)
                    }

                    else -> true
                }
                if (canvas != null)
                    cardPlace.draw(drawHelper, canvas, isNotPostLoading)
            } else {
                if (canvas != null)
                    cardPlace.draw(drawHelper, canvas, true)
            }
        }
        for (cardPlace in cardPlacesRival) {
            if (canvas != null)
                cardPlace.draw(drawHelper, canvas, true)
        }

        // The back button is left out while its right-left animation is drawing it.
        if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.BACK_BUTTON))
            if (canvas != null)
                BackButton.draw(drawHelper, canvas, isBackButtonTap)
        if (canvas != null)
            HintButton.draw(drawHelper, canvas, isHintButtonTap)
        if (canvas != null)
            AvatarOwnButton.draw(drawHelper, canvas, isAvatarOwnTap)
        if (canvas != null)
            AvatarOpponentButton.draw(drawHelper, canvas, isAvatarOpponentTap)
        if (canvas != null)
            drawPowerUpButtons(canvas)
    }

    /**
     * The arrow is centred horizontally on place 12 and vertically in the row gap above it. For
     * example, a card width of 100 and an arrow width of 40 give an x offset of 30. It appears
     * only while that place still hides cards.
     */
    override fun drawArrows(canvas: Canvas) {
        val cardPlace: CardPlace = cardPlaces[12]
        if (cardPlace.hiddenCardCount > 0) {
            val x = cardPlace.x + (Card.WIDTH - Proportions.arrowWidth) / 2
            val y = cardPlace.y - Proportions.arrowHeight - (Proportions.cardsRowSpace - Proportions.arrowHeight) / 2
            drawHelper.drawArrow(canvas, x, y)
        }
    }

    /**
     * Pre-renders the cards and rectangles, then the tutorial buttons, which need both the 1-vs-1
     * player info and the sign-in data, and then the static board from the current card places.
     */
    override fun drawElements(gameType: Int) {
        drawHelper.drawCards()
        drawHelper.drawRectFs()

        val select = UserData.get1VSPlayerInfo(context)
        if (select != null) {
            val data: Data? = context.getData()
            if (data != null)
                drawHelper.drawTutorialButtons(select, data)
        }
        drawHelper.drawStaticTutorialBoard(cardPlaces, cardPlacesRival)
    }

    /**
     * Each call adds 2 points, e.g. 6 becomes 8, and animates the new text.
     */
    override fun updatePoints() {
        this.pointsOwn += 2
        pointsOwnText = Integer.toString(pointsOwn)
        PointOwnAnimation.startAnimation(pointsOwnText)
    }

    override fun pluckPowerUpAfterClick(animationEnable: Boolean) {}
    override fun xRayPowerUpAfterClick(animationEnable: Boolean) {}
    /**
     * Only a hit on place 12 counts. It becomes curCardPlace, its cards animate down, pending
     * movings are cleared, and the x-ray use is logged as a power-up with no move before a step is
     * removed.
     */
    override fun performXRayMode(x: Float, y: Float) {
        val cardPlace: CardPlace = cardPlaces[12]
        if (cardPlace.canXRay(x, y)) {
            SoundPoolManager.playSound(context, R.raw.press_button)
            curCardPlace = cardPlace
            cardAnimation.moveXRayDown(cardPlace)
            movings.clear()
            log.add(LogHelper.addPowerUpNoMove(PowerUp.XRAY))
            rules?.removeStep()
        }
    }

    /**
     * Builds the final status saved for the tutorial. The foundation entries come from cardPlaces
     * 2 to 5, each as a one-layout list or an empty list, giving 13 lists in all; the rival's four
     * top cards keep null for empty slots. The end block uses fixed result and reason values of 1
     * and a 25 xp reward.
     */
    override fun saveGameStat() {
        val gameStatus = GameStatus()
        val status = Status()
        status.points = pointsOwn
        val layoutList: MutableList<MutableList<Layout?>> = ArrayList<MutableList<Layout?>>()
        // Nine empty layouts come before the layouts of the four foundation places
        for (i in 0..8) {
            layoutList.add(ArrayList<Layout?>())
        }

        val topCards: MutableList<Card?> = ArrayList()
        for (i in 0..3) {
            topCards.add(cardPlaces[i + 2].topCard)
        }
        for (card in topCards) {
            var layouts: MutableList<Layout?>
            if (card != null) {
                layouts = ArrayList<Layout?>()
                val layout = Layout()
                layout.cost = card.value
                layout.show = true
                layout.suit = CardAdapter.getServerSuit(card.suit)
                layouts.add(layout)
                layoutList.add(layouts)
            } else {
                layoutList.add(ArrayList<Layout?>())
            }
        }
        // Every inner list holds only non-null layouts, and the cast to non-null Layout relies on
        // that.
        status.layout = layoutList as MutableList<MutableList<Layout>>
        gameStatus.status = status

        val opponent = Opponent()
        opponent.points = pointsOpponent
        val layouts = ArrayList<Layout?>()

        val topCards2: MutableList<Card?> = ArrayList()
        for (i in 0..3) {
            topCards2.add(cardPlacesRival[i].topCard)
        }
        for (card in topCards2) {
            if (card != null) {
                val layout = Layout()
                layout.cost = card.value
                layout.suit = CardAdapter.getServerSuit(card.suit)
                layout.show = true
                layouts.add(layout)
            } else {
                layouts.add(null)
            }
        }
        opponent.status = layouts
        gameStatus.opponent = opponent

        val end = End()
        end.result = 1
        end.reason = 1
        val reward = GameReward()
        val playerReward = Reward()
        playerReward.xp = 25
        reward.playerReward = playerReward
        end.reward = reward
        gameStatus.end = end
        UserData.saveTutorialGameStatus(gameStatus, context)
    }

    /**
     * Returns false when nothing is saved, leaving only gameType and mode changed. Otherwise it
     * rebuilds Rules from the saved state and movings, restores the static counters, and resumes
     * the clock from the saved elapsed time. A save without movings leaves rules null, and the
     * cardPlaces line then throws.
     */
    override fun loadSave(gameType: Int, onGameViewAction: OnGameViewAction?): Boolean {
        this.gameType = gameType
        this.mode = 1

        val gameState: GameState = UserData.getSavedTutorialGame(context) ?: return false
        waitReply = true
        this.onGameViewAction = onGameViewAction

        drawHelper = DrawHelper(context, Proportions.width, Proportions.height)

        val city: Target? = UserData.get1VS1City(context)
        drawHelper.setBoardBitmap(getDrawableForCity(city?.info?.name.toString()))

        val log = gameState.log ?: ArrayList()
        this.log = log
        this.rules = gameState.movings?.let {
            Rules.createRules(this.gameType, context, this,
                    it, this.log, this.cardAnimation, this.cardHintAnimation,
                    this.cardGlovingAnimation, this.starsAnimation, false, gameState)
        }

        rules?.tutorialLog = gameState.tutorialLog
        cardHintAnimation.setRules(rules)
        // The saved movings list becomes the view's list, so later moves build on the restored
        // history.
        movings = gameState.movings as MutableList<Moving>
        cardPlaces = rules?.cardPlaces ?: throw NullPointerException()
        cardPlacesRival = rules?.cardPlacesRival ?: throw NullPointerException()

        StepCountButton.stepCount = gameState.stepCount
        FlipsCountButton.flipsCount = gameState.reDealCount
        HintButton.hintCount = gameState.hintCount

        if (drawHelper.screenWidth > 1) {
            rules?.resize(drawHelper.screenWidth, drawHelper.screenHeight)
            refresh()
        }
        cardAnimation.setBottomPlace(Proportions.powerUpHeight.toFloat())
        drawElements(gameType)
        elapsed = gameState.elapsed
        // Setting startTime back by elapsed makes updateTime continue counting from the saved
        // point, e.g. 20000 ms saved resumes at 20 s.
        startTime = System.currentTimeMillis() - elapsed
        lengthTime = 90100L

        // The rival cards are restored without animation, so they are added straight to their
        // places.
        changeOpponentCardPlace(gameState.opponent, false)

        timePaused = false
        paused = timePaused
        tutorialHandler?.post(tutorialRunnable)
        return true
    }

    /**
     * Runs only while the clock is unpaused, and sets startTime lazily on the first tick. A redraw
     * is requested when a whole second is crossed: elapsed 1999 and cur 2003 give 1 < 2. Time-over
     * fires once cur reaches 89600 ms, and again on every later call until timePaused is set.
     */
    override fun updateTime() {
        if (!timePaused) {
            if (startTime == 0L)
                startTime = System.currentTimeMillis()
            val cur = (System.currentTimeMillis() - startTime).toInt()
            if (cur / 1000 > elapsed / 1000)
                refresh()
            var remain = (lengthTime - (System.currentTimeMillis() - startTimeBet)).toInt()
            if (remain < 0)
                remain = 0
            onGameViewAction?.onTimeTick(cur.toLong())
            if (onGameViewAction != null && cur >= lengthTime - 500) {
                onGameViewAction?.onTimeOver()
            }
            this.remain = remain
            elapsed = cur
        }
    }

    /**
     * Mirrors the player's foundations (cardPlaces 2 to 5) as the rival's layouts, using a blank
     * Layout for an empty place. Points follow the count of cards on those places: 5 cards give
     * the player 10 and the rival 8, and the rival never goes below 0.
     */
    override fun changeOpponentCardPlaceTutorial() {
        val layouts: MutableList<Layout?> = ArrayList()
        var openedCard = 0
        var i = 0
        while (i < 4) {
            openedCard += cardPlaces[i + 2].cardCount
            val card: Card? = cardPlaces[i + 2].topCard
            if (card != null) {
                val layout = Layout()
                layout.cost = card.value
                layout.suit = CardAdapter.getServerSuit(card.suit)
                layout.show = true
                layouts.add(layout)
            } else {
                layouts.add(Layout())
            }
            i++
        }
        // The opponent stays one card behind on the last place that holds a card
        for (j in 3 downTo 0) {
            val card: Card? = cardPlaces[j + 2].topCard
            if (card != null) {
                if (card.value > 1) {
                    // This slot was filled from a non-null card in the first loop, so the layout
                    // is present; an ace there is replaced by a blank layout.
                    layouts[j]?.cost = card.value - 1
                    break
                } else if (card.value == 1) {
                    layouts[j] = Layout()
                    break
                }
            }
        }
        pointsOwn = openedCard * 2
        pointsOpponent = if (pointsOwn > 0) pointsOwn - 2 else 0
        pointsOpponentText = Integer.toString(pointsOpponent)
        PointOpponentAnimation.startAnimation(pointsOpponentText)
        val opponent = Opponent()
        opponent.status = layouts
        changeOpponentCardPlace(opponent, true)
    }

    /**
     * Updates each of the four rival places from the layout at the same index, and skips entries
     * without a cost or suit. A card equal to the current top card is left alone. A new card
     * scales in only when animation is requested and no scale animation is running; otherwise it
     * is added directly. A null opponent, or a null status list, changes nothing.
     */
    override fun changeOpponentCardPlace(opponent: Opponent?, animation: Boolean) {
        if (opponent == null) return
        val layouts = opponent.status
        var i = 0
        while (i < 4) {
            val cardPlace: CardPlace = cardPlacesRival[i]
            val topCard: Card? = cardPlace.topCard
            val layout = layouts?.get(i)
            if (layout?.cost != null && layout.suit != null) {
                val card = Card(layout.cost ?: throw NullPointerException(), CardAdapter.getClientSuit(layout.suit ?: throw NullPointerException()))
                if (card != topCard) {
                    if (animation && !cardScaleAnimation.isAnimate) {
                        cardScaleAnimation.scaleCard(card, cardPlace)
                    } else {
                        cardPlace.addCard(card)
                    }
                }
            }
            i++
        }
    }
}
