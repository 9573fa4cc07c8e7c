package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener

class  CardScaleAnimation(private val listener: GameViewOnActionListener) {

    private var card: Card? = null
    private var stepX = 0f
    private var stepY = 0f
    private var frames = 0
    private var place: CardPlace? = null
    var isAnimate = false
    private val duration = 300

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
        if (!isAnimate) {
            return
        }
        card?.scale(stepX, stepY)
        drawHelper.drawAnimScaleCard(canvas, card as Card)
        --frames
        if (frames <= 0) {
            isAnimate = false
            finishScale()
        }
    }

    fun scaleCard(card: Card, toCardPlace:CardPlace) {
        this.card = card
        // The card starts at 1.5x small size on the target place and shrinks back to small size
        // over the frames.
        card.setSize(Card.WIDTH_SMALL * 3 / 2, Card.HEIGHT_SMALL * 3 / 2)
        card.setPosition(toCardPlace.x, toCardPlace.y)
        place = toCardPlace
        frames = CardAnimation.FPS * duration / 1000
        // With FPS 60 and 300 ms, 18 frames each remove 1/18 of the 0.5x small-size excess from
        // the card.
        var dW = (Card.WIDTH_SMALL * 3 / 2 - Card.WIDTH_SMALL).toFloat()
        var dH = (Card.HEIGHT_SMALL * 3 / 2 - Card.HEIGHT_SMALL).toFloat()
        stepX = dW / frames.toFloat()
        stepY = dH / frames.toFloat()
        isAnimate = true
        listener.startOpponentAnimation()
    }

    private fun finishScale() {
        card?.let {
            place?.addCard(it, true)
        }
        card = null
        listener.stopOpponentAnimation()
        isAnimate = false
    }

    /**
     * Cancelling still places the card, so it is never lost mid-animation, but the
     * opponent-animation stop is not sent.
     */
    fun cancel() {
        isAnimate = false
        card?.let {
            place?.addCard(it, true)
        }
        card = null
    }

}
