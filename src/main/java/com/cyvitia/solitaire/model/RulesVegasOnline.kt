/*
 * Runs a server-configured solitaire game on 13 card places. It reads the bet, redeal, blocking
 * and draw settings, builds the places, then either restores a saved state or seeds the deck from
 * the server layout, leaving 24 cards in the stock. The tableau is dealt one card at a time: tap
 * sends a card with event 7, and each following place event deals to the next column that still
 * lacks cards until the deck is empty. The place-event handler then drives stock draws and
 * redeals, magnet auto-moves, star effects and the end cascade, which moves one card per call to
 * the foundations until all four hold 13. Hints share a set of resume cursors: checkHint only
 * tests with them reset, while events 11 and 12 show hints and advance the cursors so repeated
 * requests step through the moves.
 */
package com.cyvitia.solitaire.model

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.model.adapter.CardAdapter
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
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.helpers.LogHelper
import timber.log.Timber

class RulesVegasOnline : Rules() {

    companion object {
        const val TAG = "RulesVegasOnline"
    }

    /**
     * True only when the server's draw setting is exactly 3; otherwise event 1 moves one card per
     * stock tap.
     */
    private var threeCardDraw: Boolean = false
    /**
     * Reset to 0 by tap and incremented once per card delivered in the event-7 handler; nothing
     * else in this class reads it.
     */
    private var tapIndex: Int = 0

    /**
     * Set when isEndgameReady first succeeds and never cleared in this class, so event 2 stops
     * re-checking the endgame after that.
     */
    private var allHiddenRevealed = false

    /**
     * Scratch stack holding copies of the cards a hint would move; every hint check releases it
     * first, so it never carries cards from one check to the next.
     */
    private var hintMoves: CardsMovingHint? = null

    /**
     * Resume cursors for cycling hints. Column, source, destination and tableau are offsets 0..6
     * into the tableau and foundation is 0..3; a value one past the end (7 or 4) makes the
     * matching loop empty.
     */
    private var hintColumnIndex: Int = 0
    private var hintSourceIndex: Int = 0
    private var hintDestIndex: Int = 0
    private var hintTableauIndex: Int = 0
    private var hintFoundationIndex: Int = 0
    /**
     * Run length last hinted from hintSourceIndex, so the next search on that column tries the
     * same run size first; 0 means start from the column's whole visible run.
     */
    private var hintVisibleCount: Int = 0

    /**
     * Start and end place of the last recorded move, compared by shouldAnimateStars so a repeat of
     * the same move plays no stars; -1 means none is recorded.
     */
    private var lastMoveStart: Int = -1
    private var lastMoveEnd: Int = -1

    /**
     * Raw draw setting from the server; only whether it equals 3 is used.
     */
    private var drawCount: Int = 0
    /**
     * Copied into each foundation's isBlocked when places are created, so it must be read before
     * createCardPlaces runs.
     */
    private var blockedPlaces: Boolean = false

    /**
     * Becomes true on the first startEndAnimation call; after that, event 9 keeps feeding the
     * cascade and magnet moves stop.
     */
    private var endAnimationStarted: Boolean = false

    /**
     * Order matters: readGameInfo must run before createCardPlaces so foundations get the blocked
     * flag, and hintMoves must exist before any hint call. With a saved state the places are
     * refilled from it and the server layout is ignored. Otherwise 24 cards go to the stock,
     * leaving 28 for the seven tableau columns (1+2+…+7), which tap deals.
     */
    override fun init(replay: Boolean, gameState: GameState?) {

        readGameInfo()

        hintMoves = CardsMovingHint()

        createCardPlaces()

        if (gameState != null) {
            restoreState(gameState)
            return
        }

        // Throws if no game data is stored, and a null layout throws at the check below.
        val game = UserData.getVegasGameData(context)!!.game
        val layout = game?.layout

        // If this is not a start layout, no cards are dealt here and the stock stays empty.
        if (Deck.isStartLayout(layout!!)) {
            Deck.initFromServer(layout)

            for (i in 0..23) {
                cardPlaces[0].addCard(Deck.popCard()!!)
            }
        }

    }

