package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.animation.image.Star
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener
import java.util.Random

/**
 * Scatters a ring of stars around the top card of a place and pulls them in frame by frame while
 * the card is drawn scaled, holding refresh locked until the last frame.
 */
class StarsAnimation
constructor(private val gameViewOnActionListener: GameViewOnActionListener) {
    private val durationMs = 200
    private val starCount = 100
    private var running: Boolean = false
    private val stars: Array<Star?> = arrayOfNulls(starCount)
    private var card: Card? = null
    private var stepX: FloatArray? = null
    private var stepY: FloatArray? = null
    private var framesLeft = 0

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
        if (!running)
            return

        // Stars marked invalid are skipped, but a null slot makes the cast throw.
        val activeStarIndices = (0 until starCount).filter { stars[it]?.isValid as Boolean }
        activeStarIndices.forEach {
            // Subtracting the step carries each star from the card edge outward toward its point
            // on the circle.
            stars[it]?.movePosition(-stepX!![it], -stepY!![it])
        }
        (0 until starCount).filter { stars[it]?.isValid as Boolean }.forEach {
            val star = stars[it]!!
            drawHelper.drawStar(canvas, star.x, star.y, star.size, star.alpha)
        }
        // The card is drawn after the stars so it covers them.
        drawHelper.drawAnimScaleCard(canvas, card as Card)
        // The draw that brings framesLeft to zero still renders, so exactly framesLeft frames are
        // shown.
        if (--framesLeft <= 0) {
            running = false
            stop()
        }
    }

    fun animateStars(cardPlace: CardPlace) {
        // the animated card is the top card of the place
        // An empty place leaves the current card and running state untouched, so an idle animation
        // stays idle and refresh is not locked.
        card = cardPlace.topCard ?: return

        // Frame budget for the whole animation, and the divisor for every star step below.
        framesLeft = CardAnimation.FPS * durationMs / 1000

        // random of all stars
        val rand = Random()

        // card size
        val cardWidth = if (cardPlace.isSmall())
            Card.WIDTH_SMALL
        else
            Card.WIDTH
        val w = if (cardPlace.isSmall())
            Card.WIDTH_SMALL.toFloat()
        else
            Card.WIDTH.toFloat()
        val h = if (cardPlace.isSmall())
            Card.HEIGHT_SMALL.toFloat()
        else
            Card.HEIGHT.toFloat()

        // star speed
        stepX = FloatArray(starCount)
        stepY = FloatArray(starCount)

        for (i in 0 until starCount) {
            // radius of next star (from center)
            val threeFourths = cardWidth * 2 / 3
            // Radius falls in [2/3 of the card width, card width); with a width of 90 that is 60
            // to 89.
            val r = rand.nextInt(cardWidth - threeFourths) + threeFourths

            // card center
            val cx = cardPlace.x + w / 2
            val cy = cardPlace.y + h / 2

            // bounds for star choice (only in the x)
            val leftX = cx - r
            val rightX = cx + r

            // sign sqrt(r^2 - x^2)
            val signSqrt = if (rand.nextInt(2) == 1) 1 else -1

            // star locations:
            val x = rand.nextFloat() * (rightX - leftX) + leftX
            // Puts the point on the circle of radius r around the card center, above or below it
            // by the random sign.
            val y = cy + signSqrt * Math.sqrt((r * r - (x - cx) * (x - cx)).toDouble()).toFloat()

            // Each star starts at the card edge, found by scaling its circle point toward the
            // center, and its step is the per-frame share of the gap to the circle point.
            if (x < cardPlace.x) { // left star
                val newX = cardPlace.x
                var newY: Float
                if (y > cy) // bottom left star
                    newY = cy + (y - cy) * w / 2.0f / (cx - x)
                else // top left star
                    newY = cy - (cy - y) * h / 2.0f / (cx - x)
                stars[i] = Star(newX, newY)
                stars[i]?.isValid = true
                stars[i]?.size = rand.nextFloat() * w / 7 + w / 7
                stars[i]?.alpha = 55 + rand.nextInt(150)
                // delta = (X - end) / framesLeft
                stepX!![i] = (x - newX) / framesLeft
                stepY!![i] = (y - newY) / framesLeft
            } else if (x > cardPlace.x + w) { // right star
                // Pulled in by a sixth of the width so a star of up to 2/7 of the width still
                // starts mostly on the card.
                val newX = cardPlace.x + w - w / 6
                var newY: Float
                if (y > cy) // right bottom star
                    newY = cy + (y - cy) * w / 2.0f / (x - cx)
                else // right top star
                    newY = cy - (cy - y) * w / 2.0f / (x - cx)
                stars[i] = Star(newX, newY)
                stars[i]?.isValid = true
                stars[i]?.alpha = 55 + rand.nextInt(150)
                stars[i]?.size = rand.nextFloat() * w / 7 + w / 7
                stepX!![i] = (x - newX) / framesLeft
                stepY!![i] = (y - newY) / framesLeft
            } else if (x < cx) { // top or bottom star
                val newY: Float
                if (y < cy) // top star to the left
                    newY = cardPlace.y
                else // bottom star to the left
                    newY = cardPlace.y + h - w / 6
                // Divides by the vertical distance to the center; a point level with the center
                // here would divide by zero.
                val newX = cx - (cx - x) * h / 2.0f / Math.abs(cy - y)
                stars[i] = Star(newX, newY)
                stars[i]?.isValid = true
                stars[i]?.size = rand.nextFloat() * w / 7 + w / 7
                stars[i]?.alpha = 55 + rand.nextInt(150)
                stepX!![i] = (x - newX) / framesLeft
                stepY!![i] = (y - newY) / framesLeft
            } else if (x > cx) { // top or bottom star
                val newY: Float
                if (y < cy) // top star to the right
                    newY = cardPlace.y
                else // bottom star to the right
                    newY = cardPlace.y + h - w / 6

                val newX = cx + (x - cx) * h / 2.0f / Math.abs(cy - y)
                stars[i] = Star(newX, newY)
                stars[i]?.isValid = true
                stars[i]?.size = rand.nextFloat() * w / 7 + w / 7
                stars[i]?.alpha = 55 + rand.nextInt(150)
                // Negated, unlike the other branches, because draw subtracts the step.
                stepX!![i] = -(x - newX) / framesLeft
                stepY!![i] = (y - newY) / framesLeft
            } else
                stars[i]?.isValid = false    // star exactly on the vertical center line - ignore

        }

        running = true
        // Refresh stays locked until stop releases it on the final frame.
        gameViewOnActionListener.setLockRefresh()
    }

    private fun stop() {
        running = false
        gameViewOnActionListener.refresh()
    }
}
