/*
 * Implements Klondike rules over thirteen card places: index 0 is the stock, 1 the waste, 2 to 5
 * the foundations and 6 to 12 the tableau columns. init fills the stock with 24 cards, and tap
 * then starts a deal in which the two-argument eventProcess, on any event other than 1, deals the
 * next Deck card until Deck is empty. Stock taps, finished moves and win checks arrive as numeric
 * event codes in eventProcess. A detected win shows a burst once, then startEndAnimation plays
 * cards to the foundations one at a time. checkHint only reports whether any move exists, while
 * animateHint shows a move and keeps cursor fields so repeated requests step through the other
 * moves.
 */
package com.cyvitia.solitaire.model

import android.os.Handler
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.TimerButton
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import timber.log.Timber

class RulesClassic : Rules() {

    /**
     * Read from the three_game preference in init; when set, a stock tap moves up to three cards
     * to the waste instead of one.
     */
    private var drawThreeMode = false

    /**
     * Reset by tap and counted up on each event 7 card move during the deal.
     */
    private var tapCount = 0

    /**
     * Set only as a side effect of the isWin getter, so once a win check has passed, event 2 no
     * longer starts the finish.
     */
    private var gameWon = false

    /**
     * Scratch holder reused by every hint check: each check releases it and fills it with new Card
     * objects built from the cards under test, so the piles themselves are not changed.
     */
    private var cardsMovingHint: CardsMovingHint? = null

    /**
     * Hint cursors let a repeated request (event 12) go on from the last shown hint:
     * hintFirstColumn is the next column for a foundation hint, hintSecondColumn the source column
     * for a run, hintColumnIndex the next target column, hintFoundationIndex the next foundation
     * and hintSequenceSize the run length. Event 11 and checkHint reset all of them to 0.
     */
    private var hintFirstColumn = 0
    private var hintSecondColumn = 0
    private var hintColumnIndex = 0
    private var hintWasteTableauIndex = 0 // индекс на который нужно класть карту из Waste
    private var hintFoundationIndex = 0
    private var hintSequenceSize = 0

    /**
     * boomShown limits the burst to one showing; lastStartPlace and lastEndPlace hold the latest
     * moving's places, with -1 meaning none, so isNewMoveAllowed can skip stars for a repeat of
     * that pair.
     */
    private var boomShown = false
    private var lastStartPlace = -1
    private var lastEndPlace = -1

    override fun init(replay: Boolean, gameState: GameState?) {
        // 52 cards over 13 places: stock, waste, four foundations and seven columns.
        cardCount = 52
        cardPlacesCount = 13

        cardPlaces = Array(cardPlacesCount) { createCardPlace(it) }

        // Only a single empty CardPlace is given for the rival side.
        cardPlacesRival = arrayOf(CardPlace())

        val sp = SharedPreferencesUtil.getInstance(context)
        drawThreeMode = sp.getBoolean("three_game", false)

        cardsMovingHint = CardsMovingHint()

        // A saved game is rebuilt straight from flat arrays: value and suit are read in place
        // order, cardCount[i] cards for place i, so the arrays must list places 0 to 12 in
        // sequence. For example, with counts 3 and 1 for the first two places, entries 0 to 2 go
        // to the stock and entry 3 to the waste. Every array must be non-null or the !! throws.
        if (gameState != null) {
            Deck.clean()
            Deck.saveCards = gameState.saveCards
            // This local shadows the cardCount field and holds one count per place.
            val cardCount = gameState.cardCount
            val hiddenCount = gameState.hiddenCount
            val spaces = gameState.spaces
            val vl = gameState.value
            val st = gameState.suit

            var k = 0
            for (i in cardPlaces.indices) {
                for (j in 0 until cardCount!![i]) {
                    val c = Card(vl!![k], st!![k])
                    cardPlaces[i].addCard(c)
                    ++k
                }
                cardPlaces[i].hiddenCardCount = hiddenCount!![i]
                cardPlaces[i].spacing = spaces!![i]
            }
            // Returning here skips the stock fill below, because the restored places already hold
            // their cards.
            return
        } else if (replay) {
            Deck.loadSave()
        } else {
            Deck.init()
        }

        // Only the stock is filled here; the other 28 cards stay in Deck and go to the columns one
        // by one after tap, so 24 + 28 = 52. Deck must supply at least 24 cards or the !! throws.
        for (i in 0 until 24) {
            cardPlaces[0].addCard(Deck.popCard()!!)
        }
    }

