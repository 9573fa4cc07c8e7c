/*
 * Runs a scripted solitaire tutorial on top of Rules by laying out the table, holding a list of
 * tutorial steps and letting the player act only as the head step allows. init loads or restores
 * that step list and the cards, resize places the card places and buttons, and the eventProcess
 * overloads route input. Event 12 animates a hint for the head step, a tap event (1) deals or
 * flips from the deck when the head step is a deck move, and events 13 and 14 apply the FreeAce
 * and Magic power-ups the step names. Each completed action drops the head step, or its group of
 * alternatives, through removeStep. Once the list is empty, advanceHint searches the table for a
 * legal move, appends it as a new step and re-enters eventProcess(12) to show it, using the cursor
 * fields to resume the search on the next request.
 */
package com.cyvitia.solitaire.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.loadAssetTextAsString
import com.cyvitia.solitaire.model.adapter.CardAdapter
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.buttons.AvatarOpponentButton
import com.cyvitia.solitaire.model.buttons.AvatarOwnButton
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
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.constant.PowerUp
import com.cyvitia.solitaire.socket.helpers.LogHelper
import timber.log.Timber

/**
 * Reads and writes state inherited from Rules (cardPlaces, movings, log, tutorialLog, gameView,
 * the animations, flipsCount); init must run before any event because it creates movingHint and
 * the places that the other methods dereference with !!.
 */
class RulesTutorial : Rules() {

    /**
     * Taken from the stored 1VS1 game data in loadUserState and copied onto foundations 2..5 in
     * createPlaces, so loadUserState has to run first, as init does.
     */
    private var blocked = false
    /**
     * Selects which of the three alternatives is shown when the head step has power -1, cycling 0,
     * 1, 2, 0 on each hint request.
     */
    private var logIndex: Int = 0
    /**
     * Scratch stack of card copies used only for hint animations; every user calls release()
     * before refilling it.
     */
    private var movingHint: CardsMovingHint? = null

    /**
     * Column (0..6) where hintToFoundation searching resumes; set one past the column that last
     * produced a hint.
     */
    private var columnCursor = 0
    /**
     * First source column for hintTableauMove; set to 7 after a waste hint, which makes the 7..6
     * loop in advanceHint empty and skips tableau moves until the cursors are reset.
     */
    private var columnStart = 0
    /**
     * Next target column for hintTableauMove, resumed after the last hit and reset to 0 whenever a
     * run size is exhausted.
     */
    private var targetCursor = 0
    /**
     * Next column to try for a waste-to-tableau hint.
     */
    private var tableauCursor = 0
    /**
     * First foundation to try for a waste card; set to 4 after a hit so the 4..3 range is empty
     * until reset.
     */
    private var foundationCursor = 0
    /**
     * Run length that produced the last tableau hint, so the next search retries the same length;
     * 0 means start from the column's full visible run.
     */
    private var hintCardCount = 0

    override fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height

        // Width left after ten card widths, split into eleven gaps with integer division; for
        // example, a width of 1100 with Card.WIDTH 100 gives (1100 - 1000) / 11 = 9.
        val verticalSpacing = (Proportions.width - Card.WIDTH * 10) / 11

        val topSpace = Proportions.topScreenSpace
        val cardTopRowOffset = Proportions.cardsRowSpace1VS1 + topSpace

        // Deck sits in slot 9 of the ten-slot grid, on the card row below the top strip.
        cardPlaces[0].setPosition(
            (verticalSpacing * 10 + Card.WIDTH * 9).toFloat(),
            (cardTopRowOffset + Card.HEIGHT).toFloat()
        )

        // Waste sits in slot 7, shifted right by a third of a card width, on the same row as the
        // deck.
        cardPlaces[1].setPosition(
            (verticalSpacing * 8 + Card.WIDTH * 7 + Card.WIDTH / 3).toFloat(),
            (cardTopRowOffset + Card.HEIGHT).toFloat()
        )

        // Own foundations 2..5 go in the top strip, right of the own avatar, spaced by small card
        // widths.
        for (i in 0..3) {
            cardPlaces[2 + i].setPosition(
                (Proportions.ringAvatarWidth + verticalSpacing * (1 + i) + Card.WIDTH_SMALL * i).toFloat(),
                topSpace.toFloat()
            )
        }

        // Tableau columns 6..12 fill slots 0..6 on the deck's row.
        for (i in 0..6) {
            cardPlaces[6 + i].setPosition(
                (verticalSpacing * (1 + i) + Card.WIDTH * i).toFloat(),
                (cardTopRowOffset + Card.HEIGHT).toFloat()
            )
        }

