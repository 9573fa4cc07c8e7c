/*
 * Models one pile of cards at a screen position, stored bottom-first in a fixed array with the top
 * card at index cardCount - 1. Adding a card places it with setCardPosition and sizes it with
 * resizeCard, both of which subclasses can change through overrides. Removal either takes the top
 * slot or shifts later cards down, and hiddenCardCount tracks face-down cards at the bottom. The
 * base versions of the game queries return false, null or -1, and the companion factory builds a
 * subclass from a type code and sets its number and rules.
 */
package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

open class CardPlace {
    var number: Int = 0
    var x: Float = 1f
    var y: Float = 1f
    /**
     * addCard writes at index cardCount with no bounds check, so a place holds at most MAX_CARDS
     * cards.
     */
    var cards: Array<Card?>? = arrayOfNulls(MAX_CARDS)
    var cardCount: Int = 0
    /**
     * Hidden cards occupy the lowest indices; with 7 cards and 6 hidden, visibleCardCount is 1.
     */
    var hiddenCardCount: Int = 0
    var spacing: Float = 0.toFloat()
    open var maxSpacing: Float = 0f
    internal lateinit var rules: Rules

    /**
     * A value of -1 means unset, and isPointOverCards then falls back to the top card's bounds
     * instead.
     */
    private var left = -1f
    private var right = -1f
    var bottom = -1f

    var isBlocked: Boolean = false

    val visibleCardCount: Int
        get() = cardCount - hiddenCardCount

    open val newX: Float
        get() = x

    open val newY: Float
        get() = y

    val topCard: Card?
        get() {
            if (cardCount == 0) {
                return null
            }

            return cards?.get(cardCount - 1)
        }

    /**
     * Int overload alongside the property's own Float setter; it converts before storing.
     */
    fun setMaxSpacing(maxSpacing: Int) {
        this.maxSpacing = maxSpacing.toFloat()
    }


    fun setRules(rules: Rules) {
        this.rules = rules
    }

    /**
     * The base stacks every card exactly on the place's origin.
     */
    protected open fun setCardPosition(card: Int) {
        cards?.get(card)?.setPosition(x, y)
    }

    private fun resizeCard(card: Int) {
        if (this.isSmall()) {
            cards?.get(card)?.setSize(Card.WIDTH_SMALL.toFloat(), Card.HEIGHT_SMALL.toFloat())
        } else {
            cards?.get(card)?.setSize(Card.WIDTH.toFloat(), Card.HEIGHT.toFloat())
        }
    }

    open fun isSmall(): Boolean {
        return false
    }

    /*
     *  Returns the given number of cards from the top, topmost first
     */
    fun getTopCards(number: Int): Array<Card?> {

        // Index 0 of the result is the top card; with 5 cards and number 2 it holds cards[4] then
        // cards[3]. A number above cardCount reads a negative index and throws.
        val cards: Array<Card?> = arrayOfNulls(number)
        for (c in 0 until number) {
            cards[c] = this.cards?.get(cardCount - c - 1)
        }
        return cards
    }

    fun addMoveCard(cardsMoving: CardsMoving) {
        val count = cardsMoving.cardCount
        // Cards are added in dump order and the moving group is released afterwards; a null slot
        // within count fails the cast.
        val cards = cardsMoving.dumpCards()
        for (i in 0 until count) {
            addCard(cards?.get(i) as Card)
        }
        cardsMoving.release()
    }

    /**
     * Unhides only while every card is hidden: 3 cards with 3 hidden become 2 hidden and return
     * true, but 3 cards with 2 hidden return false.
     */
    open fun unhideTopCard(): Boolean {
        if (cardCount > 0 && hiddenCardCount > 0) {
            if (hiddenCardCount != cardCount) {
                return false
            }

            hiddenCardCount--
            return true
        }

        return false
    }

    open fun addCard(card: Card?) {
        cards?.set(cardCount++, card)
        setCardPosition(cardCount - 1)
        resizeCard(cardCount - 1)
    }

    open fun addCard(c: Card?, isNeedStarAnimation: Boolean) {
        cards?.set(cardCount++, c)
        setCardPosition(cardCount - 1)
        resizeCard(cardCount - 1)
    }

    fun popCard(): Card? {
        if (cardCount <= 0) {
            return null
        }
        // hiddenCardCount is not changed here, so callers popping a hidden card must adjust it
        // themselves.
        var card: Card? = null
        try {
            if (cards != null) {
                // An empty place returns null before this point, so the pre-decremented index
                // stays in range.
                card = cards!![--cardCount]
            }
        } catch (ignored: Exception) {
        }

        if (cards != null) {
            // Clearing the vacated slot keeps the array from holding a card that has left the
            // pile.
            cards!![cardCount] = null
        }

        return card
    }

    fun popCard(index: Int) {

        // Removing a card below the hidden boundary leaves one fewer hidden card.
        if (index < hiddenCardCount) {
            hiddenCardCount--
        }

        // Each later card moves down one slot and is re-positioned; with 5 cards and index 1,
        // cards 2 to 4 move to slots 1 to 3 and cardCount becomes 4.
        for (i in index + 1 until cardCount) {
            if (cards != null) {
                cards!![i - 1] = cards!![i]
            }
            setCardPosition(i - 1)
        }

        if (cards != null) {
            cards!![--cardCount] = null
        }
    }

