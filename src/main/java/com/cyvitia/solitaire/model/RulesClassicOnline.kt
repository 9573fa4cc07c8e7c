package com.cyvitia.solitaire.model

import android.os.Handler
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.model.buttons.BackButton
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
import com.cyvitia.solitaire.model.buttons.TimerButton
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import timber.log.Timber

class RulesClassicOnline : Rules() {

    private var threeCardDraw = false
    private var drawnCount = 0
    private var winDetected = false
    private lateinit var hintMoving: CardsMovingHint

	// hint state for classic scanner
	private var hintWasteScan = 0
	private var hintSourceIndex = 0
	private var hintColumnScan = 0
	private var hintTableauScan = 0
	private var hintFoundationScan = 0
	private var hintStackSize = 0
	private var lastStartPlace = -1
	private var lastEndPlace = -1
	private var boomShown = false

    override fun init(replay: Boolean, gameState: GameState?) {
        cardCount = 52
        cardPlacesCount = 13
        cardPlaces = Array(cardPlacesCount) { createCardPlace(it) }

        cardPlacesRival = arrayOf(CardPlace())

        threeCardDraw = SharedPreferencesUtil.getInstance(context)
            .getBoolean("three_game", false)

        hintMoving = CardsMovingHint()

        when {
            gameState != null -> {
                Deck.clean()
                Deck.saveCards = gameState.saveCards

                val cardCounts = gameState.cardCount
                val hiddenCounts = gameState.hiddenCount
                val spacesArr = gameState.spaces
                var i = 0

                // Saved cards are stored flat, place after place. i runs across all places, and
                // cardCount[place] says how many entries belong to each one.
                for (cardPlace in cardPlaces.indices) {
                    for (j in 0 until cardCounts!![cardPlace]) {
                        val card = Card(gameState.value!![i], gameState.suit!![i])
                        cardPlaces[cardPlace].addCard(card)
                        ++i
                    }
                    cardPlaces[cardPlace].hiddenCardCount = hiddenCounts!![cardPlace]
                    cardPlaces[cardPlace].spacing = spacesArr!![cardPlace]
                }
            }
            replay -> Deck.loadSave()
            else -> Deck.init()
        }

        if (gameState == null) {
            // deal 24 cards to the stock
            for (i in 0 until 24) {
                // 52 cards minus the 28 dealt to the tableau leaves 24 for the stock. The tableau
                // receives its cards card by card through tap() and the event chain.
                cardPlaces[0].addCard(Deck.popCard()!!)
            }
        }
    }

    private fun createCardPlace(i: Int) = when (i) {
        0 -> CardPlace.createCardPlace(1, i, this)
        1 -> CardPlace.createCardPlace(2, i, this)
        in 2..5 -> CardPlace.createCardPlace(3, i, this)
        in 6..12 -> CardPlace.createCardPlace(4, i, this).also { it.hiddenCardCount = (i - 6) }
        else -> CardPlace()
    }