        // Start point chosen so the fourth rival foundation ends exactly one gap before the
        // opponent avatar: start + 4 gaps + 4 small widths = width - avatar - gap.
        val rivalXStart = Proportions.width - Proportions.ringAvatarWidth - verticalSpacing * 5 - Card.WIDTH_SMALL * 4

        for (i in 0..3) {
            cardPlacesRival[i].setPosition(
                (rivalXStart + verticalSpacing * (1 + i) + Card.WIDTH_SMALL * i).toFloat(),
                topSpace.toFloat()
            )
        }

        BackButton.setSize(Proportions.backWidth, Proportions.backHeight)

        val cardPlace0 = cardPlaces[0]

        // Half of the vertical space left under the deck row (after two power-up heights and the
        // back height) is added below the deck bottom, plus one power-up height and powerUpBottom.
        // It reads cardPlaces[0].y, so it must follow the deck positioning above.
        val buttonTopOffset = (
                (Proportions.height.toFloat()
                        - Proportions.powerUpHeight
                        - cardPlaces[0].y
                        - Card.HEIGHT
                        - Proportions.powerUpHeight
                        - Proportions.backHeight).toFloat()) / 2 + cardPlace0.y + Card.HEIGHT + Proportions.powerUpHeight + Proportions.powerUpBottom

        BackButton.setPosition(
            (Proportions.width - Proportions.hintWidth - Proportions.backWidth - (Proportions.powerUpWidth - Proportions.backWidth * 2) / 2 - verticalSpacing / 2).toFloat(),
            buttonTopOffset
        )

        // The end-game button is collapsed to zero size at the origin in the tutorial layout.
        EndGameButton.setSize(0, 0)
        EndGameButton.setPosition(0f, 0f)

        HintButton.setSize(Proportions.hintWidth, Proportions.hintHeight)
        HintButton.setPosition(
            (Proportions.width - Proportions.hintWidth - (Proportions.powerUpWidth - Proportions.backWidth * 2) / 2 - verticalSpacing / 2).toFloat(),
            buttonTopOffset
        )

        run {
            // Same midpoint as buttonTopOffset but without the extra power-up height, so Magic
            // sits one power-up height above the Back and Hint row.
            val powerUpBottomOffset = cardPlaces[0].y + Card.HEIGHT + ((Proportions.height.toFloat()
                    - Proportions.powerUpHeight
                    - cardPlaces[0].y
                    - Card.HEIGHT
                    - Proportions.powerUpHeight
                    - Proportions.backHeight) / 2) + Proportions.powerUpBottom

            MagicButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
            MagicButton.setPosition((Proportions.width - Proportions.powerUpWidth).toFloat() - verticalSpacing / 2, powerUpBottomOffset)

            MenuButton.setSize(Proportions.menuWidth, Proportions.menuHeight)
            MenuButton.setPosition(0f, (Proportions.height - Proportions.menuHeight).toFloat())

            FlipButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
            // Flip, FreeAce, Magnet, Xray and Pluck use multiples 5 down to 1 of the power-up
            // width measured left from two balance-place widths and the left margin, so they line
            // up left to right along the bottom edge.
            FlipButton.setPosition(
                (Proportions.width - Proportions.balancePlaceWidth * 2 - Proportions.powerUpWidth * 5 - Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.powerUpHeight + Proportions.powerUpBottom).toFloat()
            )

            FreeAceButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
            FreeAceButton.setPosition(
                (Proportions.width - Proportions.balancePlaceWidth * 2 - Proportions.powerUpWidth * 4 - Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.powerUpHeight + Proportions.powerUpBottom).toFloat()
            )

            MagnetButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
            MagnetButton.setPosition(
                (Proportions.width - Proportions.balancePlaceWidth * 2 - Proportions.powerUpWidth * 3 - Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.powerUpHeight + Proportions.powerUpBottom).toFloat()
            )

            XrayButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
            XrayButton.setPosition(
                (Proportions.width - Proportions.balancePlaceWidth * 2 - Proportions.powerUpWidth * 2 - Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.powerUpHeight + Proportions.powerUpBottom).toFloat()
            )

            PluckButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
            PluckButton.setPosition(
                (Proportions.width - Proportions.balancePlaceWidth * 2 - Proportions.powerUpWidth - Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.powerUpHeight + Proportions.powerUpBottom).toFloat()
            )
        }