    override fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height

        val dw = Proportions.horSpaceCards

        val menuWidth = Proportions.powerUpWidth
        val topOffset = Proportions.topScreenSpace
        val rowOffset = Proportions.cardsRowSpace

        val topRow = cardPlaces[0]
        // This offset plus six card widths lines the stock up with the seventh tableau column.
        // With gap 10, menu 100 and card width 80, both land at x=650.
        val topRowX = dw * 7 + menuWidth
        topRow.setPosition(
                (Card.WIDTH * 6 + topRowX).toFloat(),
                topOffset.toFloat()
        )

        // The waste sits two gaps to the right of the fifth tableau column: 490 against 470 with
        // the same numbers.
        cardPlaces[1].setPosition((topRowX + Card.WIDTH * 4).toFloat(), topOffset.toFloat())

        // Foundations use the same x formula as the first four tableau columns: column i sits
        // after the menu strip plus (i+1) gaps and i card widths. With the example numbers that
        // gives 110, 200, 290 and 380.
        for (i in 0..3) {
            cardPlaces[i + 2].setPosition(((i + 1) * dw + menuWidth + Card.WIDTH * i).toFloat(), topOffset.toFloat())
        }
        for (i in 0..6) {
            // The tableau row starts one card height plus the row gap below the top row.
            cardPlaces[i + 6].setPosition(((i + 1) * dw + menuWidth + Card.WIDTH * i).toFloat(), (topOffset + rowOffset + Card.HEIGHT).toFloat())
        }

        // Bottom-right buttons are packed from right to left: magic at the edge, hint to its left,
        // and back to the left of hint.
        BackButton.setSize(Proportions.backWidth, Proportions.backHeight)
        BackButton.setPosition(
                (Proportions.width - Proportions.powerUpWidth - Proportions.hintWidth - Proportions.backWidth).toFloat(),
                (Proportions.height - Proportions.backHeight).toFloat()
        )

        HintButton.setSize(Proportions.hintWidth, Proportions.hintHeight)
        HintButton.setPosition(
                (Proportions.width - Proportions.powerUpWidth - Proportions.hintWidth).toFloat(),
                (Proportions.height - Proportions.hintHeight).toFloat()
        )

        MagicButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        MagicButton.setPosition(
                (Proportions.width - Proportions.powerUpWidth).toFloat(),
                (Proportions.height - Proportions.powerUpHeight).toFloat()
        )
        // The end-game and menu buttons share the bottom-left corner.
        EndGameButton.setSize(Proportions.magicWidth, Proportions.magicHeight)
        EndGameButton.setPosition(
                0f,
                (Proportions.height - Proportions.magicHeight).toFloat()
        )

        MenuButton.setSize(Proportions.menuWidth, Proportions.menuHeight)
        MenuButton.setPosition(0f, (Proportions.height - Proportions.menuHeight).toFloat())

        // Power-up buttons stack down the left edge, each powerUpHeight minus topScreenSpace below
        // the one before. With heights of 100 and a space of 20 they sit at y=20, 100, 180, 260
        // and 340, overlapping by the top space.
        FlipButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        FlipButton.setPosition(
                0f, Proportions.topScreenSpace.toFloat()
        )
        FreeAceButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        FreeAceButton.setPosition(
                0f, (Proportions.powerUpHeight).toFloat()
        )
        MagnetButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        MagnetButton.setPosition(
                0f,
                (Proportions.powerUpHeight * 2 - Proportions.topScreenSpace).toFloat()
        )
        XrayButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        XrayButton.setPosition(
                0f,
                (Proportions.powerUpHeight * 3 - Proportions.topScreenSpace * 2).toFloat()
        )
        PluckButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        PluckButton.setPosition(
                0f,
                (Proportions.powerUpHeight * 4 - Proportions.topScreenSpace * 3).toFloat()
        )

