/*
 * Holds the cards lifted off a CardPlace in a fixed array, bottom card first, and remembers that
 * place. initFromPlace fills the group, movePosition and draw follow the drag, and then one of two
 * calls ends it: dumpCards hands the cards to a new owner, or release puts them back where they
 * came from.
 */
package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

/**
 * The group of cards being dragged (or moved by an undo or a power-up), bottom card first, with
 * the place it was taken from. topCard is the bottom card of the group, the one that lands on the
 * target pile.
 */
open class CardsMoving {
    var cardPlace: CardPlace? = null
    var cardCount: Int = 0
        private set
    /**
     * Fixed capacity of CardPlace.MAX_CARDS; only the first cardCount slots hold the group.
     */
    private val cards = arrayOfNulls<Card>(CardPlace.MAX_CARDS)

    val topCard: Card?
        get() = if (cardCount > 0) cards[0] else null

    fun addCard(card: Card?) {
        // No bounds check: adding past MAX_CARDS cards throws ArrayIndexOutOfBoundsException.
        cards[cardCount++] = card
    }

    /**
     * Takes the stack under (x, y) off the place. False when the place gives no cards.
     */
    fun initFromPlace(from: CardPlace, x: Float, y: Float): Boolean {
        // When the place gives no stack, the group keeps its earlier place and count.
        val stack = from.getCardStack(x, y) ?: return false
        cardPlace = from
        // Starts from an empty group, so cards from an earlier drag are dropped and not added to.
        cardCount = 0
        stack.forEach { addCard(it) }
        // An empty stack still records the place but returns false.
        return cardCount > 0
    }

    fun movePosition(dx: Float, dy: Float) {
        for (i in 0 until cardCount) cards[i]?.movePosition(dx, dy)
    }

    /**
     * Hands the cards over, bottom first, and empties the group. With keepPlace false the group
     * also forgets the place the cards came from.
     */
    fun dumpCards(keepPlace: Boolean = true): Array<Card?> {
        // copyOf(cardCount) trims the array to the held cards, so the caller gets no trailing
        // nulls.
        val dumped = cards.copyOf(cardCount)
        cardCount = 0
        if (!keepPlace) cardPlace = null
        return dumped
    }

    /**
     * Puts the cards still held back on the place they came from and empties the group.
     */
    fun release() {
        // Cards go back bottom first, the order they were taken, so the place rebuilds the same
        // stack.
        for (i in 0 until cardCount) cardPlace?.addCard(cards[i])
        cardCount = 0
        cardPlace = null
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
        for (i in 0 until cardCount) drawHelper.drawCard(canvas, cards[i], false)
    }
}
