package com.cyvitia.solitaire.model

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

class FoundCardPlace : CardPlace()
{
    //Add a card
    override fun addCard(card: Card?)
    {
        super.addCard(card)

        // Event 9 is raised after every add, including adds that skip the star animation.
        rules.eventAlert(9, this)
    }

    //Add a card
    override fun addCard(card: Card?, isNeedStarAnimation: Boolean)
    {
        super.addCard(card, isNeedStarAnimation)

        rules.eventAlert(9, this)
    }

    //Draw a place for card
    override fun draw(drawHelper: DrawHelper, canvas: Canvas, show: Boolean)
    {
        //Draw the place check
        var small = false

        //Foundations are drawn smaller in these game types
        if (rules.type == 2 || rules.type == 3)
            small = true

        //Count the number of cards at this place
        if (cardCount > 0)
            drawHelper.drawCard(canvas, cards?.get(cardCount - 1) as Card, small)
    }

    //Check the ability to put a card/raft
    override fun canDropCard(cardsMoving: CardsMoving, close: Int): Boolean
    {
        //Get the upper card from the raft
        val topCard = cardsMoving.topCard

        if (topCard != null)
        {
            val x = topCard.x + Card.WIDTH / 2 //Get the position of the cards
            val y = topCard.y + Card.HEIGHT / 2

            var upCard: Card? = null

            //Count the number of cards at this place
            if (cardCount > 0)
                upCard = cards?.get(cardCount - 1)

            // Only a single card may drop here: an ace onto an empty place, or the next value of
            // the same suit.
            return isOverCard(x, y, close) && (cardsMoving.cardCount == 1)
                    && (upCard == null && topCard.value == 1 || upCard != null
                    && topCard.suit === upCard.suit && topCard.value == upCard.value + 1)
        }

        return false
    }

    //Check the ability to drag the raft
    override fun canMoveStack(x: Float, y: Float): Boolean
    {
        //Count the number of cards at this place
        if (cardCount == 0)
            return false

        //Get upper card
        val left = cards?.get(cardCount - 1)?.x
        val right = left?.plus(Card.WIDTH)
        val top = cards?.get(cardCount - 1)?.y
        val bottom = top?.plus(Card.HEIGHT)

        // Strict comparisons mean a touch exactly on the card's edge does not start a drag.
        return x > left!! && x < right!! && y > top!! && y < bottom!!   //Check over the card
    }

    //Take on a deck of cards
    override fun getCardStack(x: Float, y: Float): Array<Card?>
    {
        // Always takes just the top card, whatever the touch point.
        return arrayOf(popCard())
    }

    //Check the ability to drop a single card
    override fun canDropSingleCard(card: Card?): Boolean
    {
        var upCard: Card? = null

        //Count the number of cards at this place
        if (cardCount > 0)
            upCard = cards?.get(cardCount - 1)

        // Throws when card is null.
        return if (upCard == null && card!!.value == 1)
            true
        else upCard != null && card!!.suit === upCard.suit && card.value == upCard.value + 1
    }

    //Get a boolean variable - it is necessary to draw smaller than the space and cards
    override fun isSmall(): Boolean
    {
        // Must stay in step with the small flag chosen in draw.
        return rules.type == 2 || rules.type == 3
    }
}