    override fun resize(width: Int, height: Int) {
        super.width = width
        super.height = height

        val horSpaceCards = Proportions.horSpaceCards
        val powerUpWidth = Proportions.powerUpWidth
        val topScreenSpace = Proportions.topScreenSpace
        val cardsRowSpace = Proportions.cardsRowSpace

        // Classic solitaire layout:
        // Place 0: stock (top right)
        // Place 1: waste (left of the stock)
        // Places 2-5: foundations
        // Places 6-12: tableau columns

        // stock and waste
        cardPlaces[0].setPosition(
            powerUpWidth + horSpaceCards * 7 + Card.WIDTH * 6f,
            topScreenSpace.toFloat()
        )
        cardPlaces[1].setPosition(
            powerUpWidth + horSpaceCards * 7 + Card.WIDTH * 4f,
            topScreenSpace.toFloat()
        )
        // foundations
        for (i in 0 until 4) {
            cardPlaces[i + 2].setPosition(
                powerUpWidth + horSpaceCards * (i + 1) + Card.WIDTH * i,
                topScreenSpace.toFloat()
            )
        }

		// tableau
		for (i in 0 until 7) {
            cardPlaces[i + 6].setPosition(
                horSpaceCards * (i + 1) + powerUpWidth + Card.WIDTH * i,
                topScreenSpace + cardsRowSpace + Card.HEIGHT
            )
        }

        // controls
        BackButton.setSize(Proportions.backWidth, Proportions.backHeight)
        BackButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth - Proportions.backWidth).toFloat(),
            (Proportions.height - Proportions.backHeight).toFloat()
        )

        HintButton.setSize(Proportions.hintWidth, Proportions.hintHeight)
        HintButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth).toFloat(),
            (Proportions.height - Proportions.hintHeight).toFloat()
        )

        StepCountButton.setSize(Proportions.timerBackWidth, Proportions.timerBackHeight)
        StepCountButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth -
                    Proportions.backWidth - Proportions.horSpaceCards - Proportions.timerBackWidth).toFloat(),
            (Proportions.height - Proportions.magicHeight).toFloat()
        )

        FlipsCountButton.setSize(Proportions.timerBackWidth, Proportions.timerBackHeight)
        FlipsCountButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth -
                    Proportions.backWidth - Proportions.horSpaceCards - Proportions.timerBackWidth * 2 -
                    Proportions.timerRightMargin).toFloat(),
            (Proportions.height - Proportions.magicHeight).toFloat()
        )

        TimerButton.setSize(Proportions.timerBackWidth, Proportions.timerBackHeight)
        TimerButton.setPosition(
            (Proportions.width - Proportions.magicWidth - Proportions.hintWidth -
                    Proportions.backWidth - Proportions.horSpaceCards - Proportions.timerBackWidth * 3 -
                    Proportions.timerRightMargin * 2).toFloat(),
            (Proportions.height - Proportions.magicHeight).toFloat()
        )

        MagicButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        MagicButton.setPosition(
            (Proportions.width - Proportions.powerUpWidth).toFloat(),
            (Proportions.height - Proportions.powerUpHeight).toFloat()
        )

        // A zero size keeps the end-game button from showing or taking touches.
        EndGameButton.setSize(0, 0)
        EndGameButton.setPosition(0f, (Proportions.height - Proportions.magicHeight).toFloat())

        MenuButton.setSize(Proportions.menuWidth, Proportions.menuHeight)
        MenuButton.setPosition(0f, (Proportions.height - Proportions.menuHeight).toFloat())

        FlipButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        FlipButton.setPosition(0f, Proportions.topScreenSpace.toFloat())

        FreeAceButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        FreeAceButton.setPosition(0f, Proportions.powerUpHeight.toFloat())

        MagnetButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        // Each power-up button is placed one powerUpHeight lower than the previous one, minus one
        // more topScreenSpace per step.
        MagnetButton.setPosition(0f, (Proportions.powerUpHeight * 2 - Proportions.topScreenSpace).toFloat())

        XrayButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        XrayButton.setPosition(0f, (Proportions.powerUpHeight * 3 - Proportions.topScreenSpace * 2).toFloat())

        PluckButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
        PluckButton.setPosition(0f, (Proportions.powerUpHeight * 4 - Proportions.topScreenSpace * 3).toFloat())

        MenuButton.setSize(Proportions.menuWidth, Proportions.menuHeight)
        MenuButton.setPosition(0f, (Proportions.height - Proportions.menuHeight).toFloat())

        // The magic power-up starts inactive after every layout pass.
        MagicButton.setActive(false)
    }

    override fun tap() {
        drawnCount = 0
        // The deal always starts with column 6, so drawnCount is reset first.
        eventAlert(7, cardPlaces[drawnCount + 6], Deck.popCard()!!)
    }

    override fun eventProcess(event: Int, cardPlace: CardPlace) {
        if (ignoreEvents) return

        // Event 8 continues only while the waste has cards and the deck is used up.
        if (event == 8 && (cardPlaces[1].cardCount <= 0 || !Deck.isEmpty)) {
            return
        }

        if (event == 2) {
            if (!winDetected && checkWinCondition()) {
                if (!boomShown) {
                    // The boom plays first and the end animation follows 1900 ms later. boomShown
                    // makes later calls start the end animation at once.
                    val handler = Handler()
                    showBoom()
                    boomShown = true
                    handler.postDelayed({ startEndAnimation() }, 1900)
                } else {
                    startEndAnimation()
                }
            }
            // A move is remembered only when more than one entry exists. Otherwise the memory is
            // cleared, so shouldAnimateStars does not suppress the next move.
            if (movings.size > 1) {
                lastStartPlace = movings[0].startPlace
                lastEndPlace = movings[0].endPlace
            } else {
                lastStartPlace = -1
                lastEndPlace = -1
            }
        }

        if (event == 9) {
            // check win — all foundations full
            if (cardPlaces[2].cardCount == 13 && cardPlaces[3].cardCount == 13 &&
                cardPlaces[4].cardCount == 13 && cardPlaces[5].cardCount == 13
            ) {
                signalWin()
                return
            }

            // end game animation
            if (checkWinCondition()) {
                if (!boomShown) {
                    val handler = Handler()
                    showBoom()
                    boomShown = true
                    handler.postDelayed({ startEndAnimation() }, 1900)
                } else {
                    startEndAnimation()
                }
            } else if (shouldAnimateStars()) {
                starsAnimation!!.animateStars(cardPlace)
            }

            if (movings.size > 0) {
                lastStartPlace = movings[0].startPlace
                lastEndPlace = movings[0].endPlace
            }
        }

        if (event == 1) {
            SoundPoolManager.playSound(context, R.raw.card_move_turn)
            StepCountButton.setStepCount(StepCountButton.stepCount+1)
            if (cardPlaces[0].cardCount > 0) {
                // deal next cards
                if (!threeCardDraw) {
                    // With 3 or more cards already on the waste, the draw uses the deal animation
                    // instead of a plain single-card move.
                    if (cardPlaces[1].cardCount >= 3) {
                        movings.add(0, Moving(0, 1, 1, true, false))
                        cardAnimation!!.moveCardsDeal(cardPlaces[0].popCard()!!, cardPlaces[0], cardPlaces[1])
                    } else {
                        movings.add(0, Moving(0, 1, 1, true, false))
                        cardAnimation!!.moveCard(cardPlaces[0].popCard()!!, cardPlaces[1])
                    }
                } else {
                    // In three-card mode fewer than three cards are drawn when the stock runs low.
                    // Example: 2 left gives 2.
                    val cardCount = if (cardPlaces[0].cardCount < 3) cardPlaces[0].cardCount else 3
                    movings.add(0, Moving(0, 1, cardCount, true, false))
                    cardAnimation!!.moveCardsDealThree(cardPlaces[0], cardPlaces[1])
                }
            } else if (cardPlaces[1].cardCount > 0) {
                // stock is empty: turn the waste back over and count the flip
                FlipsCountButton.setFlipsCount(FlipsCountButton.flipsCount+1)
                // Turning the waste back over clears the move history.
                movings.clear()
                cardAnimation!!.moveHidden(cardPlaces[1], cardPlaces[0])
            }
        } else {
            // An empty deck ends the deal, and the timer is resumed here.
            if (Deck.isEmpty) {
                gameView!!.setTimePaused(false)
                return
            }

            // deal the next card to a tableau column that still lacks cards
            for (i in (if (cardPlace.number + 1 < 13) cardPlace.number + 1 else 6)..12) {
                // Column i (6..12) needs i - 5 cards, so a column is dealt to while i - cardCount
                // > 5. Example: column 9 with 3 cards gives 9 - 3 = 6, so it gets a card; with 4
                // cards it gives 5 and is skipped. The columns take 1 to 7 cards, 28 in all.
                if (i - cardPlaces[i].cardCount > 5) {
                    eventAlert(7, cardPlaces[i], Deck.popCard()!!)
                    return
                }
            }
        }
    }

    override fun eventProcess(event: Int, cardPlace: CardPlace, card: Card) {
        if (ignoreEvents) return

        if (event == 7) {
            SoundPoolManager.stop()
            SoundPoolManager.playSound(context, R.raw.card_move_turn)
            // Each card that reaches a tableau column during the deal is counted.
            drawnCount++
            cardAnimation!!.moveCardDist(card, cardPlace)
        }
    }

    override fun eventProcess(event: Int) {
        if (ignoreEvents) return

        // show hint from the first candidate
        if (event == 11) {
            // reset all scan state
            hintWasteScan = 0
            hintSourceIndex = 0
            hintColumnScan = 0
            hintTableauScan = 0
            hintFoundationScan = 0
            hintStackSize = 0
            showHint(true)
        }

        // show next hint without highlighting the stock
        if (event == 12) {
            showHint(false)
        }
    }

    private fun shouldAnimateStars(): Boolean {
        // Stars are shown when there are no moves yet or the last move touches a foundation
        // (places 2..5). The checks below rule out moves that leave a foundation and a repeat of
        // the last recorded move.
        var shouldAnimateStars = movings.size <= 0 ||
                (movings[0].endPlace <= 5 && movings[0].endPlace >= 2) ||
                (movings[0].startPlace <= 5 && movings[0].startPlace >= 2)

        if (movings.size > 0 && (movings[0].startPlace > 1 && movings[0].startPlace < 6)) {
            shouldAnimateStars = false
        }

        if ((movings.size > 0) && (movings[0].startPlace == lastStartPlace) &&
            (movings[0].endPlace == lastEndPlace)
        ) {
            shouldAnimateStars = false
        }

        return shouldAnimateStars
    }

    override fun startEndAnimation() {
        // try to move top card of each tableau column to foundation
        for (i in 0..6) {
            if (cardPlaces[i + 6].cardCount > 0) {
                if (tryMoveTopToFoundation(cardPlaces[i + 6])) {
                    return
                }
            }
        }
        // try to move top card of waste to foundation
        if (cardPlaces[1].cardCount > 0) {
            if (tryMoveTopToFoundation(cardPlaces[1])) {
                return
            }
        }
    }

    private fun tryMoveTopToFoundation(place: CardPlace): Boolean {
        // The card is taken off so the foundations can test it. If none accepts it, it goes back,
        // and the place stays as it was. Callers check cardCount > 0 first, so card is not null
        // here.
        val card = place.popCard()
        if (moveCardToFoundation(card)) {
            return true
        }
        place.addCard(card!!)
        return false
    }

    private fun moveCardToFoundation(card: Card?): Boolean {
        for (p in 2..5) {
            if (cardPlaces[p].canDropSingleCard(card)) {
                SoundPoolManager.stop()
                SoundPoolManager.playSound(context, R.raw.card_move_turn)
                cardAnimation!!.moveCardFound(card, cardPlaces[p])
                return true
            }
        }
        return false
    }

    private fun showHint(glove: Boolean) {
        hintMoving.release()

        // 1. tableau top → foundation
        for (c in hintWasteScan..6) {
            if (hintToFoundation(cardPlaces[c + 6])) {
                // The next hint resumes scanning from the column after the one just shown.
                hintWasteScan = c + 1
                return
            }
        }

        // 2. tableau → tableau moves
        for (c in hintSourceIndex..6) {
            if (hintMultiCardMove(cardPlaces[c + 6])) {
                return
            }
        }

        // 3. waste pile → foundation or tableau
        if (hintFromWaste()) {
            return
        }

        // 4. no hints available — highlight the stock if the deck can still be cycled
        if (glove && (cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0)) {
            cardGlovingAnimation!!.startAnimation(cardPlaces[0])
        }
    }

    // Check if the top card of a tableau column can move to a foundation.
    private fun hintToFoundation(place: CardPlace): Boolean {
        hintMoving.release()

        val topCard = place.topCard ?: return false
        val card = Card(topCard)
        hintMoving.addCard(card)

        for (i in 2..5) {
            if (cardPlaces[i].canDropSingleCard(hintMoving.topCard!!)) {
                Timber.d("from=${place.number} to=${cardPlaces[i].number}")
                cardHintAnimation!!.moveCards(hintMoving, place, cardPlaces[i])
                return true
            }
        }
        return false
    }

    // Try to move a run of face-up cards from a tableau column onto another column,
    // starting with the largest run and retrying shorter ones.
    // hintStackSize keeps the current run size between hints.
    private fun hintMultiCardMove(place: CardPlace): Boolean {
        hintMoving.release()

        // A stored hintStackSize resumes the run size used by the previous hint. Without one, the
        // scan starts from the whole face-up run of the column.
        var size = if (hintStackSize > 0) hintStackSize else place.visibleCardCount
        if (size < 1) {
            hintStackSize = 0
            return false
        }

        while (size >= 1) {
            hintMoving.release()
            // add the cards in reverse order
            val topCards = place.getTopCards(size)
            for (i in topCards.indices.reversed()) {
                hintMoving.addCard(Card(topCards[i]))
            }

            // try to move it to a tableau column
            for (i in hintColumnScan..6) {
                if (place.number == i + 6) continue
                // Moving a column with no hidden cards onto an empty column only relocates it, so
                // that target is skipped.
                if (cardPlaces[i + 6].cardCount == 0 && place.hiddenCardCount == 0) continue
                // Only runs that cover every face-up card of the source are offered.
                if (place.visibleCardCount > size) continue

                if (cardPlaces[i + 6].canAddCard(hintMoving.topCard!!)) {
                    Timber.d("from=${place.number} to=${cardPlaces[i + 6].number}")
                    // The cursors are saved so that the next hint (event 12) continues after this
                    // target and does not repeat it.
                    hintSourceIndex = place.number - 6
                    hintColumnScan = i + 1
                    hintStackSize = size
                    cardHintAnimation!!.moveCards(hintMoving, place, cardPlaces[i + 6])
                    return true
                }
            }

            // reset so next size retry starts fresh
            hintColumnScan = 0
            size--
        }

        hintStackSize = 0
        return false
    }

    // check if the top card of the waste pile (cardPlaces[1]) can move to
    // a foundation or a tableau column.
    private fun hintFromWaste(): Boolean {
        hintMoving.release()

        val topCard = cardPlaces[1].topCard ?: return false
        hintMoving.addCard(Card(topCard))

        // try foundation first
        for (i in hintFoundationScan..3) {
            if (cardPlaces[i + 2].canDropSingleCard(topCard)) {
                Timber.d("from=${cardPlaces[1].number} to=${cardPlaces[i + 2].number}")
                // 4 puts the foundation loop past its end, and 7 puts the tableau-to-tableau loop
                // past its end. Later hints in this round then skip both.
                hintFoundationScan = 4
                hintSourceIndex = 7
                cardHintAnimation!!.moveCards(hintMoving, cardPlaces[1], cardPlaces[i + 2])
                return true
            }
        }

        // try tableau if foundation fails
        for (i in hintTableauScan..6) {
            if (cardPlaces[i + 6].canAddCard(Card(topCard))) {
                Timber.d("from=${cardPlaces[1].number} to=${cardPlaces[i + 6].number}")
                // The next hint resumes from the column after this one.
                hintTableauScan = i + 1
                hintSourceIndex = 7
                cardHintAnimation!!.moveCards(hintMoving, cardPlaces[1], cardPlaces[i + 6])
                return true
            }
        }

        return false
    }

    // stock is empty, at most one waste card is left and no tableau card is hidden
    private fun checkWinCondition(): Boolean {
        if (cardPlaces[0].cardCount > 0) return false
        if (cardPlaces[1].cardCount > 1) return false
        for (i in 0..6) {
            if (cardPlaces[i + 6].hiddenCardCount > 0) return false
        }
        winDetected = true
        return true
    }
}