    /**
     * Maps a place index to its pile; the first argument to CardPlace.createCardPlace selects the
     * kind of pile as marked on each branch.
     */
    private fun createCardPlace(i: Int): CardPlace {
        val place: CardPlace
        when (i) {
            0 -> {// bot stock
                place = CardPlace.createCardPlace(1, i, this)
            }
            1 -> {// bot waste
                place = CardPlace.createCardPlace(2, i, this)
            }
            in 2..5 -> {// bot foundation
                place = CardPlace.createCardPlace(3, i, this)
            }
            in 6..12 -> {// field
                place = CardPlace.createCardPlace(4, i, this)
                // Column i starts with i - 6 hidden cards and the deal gives it i - 5 cards, so
                // each column ends with one face-up card: column 6 has one card and none hidden,
                // column 12 has seven with six hidden.
                place.hiddenCardCount = i - 6
            }
            else -> place = CardPlace()
        }
        return place
    }

    /**
     * Lays out the top row and the seven columns from Proportions, then the bottom button bar from
     * the right edge leftward. Column i sits at x = (i + 1) * horSpaceCards + p + i * Card.WIDTH;
     * with horSpaceCards 10, p 20 and WIDTH 100, column 0 is at 30 and column 6 at 690.
     */
    override fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height

        val horSpaceCards = Proportions.horSpaceCards
        val p = Proportions.powerUpWidth / 2
        val topScreenSpace = Proportions.topScreenSpace
        val cardsRowSpace = Proportions.cardsRowSpace

        // The stock uses the x of the seventh column, 7 * horSpaceCards + p + 6 * WIDTH, putting
        // it above the rightmost column.
        cardPlaces[0].setPosition(
            horSpaceCards * 7 + p + Card.WIDTH * 6.toFloat(),
            topScreenSpace.toFloat()
        )
        // The waste sits 2 * horSpaceCards right of the fifth column's x; with the numbers above
        // that is 490 against 470.
        cardPlaces[1].setPosition(
            horSpaceCards * 7 + p + Card.WIDTH * 4.toFloat(),
            topScreenSpace.toFloat()
        ) // Waste
        // Each foundation shares the x of the column with the same index, so the four foundations
        // sit over columns 0 to 3.
        for (i in 0 until 4) cardPlaces[i + 2].setPosition(
            ((i + 1) * horSpaceCards + p) + Card.WIDTH * i.toFloat(),
            topScreenSpace.toFloat()
        ) // Foundation

        // The column row starts one card height plus cardsRowSpace below the top row.
        for (i in 0 until 7) {
            cardPlaces[i + 6].setPosition(
                ((i + 1) * horSpaceCards + p) + Card.WIDTH * i.toFloat(),
                (topScreenSpace + cardsRowSpace).toFloat() + Card.HEIGHT
            ) // field
        }

