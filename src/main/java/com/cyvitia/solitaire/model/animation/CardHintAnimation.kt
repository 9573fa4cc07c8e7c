package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.CardsMovingHint
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.Star
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.Hand
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.PluckButton
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener
import java.util.Random

class CardHintAnimation(private val listener: GameViewOnActionListener) {

    private lateinit var starList: MutableList<Star>
    private var dx = 0f
    private var dy = 0f
    private var stepX = 0f
    private var stepY = 0f
    private var moveFrames = 0
    private var fadeFrames = 0
    private var handFrames = 0
    private var starFrames = 0
    private var cardCount = 0
    private var mode = 0
    private val fadeDuration = 800
    private val handDuration = 700
    private val starDuration = 1200
    private var active = false

    private var startX = 0f
    private var cards: Array<Card?>? = arrayOfNulls(52)
    private var rules: Rules? = null
    companion object {
        // Hint showing moving cards
        private fun getStateCards(): Int {
            return 1
        }

        // Hint showing only the pointing hand
        private fun getStateHand(): Int {
            return 2
        }
    }

    fun setRules(rules: Rules?) {
        this.rules = rules
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
        if (!active)
            return
        if (mode == getStateCards()) {
            drawByMode(drawHelper, canvas)
        } else if (mode == getStateHand()) {
            drawHand(drawHelper, canvas)
        }
    }

    private fun drawHand(helper: DrawHelper, canvas: Canvas) {
        // The hand is drawn with false while moveFrames is positive and with true during the
        // remaining fade frames.
        val z = moveFrames > 0
        val show = !z
        drawButtons(helper, canvas)
        Hand.draw(helper, canvas, show)
        --moveFrames
        --fadeFrames
        // The animation ends only when both counters are used up, so its length is the longer of
        // the two durations.
        if (moveFrames <= 0 && fadeFrames <= 0) {
            active = false
            finish()
        }
    }

    private fun drawByMode(helper: DrawHelper, canvas: Canvas) {
        // Type 3 rules use the star and hand sequence, and every other type only moves the cards.
        if (rules?.getType() != 3)
            drawCards(helper, canvas)
        else
            drawStars(helper, canvas)
    }

    /**
     * Cards move and rescale only while moveFrames is positive, but they stay drawn in place until
     * the fade frames also run out.
     */
    private fun drawCards(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        if (moveFrames > 0) {
            i = 0
            while (i < cardCount) {
                cards?.get(i)?.movePosition(-dx, -dy)
                cards?.get(i)?.scale(stepX, stepY)
                ++i
            }
        }
        i = 0
        while (i < cardCount) {
            if (rules?.getType() == 3) {
                helper.drawAnimCardHintTutorial(canvas, cards?.get(i) as Card)
            } else {
                helper.drawAnimCardHint(canvas, cards?.get(i) as Card)
            }
            ++i
        }
        --moveFrames
        --fadeFrames
        if (moveFrames <= 0 && fadeFrames <= 0) {
            active = false
            finish()
        }
    }

