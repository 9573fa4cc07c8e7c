/*
 * Manages a pile whose lower indices hold face-down cards and whose later indices hold face-up
 * ones. Card positions are built from the pile's x and y: hidden cards are offset by
 * Card.HIDDEN_SPACING and visible ones by spacing. The hit tests in canMoveStack, getCardStack and
 * the pluck methods depend on cards having been placed that way. Cards go on in descending value
 * with differing suit parity, and an empty pile takes only value 13. getCardStack and getPluckCard
 * take their returned cards out of the pile.
 */
package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper
import kotlin.math.abs

class GeneralCardPlace() : CardPlace() {
    private val cardHeight: Int

    init {
        // This reads the overridden getter, so the starting spacing is a quarter of Card.HEIGHT.
        spacing = maxSpacing
        cardHeight = Card.HEIGHT
    }

    /**
     * The getter always computes Card.HEIGHT / 4 in integer division before converting to Float,
     * whatever value is passed to the setter.
     */
    override var maxSpacing: Float
        get() = (Card.HEIGHT / 4).toFloat()
        set(maxSpacing) {
            super.maxSpacing = maxSpacing
        }

    override fun canHaveHiddenCards(): Boolean {
        return true
    }

    /**
     * The hit area is one card wide and runs from the pile top to one card height below newY,
     * which is past the last card. A pile with no hidden cards never matches.
     */
    override fun canXRay(x: Float, y: Float): Boolean {
        if (hiddenCardCount > 0) {
            if ((x > this.x) && (x < this.x + Card.WIDTH)) {
                if ((y > this.y) && (y < this.newY + Card.HEIGHT)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Cards are drawn from index 0 upward. Example with 5 cards, 3 of them hidden: indices 0 and 1
     * draw as hidden parts, 2 as a whole hidden card, 3 as a visible part and 4 as a whole face
     * card. Nothing is drawn when show is false.
     */
    override fun draw(drawHelper: DrawHelper, canvas: Canvas, show: Boolean) {
        if (show) {
            val cardCount = cardCount
            for (i in 0 until cardCount) {
                // mode 9 draws hidden cards whole instead of only their visible part
                if (((i < hiddenCardCount - 1) && (i != cardCount - 1)) && ((rules.gameView == null) || (rules.gameView!!.mode != 9))) {
                    drawHelper.drawHiddenCardPart(canvas, cards!![i]!!)
                } else if (i < hiddenCardCount) {
                    drawHelper.drawHiddenCard(canvas, cards!![i]!!)
                } else if (i == cardCount - 1) {
                    drawHelper.drawCard(canvas, cards!![i]!!, false)
                } else {
                    drawHelper.drawCardPart(canvas, cards!![i]!!)
                }
            }
        }
    }

    /**
     * This is the y where the next card would go. It matches setCardPosition's visible-card
     * formula for index cardCount, except that setCardPosition truncates y.
     */
    override val newY: Float
        get() {
            if (cardCount == 0) {
                return y
            }
            return y + Card.HIDDEN_SPACING * hiddenCardCount + visibleCardCount * spacing
        }

    override fun canDropCard(cardsMoving: CardsMoving, close: Int): Boolean {
        // trying to drop on placePile - card is at top left
        val card = cardsMoving.topCard
        if (card != null) {
            val x = card.x + Card.HEIGHT / 2
            val y = card.y + Card.WIDTH / 2
            if (isOverCard(x, y, close)) {
                return canAddCards(cardsMoving)
            }
        }
        return false
    }

    /**
     * The top card is turned up only when every card is hidden. Lowering hiddenCardCount makes the
     * last index count as visible.
     */
    override fun unhideTopCard(): Boolean {
        if ((cardCount > 0) && (hiddenCardCount > 0) && (hiddenCardCount == cardCount)) {
            hiddenCardCount--
            return true
        }
        return false
    }

    /**
     * Only the moving stack's top card is checked. Example: a pile topped by value 8, suit 0
     * accepts value 7 with suit 1 or 3, an odd difference, but not suit 2.
     */
    override fun canAddCards(cardsMoving: CardsMoving): Boolean {
        val movingCard = cardsMoving.topCard
        if (movingCard != null) {
            var cardOnPile: Card? = null
            if (cardCount > 0) {
                cardOnPile = cards?.get(cardCount - 1)
            }
            if (cardOnPile != null) {
                val movingVal = movingCard.value
                val movingSuit = movingCard.suit
                val pileVal = cardOnPile.value
                val pileSuit = cardOnPile.suit
                val canSequence = ((pileVal - movingVal) == 1)
                if (!canSequence) {
                    return false
                } else {
                    return (abs(pileSuit - movingSuit) % 2) != 0 // suit parity must differ
                }
            } else { // pile is empty
                return movingCard.value == 13  // king can go to empty pile
            }
        }
        return false
    }

    /**
     * This applies the same rule as canAddCards to a single card.
     */
    override fun canAddCard(card: Card): Boolean {
        var cardOnPile: Card? = null
        if (cardCount > 0) {
            cardOnPile = cards?.get(cardCount - 1)
        }
        if (cardOnPile != null) {
            val movingVal = card.value
            val movingSuit = card.suit
            val pileVal = cardOnPile.value
            val pileSuit = cardOnPile.suit
            val canSequence = ((pileVal - movingVal) == 1)
            if (!canSequence) {
                return false
            } else {
                return (abs(pileSuit - movingSuit) % 2) != 0 // suit parity must differ
            }
        } else { // pile is empty
            return card.value == 13  // king can go to empty pile
        }
    }

    override fun setCardPosition(i: Int) {
        var newY: Float
        if (i < hiddenCardCount) { // hidden card
            newY = y + Card.HIDDEN_SPACING * i
            cards?.get(i)?.setPosition(x, newY)
        } else { // visible
            // Visible cards start below all hidden ones. Here y is truncated to a whole number,
            // but the hidden branch leaves it as is.
            newY = y.toInt().toFloat() + hiddenCardCount * Card.HIDDEN_SPACING + spacing * (i - hiddenCardCount)
            cards?.get(i)?.setPosition(x, newY)
        }
    }

    override fun addCard(card: Card?) {
        super.addCard(card)
        // Event 2 is raised after every add made through this override.
        rules.eventAlert(2, this)
    }

    /**
     * The grab area is the pile's width, from the top of the first face-up card to the bottom of
     * the last card. Empty or fully hidden piles return false.
     */
    override fun canMoveStack(x: Float, y: Float): Boolean {
        val cardCount = cardCount
        if (cardCount < 1) {
            return false
        }
        val visibleCount = cardCount - hiddenCardCount
        // Stack outline
        val minX: Float
        val maxX: Float
        val minY: Float
        val maxY: Float
        // If there are no visible cards, the stack can't be moved
        if (visibleCount == 0) {
            return false
        }
        else {
            minX = this.x
            maxX = this.x + Card.WIDTH
            val firstAccessible = cards?.get(hiddenCardCount) ?: return false
            minY = firstAccessible.y
            maxY = if (cardCount > 0) (cards?.get(cardCount - 1) ?: return false).y + Card.HEIGHT else y + Card.HEIGHT
        }
        return ((x > minX) && (x < maxX)) && ((y > minY) && (y < maxY))
    }

    /**
     * Each visible card's hit strip is spacing tall, except the last card, which uses a full card
     * height. The lowest matching index wins.
     */
    override fun getCardStack(x: Float, y: Float): Array<Card?>? {
        var startIdx: Int

        // find out where user clicked and get cards
        startIdx = -1
        val cardCount = cardCount
        for (i in hiddenCardCount until cardCount) {
            val cardX = cards!![i]!!.x
            val cardXmax = cards!![i]!!.x + Card.WIDTH.toFloat()
            val cardY = cards!![i]!!.y
            val cardYmax = if (i == cardCount - 1) {
                cards!![i]!!.y + Card.HEIGHT
            } else {
                cards!![i]!!.y + spacing
            }
            if ((x > cardX) && (x < cardXmax)) {
                if ((y > cardY) && (y < cardYmax)) {
                    startIdx = i
                    break
                }
            }
        }
        if (startIdx == -1) {
            return null
        }
        // Example: with 6 cards and a hit at index 4, the array has 2 slots. Slots are filled from
        // the end, so the first popped card goes to slot 1 and the second to slot 0.
        val cards = arrayOfNulls<Card>(cardCount - startIdx)
        var cardStackIdx = cardCount - startIdx - 1
        var stackIdx = cardStackIdx
        while (stackIdx >= 0) {
            cards[stackIdx] = popCard()   // get card from active pile
            stackIdx--
        }
        return cards
    }

    override fun getPluckCard(x: Float, y: Float): Card? {
        var card: Card?
        var cardX: Float
        var cardXmax: Float
        var cardY: Float
        var cardYmax: Float
        // Only hidden cards can be plucked. Each card's strip ends where the next card begins, and
        // a hit removes the card through popCardPluck before it is returned.
        for (i in 0 until hiddenCardCount) { // hidden
            // visible strip runs from this card's top to the next card's top
            card = cards?.get(i)
            if (card == null) {
                return null
            }
            cardX = card.x
            cardXmax = card.x + Card.WIDTH
            cardY = card.y
            val nextCard = cards?.get(i + 1)
            if (nextCard == null) {
                return null
            }
            cardYmax = nextCard.y
            if ((x > cardX) && (x < cardXmax)) {
                if ((y > cardY) && (y < cardYmax)) { // user is hitting this visible zone
                    popCardPluck(i)
                    return card
                }
            }
        }
        return null
    }

    /**
     * The hit test is the same as in getPluckCard, but the pile is left untouched and a miss
     * returns -1.
     */
    override fun getPluckCardIdx(x: Float, y: Float): Int {
        var card: Card?
        var cardX: Float
        var cardXmax: Float
        var cardY: Float
        var cardYmax: Float
        for (i in 0 until hiddenCardCount) { // hidden
            // visible strip runs from this card's top to the next card's top
            card = cards?.get(i)
            if (card == null) {
                break
            }
            cardX = card.x
            cardXmax = card.x + Card.WIDTH
            cardY = card.y
            card = cards?.get(i + 1)
            if (card == null) {
                break
            }
            cardYmax = card.y
            if ((x > cardX) && (x < cardXmax)) {
                if ((y > cardY) && (y < cardYmax)) { // user is hitting this visible zone
                    return i
                }
            }
        }
        return -1
    }
}
