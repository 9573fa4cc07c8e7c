/*
 * Plays a short pulsing highlight on a card place, with the place's contents drawn on top. The
 * offset passed to drawCardGloving grows for 100 ms, then shrinks, grows and shrinks again.
 * startAnimation sets the state and locks the listener's refresh. Each draw call then advances one
 * frame and reverses the steps when a phase ends. Once the last phase finishes, draw asks the
 * listener to refresh.
 */
package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas

import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener

class CardGlovingAnimation(private val gameViewOnActionListener: GameViewOnActionListener) {

    private val durationMs = 100
    private var animating = false
    /**
     * True when the place holds cards. In that case a face-down card is drawn over the highlight
     * instead of the empty-place image.
     */
    private var showHidden = false
    private var cardPlace: CardPlace? = null
    private var remainingFrames = 0
    private var stepX = 0f
    private var stepY = 0f
    private var posX = 0f
    private var posY = 0f
    private var flipsLeft = 0

    fun draw(drawHelper: DrawHelper, canvas: Canvas, flipsCount: Int) {
        if (!animating) {
            return
        }

        drawHelper.drawCardGloving(canvas, cardPlace?.x as Float, cardPlace?.y as Float, posX, posY)
        if (showHidden) {
            drawHelper.drawHiddenCard(canvas, cardPlace?.x as Float, cardPlace?.y as Float)
        } else {
            // A flipsCount of -1 also takes the flips image, so only 0 and other negative values
            // fall back to the no-flips image.
            if (flipsCount > 0 || flipsCount == -1) {
                drawHelper.drawEmptyPlaceFlips(canvas, cardPlace?.x as Float, cardPlace?.y as Float, flipsCount)
            } else {
                drawHelper.drawEmptyPlaceNoFlips(canvas, cardPlace?.x as Float, cardPlace?.y as Float)
            }
        }

        remainingFrames--
        posX += stepX
        posY += stepY
        // There are four phases in all: the first one plus one per flipsLeft. With a distance d,
        // posX goes from d to 2d, back to d, up to 2d and ends at d.
        if (remainingFrames <= 0 && flipsLeft < 1) {
            animating = false
            gameViewOnActionListener.refresh()
        } else if (remainingFrames <= 0) {
            // start the next phase, growing/shrinking in the opposite direction
            animating = false
            flipsLeft -= 1
            remainingFrames = CardAnimation.FPS * durationMs / 1000
            stepX = -stepX
            stepY = -stepY
            animating = true
        }
    }

    fun startAnimation(cardPlace: CardPlace?) {
        this.cardPlace = cardPlace

        // The integer division happens before the float conversion and drops the remainder, so a
        // WIDTH of 100 gives 16.
        val distanceX = (Card.WIDTH / 6).toFloat()
        val distanceY = (Card.HEIGHT / 6).toFloat()
        remainingFrames = CardAnimation.FPS * durationMs / 1000
        stepX = distanceX / remainingFrames
        stepY = distanceY / remainingFrames
        posX = distanceX
        posY = distanceY
        flipsLeft = 3
        // cardPlace must be non-null here. If it is null, the !! throws after the null has already
        // been stored in the field.
        showHidden = cardPlace!!.cardCount != 0
        animating = true
        gameViewOnActionListener.setLockRefresh()
    }
}