        AvatarOwnButton.setSize(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
        AvatarOwnButton.setPosition(0f, 0f)
        AvatarOpponentButton.setSize(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
        AvatarOpponentButton.setPosition((Proportions.width - Proportions.ringAvatarWidth).toFloat(), 0f)

        // The menu button is laid out but turned inactive in the tutorial.
        MenuButton.setActive(false)
    }

    override fun eventProcess(event: Int) {
        if (ignoreEvents)
            return

        // Everything here is decided by the head step of the tutorial log; with an empty log the
        // search-based hints take over.
        if (tutorialLog!!.size > 0) {
            if (event == 12) {
                // Power -1 marks a group of three interchangeable steps at the head; each hint
                // request shows the next one through logIndex. This reads entries 0..2, so the
                // group must be complete.
                if (tutorialLog!![0].power == -1) {
                    showHint(tutorialLog!![logIndex])
                    logIndex = if (logIndex < 2) logIndex + 1 else 0
                    return
                } else if (tutorialLog!![0].power == -2) {
                    if (cardPlaces[1].cardCount == 3) {
                        showHint(tutorialLog!![0])
                        gameView!!.setCurrentStep(tutorialLog!![0])
                    } else {
                        showHint(tutorialLog!![1])
                        gameView!!.setCurrentStep(tutorialLog!![1])
                    }
                    return
                } else {
                    showHint(tutorialLog!![0])
                }
            }
            // Both power-up handlers check the head step themselves and fall back to showing a
            // hint when it is a different power-up.
            if (event == 13) {
                applyFoundPowerUp()
            }
            if (event == 14) {
                applyMagicPowerUp()
            }
        } else {
            // After tutorial, continue showing hints for all possible moves
            columnCursor = 0
            columnStart = 0
            targetCursor = 0
            tableauCursor = 0
            foundationCursor = 0
            hintCardCount = 0
            advanceHint(true)
        }
    }

    override fun eventProcess(event: Int, cardPlace: CardPlace) {
        if (ignoreEvents)
            return

        if (event == 1) {
            // Only tap event 1 drives deck actions; it is checked against the head step so the
            // player cannot deal out of script.
            if (tutorialLog!!.size > 0) {
                val step = tutorialLog!![0]

                if (step.from != null) {
                    // The head step moves cards elsewhere, so tapping the deck only replays its
                    // hint.
                    if (step.from != 0) {
                        eventProcess(12)
                        return
                    }
                    if (cardPlaces[0].cardCount > 0) {
                        // Take one card from the deck to the waste pile
                        StepCountButton.stepCount = StepCountButton.stepCount + 1
                        // Both branches record the same Moving and log entry; they differ only in
                        // animation, which gets the deck as well as the waste once the waste
                        // already shows three or more cards.
                        if (cardPlaces[1].cardCount >= 3) {
                            movings.add(0, Moving(0, 1, 1, true, false))

                            // Log the deal move
                            val move1 = LogHelper.addMove(
                                0, 1, cardPlaces[0].cardCount - 1
                            )
                            gameView!!.setMove(move1)
                            log.add(move1)
                            // removeStep cancels the running hint animation and drops the head
                            // step before the card leaves the deck.
                            removeStep()

                            // The card is removed before the animation starts
                            val card = cardPlaces[0].popCard()!!
                            cardAnimation!!.moveCardsDeal(card, cardPlaces[0], cardPlaces[1])
                        } else {
                            movings.add(0, Moving(0, 1, 1, true, false))

                            // Log the deal move
                            val move1 = LogHelper.addMove(
                                0, 1, cardPlaces[0].cardCount - 1
                            )
                            gameView!!.setMove(move1)
                            log.add(move1)
                            removeStep()

                            // The card is removed before the animation starts
                            val card = cardPlaces[0].popCard()!!
                            cardAnimation!!.moveCard(card, cardPlaces[1])
                        }
                    } else if (cardPlaces[1].cardCount > 0 && flipsCount > 0) {
                        // Flip the waste back to the deck if attempts remain
                        StepCountButton.stepCount = StepCountButton.stepCount + 1
                        flipsCount--
                        FlipsCountButton.flipsCount = FlipsCountButton.flipsCount + 1
                        // Pending movings are discarded because the flip returns every waste card
                        // to the deck.
                        movings.clear()

                        // Log the flip as move(1, 0, 0)
                        val move1 = LogHelper.addMove(1, 0, 0)
                        gameView!!.setMove(move1)
                        log.add(move1)
                        removeStep()

                        cardAnimation!!.moveHidden(cardPlaces[1], cardPlaces[0])
                    } else {
                        SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
                    }
                } else if (step.power != null) {
                    eventProcess(12)
                }
            } else {
                // After the script ends, a deck tap shows the next found move instead of dealing,
                // and it keeps the cursors so repeated taps step through further moves.
                advanceHint(true)
            }
        }
        if (event == 9) {
            // Four foundations of 13 cards each means all 52 cards are home; otherwise stars play
            // only when isMovingBlocked allows.
            if (cardPlaces[2].cardCount == 13 && cardPlaces[3].cardCount == 13 && cardPlaces[4].cardCount == 13 && cardPlaces[5].cardCount == 13) {
                signalWin()
            } else {
                if (isMovingBlocked())
                    starsAnimation!!.animateStars(cardPlace)
            }
        }
        if (event == 10) {
            starsAnimation!!.animateStars(cardPlace)
        }
    }

    /**
     * Traced result: true when there are no movings, or when the head Moving ends on a foundation
     * (2..5) without starting on one. For example, 7 to 3 gives true, 3 to 7 gives false, and 0 to
     * 1 gives false.
     */
    private fun isMovingBlocked(): Boolean {
        val result = movings.size <= 0 ||
                movings[0].endPlace <= 5 && movings[0].endPlace >= 2 ||
                movings[0].startPlace <= 5 && movings[0].startPlace >= 2
        return if (movings.size > 0 && movings[0].startPlace > 1 && movings[0].startPlace < 6) false else result
    }

    /**
     * Card-level events and taps do nothing here; input arrives only through the other
     * eventProcess overloads.
     */
    override fun eventProcess(event: Int, cardPlace: CardPlace, card: Card) {
    }

    override fun tap() {
    }

    private fun applyFoundPowerUp() {
        val step = tutorialLog!![0]

        // Only acts when the scripted head step is FreeAce; the step's move gives source, target
        // and the card index within the source.
        if (step.power == PowerUp.FREEACE) { // FreeAce powerup
            SoundPoolManager.playSound(context, R.raw.powerup_use)

            // Extracts the move bean from the Step object
            val move = step.move
            val start = move!!.card!!
            // Move places are in server numbering and are mapped to local indices before use.
            val fromPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(move.from!!)]
            val toPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(move.to!!)]

            // The card at the scripted index is taken out of its place before the fly animation
            // starts.
            val cardToAnimate = fromPlace.cards!![start]
            fromPlace.popCard(start)

            // Animate the card flying to the target place
            cardAnimation!!.moveCardFound(cardToAnimate, toPlace)

            // Points are refreshed and the step is consumed right after the animation is started,
            // not when it ends.
            gameView!!.updatePoints()
            removeStep()
        } else {
            eventProcess(12)
        }
    }

    private fun applyMagicPowerUp() {
        val step = tutorialLog!![0]

        // Same flow as FreeAce, with its own sound, and the view is then told that Magic was used.
        if (step.power == PowerUp.MAGIC) { // Magic powerup
            SoundPoolManager.playSound(context, R.raw.magic_use)

            // Extracts the move bean from the Step object
            val move = step.move
            val start = move!!.card!!
            val fromPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(move.from!!)]
            val toPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(move.to!!)]

            val cardToAnimate = fromPlace.cards!![start]
            fromPlace.popCard(start)

            cardAnimation!!.moveCardFound(cardToAnimate, toPlace)

            gameView!!.updatePoints()
            removeStep()

            gameView!!.onGameViewAction!!.onPowerUp("Magic")
        } else {
            eventProcess(12)
        }
    }

    private fun showHint(step: Step) {
        val power = step.power

        // The null, -1 and -2 branches are identical move hints; the power value only changes how
        // many alternatives eventProcess and removeStep handle as a group.
        if (power == null) {
            val from = step.from!!
            val to = step.to!!
            val cardPosition = step.card!!

            // Non-deck step: the cards from index card up to the top are copied into movingHint
            // and animated toward the target. For example, 5 cards with card 2 copies the top 3.
            if (step.from != 0) {
                movingHint!!.release()

                val fromCardPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(from)]
                val toCardPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(to)]
                val cardsFromPlace = fromCardPlace.getTopCards(fromCardPlace.cardCount - cardPosition)
                // Copies are added in reverse of the order getTopCards returns them, and each is a
                // new Card built from the original.
                for (i in cardsFromPlace.indices.reversed())
                    movingHint!!.addCard(Card(cardsFromPlace[i]))

                // When card equals the place's count there is nothing to move, so no animation is
                // started.
                if (cardsFromPlace.isNotEmpty())
                    cardHintAnimation!!.moveCards(movingHint!!, fromCardPlace, toCardPlace)
            } else {
                // Deck step: the hand points at the deck's left edge, half a card height down.
                cardHintAnimation!!.startHandAnimation(
                    cardPlaces[0].x,
                    cardPlaces[0].y + Card.HEIGHT / 2,
                    false
                )
            }
        } else if (power == -1) {

            val from = step.from!!
            val to = step.to!!
            val cardPosition = step.card!!

            if (step.from != 0) {
                movingHint!!.release()

                val fromCardPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(from)]
                val toCardPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(to)]
                val cardsFromPlace = fromCardPlace.getTopCards(fromCardPlace.cardCount - cardPosition)
                for (i in cardsFromPlace.indices.reversed())
                    movingHint!!.addCard(Card(cardsFromPlace[i]))

                if (cardsFromPlace.isNotEmpty())
                    cardHintAnimation!!.moveCards(movingHint!!, fromCardPlace, toCardPlace)
            } else {
                cardHintAnimation!!.startHandAnimation(
                    cardPlaces[0].x,
                    cardPlaces[0].y + Card.HEIGHT / 2,
                    false
                )
            }
        } else if (power == -2) {

            val from = step.from!!
            val to = step.to!!
            val cardPosition = step.card!!

            if (step.from != 0) {
                movingHint!!.release()

                val fromCardPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(from)]
                val toCardPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(to)]
                val cardsFromPlace = fromCardPlace.getTopCards(fromCardPlace.cardCount - cardPosition)
                for (i in cardsFromPlace.indices.reversed())
                    movingHint!!.addCard(Card(cardsFromPlace[i]))

                if (cardsFromPlace.isNotEmpty())
                    cardHintAnimation!!.moveCards(movingHint!!, fromCardPlace, toCardPlace)
            } else {
                cardHintAnimation!!.startHandAnimation(
                    cardPlaces[0].x,
                    cardPlaces[0].y + Card.HEIGHT / 2,
                    false
                )
            }
        } else if (power == PowerUp.FREEACE) { // FreeAce powerup
            // Power-up steps point the hand at the matching button; Magic aims a third of the way
            // into its button.
            cardHintAnimation!!.startHandAnimation(FreeAceButton.x, FreeAceButton.y, true)
        } else if (power == PowerUp.MAGIC) { // Magic powerup
            cardHintAnimation!!.startHandAnimation(
                MagicButton.x + Proportions.magicWidth / 3,
                MagicButton.y + Proportions.magicHeight / 3, false
            )
        } else if (power == PowerUp.PLUCK && step.move == null) { // Pluck powerup
            cardHintAnimation!!.startHandAnimation(PluckButton.x, PluckButton.y, true)
        } else if (power == PowerUp.PLUCK) { // Pluck powerup
            val move = step.move
            val card0 = move!!.from!!
            val card1 = move.card!!
            val localFromPlace = cardPlaces[CardPlaceAdapter.getLocalPlace(card0)]

            cardHintAnimation!!.startHandAnimation(
                localFromPlace.x,
                localFromPlace.y + localFromPlace.spacing * (card1 + 1), false
            )
        } else if (power == PowerUp.XRAY) { // X-Ray powerup
            // An X-ray step without a card points at the button; one with a card points at the
            // last tableau column, place 12.
            if (step.card == null)
                cardHintAnimation!!.startHandAnimation(XrayButton.x, XrayButton.y, true)
            else
                cardHintAnimation!!.startHandAnimation(
                    cardPlaces[12].x,
                    cardPlaces[12].y, false
                )
        }
    }

    /**
     * Search order is column top to foundation, then waste to foundation or column, then a move
     * between columns, then a deck deal. Each hint helper appends its step and shows it itself.
     */
    private fun advanceHint(createStep: Boolean) {
        // Looks for the next possible move once the scripted tutorial steps are used up and shows it as a hint

        movingHint!!.release()

        // A hit moves columnCursor past that column, so the next call without a reset tries the
        // following columns first.
        for (i in columnCursor..6)
            if (hintToFoundation(cardPlaces[6 + i])) {
                columnCursor = i + 1
                return
            }          // The top card of a column can be moved to a foundation

        if (hintFromWaste())                                            // The card from waste can be moved to a foundation or a column
            return

        for (i in columnStart..6)
            if (hintTableauMove(cardPlaces[6 + i]))                 // The card sequence can be moved to another column
                return

        if (createStep)
            // The fallback deal step is added only when the deck has cards or the waste has more
            // than one; its card index is the deck top, and eventProcess(12) shows it as the hand
            // on the deck.
            if (cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0) {     // flip cards when they presented
                val step = Step()
                step.card = cardPlaces[0].cardCount - 1              // card flipped to waste
                step.from = 0                                    // card flipped from deck 0
                step.to = 1                                      // card flipped to waste 1
                tutorialLog!!.add(step)

                eventProcess(12)
            }
    }

    /**
     * Tries foundations 2..5 in order and takes the first that accepts the top card; with no top
     * card it reports no move.
     */
    private fun hintToFoundation(place: CardPlace): Boolean {
        movingHint!!.release()
        val topCard = place.topCard ?: return false //no card to hint

        movingHint!!.addCard(Card(topCard))

        for (i in 0..3) {
            if (cardPlaces[2 + i].canDropSingleCard(movingHint!!.topCard)) {
                Timber.d("from=" + place.number + " to=" + cardPlaces[2 + i].number)

                val step = Step()
                // movingHint holds one card, so this is the top index, for example 5 for a column
                // of 6.
                step.card = place.cardCount - movingHint!!.cardCount
                // Steps are stored in server numbering because showHint maps them back with
                // getLocalPlace.
                step.from = CardPlaceAdapter.getServerPlace(place.number)
                step.to = CardPlaceAdapter.getServerPlace(cardPlaces[2 + i].number)

                tutorialLog!!.add(step)
                eventProcess(12)

                return true
            }
        }
        return false
    }

    private fun hintTableauMove(place: CardPlace): Boolean {
        movingHint!!.release()

        // Tries run lengths from the remembered length, or the full visible run, down to 1, each
        // against targets from targetCursor on.
        var visibleCardCount = if (hintCardCount > 0) hintCardCount else place.visibleCardCount
        while (visibleCardCount >= 1) {
            movingHint!!.release()

            val cardsFromPlace = place.getTopCards(visibleCardCount)
            for (i in cardsFromPlace.indices.reversed())
                movingHint!!.addCard(Card(cardsFromPlace[i]))

            for (i in targetCursor..6) {
                // This skips the source column itself. An empty target counts only when the source
                // still has hidden cards. The last clause passes only while the run length is at
                // least the column's visible count, so in practice only the whole visible run can
                // match.
                if (place.number != 6 + i && (cardPlaces[6 + i].cardCount != 0 || place.hiddenCardCount != 0) && place.visibleCardCount <= visibleCardCount) {
                    if (cardPlaces[6 + i].canAddCard(movingHint!!.topCard!!)) {
                        Timber.d("from=" + place.number + " to=" + cardPlaces[6 + i].number)

                        // The position is saved so the next call resumes at this column, with the
                        // next target and the same run length.
                        columnStart = place.number - 6
                        targetCursor = i + 1
                        hintCardCount = visibleCardCount

                        val step = Step()
                        step.card = place.cardCount - movingHint!!.cardCount
                        step.from = CardPlaceAdapter.getServerPlace(place.number)
                        step.to = CardPlaceAdapter.getServerPlace(cardPlaces[6 + i].number)

                        tutorialLog!!.add(step)
                        eventProcess(12)

                        return true
                    }
                }
            }

            // Before a shorter run is tried, targets are rescanned from the first column.
            targetCursor = 0

            if (visibleCardCount == 1)
                break

            --visibleCardCount
        }

        // Cleared so the next column starts from its own full visible run.
        hintCardCount = 0
        return false
    }

    private fun hintFromWaste(): Boolean {
        movingHint!!.release()
        val topCard = cardPlaces[1].topCard ?: return false
        movingHint!!.addCard(Card(topCard))

        // Foundations are tried before columns. A foundation hit sets foundationCursor to 4 and
        // columnStart to 7, so later calls skip foundations and tableau moves until a reset.
        for (i in foundationCursor..3) {
            if (cardPlaces[2 + i].canDropSingleCard(topCard)) {
                Timber.d("from=" + cardPlaces[1].number + " to=" + cardPlaces[2 + i].number)

                foundationCursor = 4
                columnStart = 7

                val step = Step()
                step.card = cardPlaces[1].cardCount - movingHint!!.cardCount
                step.from = CardPlaceAdapter.getServerPlace(cardPlaces[1].number)
                step.to = CardPlaceAdapter.getServerPlace(cardPlaces[2 + i].number)

                tutorialLog!!.add(step)
                eventProcess(12)

                return true
            }
        }

        // Waste-to-column hits advance tableauCursor so the next call offers the following column.
        for (i in tableauCursor..6) {
            if (cardPlaces[6 + i].canAddCard(Card(topCard))) {
                Timber.d("from=" + cardPlaces[1].number + " to=" + cardPlaces[6 + i].number)

                tableauCursor = i + 1
                columnStart = 7

                val step = Step()
                step.card = cardPlaces[1].cardCount - movingHint!!.cardCount
                step.from = CardPlaceAdapter.getServerPlace(cardPlaces[1].number)
                step.to = CardPlaceAdapter.getServerPlace(cardPlaces[6 + i].number)

                tutorialLog!!.add(step)
                eventProcess(12)

                return true
            }
        }
        return false
    }

    // =====================================================================================================
    // Tutorial stuff
    // =====================================================================================================

    override fun isStepEnabled(step: Step): Boolean {
        if (tutorialLog!!.size < 1)
            return false

        val first = tutorialLog!![0]

        // Power -1 accepts any of the three grouped steps and power -2 either of the two; equality
        // here is whatever Step's equals provides.
        if (first.power == -1) {
            val second = tutorialLog!![1]
            val third = tutorialLog!![2]

            return step == first || step == second || step == third
        } else if (first.power == -2) {
            val second = tutorialLog!![1]
            return step == first || step == second
        }

        // Otherwise the step must be of the same kind as the head, with a card index and a move
        // each present or absent in both.
        if (first.card == null && step.card != null)
            return false
        if (first.card != null && step.card == null)
            return false
        if (first.move != null && step.move == null)
            return false
        if (first.move == null && step.move != null)
            return false

        // Steps carrying only a move (power-up steps) are compared by the move's card, from and
        // to; others by their own card, from and to. For example, head card 3 from 8 to 10 rejects
        // a step going to 11.
        return if (first.card == null && first.move != null)
            step.move!!.card == first.move!!.card &&
                    step.move!!.from == first.move!!.from &&
                    step.move!!.to == first.move!!.to
        else
            step.card == first.card &&
                    step.from == first.from &&
                    step.to == first.to
    }

    // Returns true if the given card is enabled in the current tutorial log
    override fun isCardEnabled(cardIdx: Int): Boolean {
        if (tutorialLog!!.size < 1)
            return false

        val first = tutorialLog!![0]
        // An empty log or a head step without a card index enables no card.
        return if (first.card == null) false else first.card == cardIdx
    }

    // Returns true if the given power-up is enabled in the current tutorial log
    override fun isPowerUpEnabled(powerUp: Int): Boolean {
        if (tutorialLog!!.size < 1)
            return false

        val first = tutorialLog!![0]
        // A head step without a power enables no power-up, so move steps lock all power-up
        // buttons.
        return if (first.power == null) false else first.power == powerUp
    }

    // Removes the first step/move/card in the log sequence
    override fun removeStep() {
        // Any running hint animation is stopped first so it does not keep pointing at a finished
        // step.
        cardHintAnimation!!.cancel()

        val step = tutorialLog!![0]

        // When the head step is card 0 from 7 to 9 with stack 1, the game timer pauses and the
        // view shows a tutorial message before the step is dropped.
        if (step.card == 0 &&
            step.from == 7 &&
            step.to == 9 &&
            step.stack == 1
        ) {
            gameView!!.timePaused = true
            gameView!!.showTutorialMessage(step)
        }

        if (step.power == -1) {      // the step comes with two alternatives
            // The counts removed (3 and 2) must match the group sizes that eventProcess and
            // isStepEnabled read for powers -1 and -2.
            for (i in 0..2) tutorialLog!!.removeAt(0)
        } else if (step.power == -2) {   // the step comes with one alternative
            for (i in 0..1) tutorialLog!!.removeAt(0)
        } else {
            tutorialLog!!.removeAt(0)
        }
    }

    private fun skipConsumedSteps() {
        // Drops a leading pluck or X-ray step that already carries its target

        if (tutorialLog!!.size > 0 && tutorialLog!![0].power == PowerUp.PLUCK && tutorialLog!![0].move != null) {
            tutorialLog!!.removeAt(0)
        }

        if (tutorialLog!!.size > 0 && tutorialLog!![0].power == PowerUp.XRAY && tutorialLog!![0].card != null) {
            tutorialLog!!.removeAt(0)
        }
    }

    override fun init(replay: Boolean, gameState: GameState?) {
        movingHint = CardsMovingHint()
        // Order matters: movingHint and the hint speed come first, loadUserState sets blocked
        // before createPlaces reads it, and the places must exist before cards are restored or
        // laid out.
        cardHintAnimation!!.speed = 1500
        loadUserState()
        createPlaces()
        if (gameState != null) {
            // A saved game brings its own step log and cards; a new game takes a fresh log from
            // UserData and cards from the bundled layout.
            tutorialLog = gameState.tutorialLog

            skipConsumedSteps()
            restoreState(gameState)
        } else {
            tutorialLog = UserData.getTutorialLog(context).toMutableList()
            applyLayout(loadLayout())
        }
    }

    private fun restoreState(state: GameState) {
        // The saved state stores all cards as flat value and suit arrays in place order, with
        // cardCount giving how many belong to each place. For example, cardCount starting [24, 1]
        // puts entries 0..23 on the deck and entry 24 on the waste.
        Deck.clean()
        Deck.saveCards = state.saveCards

        val cardCount = state.cardCount
        val hiddenCount = state.hiddenCount
        val spaces = state.spaces
        val value = state.value
        val suit = state.suit

        // Only the 13 own places are restored; rival foundations keep whatever createPlaces gave
        // them, and cardCount, hiddenCount and spaces need at least 13 entries.
        val length = cardPlaces.size
        var cardCounter = 0

        for (i in 0 until length) {
            for (u in 0 until cardCount!![i]) {
                val card = Card(value!![cardCounter], suit!![cardCounter])

                cardPlaces[i].addCard(card)
                ++cardCounter
            }

            cardPlaces[i].hiddenCardCount = hiddenCount!![i]
            cardPlaces[i].spacing = spaces!![i]
        }
    }

    private fun loadUserState() {
        // Defaults of 2 flips and 100 gems, overridden by the stored game's flips and blocked
        // values when present.
        flipsCount = 2
        gems = 100L

        val userTutorialData = UserData.get1VS1City(context)

        if (userTutorialData?.game?.flips != null)
            flipsCount = userTutorialData.game!!.flips!!

        if (userTutorialData?.game?.blocked != null)
            blocked = userTutorialData.game!!.blocked!!
    }

    private fun loadLayout(): List<List<Layout>> {
        val json = loadAssetTextAsString("tutorial/layout.txt", context)
        // Parsed as one list of Layout beans per place, indexed by server place number in
        // applyLayout.
        return Gson().fromJson<List<List<Layout>>>(json, object : TypeToken<List<List<Layout>>>() {}.type)
    }

    private fun createPlaces() {
        // Local indices: 0 deck, 1 waste, 2..5 own foundations, 6..12 tableau, each built with the
        // type number passed to createCardPlace.
        cardCount = 52                                                                      //here we save number of cards that supposed to be in game
        cardPlacesCount = 13

        cardPlaces = Array(cardPlacesCount) { i ->
            when (i) {
                0 -> CardPlace.createCardPlace(1, 0, this)
                1 -> CardPlace.createCardPlace(2, 1, this)
                in 6..12 -> CardPlace.createCardPlace(4, i, this).apply { hiddenCardCount = i - 6 }
                in 2..5 -> CardPlace.createCardPlace(3, i, this).apply { this.isBlocked = this@RulesTutorial.blocked }
                else -> CardPlace()                                                 //unknown type ignored
            }
        }

        // Four rival foundations are numbered 13..16, continuing after the own places.
        cardPlacesRival = Array(4) { i ->
            CardPlace.createCardPlace(5, 13 + i, this)
        }
    }
    
    private fun applyLayout(layout: List<List<Layout>>) {
        //rebuild all solitaire layout
        for (i in 0..12) {
            val place = cardPlaces[i]

            //clear current state
            val len = place.cardCount - 1

            // Pops every card; with an empty place len is -1 and the range 0..-1 runs no
            // iterations.
            for (u in 0..len)
                place.popCard()

            //get server card place
            val serverPlace = layout[CardPlaceAdapter.getServerPlace(i)]

            //create cards in place
            var hiddenCount = 0

            for (u in serverPlace.indices) {
                val serverCard = serverPlace[u]              //get server Layout bean
                val card = CardAdapter.getCardFromLayout(serverCard)   //create card from this bean

                place.addCard(card)                                   //add card to our local place in same order
                // Hidden cards are counted as cards are added in server order, and the running
                // total is stored after each card, so the final value equals the number of cards
                // whose show flag is false.
                if (!serverCard.show!!) {                                          //server card is hidden
                    hiddenCount++                                               //increment hidden count
                }

                place.hiddenCardCount = hiddenCount
            }
        }
    }

    companion object {
        const val TAG = "RulesTutorial"
    }
}