    /**
     * Pops card without moving position of other cards
     *
     * @param index
     */
    fun popCardPluck(index: Int) {

        if (index < hiddenCardCount) {
            hiddenCardCount--
        }

        // Same shift as popCard(index), but moved cards keep their current coordinates.
        for (i in index + 1 until cardCount) {
            if (cards != null) {
                cards!![i - 1] = cards!![i]
            }
        }

        if (cards != null) {
            cards!![--cardCount] = null
        }
    }

    open fun grabCard(x: Float, y: Float): Card? {
        var card: Card? = null
        if (cardCount > 0) {
            // Only the top card can be grabbed, and only when the point lies over it with no
            // widening.
            card = if (isOverCard(x, y)) popCard() else null
        }

        return card
    }

    protected fun isOverCard(x: Float, y: Float): Boolean {
        return isPointOverCards(x, y, false, 0)
    }

    protected fun isOverCard(x: Float, y: Float, close: Int): Boolean {
        return isPointOverCards(x, y, false, close)
    }

    // Checks whether the point lies over the top card, widened by half a card per `close` step
    private fun isPointOverCards(x: Float, y: Float, fixedY: Boolean, close: Int): Boolean {
        // With no cards, the hit box starts from the place's own x and y.
        val cardX = if (cardCount == 0) this.x else cards?.get(cardCount - 1)?.x
        val l = if (left == -1f) cardX else left
        val r = if (right == -1f) if (cardX != null) cardX + Card.WIDTH else null else right
        val cardY =
            if (cardCount == 0 || fixedY) this.y else cards?.get(cardCount - 1)?.y
        // t becomes the top card's bottom edge once Card.HEIGHT is added below.
        var t = if (cardCount > 0)
            cards?.get(cardCount - 1)?.y
        else
            this.y

        t = if (t == null) null else t + Card.HEIGHT
        // close widens each side by half a card per step; close 2 adds a full card width on the
        // left and right.
        val realLeft = l?.minus(Card.WIDTH * close / 2)
        val realRight = r?.plus(Card.WIDTH * close / 2)
        val realTop = cardY?.minus(Card.HEIGHT * close / 2)
        var realBottom = t?.plus(Card.HEIGHT * close / 2)

        // A set bottom replaces the computed one only when they are within 10: with bottom 500, a
        // computed 495 becomes 500, while 480 stays 480.
        realBottom = if (realBottom == null || bottom == -1f || realBottom + 10 < bottom) {
            realBottom
        } else {
            bottom
        }

        return x >= realLeft!! &&
                x <= realRight!! &&
                y >= realTop!! &&
                y <= realBottom!!
    }

    fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y

        // Every card is re-positioned so the pile follows the new origin.
        for (i in 0 until cardCount) {
            setCardPosition(i)
        }
    }

    open fun canAddCard(card: Card): Boolean {
        return false
    }

    open fun canAddCards(cardsMoving: CardsMoving): Boolean {
        return false
    }

    open fun canDropCard(cardsMoving: CardsMoving, close: Int): Boolean {
        return false
    }

    open fun canDropSingleCard(card: Card?): Boolean {
        return false
    }

    open fun canHaveHiddenCards(): Boolean {
        return false
    }

    open fun draw(drawHelper: DrawHelper, canvas: Canvas, show: Boolean) {}

    open fun tapCard(x: Float, y: Float): Boolean {
        return false
    }

    open fun canXRay(x: Float, y: Float): Boolean {
        return false
    }

    open fun getPluckCard(x: Float, y: Float): Card? {
        return null
    }

    open fun getPluckCardIdx(x: Float, y: Float): Int {
        return -1
    }

    open fun getCardStack(x: Float, y: Float): Array<Card?>? {
        return null
    }

    open fun canMoveStack(x: Float, y: Float): Boolean {
        return false
    }

    open fun canMoveLeft(): Boolean {
        return false
    }

    open fun canMoveRight(): Boolean {
        return false
    }

    companion object {
        const val MAX_CARDS = 52
        const val FROM_CARD_PLACE = 1
        const val TO_CARDS_PLACE = 2
        const val FOUND_CARD_PLACE = 3
        const val GENERAL_CARD_PLACE = 4
        const val OPPONENT_CARD_PLACE = 5

        const val SPACE_DIVIDER = 4

        /**
         * An unknown placeType leaves place null, so the cast on return throws.
         */
        fun createCardPlace(placeType: Int, number: Int, rules: Rules): CardPlace {
            var place: CardPlace? = null

            when (placeType) {
                FROM_CARD_PLACE -> {
                    place = FromCardPlace()
                }
                TO_CARDS_PLACE -> {
                    place = ToCardPlace()
                }
                FOUND_CARD_PLACE -> {
                    place = FoundCardPlace()
                }
                GENERAL_CARD_PLACE -> {
                    place = GeneralCardPlace()
                }
                OPPONENT_CARD_PLACE -> {
                    place = OpponentCardPlace()
                }
            }

            place?.let {
                it.number = number
                it.setRules(rules)
            }

            return place as CardPlace
        }
    }
}