    private fun drawStars(helper: DrawHelper, canvas: Canvas) {
        var i: Int
        var z = true
        // starFrames starts non-negative, so the hand is drawn first while starFrames and
        // handFrames count down; the cards only move once starFrames is below zero.
        if (moveFrames <= 0 || starFrames >= 0) {
            // The hand is drawn with false while handFrames is positive and with true once they
            // run out.
            if (handFrames > 0) {
                z = false
            }
            Hand.draw(helper, canvas, z)
        } else {
            i = 0
            while (i < cardCount) {
                cards?.get(i)?.movePosition(-dx, -dy)
                cards?.get(i)?.scale(stepX, stepY)
                ++i
            }
            i = 0
            while (i < cardCount) {
                if (rules?.getType() == 3) {
                    helper.drawAnimCardHintTutorial(canvas, cards?.get(i) as Card)
                } else {
                    helper.drawAnimCardHint(canvas, cards?.get(i) as Card)
                }
                ++i
            }
        }
        val it = starList.iterator()
        while (true) {
            val it2 = it
            if (!it2.hasNext()) {
                break
            }
            val s: Star = it2.next()
            val dX = (cards!![cardCount - 1]!!.x - startX)
            val width: Int = Math.abs(dX.toInt())
            // A zero horizontal distance skips all stars, which also keeps the alpha division
            // below from dividing by zero.
            if ((if (width != 0) 1 else 0) != 0) {
                // Only stars the moving cards have already passed are drawn
                var drawBall = false
                if (dx > 0) {
                    if (s.x < (cards?.get(cardCount - 1) as Card).x) {
                        drawBall = true
                    }
                } else if (dx < 0) {
                    if (s.x > (cards?.get(cardCount - 1) as Card).x + Card.WIDTH) {
                        drawBall = true
                    }
                }
                // Alpha grows with distance from the start: a star halfway along a 200-pixel move
                // gets 100 * 255 / 200 = 127.
                if (drawBall) helper.drawBall(canvas, s.x, s.y, s.size, (Math.abs(
                    s.x - startX,
                ).toInt() * 255 / width));
            }
        }
        // The move and fade counters only run after both the hand and star phases have gone below
        // zero.
        if (handFrames >= 0 || starFrames >= 0) {
            --handFrames
            --starFrames
        } else {
            --moveFrames
            --fadeFrames
            if (moveFrames <= 0 && fadeFrames <= 0) {
                active = false
                finish()
            }
        }
    }

    private fun drawButtons(helper: DrawHelper, canvas: Canvas) {
        // The point tested is the hand's right edge, one third down, so only the button under the
        // fingertip is redrawn, and at most one.
        val cX = (Hand.x + Hand.WIDTH)
        val cY = (Hand.y + Hand.HEIGHT / 3)
        if (FlipButton.isOver(cX, cY)) {
            FlipButton.draw(helper, canvas, false, false)
            return
        }
        if (FreeAceButton.isOver(cX, cY)) {
            FreeAceButton.draw(helper, canvas, false, false)
            return
        }
        if (MagnetButton.isOver(cX, cY)) {
            MagnetButton.draw(helper, canvas, false, false)
            return
        }
        if (XrayButton.isOver(cX, cY)) {
            XrayButton.draw(helper, canvas, false, false)
            return
        }
        if (PluckButton.isOver(cX, cY)) {
            PluckButton.draw(helper, canvas, false, false)
            return
        }
        if (MagicButton.isOver(cX, cY)) MagicButton.draw(helper, canvas, false, false)
    }

    fun moveCards(
        cardsMovingHint : CardsMovingHint, fromCardPlace:CardPlace?,
        toCardPlace: CardPlace?
    ) {
        // The hint array holds at most 13 cards, so cardCount must not be greater than 13 or
        // arraycopy throws.
        cards = arrayOfNulls(13)
        val newX = toCardPlace!!.newX
        val newY = toCardPlace.newY
        cardCount = cardsMovingHint.cardCount
        System.arraycopy(cardsMovingHint.dumpCards(), 0, cards, 0, cardCount)
        // Frame counts come from milliseconds: with FPS 60, speed 600 gives 36 move frames, and
        // 800 ms gives 48 fade frames.
        moveFrames = CardAnimation.FPS * speed / 1000
        fadeFrames = CardAnimation.FPS * fadeDuration / 1000
        handFrames = CardAnimation.FPS * handDuration / 1000
        starFrames = CardAnimation.FPS * starDuration / 1000
        stepX = 0f
        stepY = 0f
        // Moving between small and full-size places changes the card size by the size difference,
        // spread evenly over the move frames.
        if (fromCardPlace!!.isSmall && !toCardPlace.isSmall) {
            val dW = (Card.WIDTH - Card.WIDTH_SMALL).toFloat()
            val dH = (Card.HEIGHT - Card.HEIGHT_SMALL).toFloat()
            stepX = -dW / moveFrames
            stepY = -dH / moveFrames
        } else if (!fromCardPlace.isSmall && toCardPlace.isSmall) {
            val dW = (Card.WIDTH - Card.WIDTH_SMALL).toFloat()
            stepX = dW / moveFrames.toFloat()
            val dH = (Card.HEIGHT - Card.HEIGHT_SMALL).toFloat()
            stepY = dH / moveFrames.toFloat()
        }
        mode = getStateCards()
        active = true
        // mode and active must be set before startMoving, because it returns early through
        // finish() if the listener cleared active.
        startMoving((cards as Array<Card?>)[0] as Card, fromCardPlace, newX, newY)
    }


