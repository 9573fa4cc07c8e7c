package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

class ToCardPlace : CardPlace() {

    override fun addCard(card: Card?) {
        super.addCard(card)

        rules.eventAlert(Rules.EVENT_STACK_ADD, this)
    }

    // Only the top three cards are fanned out; the rest lie at the base position
    override fun setCardPosition(index: Int) {
        // With five cards, indices zero and one sit at the base x and indices two to four sit a
        // third of a card width apart.
        if (index < cardCount - 3) {
            cards?.get(index)?.setPosition(x, y)
        } else {
            var firstCard = cardCount - 3
            if (firstCard < 0) {
                firstCard = 0
            }

            cards?.get(index)?.setPosition(x + (index - firstCard) * Card.WIDTH / 3, y)
        }

        // After index is placed, the two cards below it are pulled back to the second and first
        // fan slots, so only the top card takes the third slot.
        if (index > 2) {
            cards?.get(index - 1)?.setPosition(x + Card.WIDTH / 3, y)
            cards?.get(index - 2)?.setPosition(x, y)
        }
    }


    override fun canMoveStack(x: Float, y: Float): Boolean {
        if (cardCount == 0) {
            return false
        }

        val selX = cards?.get(cardCount - 1)?.x?.plus(Card.WIDTH)
        val selY = cards?.get(cardCount - 1)?.y?.plus(Card.HEIGHT)

        // A card can only be picked up by pressing strictly inside the top card's bounds; edges do
        // not count.
        return (x > cards?.get(cardCount - 1)?.x!!
                && x < selX!!
                && y > cards?.get(cardCount - 1)?.y!!
                && y < selY!!)
    }

    override fun getCardStack(x: Float, y: Float): Array<Card?> {
        // Only one card, the top one, is ever taken from this pile, whatever point was pressed.
        return arrayOf(popCard())
    }

    override fun draw(drawHelper: DrawHelper, canvas: Canvas, show: Boolean) {
        // The range starts at cardCount minus three and may be negative when fewer than three
        // cards remain, so those indices are filtered out.
        if (show) {
            (cardCount - 3 until cardCount)
                .filter { it >= 0 }
                .forEach {
                    drawHelper.drawCard(canvas, cards?.get(it) as Card, false)
                }
        }
    }

    override fun getNewX(): Float {
        // Gives where the next card lands: the base with no cards, a third of a width past the top
        // card with one or two, else fixed at the third fan slot.
        return if (cardCount == 0) {
            x
        } else if (cardCount < 3) {
            val f = cards?.get(cardCount - 1)?.x?.plus(Card.WIDTH / 3)
            f as Float
        } else {
            x + 2 * Card.WIDTH / 3
        }
    }

    override fun canMoveRight(): Boolean {
        return cardCount > 0
    }

    override fun canMoveLeft(): Boolean {
        // Left movement needs a full fan of three cards.
        return cardCount >= 3
    }
}