        // Menu and chat are switched off on every resize in this mode.
        MenuButton.setActive(false)
        ChatButton.active = false
    }

    /**
     * Starts the tableau deal by sending the first deck card to the first tableau column through
     * event 7; the place event raised for that column then deals the next card. Throws if the deck
     * is already empty.
     */
    override fun tap() {
        tapIndex = 0
        eventAlert(7, cardPlaces[6 + tapIndex], Deck.popCard()!!)
    }

    /**
     * Because the chain below ends in else-if, every event other than 1 that passes the early
     * checks continues the tableau deal while the deck holds cards, and otherwise unpauses the
     * timer. Event 8 gets through only when the waste has cards and the deck is empty.
     */
    override fun eventProcess(event: Int, cardPlace: CardPlace) {
        if (ignoreEvents)
            return

        // Counted even when the rest of the handler does nothing for this event.
        if (event == 12) {
            HintButton.hintCount = HintButton.hintCount + 1
        }
        if (event == 8
                && (this.cardPlaces[1].cardCount <= 0 || !Deck.isEmpty())) {
            return
        }

        if (event == 2) {
            // The !allHiddenRevealed test comes first, so once isEndgameReady has succeeded it is
            // not called again from this path. The cascade only continues if it has already
            // started and magnet is off.
            if (!allHiddenRevealed && isEndgameReady() && endAnimationStarted && gameView?.magnetEnabled == false) {
                startEndAnimation()
            }
            // Magnet moves at most one card per event. When it finds nothing, both flags drop, so
            // later events skip magnet until needMagnet is true again; mode 10 never triggers it.
            if (!endAnimationStarted && gameView?.magnetEnabled == true && (gameView?.mode != 10 && gameView?.needMagnet == true)) {
                val magnetResult = tryToMagnet()
                if (!magnetResult) {
                    gameView?.waitMagnet = false
                    gameView?.needMagnet = false
                }
            } else {
                gameView?.waitMagnet = false
            }

            // movings is newest-first, since moves are inserted at index 0. Here the last move is
            // kept only when more than one is recorded; otherwise it is cleared to -1.
            if (movings.size > 1) {
                lastMoveStart = movings[0].startPlace
                lastMoveEnd = movings[0].endPlace
            } else {
                lastMoveStart = -1
                lastMoveEnd = -1
            }
        }
        // Points are animated first, then the win is checked: four foundations of 13 cards each
        // signal a win and stop the handler.
        if (event == 9) {
            gameView?.animateOwnPoints()
            if (cardPlaces[2].cardCount == 13
                    && cardPlaces[3].cardCount == 13
                    && cardPlaces[4].cardCount == 13
                    && cardPlaces[5].cardCount == 13) {

                signalWin()
                return
            }
            // Stars are skipped whenever the endgame is ready, even if the cascade has not
            // started.
            if (isEndgameReady()) {
                if (endAnimationStarted && gameView?.magnetEnabled == false) {
                    startEndAnimation()
                }
            } else if (shouldAnimateStars()) {
                starsAnimation!!.animateStars(cardPlace)
            }
            if (!endAnimationStarted && gameView?.magnetEnabled == true && (gameView?.mode != 10 && gameView?.needMagnet == true)) {
                val magnetResult = tryToMagnet()
                if (!magnetResult) {
                    gameView?.waitMagnet = false
                    gameView?.needMagnet = false
                }
            } else {
                gameView?.waitMagnet = false
            }

            // Unlike event 2, a single entry is enough here, and an empty list leaves the old
            // values. The update comes after shouldAnimateStars, so the star check compares
            // against the previous move.
            if (movings.size > 0) {
                lastMoveStart = movings[0].startPlace
                lastMoveEnd = movings[0].endPlace
            }
        }
        // Stock tap: draw when the stock has cards, otherwise redeal the waste if flips remain,
        // otherwise play the unavailable sound.
        if (event == 1) {
            if (cardPlaces[0].cardCount > 0) {
                StepCountButton.stepCount = StepCountButton.stepCount + 1

                // The move is logged with the stock index of the drawn card before it is popped,
                // so a 24-card stock logs index 23. With three or more cards already on the waste
                // a dealing animation is used; otherwise the card is moved plainly.
                if (!threeCardDraw) {
                    if (this.cardPlaces[1].cardCount >= 3) {
                        movings.add(0, Moving(0, 1, 1, true, false))
                        val step = LogHelper.addMove(0, 1, cardPlaces[0].cardCount - 1)
                        gameView!!.setMove(step)

                        log.add(step)

                        cardAnimation!!.moveCardsDeal(
                                cardPlaces[0].popCard()!!,
                                cardPlaces[0],
                                this.cardPlaces[1]
                        )
                    } else {
                        movings.add(0, Moving(0, 1, 1, true, false))
                        val step = LogHelper.addMove(0, 1, cardPlaces[0].cardCount - 1)
                        gameView!!.setMove(step)

                        log.add(step)

                        cardAnimation!!.moveCard(
                                cardPlaces[0].popCard()!!,
                                this.cardPlaces[1]
                        )
                    }
                } else {
                    // Draws up to three cards: with 2 stock cards left, cardsCount is 2 and the
                    // logged index is 2-2=0.
                    val cardsCount = if (cardPlaces[0].cardCount < 3) cardPlaces[0].cardCount else 3

                    movings.add(0, Moving(0, 1, cardsCount, true, false))
                    val step = LogHelper.addMove(0, 1, cardPlaces[0].cardCount - cardsCount)
                    gameView!!.setMove(step)

                    log.add(step)

                    cardAnimation!!.moveCardsDealThree(
                            cardPlaces[0],
                            this.cardPlaces[1]
                    )
                }
            } else if (cardPlaces[1].cardCount > 0 && flipsCount > 0) {
                // Redeal: spends one flip and counts it on the button. movings is cleared, so the
                // next event 2 finds no move to record as the last one.
                StepCountButton.stepCount = StepCountButton.stepCount + 1
                flipsCount--
                FlipsCountButton.flipsCount = FlipsCountButton.flipsCount + 1

                movings.clear()

                val step = LogHelper.addMove(1, 0, 0)
                gameView!!.setMove(step)

                cardAnimation!!.moveHidden(
                        this.cardPlaces[1],
                        cardPlaces[0]
                )
                gameView?.waitMagnet = false

            } else {

                SoundPoolManager.playSound(context, R.raw.move_is_unvailable)

            }
        } else if (!Deck.isEmpty()) {
            // deal the next card to the first tableau column after this one that still misses cards
            var i = if (cardPlace.number + 1 < 13) cardPlace.number + 1 else 6
            // The scan starts after the place that raised the event and wraps to 6 after the last
            // column. Column i is full at i-5 cards: its i-6 hidden cards plus one. Places below 6
            // never pass, since i minus a count is at most 5. Example: after column 12, i wraps to
            // 6; column 6 holds 1 (5, skip), column 7 holds 1 (6>5) and gets the card. If no
            // column needs one, nothing is dealt.
            while (i < 13) {

                if (i - cardPlaces[i].cardCount > 5) {

                    eventAlert(7, cardPlaces[i], Deck.popCard()!!)
                    break

                }
                i++
            }
        } else {
            // With the deck empty, the game timer is unpaused.
            gameView!!.timePaused = false

        }
    }

    /**
     * Event 7 delivers one card to a place. tap and the deal loop both use it; it restarts the
     * move sound and animates the card to that place.
     */
    override fun eventProcess(event: Int, cardPlace: CardPlace, card: Card) {
        if (ignoreEvents)
            return

        if (event == 7) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.card_move_turn)
            tapIndex++
            cardAnimation!!.moveCardDist(card, cardPlace)
        }

    }

    /**
     * Event 11 starts hints from scratch and glows the stock when no move is found. Event 12
     * resumes from the saved cursors to show the next hint and does nothing once they are used up.
     */
    override fun eventProcess(event: Int) {
        if (ignoreEvents)
            return

        if (event == 11) {
            hintColumnIndex = 0
            hintSourceIndex = 0
            hintDestIndex = 0
            hintTableauIndex = 0
            hintFoundationIndex = 0
            hintVisibleCount = 0
            animateHint(true)
        }
        if (event == 12) {
            animateHint(false)
        }
    }

    /**
     * Thirteen places in the layout listed above createCardPlace; the rival side gets a single
     * empty place.
     */
    private fun createCardPlaces() {
        cardCount = 52
        cardPlacesCount = 13
        cardPlaces = Array(cardPlacesCount) { i -> createCardPlace(i) }
        cardPlacesRival = arrayOf(CardPlace())
    }

    /**
     * Priority is the waste first, then the tableau from the rightmost column (12) to the leftmost
     * (6). It returns after the first card moved, so each call moves at most one card, and it does
     * nothing once the end cascade has started.
     */
    override fun tryToMagnet(): Boolean {
        if (!endAnimationStarted) {
            if (cardPlaces[1].cardCount > 0 && tryMagnetToFoundation(cardPlaces[1])) return true

            for (k in 6 downTo 0) {
                if (cardPlaces[k + 6].cardCount > 0 && tryMagnetToFoundation(cardPlaces[k + 6])) return true
            }
        }
        return false
    }

    private fun tryMagnetToFoundation(cardPlace: CardPlace?): Boolean {
        val topCard = cardPlace!!.topCard
        return magnetToFoundation(topCard, cardPlace)
    }

    /**
     * The source card is popped before the magnet move is requested, and only the first accepting
     * foundation, in order 2..5, receives it.
     */
    private fun magnetToFoundation(topCard: Card?, cardPlace: CardPlace?): Boolean {
        for (i in 0..3) {
            if (cardPlaces[i + 2].canDropSingleCard(topCard)) {
                cardPlace?.popCard()
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.card_move_turn)
                gameView?.performMagnetMove(topCard!!, cardPlaces[i + 2], cardPlace!!)

                return true
            }
        }
        return false
    }

    // 0 - stock, 1 - waste, 2..5 - foundations, 6..12 - tableau
    private fun createCardPlace(i: Int): CardPlace {
        val cardPlace: CardPlace
        if (i == 0) {
            cardPlace = CardPlace.createCardPlace(1, 0, this)
        } else if (i == 1) {
            cardPlace = CardPlace.createCardPlace(2, 1, this)
        } else if (i >= 2 && i <= 5) {
            cardPlace = CardPlace.createCardPlace(3, i, this)
            cardPlace.isBlocked = this.blockedPlaces
        } else if (i >= 6 && i <= 12) {
            cardPlace = CardPlace.createCardPlace(4, i, this)
            cardPlace.hiddenCardCount = i - 6
        } else {
            cardPlace = CardPlace()
        }
        return cardPlace
    }

    /**
     * Cards are read from flat value and suit arrays in place order, with l advancing across
     * places. With cardCount [24, 1, …], the first 24 pairs fill the stock and the 25th the waste.
     * hiddenCount and spaces hold one entry per place. Too few entries in any array makes the !!
     * or the indexing throw.
     */
    private fun restoreState(gameState: GameState) {
        Deck.clean()
        Deck.saveCards = gameState.saveCards

        val cardCount = gameState.cardCount
        val hiddenCount = gameState.hiddenCount
        val spaces = gameState.spaces
        val value = gameState.value
        val suit = gameState.suit

        var l = 0
        var it = 0
        val length = cardPlaces.size
        while (it < length) {
            for (k in 0 until cardCount!![it]) {
                val card = Card(value!![l], suit!![l])
                cardPlaces[it].addCard(card)
                l++
            }
            cardPlaces[it].hiddenCardCount = hiddenCount!![it]
            cardPlaces[it].spacing = spaces!![it]
            it++
        }
    }

    /**
     * Each setting keeps its current value when the server omits it.
     */
    private fun readGameInfo() {
        val vegasGameData = UserData.getVegasGameData(context)
        val cardBetStr = vegasGameData?.game?.bet?.card
        if (cardBetStr != null) {
            cardBet = cardBetStr
        }
        val flipsCnt = vegasGameData?.game?.flips
        if (flipsCnt != null) {
            flipsCount = flipsCnt
        }
        val blockedFlag = vegasGameData?.game?.blocked
        if (blockedFlag != null) {
            blockedPlaces = blockedFlag
        }
        val drawCountVal = vegasGameData?.game?.draw
        if (drawCountVal != null) {
            drawCount = drawCountVal
        }
        threeCardDraw = drawCount == 3
    }

    /**
     * movings[0] is the newest move. Stars play when nothing is recorded, or when the newest move
     * ends on a foundation (2..5) without starting from one and differs from the last recorded
     * move. Example: 8→3 animates; 3→8 and 8→9 do not; 8→3 right after a recorded 8→3 does not.
     */
    private fun shouldAnimateStars(): Boolean {
        var animate = (movings.size <= 0
                || movings[0].endPlace <= 5 && movings[0].endPlace >= 2
                || movings[0].startPlace <= 5 && movings[0].startPlace >= 2)
        if (movings.size > 0 && movings[0].startPlace > 1 && movings[0].startPlace < 6) {
            animate = false
        }
        if (movings.size > 0 && movings[0].startPlace == lastMoveStart && movings[0].endPlace == lastMoveEnd) {
            animate = false
        }
        return animate
    }

    /**
     * Moves at most one card per call: from the first tableau column, left to right, whose top
     * card fits a foundation, else the waste top. Event 9 calls this again to continue while
     * endAnimationStarted is true and magnet is off.
     */
    override fun startEndAnimation() {
        if (!endAnimationStarted) {
            endAnimationStarted = true
        }
        for (i in 0..6) {
            if (cardPlaces[i + 6].cardCount > 0 && moveTopToFoundation(cardPlaces[i + 6])) return
        }
        if (cardPlaces[1].cardCount > 0) {
            moveTopToFoundation(cardPlaces[1])
        }
    }

    /**
     * Pops the top card to test it and pushes it back when no foundation accepts, so a failed try
     * leaves the place as it was.
     */
    private fun moveTopToFoundation(start: CardPlace?): Boolean {
        val card = start!!.popCard()

        val result = moveToFoundation(card)
        if (!result) {
            start.addCard(card!!)
        }
        return result
    }

    /**
     * On success, the animation carries the already popped card to the first accepting foundation
     * in order 2..5.
     */
    private fun moveToFoundation(card: Card?): Boolean {
        for (i in 0..3) {
            if (cardPlaces[i + 2].canDropSingleCard(card)) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.card_move_turn)
                cardAnimation!!.moveCardFound(card, cardPlaces[i + 2])

                return true
            }
        }
        return false
    }

    /**
     * Only answers whether any hint exists and animates nothing; with the cursors zeroed, every
     * loop scans fully. The order matches animateHint: tableau top to foundation, tableau run to
     * another column, then the waste card. It also returns true when the waste has more than one
     * card or the stock has any.
     */
    override fun checkHint(): Boolean {
        hintColumnIndex = 0
        hintSourceIndex = 0
        hintDestIndex = 0
        hintTableauIndex = 0
        hintFoundationIndex = 0
        hintVisibleCount = 0

        hintMoves!!.release()

        for (i in hintColumnIndex..6) {
            if (hasFoundationHint(this.cardPlaces[i + 6])) {
                hintColumnIndex = i + 1

                return true
            }
        }

        for (i in hintSourceIndex..6) {
            if (hasTableauHint(this.cardPlaces[i + 6])) {
                return true
            }
        }

        if (hasWasteHint()) return true

        return cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0
    }

    /**
     * Tests a copy of the top card, so the real place is untouched.
     */
    private fun hasFoundationHint(cardPlace: CardPlace): Boolean {
        hintMoves!!.release()

        val card = cardPlace.topCard
        if (card != null) {
            hintMoves!!.addCard(Card(card))
            for (i in 0..3) {
                if (cardPlaces[i + 2].canDropSingleCard(hintMoves!!.topCard!!)) return true
            }
        }
        return false
    }

    /**
     * Tries runs from the whole visible run (or the stored hintVisibleCount) down to one card,
     * against destinations from hintDestIndex on. An empty destination counts only while the
     * source still has hidden cards. The last test passes only while visibleCards is at least the
     * visible count, so with 3 visible cards, runs of 2 and 1 are tried but never accepted.
     */
    private fun hasTableauHint(cardPlace: CardPlace): Boolean {
        hintMoves!!.release()

        var visibleCards = if (hintVisibleCount > 0) hintVisibleCount else cardPlace.visibleCardCount
        if (visibleCards >= 1) {
            while (true) {
                hintMoves!!.release()
                val topCards = cardPlace.getTopCards(visibleCards)
                for (k in topCards.indices.reversed()) {
                    hintMoves!!.addCard(Card(topCards[k]))
                }
                for (i in hintDestIndex..6) {
                    if (cardPlace.number != i + 6
                            && (cardPlaces[i + 6].cardCount != 0 || cardPlace.hiddenCardCount != 0)
                            && cardPlace.visibleCardCount <= visibleCards) {

                        if (cardPlaces[i + 6].canAddCard(hintMoves!!.topCard!!)) {
                            return true
                        }
                    }
                }
                // Smaller run sizes scan destinations from the first column again.
                hintDestIndex = 0
                if (visibleCards == 1) break
                visibleCards--
            }
        }
        // No move from this column, so the next column starts with its own full run.
        hintVisibleCount = 0
        return false
    }

    /**
     * Checks foundations from hintFoundationIndex, then tableau columns from hintTableauIndex, for
     * the waste's top card.
     */
    private fun hasWasteHint(): Boolean {
        hintMoves!!.release()

        val card = cardPlaces[1].topCard
        if (card != null) {
            hintMoves!!.addCard(Card(card))
            var result = false
            for (i in hintFoundationIndex..3) {
                if (cardPlaces[i + 2].canDropSingleCard(card)) {
                    result = true
                    break
                }
            }
            if (!result) {
                for (j in hintTableauIndex..6) {
                    if (cardPlaces[j + 6].canAddCard(Card(card))) {
                        return true
                    }
                }
                result = false
            }
            return result
        }
        return false
    }

    /**
     * Runs the same search as checkHint but shows the first hit and advances the cursors, so the
     * next event 12 shows the following hint. When first is true and nothing matched, the stock
     * glows if the waste has more than one card or the stock is not empty.
     */
    private fun animateHint(first: Boolean) {
        hintMoves!!.release()

        for (i in hintColumnIndex..6) {
            if (showFoundationHint(this.cardPlaces[i + 6])) {
                // After the last column this is 7, which makes the loop empty on later calls.
                hintColumnIndex = i + 1
                return
            }
        }

        for (i in hintSourceIndex..6) {
            if (showTableauHint(this.cardPlaces[i + 6])) {
                return
            }
        }

        if (showWasteHint()) return

        if (first) {
            if (cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0) {
                cardGlovingAnimation!!.startAnimation(cardPlaces[0])
            }
        }
    }

    private fun showFoundationHint(cardPlace: CardPlace): Boolean {
        hintMoves!!.release()

        val card = cardPlace.topCard
        if (card != null) {
            hintMoves!!.addCard(Card(card))

            for (i in 0..3) {
                if (cardPlaces[i + 2].canDropSingleCard(hintMoves!!.topCard)) {
                    Timber.d("from=${cardPlace.number} to=${cardPlaces[i + 2].number}")
                    cardHintAnimation!!.moveCards(hintMoves!!, cardPlace, cardPlaces[i + 2])

                    return true
                }
            }
        }
        return false
    }

    private fun showTableauHint(cardPlace: CardPlace): Boolean {
        hintMoves!!.release()

        var visibleCards = if (hintVisibleCount > 0) hintVisibleCount else cardPlace.visibleCardCount
        if (visibleCards >= 1) {
            while (true) {
                hintMoves!!.release()
                val topCards = cardPlace.getTopCards(visibleCards)
                for (k in topCards.indices.reversed()) {
                    hintMoves!!.addCard(Card(topCards[k]))
                }
                for (i in hintDestIndex..6) {
                    if (cardPlace.number != i + 6
                            && (cardPlaces[i + 6].cardCount != 0 || cardPlace.hiddenCardCount != 0)
                            && cardPlace.visibleCardCount <= visibleCards) {

                        if (cardPlaces[i + 6].canAddCard(hintMoves!!.topCard!!)) {
                            Timber.d("from=${cardPlace.number} to=${cardPlaces[i + 6].number}")
                            // Saves the source, the next destination and the run size, so the next
                            // call retries this column with the same run against the remaining
                            // destinations.
                            hintSourceIndex = cardPlace.number - 6
                            hintDestIndex = i + 1
                            hintVisibleCount = visibleCards
                            cardHintAnimation!!.moveCards(hintMoves!!, cardPlace, cardPlaces[i + 6])
                            return true
                        }
                    }
                }
                hintDestIndex = 0
                if (visibleCards == 1) break
                visibleCards--
            }
        }
        hintVisibleCount = 0
        return false
    }

    private fun showWasteHint(): Boolean {
        hintMoves!!.release()

        val card = cardPlaces[1].topCard
        if (card != null) {
            hintMoves!!.addCard(Card(card))
            for (i in hintFoundationIndex..3) {
                if (cardPlaces[i + 2].canDropSingleCard(card)) {
                    Timber.d("from=${cardPlaces[1].number} to=${cardPlaces[i + 2].number}")
                    // 4 and 7 empty the waste-to-foundation and tableau-source loops on the next
                    // call, leaving only waste-to-tableau hints.
                    hintFoundationIndex = 4
                    hintSourceIndex = 7
                    cardHintAnimation!!.moveCards(hintMoves!!, cardPlaces[1], cardPlaces[i + 2])
                    return true
                }
            }
            for (j in hintTableauIndex..6) {
                if (cardPlaces[j + 6].canAddCard(Card(card))) {
                    Timber.d("from=${cardPlaces[1].number} to=${cardPlaces[j + 6].number}")
                    // The next call resumes waste hints after this column; 7 skips
                    // tableau-to-tableau hints.
                    hintTableauIndex = j + 1
                    hintSourceIndex = 7
                    cardHintAnimation!!.moveCards(hintMoves!!, cardPlaces[1], cardPlaces[j + 6])
                    return true
                }
            }
        }
        return false
    }

    /**
     * Ready when the stock is empty, the waste holds at most one card and no tableau column has
     * hidden cards; for example stock 0, waste 1 and no hidden cards gives true. A true result
     * also sets allHiddenRevealed.
     */
    private fun isEndgameReady(): Boolean {
        if (cardPlaces[0].cardCount > 0) {
            return false
        }
        if (cardPlaces[1].cardCount > 1) {
            return false
        }
        return if (with(cardPlaces) { listOf(get(6), get(7), get(8), get(9), get(10), get(11), get(12)) }
                        .filter { cardPlace ->
                            cardPlace.hiddenCardCount > 0
                        }.toList()
                        .isNotEmpty()) {
            false
        } else {
            allHiddenRevealed = true
            true
        }
    }

    /**
     * Returns the tops of non-empty foundations in order 2..5, converted to Layout. Empty
     * foundations are skipped, so the list can hold fewer than four entries, and this method never
     * returns null.
     */
    override fun getTopFoundationCards(): List<Layout>? {
        val tops = arrayListOf<Card>()
        for (i in 0..3) {
            val topCard: Card? = this.cardPlaces[i + 2].topCard
            if (topCard != null) {
                tops.add(topCard)
            }
        }
        return tops.map { CardAdapter.getLayoutFromCard(it) }
    }
}