    fun startHandAnimation(x: Float, y: Float, rotated: Boolean) {
        moveFrames = CardAnimation.FPS * handDuration / 1000
        fadeFrames =CardAnimation.FPS * starDuration / 1000
        Hand.setPosition(x, y, rotated)
        mode = getStateHand()
        active = true
        listener.startHintAnimation()
        // startHintAnimation may cancel this hint, and if active was cleared the hint ends at
        // once.
        if (!active) finish()
    }


    private fun startMoving(card2: Card, cardPlace: CardPlace, finishX: Float, finishY: Float) {
        val dX = (finishX - card2.x)
        val dY = (finishY - card2.y)
        // A zero frame count (from a small speed or FPS) is raised to 1, so the divisions below
        // give a one-frame jump instead of an infinite step.
        if (moveFrames == 0) {
            moveFrames = 1
        }
        if (fadeFrames == 0) {
            fadeFrames = 1
        }
        dx = dX / moveFrames
        dy = dY / moveFrames
        if (rules!!.getType() == 3) {
            // Tutorial mode: scatter a trail of stars along the move path
            val starCount = Math.abs(dX.toInt()) * 20 / Card.WIDTH
            val r = Random()
            starList = ArrayList()
            startX = card2.x
            var i = 0
            while (i < starCount) {
                val x = (card2.x + r.nextFloat() * dX)
                if (cardCount > 1) {
                    Hand.setPosition(
                        cards?.get(0)?.x as Float, (cards as Array<Card?>)[0]?.y?.plus(Card.HEIGHT / 6) as Float,
                        false
                    )
                } else {
                    Hand.setPosition(
                        cards?.get(0)?.x as Float, cards?.get(0)?.y?.plus(Card.HEIGHT / 2) as Float,
                        false
                    )
                }
                // Each star sits three quarters down the moving stack, then follows the path's
                // slope (dY/|dX|) from the start x, with a small random jitter of up to HEIGHT/25.
                val y: Float = (card2.y + Card.HEIGHT * 3 / 4 + cardPlace.spacing * (cardCount - 1)
                        + (Math.abs(x - card2.x)) * dY / Math.abs(dX) + (r.nextFloat()) * Card.HEIGHT / 25)
                val size: Float = ((r.nextFloat()) * Card.HEIGHT / 8)
                starList.add(Star(x, y, size, 255f))
                ++i
            }
        }
        listener.startHintAnimation()
        if (!active) finish()
    }

    /**
     * Clears the hint's card references, tells the listener the hint stopped, and raises event 12
     * on the rules, so rules must be set.
     */
    private fun finish() {
        for (i in 0 until cardCount) {
            cards?.set(i, null)
        }
        listener.stopHintAnimation()
        rules!!.eventAlert(12)
    }

    /**
     * cancel always notifies the listener but, unlike finish, raises no rules event.
     */
    fun cancel() {
        listener.stopHintAnimation()
        if (active) {
            for (i in 0 until cardCount) {
                cards?.set(i, null)
            }
            active = false
        }
    }

    var speed = 600
}
