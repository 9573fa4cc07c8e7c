package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

/**
 * Foundation pile: it is built up one suit at a time from ace, and only its top card is drawn or
 * can be touched.
 */
class OpponentCardPlace() : CardPlace() {
    override fun isSmall(): Boolean {
        return rules.type == 2 || rules.type == 3
    }

    override fun addCard(card: Card?, isNeedStarAnimation: Boolean) {
        super.addCard(card)
        if (isNeedStarAnimation) {
            // Event 10 is raised only when the caller asks for the star animation.
            rules.eventAlert(10, this)
        }
    }

    override fun draw(drawHelper: DrawHelper, canvas: Canvas, show: Boolean) {
        // Whether cards are drawn large depends on the same rules.type values that make isSmall
        // return true.
        val large =
            (rules.type == 2 || rules.type == 3)
        val cardCount = cardCount
        if (cardCount > 0) {
            val card = cards!![cardCount - 1]
            drawHelper.drawCard(canvas, card!!, large)
        }
    }

    override fun canDropCard(cardsMoving: CardsMoving, close: Int): Boolean {
        // trying to drop on placePile - card is at top left
        val card = cardsMoving.topCard
        if (card != null) {
            val x = card.x + Card.WIDTH / 2
            val y = card.y + Card.HEIGHT / 2
            val cardCount = cardCount
            // check rules for placement - suit in order starting with A
            var lastCard: Card? = null
            if (cardCount > 0) {
                lastCard = cards?.get(cardCount - 1)
            }  // get last card on pile
            if (isOverCard(x, y, close)) {  // card over top card on stack
                // Takes a single card only, so a multi-card stack is always refused.
                if (cardsMoving.cardCount == 1) { // only move one card
                    // if empty pile can only take ACE, otherwise take card in suit in order starting with A
                    return if (((lastCard == null) && (card.value == 1)) ||
                        ((lastCard != null) && ((card.suit == lastCard.suit) && (card.value == (lastCard.value + 1))))
                    ) {
                        true
                    } else {
                        false
                    }
                }
            }
        }
        return false
    }

    override fun canMoveStack(x: Float, y: Float): Boolean {
        val cardCount = cardCount
        if (cardCount == 0) {
            return false
        }
        // Stack outline
        val minX: Float
        val maxX: Float
        val minY: Float
        val maxY: Float
        val lastCard = cards!![cardCount - 1]
        minX = lastCard!!.x
        maxX = lastCard.x + Card.WIDTH
        minY = lastCard.y
        maxY = lastCard.y + Card.HEIGHT
        return ((x > minX) && (x < maxX)) && ((y > minY) && (y < maxY))
    }

    /**
     * Only the top card can leave this pile, whatever point is pressed.
     */
    override fun getCardStack(x: Float, y: Float): Array<Card?> {
        return arrayOf(
            popCard())
    }

    override fun canDropSingleCard(card: Card?): Boolean {
        val cardCount = cardCount
        var lastCard: Card? = null
        if (cardCount > 0) {
            lastCard = cards?.get(cardCount - 1)
        } // top card
        if (lastCard == null) { // only ACES on empty pile
            // Throws if card is null, because the not-null assertion fails.
            if (card!!.value == 1) {
                return true
            }
        }
        if (lastCard != null) {
            if ((card!!.suit == lastCard.suit) && (card.value == (lastCard.value + 1))) {
                return true
            }
        }
        return false
    }
}