        BackButton.setSize(
            Proportions.backWidth,
            Proportions.backHeight
        )
        // From the right edge, magicWidth is left free, then comes the hint button, then the back
        // button to its left.
        BackButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth - Proportions.backWidth).toFloat(),
            (Proportions.height - Proportions.backHeight).toFloat()
        )
        HintButton.setSize(
            Proportions.hintWidth,
            Proportions.hintHeight
        )
        HintButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth).toFloat(),
            (Proportions.height - Proportions.hintHeight).toFloat()
        )
        StepCountButton.setSize(
            Proportions.timerBackWidth,
            Proportions.timerBackHeight
        )
        // The three counters line up left of the back button after a horSpaceCards gap: step count
        // first, then flips and timer, each a further timerBackWidth plus timerRightMargin to the
        // left. Their y uses magicHeight, not their own height.
        StepCountButton.setPosition(
            (
                    Proportions.width
                            - Proportions.magicWidth
                            - Proportions.hintWidth
                            - Proportions.backWidth
                            - Proportions.horSpaceCards
                            - Proportions.timerBackWidth).toFloat(),
            (Proportions.height - Proportions.magicHeight).toFloat()
        )
        FlipsCountButton.setSize(
            Proportions.timerBackWidth,
            Proportions.timerBackHeight
        )
        FlipsCountButton.setPosition(
            (
                    Proportions.width
                            - Proportions.magicWidth
                            - Proportions.hintWidth
                            - Proportions.backWidth
                            - Proportions.horSpaceCards
                            - Proportions.timerBackWidth * 2
                            - Proportions.timerRightMargin).toFloat(),
            (Proportions.height - Proportions.magicHeight).toFloat()
        )
        TimerButton.setSize(
            Proportions.timerBackWidth,
            Proportions.timerBackHeight
        )
        TimerButton.setPosition(
            (
                    Proportions.width
                            - Proportions.magicWidth
                            - Proportions.hintWidth
                            - Proportions.backWidth
                            - Proportions.horSpaceCards
                            - Proportions.timerBackWidth * 3
                            - Proportions.timerRightMargin * 2).toFloat(),
            (Proportions.height - Proportions.magicHeight).toFloat()
        )
        MenuButton.setSize(
            Proportions.menuWidth,
            Proportions.menuHeight
        )
        MenuButton
            .setPosition(0f, (Proportions.height - Proportions.menuHeight).toFloat())
        // These three buttons are switched off in this mode.
        EndGameButton.setActive(false)
        MagicButton.setActive(false)
        ChatButton.active = false
    }

    /**
     * Starts the deal by sending the first Deck card to column 6, which is place tapCount + 6
     * after the reset; each later card comes from the two-argument eventProcess.
     */
    override fun tap() {
        tapCount = 0
        val cardPlace = cardPlaces[tapCount + 6]
        eventAlert(7, cardPlace, Deck.popCard()!!)
    }

    /**
     * Any event other than 1, including 2, 8 and 9 after their own blocks, also reaches the final
     * dealing branch.
     */
    override fun eventProcess(event: Int, cardPlace: CardPlace) {
        if (ignoreEvents) return
        // Event 8 goes on only when the waste has cards and Deck is empty.
        if (event == 8 && (cardPlaces[1].cardCount <= 0 || !Deck.isEmpty())) {
            return
        }
        // Event 2: a newly detected win starts the finish 1900 ms after the burst, or at once if
        // the burst was already shown.
        if (event == 2) {
            if (!gameWon && isWin) {
                if (!boomShown) {
                    val handler = Handler()
                    showBoom()
                    boomShown = true
                    handler.postDelayed({ startEndAnimation() }, 1900)
                } else {
                    startEndAnimation()
                }
            }
            // The pair is recorded only when more than one moving is queued; otherwise it is
            // cleared to -1 so the next star check cannot match it.
            if (movings.size > 1) {
                lastStartPlace = movings[0].startPlace
                lastEndPlace = movings[0].endPlace
            } else {
                lastStartPlace = -1
                lastEndPlace = -1
            }
        }
        // Event 9: four foundations of 13 cards end the game through signalWin and skip the rest.
        // Otherwise a win starts the finish as for event 2, and failing that a move that passes
        // isNewMoveAllowed gets the stars animation on cardPlace.
        if (event == 9) {
            if (cardPlaces[2].cardCount == 13 && cardPlaces[3].cardCount == 13 && cardPlaces[4].cardCount == 13 && cardPlaces[5].cardCount == 13) {
                signalWin()
                return
            }
            if (isWin) {
                if (!boomShown) {
                    val handler = Handler()
                    showBoom()
                    boomShown = true
                    handler.postDelayed({ startEndAnimation() }, 1900)
                } else {
                    startEndAnimation()
                }
            } else if (isNewMoveAllowed) {
                starsAnimation!!.animateStars(cardPlace)
            }
            // Unlike event 2, this keeps the old pair when movings is empty.
            if (movings.size > 0) {
                lastStartPlace = movings[0].startPlace
                lastEndPlace = movings[0].endPlace
            }
        }
        // Event 1 is a stock tap; it plays the sound and counts a step even when stock and waste
        // are both empty and nothing moves.
        if (event == 1) {
            SoundPoolManager.playSound(context, R.raw.card_move_turn)
            StepCountButton.stepCount++
            if (cardPlaces[0].cardCount > 0) {
                if (!drawThreeMode) {
                    // Both branches queue the same one-card moving; with three or more cards
                    // already in the waste a different dealing animation is used, one that also
                    // gets the source place.
                    if (cardPlaces[1].cardCount >= 3) {
                        movings.add(0, Moving(0, 1, 1, true, false))
                        cardAnimation!!.moveCardsDeal(cardPlaces[0].popCard()!!, cardPlaces[0], cardPlaces[1])
                    } else {
                        movings.add(0, Moving(0, 1, 1, true, false))
                        cardAnimation!!.moveCard(cardPlaces[0].popCard()!!, cardPlaces[1])
                    }
                } else {
                    // Draw three takes min(stock, 3); with 2 left in the stock the moving records
                    // 2.
                    val count = if (cardPlaces[0].cardCount < 3) cardPlaces[0].cardCount else 3
                    movings.add(0, Moving(0, 1, count, true, false))
                    cardAnimation!!.moveCardsDealThree(cardPlaces[0], cardPlaces[1])
                }
            } else if (cardPlaces[1].cardCount > 0) {
                // An empty stock with a non-empty waste turns the waste back into the stock and
                // counts a flip; movings is cleared, so earlier moves drop out of that list.
                FlipsCountButton.flipsCount++
                movings.clear()
                cardAnimation!!.moveHidden(cardPlaces[1], cardPlaces[0])
            }
        } else {
            // Dealing branch: once Deck is empty nothing is dealt and the timer is unpaused.
            if (Deck.isEmpty()) {
                gameView!!.timePaused = false
                return
            }
            // deal the next card to the next tableau column that is not yet full
            var i = if (cardPlace.number + 1 < 13) cardPlace.number + 1 else 6
            while (i < 13) {
                // Column i is full at i - 5 cards, so it takes a card while i - cardCount > 5.
                // Starting after the column just dealt to and wrapping from 12 to 6, this deals
                // row by row: after column 12 gets its first card the search restarts at 6, which
                // already holds its one card (6 - 1 = 5), so column 7 gets the next.
                if (i - cardPlaces[i].cardCount > 5) {
                    eventAlert(7, cardPlaces[i], Deck.popCard()!!)
                    return
                }
                i++
            }
        }
    }

    /**
     * Event 7 is one card of the deal: stop current sounds, play the move sound, count the tap and
     * animate the card onto cardPlace.
     */
    override fun eventProcess(event: Int, cardPlace: CardPlace, card: Card) {
        if (ignoreEvents) return
        if (event == 7) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.card_move_turn)
            ++tapCount
            cardAnimation!!.moveCardDist(card, cardPlace)
        }
    }

    /**
     * Event 11 starts a fresh hint search and may make the stock glow when no card move is found;
     * event 12 resumes from the saved cursors and never makes it glow.
     */
    override fun eventProcess(event: Int) {
        if (ignoreEvents) return
        when (event) {
            11 -> {
                hintFirstColumn = 0
                hintSecondColumn = 0
                hintColumnIndex = 0
                hintWasteTableauIndex = 0
                hintFoundationIndex = 0
                hintSequenceSize = 0
                animateHint(true)
            }
            12 -> animateHint(false)
        }
    }

    /**
     * True when no move is recorded, or when the latest move ended on a foundation (places 2 to 5)
     * without starting on one, unless its start and end equal the last recorded pair. A move from
     * column 8 to foundation 3 qualifies once; the same pair again does not.
     */
    private val isNewMoveAllowed: Boolean
        get() {
            var newMove = (movings.size <= 0
                    || movings[0].endPlace <= 5 && movings[0].endPlace >= 2
                    || movings[0].startPlace <= 5 && movings[0].startPlace >= 2)
            if (movings.size > 0 && movings[0].startPlace > 1 && movings[0].startPlace < 6) newMove =
                false
            if (movings.size > 0 && movings[0].startPlace == lastStartPlace && movings[0].endPlace == lastEndPlace) newMove =
                false
            return newMove
        }

    override fun startEndAnimation() {
        // Each call moves at most one card to a foundation, trying tableau columns in order and
        // then the waste. The next call comes once that animation ends, so a call while a card
        // is still moving (the player's own, or this finish's) starts nothing.
        if (cardAnimation!!.isAnimate) return
        for (i in 0..6) {
            val cp = cardPlaces[i + 6]
            if (cp.cardCount > 0) {
                if (tryFoundationMove(cp)) return
            }
        }
        // The waste is tried only when no column card could go up.
        if (cardPlaces[1].cardCount > 0) {
            tryFoundationMove(cardPlaces[1])
        }
    }

    /**
     * Pops the top card and pushes it back if no foundation takes it, so a failed try leaves the
     * place as it was; callers check the place is not empty, so the !! holds.
     */
    private fun tryFoundationMove(cp: CardPlace): Boolean {
        val card = cp.popCard()
        if (moveCardToFoundation(card)) {
            return true
        } else {
            cp.addCard(card!!)
            return false
        }
    }

    /**
     * Takes the first foundation, in order 2 to 5, whose canDropSingleCard accepts the card, and
     * starts the animation to it.
     */
    private fun moveCardToFoundation(c: Card?): Boolean {
        var canPlace = false
        for (i in 2 until 6) {
            if (cardPlaces[i].canDropSingleCard(c)) {
                canPlace = true
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.card_move_turn)
                cardAnimation!!.moveCardFound(c, cardPlaces[i])
                break
            }
        }
        return canPlace
    }

    /**
     * Searches in the same order as animateHint: a column top card to a foundation, a face-up run
     * to another column, the waste top card, then drawing or recycling the stock. With an empty
     * stock and one waste card, recycling brings back that same card, so it counts as no move. The
     * cursor reset means a following event 12 starts from the first hint.
     */
    override fun checkHint(): Boolean {
        hintFirstColumn = 0
        hintSecondColumn = 0
        hintColumnIndex = 0
        hintWasteTableauIndex = 0
        hintFoundationIndex = 0
        hintSequenceSize = 0

        cardsMovingHint!!.release()
        for (i in hintFirstColumn..6) {
            if (canHintFoundation(cardPlaces[i + 6])) {
                hintFirstColumn = i + 1
                return true
            }
        }
        for (i in hintSecondColumn..6) {
            if (canHintSequence(cardPlaces[i + 6])) return true
        }
        if (hintWasteMove()) {
            return true
        }
        return cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0
    }

    /**
     * Copies the column's top card into the holder and tests it against each foundation; an empty
     * column gives false.
     */
    private fun canHintFoundation(fromCP: CardPlace): Boolean {
        cardsMovingHint!!.release()
        val card = fromCP.topCard ?: return false

        cardsMovingHint!!.addCard(Card(card))
        var canPlace = false
        for (i in 0..3) {
            if (cardPlaces[i + 2].canDropSingleCard(cardsMovingHint!!.topCard!!)) {
                canPlace = true
                break
            }
        }
        return canPlace
    }

    /**
     * Tries the top count cards of the column, from hintSequenceSize when resuming or else the
     * visible count, down to 1. A target qualifies if it is another column, is non-empty or the
     * source still has hidden cards, and accepts the holder's topCard. visibleCardCount <= count
     * holds only while count is at least the visible run, so with no saved size only the full
     * face-up run is tested.
     */
    private fun canHintSequence(fromCP: CardPlace): Boolean {
        cardsMovingHint!!.release()
        val visibleCardCount =
            if (hintSequenceSize > 0) hintSequenceSize else fromCP.visibleCardCount
        if (visibleCardCount >= 1) {
            var count = visibleCardCount
            while (count >= 1) {
                cardsMovingHint!!.release()
                val cards = fromCP.getTopCards(count)
                for (i in cards.indices.reversed()) {
                    cardsMovingHint!!.addCard(Card(cards[i]))
                }
                for (i in hintColumnIndex..6) {
                    // Moving a run with nothing hidden beneath it onto an empty column would leave
                    // the board looking the same, so a column that is all face up is never hinted
                    // to an empty column.
                    if (fromCP.number != i + 6 && (cardPlaces[i + 6].cardCount != 0 || fromCP.hiddenCardCount != 0) && fromCP.visibleCardCount <= count) if (cardPlaces[i + 6].canAddCard(
                            cardsMovingHint!!.topCard!!
                        )
                    ) return true
                }
                hintColumnIndex = 0
                count--
            }
        }
        hintSequenceSize = 0
        return false
    }

    /**
     * Tests the waste top card against the foundations from hintFoundationIndex, then the columns
     * from hintWasteTableauIndex, without animating.
     */
    private fun hintWasteMove(): Boolean {
        cardsMovingHint!!.release()
        val card = cardPlaces[1].topCard ?: return false
        cardsMovingHint!!.addCard(Card(card))
        var done = false
        for (i in hintFoundationIndex..3) {
            if (cardPlaces[i + 2].canDropSingleCard(card)) {
                done = true
                break
            }
        }
        if (!done) {
            for (i in hintWasteTableauIndex..6) {
                if (cardPlaces[i + 6].canAddCard(Card(card))) {
                    done = true
                    break
                }
            }
        }
        return done
    }

    /**
     * Shows one hint and advances the cursors so the next call shows another. If none is found and
     * canMakeMove is set, the stock glows when it can still be drawn or recycled.
     */
    private fun animateHint(canMakeMove: Boolean) {
        cardsMovingHint!!.release()
        for (i in hintFirstColumn..6) {
            if (hintSingleCardFromPlace(cardPlaces[i + 6])) {
                hintFirstColumn = i + 1
                return
            }
        }
        for (i in hintSecondColumn..6) {
            if (hintSequenceFromPlace(cardPlaces[i + 6])) return
        }
        if (hintWasteCard()) return
        if (canMakeMove && (cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0)) cardGlovingAnimation!!.startAnimation(
            cardPlaces[0]
        )
    }

    /**
     * Animates the first foundation move found for the column top card; the caller then sets
     * hintFirstColumn past this column so a repeat request goes on to later columns.
     */
    private fun hintSingleCardFromPlace(fromCP: CardPlace): Boolean {
        cardsMovingHint!!.release()
        val card = fromCP.topCard ?: return false
        cardsMovingHint!!.addCard(Card(card))
        for (i in 0..3) {
            if (cardPlaces[i + 2].canDropSingleCard(cardsMovingHint!!.topCard!!)) {
                Timber.d("from=" + fromCP.number + " to=" + cardPlaces[i + 2].number)
                cardHintAnimation!!.moveCards(cardsMovingHint!!, fromCP, cardPlaces[i + 2])
                return true
            }
        }
        return false
    }

    /**
     * Same search as canHintSequence, but a hit stores the source column, the next target column
     * and the run length, so the next request retries the same run at the following target. When
     * no target is left, size and target index fall back to 0 and animateHint moves on to the next
     * column.
     */
    private fun hintSequenceFromPlace(fromCP: CardPlace): Boolean {
        cardsMovingHint!!.release()
        val visibleCardCount =
            if (hintSequenceSize > 0) hintSequenceSize else fromCP.visibleCardCount
        if (visibleCardCount >= 1) {
            var count = visibleCardCount
            while (count >= 1) {
                cardsMovingHint!!.release()
                val cards = fromCP.getTopCards(count)
                for (i in cards.indices.reversed()) {
                    cardsMovingHint!!.addCard(Card(cards[i]))
                }
                for (i in hintColumnIndex..6) {
                    if (fromCP.number != i + 6 && (cardPlaces[i + 6].cardCount != 0 || fromCP.hiddenCardCount != 0) && fromCP.visibleCardCount <= count) {
                        if (cardPlaces[i + 6].canAddCard(cardsMovingHint!!.topCard!!)) {
                            Timber.d("from=" + fromCP.number + " to=" + cardPlaces[i + 6].number)
                            hintSecondColumn = fromCP.number - 6
                            hintColumnIndex = i + 1
                            hintSequenceSize = count
                            cardHintAnimation!!.moveCards(cardsMovingHint!!, fromCP, cardPlaces[i + 6])
                            return true
                        }
                    }
                }
                hintColumnIndex = 0
                count--
            }
        }
        hintSequenceSize = 0
        return false
    }

    /**
     * A foundation hit sets hintFoundationIndex to 4, making the range 4..3 empty so it is shown
     * once; either kind of hit sets hintSecondColumn to 7 so later requests skip the run search,
     * and a column hit moves hintWasteTableauIndex past that column.
     */
    private fun hintWasteCard(): Boolean {
        cardsMovingHint!!.release()
        val card = cardPlaces[1].topCard ?: return false
        cardsMovingHint!!.addCard(Card(card))
        for (i in hintFoundationIndex..3) {
            if (cardPlaces[i + 2].canDropSingleCard(card)) {
                Timber.d("from=" + cardPlaces[1].number + " to=" + cardPlaces[i + 2].number)
                hintFoundationIndex = 4 // disable Foundation
                hintSecondColumn = 7 // disable if waste card to table
                cardHintAnimation!!.moveCards(cardsMovingHint!!, cardPlaces[1], cardPlaces[i + 2])
                return true
            }
        }
        for (i in hintWasteTableauIndex..6) {
            if (cardPlaces[i + 6].canAddCard(Card(card))) {
                Timber.d("from=" + cardPlaces[1].number + " to=" + cardPlaces[i + 6].number)
                hintWasteTableauIndex = i + 1
                hintSecondColumn = 7
                cardHintAnimation!!.moveCards(cardsMovingHint!!, cardPlaces[1], cardPlaces[i + 6])
                return true
            }
        }
        return false
    }

    /**
     * Counts the game as won once the stock is empty, the waste has at most one card and no column
     * has hidden cards; startEndAnimation then plays the remaining cards to the foundations.
     * Reading it sets gameWon.
     */
    private val isWin: Boolean
        get() {
            if (cardPlaces[0].cardCount > 0) return false
            if (cardPlaces[1].cardCount > 1) return false
            for (i in 0..6) {
                if (cardPlaces[i + 6].hiddenCardCount > 0) return false
            }
            gameWon = true
            return true
        }
}
