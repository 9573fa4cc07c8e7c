/*
 * Runs one card animation at a time for a solitaire board drawn on an Android Canvas. A start
 * method either pops the affected cards out of their CardPlace objects into the cards and
 * threeCards arrays, or only references them in the list fields. It then turns each distance into
 * a per-frame step by dividing by framesLeft = FPS * speed / 1000, sets animationType and animate,
 * and calls startAnimation() on the listener. Each draw() call moves and paints the cards by one
 * step and counts framesLeft down. At zero, finish() puts the cards back into their places,
 * reports stopAnimation(), and may chain a follow-up such as the x-ray return or a posted
 * compress. All of this state is shared, so each start overwrites whatever the previous animation
 * left.
 */
package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas
import android.os.Handler
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.CardsMoving
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener

/**
 * The listener receives the startAnimation, stopAnimation and modeChange calls. The screen size is
 * used only by dropCard, to place a dealt card off screen before it flies in.
 */
class CardAnimation(private val gameViewOnActionListener: GameViewOnActionListener,
                    private val screenWidth: Int,
                    private val screenHeight: Int) {

    /**
     * Cards moved by the current animation, in the index order the matching draw and place methods
     * expect. Slots at or past cardCount are ignored, and the place methods null each used slot so
     * a finished animation keeps no card.
     */
    private var cards: Array<Card?> = arrayOfNulls(52)
    /**
     * Second card group for two-group animations: the dealt cards in deal-three, the source's
     * remaining cards in deal-right-three, and the source place's visible cards during a compress.
     * threeCount tells how many slots are live.
     */
    private var threeCards: Array<Card?> = arrayOfNulls(3)
    /**
     * Per-frame vertical steps for compressing cardPlace, indexed like cards. offsetsSecond does
     * the same for threeCards. finish and cancel replace both arrays with zeroed ones.
     */
    private var offsets = FloatArray(13)
    private var offsetsSecond = FloatArray(13)
    /**
     * Step lists for shuffle and x-ray. frontDy and hiddenDy are indexed like hiddenCards and
     * visibleCards, and the right and left lists are indexed like movingCards.
     */
    private val frontDx: MutableList<Float> = ArrayList()
    private val frontDy: MutableList<Float> = ArrayList()
    private val hiddenDx: MutableList<Float> = ArrayList()
    private val hiddenDy: MutableList<Float> = ArrayList()
    private val rightDx: MutableList<Float> = ArrayList()
    private val rightDy: MutableList<Float> = ArrayList()
    private val leftDx: MutableList<Float> = ArrayList()
    private val leftDy: MutableList<Float> = ArrayList()

    /**
     * X-ray and shuffle split a pile into these two lists. moveXRayDown and prepareXRayUp only
     * reference the place's cards here and never pop them.
     */
    private var hiddenCards: MutableList<Card?> = ArrayList()
    private var visibleCards: MutableList<Card?> = ArrayList()
    /**
     * Cards lifted off the source pile by the speed-taking moveCards so they slide sideways while
     * the group travels. placeMovedCards returns them to the source.
     */
    private var movingCards: MutableList<Card?> = ArrayList()

    /**
     * Per-place lists for the pluck animations, assigned only by movePluckDown and movePluckUp.
     * Index j of every list refers to the same place, and the clear calls in finish and cancel
     * need one of those methods to have run first.
     */
    private lateinit var cardListList: MutableList<MutableList<Card>>
    private lateinit var cardListList2: MutableList<MutableList<Card>>
    private lateinit var dyListList: MutableList<MutableList<Float>>
    private lateinit var dy2ListList: MutableList<MutableList<Float>>
    private lateinit var fromCardPlaceList: MutableList<CardPlace?>

    /**
     * Destination place that the place methods add cards to. compressPlaces and hasPendingWork
     * also read it after a move.
     */
    var cardPlace: CardPlace? = null
    /**
     * Place that gets the single flipped or appended card in the hide, unhide and deal-right
     * finishes, and the pile the x-ray return reads.
     */
    private var unhidePlace: CardPlace? = null
    /**
     * Source place of the last move. It receives lifted cards back, is the second place
     * compressPlaces respaces, and is dereferenced without a null check by hasPendingWork.
     */
    private var fromCompressCardPlace: CardPlace? = null

    private var cardCount = 0
    private var threeCount = 0
    /**
     * Selects both the per-frame draw routine and the finish routine. Each start method sets it
     * before the first frame.
     */
    var animationType = 0

    private var animate = false
    /**
     * For default moves it makes the cards draw as backs. In the hide and unhide flips it marks
     * which half of the flip is running.
     */
    private var rotating = false

    /**
     * Per-frame deltas. The start methods compute them as target minus current divided by
     * framesLeft, and each draw routine passes them negated to movePosition. stepX3 and stepX4 are
     * used only by the three-card deals.
     */
    private var stepX = 0f
    private var stepY = 0f
    private var stepX2 = 0f
    private var stepY2 = 0f
    /**
     * Per-frame size change passed to Card.scale during moves. In deal-three, deal-right-three and
     * hidden deal, scaleX and scaleY instead serve as the step of one more card.
     */
    private var scaleX = 0f
    private var scaleY = 0f
    private var stepX3 = 0f
    private var stepX4 = 0f

    /**
     * totalFrames keeps the starting count for the routines whose direction depends on elapsed
     * frames, since framesLeft only counts down.
     */
    private var framesLeft = 0
    private var totalFrames = 0

    /**
     * Width used to draw the flipping card. It starts at Card.WIDTH, shrinks to 0, then grows
     * back.
     */
    private var rotateWidth = Card.WIDTH.toFloat()
    /**
     * Height reserved at the bottom of the screen. It is subtracted from Proportions.height
     * wherever the code checks whether a pile fits.
     */
    private var bottomPlace = 0f

    val isAnimate: Boolean get() = animate

    /**
     * With animate false, draw() returns at once without counting frames or calling finish.
     * cancel() also does nothing, so any cards held in the arrays stay there until a start method
     * overwrites them.
     */
    fun setAnimate(value: Boolean) {
        animate = value
    }

    fun setBottomPlace(bottomPlace: Float) {
        this.bottomPlace = bottomPlace
    }

    // ========================
    // Отрисовка
    // ========================

    fun draw(drawHelper: DrawHelper, canvas: Canvas) {
        // Nothing moves and no frame is counted while animate is false.
        if (!animate) return

        // ANIMATE_DEFAULT and ANIMATE_DIST share one routine; ANIMATE_DIST differs only in the
        // setup done by moveCardDist.
        when (animationType) {
            ANIMATE_COMPRESS       -> drawCompress(drawHelper, canvas)
            ANIMATE_DEFAULT,
            ANIMATE_DIST           -> drawDefault(drawHelper, canvas)
            ANIMATE_DEAL           -> drawDeal(drawHelper, canvas)
            ANIMATE_DEAL_RIGHT     -> drawDealRight(drawHelper, canvas)
            ANIMATE_DEAL_THREE     -> drawDealThree(drawHelper, canvas)
            ANIMATE_HIDDEN_DEAL    -> drawHiddenDeal(drawHelper, canvas)
            ANIMATE_CARD_LEFT_RIGHT -> drawCardLeftRight(drawHelper, canvas)
            ANIMATE_MOVE_UNHIDE    -> drawMoveUnhide(drawHelper, canvas)
            ANIMATE_MOVE_HIDE      -> drawMoveHide(drawHelper, canvas)
            ANIMATE_MOVE_DEAL_RIGHT -> drawMoveDealRight(drawHelper, canvas)
            ANIMATE_MOVE_DEAL_RIGHT_THREE -> drawDealRightThree(drawHelper, canvas)
            ANIMATE_MOVE           -> drawMove(drawHelper, canvas)
            ANIMATE_SHUFFLE        -> drawShuffle(drawHelper, canvas)
            ANIMATE_XRAY_DOWN      -> drawXRayDown(drawHelper, canvas)
            ANIMATE_XRAY_UP        -> drawXRayUp(drawHelper, canvas)
            ANIMATE_PLUCK_DOWN     -> drawPluckDown(drawHelper, canvas)
            ANIMATE_PLUCK_UP       -> drawPluckUp(drawHelper, canvas)
        }

        // animate is cleared before finish() so that a finish which starts a follow-up animation,
        // such as the x-ray return, can set it true again. Example: a deal starts at 6 frames, so
        // the sixth draw() calls finish().
        framesLeft--
        if (framesLeft <= 0) {
            animate = false
            finish()
        }
    }

    /**
     * framesLeft starts at the travel frames plus delay, so cards move only while framesLeft is
     * above delay and then hold still. With the defaults that is 24 moving frames followed by 240
     * still ones. Hidden cards are drawn as hints throughout.
     */
    private fun drawXRayDown(helper: DrawHelper, canvas: Canvas) {
        if (framesLeft > delay) {
            var i = 0
            for (card in hiddenCards) {
                card!!.movePosition(0f, frontDy[i])
                i++
            }
            var i2 = 0
            for (card in visibleCards) {
                card!!.movePosition(0f, hiddenDy[i2])
                i2++
            }
        }
        for (card in hiddenCards) helper.drawCardHint(canvas, card)
        for (card in visibleCards) helper.drawCard(canvas, card, false)
    }

    /**
     * Moves every card of every plucked place by its own vertical step: dyListList[j][i] for
     * hidden card i of place j, and dy2ListList for the visible ones. Hidden cards stay drawn as
     * backs.
     */
    private fun drawPluckDown(helper: DrawHelper, canvas: Canvas) {
        var j = 0
        for (cards in cardListList) {
            for (i in cards.indices) {
                cards[i].movePosition(0f, dyListList[j][i])
            }
            j++
        }
        var n = 0
        for (cards in cardListList2) {
            for (i in cards.indices) {
                cards[i].movePosition(0f, dy2ListList[n][i])
            }
            n++
        }
        for (card in cardListList.flatten()) helper.drawHiddenCard(canvas, card)
        for (card in cardListList2.flatten()) helper.drawCard(canvas, card, false)
    }

    /**
     * Runs the same per-place return movement as pluck down, plus an optional dealt card. Index 2
     * of cards follows stepX2/stepY2 and the other indices follow stepX/stepY, as set by
     * movePluckUp. The dealt cards are painted last, over the piles.
     */
    private fun drawPluckUp(helper: DrawHelper, canvas: Canvas) {
        var j = 0
        for (cards in cardListList) {
            for (i in cards.indices) {
                cards[i].movePosition(0f, dyListList[j][i])
            }
            j++
        }
        var n = 0
        for (cards in cardListList2) {
            for (i in cards.indices) {
                cards[i].movePosition(0f, dy2ListList[n][i])
            }
            n++
        }
        if (cardCount > 2) {
            for (i in 0 until cardCount) {
                if (i == 2) cards[i]?.movePosition(-stepX2, -stepY2)
                else cards[i]?.movePosition(-stepX, -stepY)
            }
        } else {
            for (i in 0 until cardCount) {
                if (i == 2) cards[i]?.movePosition(-stepX2, -stepY2)
                else cards[i]?.movePosition(-stepX, -stepY)
            }
        }
        for (card in cardListList.flatten()) helper.drawHiddenCard(canvas, card)
        for (card in cardListList2.flatten()) helper.drawCard(canvas, card, false)
        for (i in 0 until cardCount) helper.drawCard(canvas, cards[i] as Card, false)
    }

    /**
     * prepareXRayUp stores positive steps, which are negated here, so the sign rule matches
     * drawXRayDown. Hidden cards draw as backs again.
     */
    private fun drawXRayUp(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        for (card in hiddenCards) {
            card!!.movePosition(0f, -frontDy[i])
            i++
        }
        var i2 = 0
        for (card in visibleCards) {
            card!!.movePosition(0f, -hiddenDy[i2])
            i2++
        }
        for (card in hiddenCards) helper.drawHiddenCard(canvas, card)
        for (card in visibleCards) helper.drawCard(canvas, card, false)
    }

    /**
     * direction is 1 for the first half of totalFrames and -1 for the second, so the front and
     * hidden lists carry cards out and back by equal amounts. Moving cards instead use the right
     * lists going out and the left lists coming back. Example: with totalFrames 24, frames 24 to
     * 13 use 1 and frames 12 to 1 use -1.
     */
    private fun drawShuffle(helper: DrawHelper, canvas: Canvas) {
        val direction = if (framesLeft <= totalFrames / 2) -1 else 1
        for ((i, card) in hiddenCards.withIndex()) card!!.movePosition((frontDx[i] * direction).toFloat(), (frontDy[i] * direction).toFloat())
        for ((i, card) in visibleCards.withIndex()) card!!.movePosition((hiddenDx[i] * direction).toFloat(), (hiddenDy[i] * direction).toFloat())
        for ((i, card) in movingCards.withIndex()) {
            stepX =
                (if (direction == 1) rightDx else leftDx)[i].toDouble()
                    .toFloat()
            stepY =
                (if (direction == 1) rightDy else leftDy)[i].toDouble()
                    .toFloat()
            card!!.movePosition(stepX, stepY)
        }
        for (card in visibleCards) helper.drawHiddenCard(canvas, card)
        for (card in hiddenCards) helper.drawCard(canvas, card, false)
        for (card in movingCards) helper.drawHiddenCard(canvas, card)
    }

    /**
     * Lifted source cards slide horizontally by their rightDx entries while the moved group
     * travels and rescales. The group draws as backs only when rotating is set.
     */
    private fun drawMove(helper: DrawHelper, canvas: Canvas) {
        for ((i, card) in movingCards.withIndex()) card!!.movePosition(-rightDx[i], 0f)
        var i = 0
        while (i < cardCount) {
            cards[i]?.movePosition(-stepX, -stepY)
            cards[i]?.scale(scaleX, scaleY)
            i++
        }
        for (card in movingCards) helper.drawCard(canvas, card, false)
        i = 0
        while (i < cardCount) {
            if (rotating) helper.drawHiddenCard(canvas, cards[i]?.x as Float, cards[i]?.y as Float)
            else helper.drawAnimScaleCard(canvas, cards[i] as Card)
            i++
        }
    }

    /**
     * cards 0, 1 and 2 take stepX, stepX2 and scaleX as set by moveDealRightThree. The cards left
     * on the source take stepX4 at index 1 and stepX3 otherwise. cards are painted from the last
     * index down, so index 0 ends up covering the rest.
     */
    private fun drawDealRightThree(helper: DrawHelper, canvas: Canvas) {
        for (s in 0 until cardCount) {
            if (s == 1) cards[s]?.movePosition(-stepX2, 0f)
            else if (s == 2) cards[s]?.movePosition(-scaleX, 0f)
            else cards[s]?.movePosition(-stepX, 0f)
        }
        for (i in 0 until threeCount) {
            if (i == 1) threeCards[i]?.movePosition(-stepX4, 0f)
            else threeCards[i]?.movePosition(-stepX3, 0f)
        }
        for (i in 0 until threeCount) helper.drawCard(canvas, threeCards[i] as Card, false)
        for (i in cardCount - 1 downTo 0) helper.drawCard(canvas, cards[i] as Card, false)
    }

    /**
     * The appended card at cardCount - 1 travels to the other place. The two cards just before it
     * shift by stepX/stepY, and lower cards stay still. Only the last four slots are painted.
     */
    private fun drawMoveDealRight(helper: DrawHelper, canvas: Canvas) {
        for (i in 0 until cardCount) {
            if (i == cardCount - 1) cards[i]?.movePosition(-stepX2, -stepY2)
            else if (i < cardCount - 3) cards[i]?.movePosition(0f, 0f)
            else cards[i]?.movePosition(-stepX, -stepY)
        }
        for (i in cardCount - 4 until cardCount) helper.drawCard(canvas, cards[i] as Card, false)
    }

    /**
     * Every card except the last travels and rescales. The last one, popped from the destination,
     * flips: its width shrinks by stepX2 per frame to 0, rotating turns true there, and it redraws
     * at once growing back. Example: if Card.WIDTH were 150 over 15 frames, stepX2 = 20, so the
     * width hits 0 on frame 8 and is full by frame 15.
     */
    private fun drawMoveHide(helper: DrawHelper, canvas: Canvas) {
        var i = cardCount - 1
        var t = 0
        while (t < i) {
            cards[t]?.movePosition(-stepX, -stepY)
            cards[t]?.scale(scaleX, scaleY)
            t++
        }
        if (!rotating) {
            rotateWidth = if (rotateWidth - stepX2 > 0) rotateWidth - stepX2 else 0f
            helper.drawCardRotate(canvas, cards[cardCount - 1] as Card, rotateWidth, rotating)
            rotating = (rotateWidth == 0f)
            if (rotateWidth == 0f) {
                rotateWidth = if (rotateWidth + stepX2 <= Card.WIDTH) rotateWidth + stepX2 else Card.WIDTH.toFloat()
                helper.drawCardRotate(canvas, cards[cardCount - 1] as Card, rotateWidth, rotating)
            }
        } else {
            rotateWidth = if (rotateWidth + stepX2 <= Card.WIDTH) rotateWidth + stepX2 else Card.WIDTH.toFloat()
            helper.drawCardRotate(canvas, cards[cardCount - 1] as Card, rotateWidth, rotating)
        }
        i = cardCount - 1
        t = 0
        while (t < i) {
            helper.drawAnimScaleCard(canvas, cards[t] as Card)
            t++
        }
    }

    /**
     * Mirror of drawMoveHide with the flag reversed. moveCards starts with rotating true, the last
     * card (taken from the source) shrinks while it is true, and rotating turns false at width 0
     * before the width grows back to Card.WIDTH.
     */
    private fun drawMoveUnhide(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        while (i < cardCount - 1) {
            cards[i]?.movePosition(-stepX, -stepY)
            cards[i]?.scale(scaleX, scaleY)
            i++
        }
        if (rotating) {
            rotateWidth = if (rotateWidth - stepX2 > 0) rotateWidth - stepX2 else 0f
            helper.drawCardRotate(canvas, cards[cardCount - 1] as Card, rotateWidth, rotating)
            rotating = (rotateWidth != 0f)
            if (rotateWidth == 0f) {
                rotateWidth = if (rotateWidth + stepX2 <= Card.WIDTH) rotateWidth + stepX2 else Card.WIDTH.toFloat()
                helper.drawCardRotate(canvas, cards[cardCount - 1] as Card, rotateWidth, rotating)
            }
        } else {
            rotateWidth = if (rotateWidth + stepX2 <= Card.WIDTH) rotateWidth + stepX2 else Card.WIDTH.toFloat()
            helper.drawCardRotate(canvas, cards[cardCount - 1] as Card, rotateWidth, rotating)
        }
        i = 0
        while (i < cardCount - 1) {
            helper.drawAnimScaleCard(canvas, cards[i] as Card)
            i++
        }
    }

    /**
     * dir splits the run into twelfths of totalFrames: +1 for the first twelfth, then alternating
     * two-twelfth blocks of -1 and +1, and +1 for the last twelfth. The net shift is zero, so the
     * cards end where they began. Example: totalFrames 24 gives blocks of 2, 4, 4, 4, 4, 4 and 2
     * frames.
     */
    private fun drawCardLeftRight(helper: DrawHelper, canvas: Canvas) {
        val dir = if (framesLeft > totalFrames - totalFrames / 12 || framesLeft <= totalFrames - totalFrames / 12 * 3 && (framesLeft > totalFrames - totalFrames / 12 * 5 || framesLeft <= totalFrames - totalFrames / 12 * 7 && (framesLeft > totalFrames - totalFrames / 12 * 9 || framesLeft <= totalFrames - totalFrames / 12 * 11))) 1 else -1
        for (i in 0 until cardCount) cards[i]?.movePosition(dir * stepX, 0f)
        for (i in 0 until cardCount) helper.drawAnimScaleCard(canvas, cards[i] as Card)
    }

    /**
     * Each card of cardPlace moves vertically by its own offset, and the source's cards in
     * threeCards move by offsetsSecond. Index 0 stays put and index i moves i times as far, so the
     * gaps change evenly.
     */
    private fun drawCompress(helper: DrawHelper, canvas: Canvas) {
        for (i in 0 until cardCount) cards[i]?.movePosition(0f, -offsets[i])
        for (i in 0 until cardCount) helper.drawCard(canvas, cards[i] as Card, false)
        for (i in 0 until threeCount) threeCards[i]?.movePosition(0f, -offsetsSecond[i])
        for (i in 0 until threeCount) helper.drawCard(canvas, threeCards[i] as Card, false)
    }

    /**
     * Dealt cards in threeCards take stepX, stepX2 and scaleX by index. The destination's earlier
     * cards take stepX4 at index 1 and stepX3 otherwise. threeCards are painted last so the new
     * cards cover the old ones.
     */
    private fun drawDealThree(helper: DrawHelper, canvas: Canvas) {
        for (i in 0 until threeCount) {
            if (i == 1) threeCards[i]?.movePosition(-stepX2, 0f)
            else if (i == 2) threeCards[i]?.movePosition(-scaleX, 0f)
            else threeCards[i]?.movePosition(-stepX, 0f)
        }
        for (i in 0 until cardCount) {
            if (i == 1) cards[i]?.movePosition(-stepX4, 0f)
            else cards[i]?.movePosition(-stepX3, 0f)
        }
        for (i in 0 until cardCount) helper.drawCard(canvas, cards[i] as Card, false)
        for (i in 0 until threeCount) helper.drawCard(canvas, threeCards[i] as Card, false)
    }

    /**
     * All moved cards share one step and one scale change, so the group keeps its internal
     * spacing. Among the starters of this routine only moveCardDist sets rotating, so a dropped
     * card arrives as a back.
     */
    private fun drawDefault(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        while (i < cardCount) {
            cards[i]?.movePosition(-stepX, -stepY)
            cards[i]?.scale(scaleX, scaleY)
            i++
        }
        i = 0
        while (i < cardCount) {
            if (rotating) helper.drawHiddenCard(canvas, cards[i]?.x as Float, cards[i]?.y as Float)
            else helper.drawAnimScaleCard(canvas, cards[i] as Card)
            i++
        }
    }

    /**
     * Slots below the last two stay still, the last two share stepX/stepY, and only the last three
     * slots are painted.
     */
    private fun drawDealRight(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        while (i < cardCount) {
            if (i < cardCount - 2) cards[i]?.movePosition(0f, 0f)
            else cards[i]?.movePosition(-stepX, -stepY)
            i++
        }
        i = cardCount - 3
        while (i < cardCount) {
            helper.drawCard(canvas, cards[i] as Card, false)
            i++
        }
    }

    /**
     * Index 2 is the card taken from the source, and only it rescales. Indices 0 and 1, the
     * destination's previous top two cards, share stepX/stepY.
     */
    private fun drawDeal(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        while (i < cardCount) {
            if (i == 2) {
                cards[i]?.movePosition(-stepX2, -stepY2)
                cards[i]?.scale(scaleX, scaleY)
            } else cards[i]?.movePosition(-stepX, -stepY)
            i++
        }
        i = 0
        while (i < cardCount) {
            helper.drawAnimScaleCard(canvas, cards[i] as Card)
            i++
        }
    }

    /**
     * As set by moveHidden, index 0 uses scaleX/scaleY as its step and index 1 uses stepX2/stepY2.
     * Every later card uses stepX/stepY, which were measured from index 2. Only the first three
     * are painted, as backs.
     */
    private fun drawHiddenDeal(helper: DrawHelper, canvas: Canvas) {
        var i = 0
        while (i < cardCount) {
            if (i == 0) cards[i]?.movePosition(-scaleX, -scaleY)
            else if (i == 1) cards[i]?.movePosition(-stepX2, -stepY2)
            else cards[i]?.movePosition(-stepX, -stepY)
            i++
        }
        var t = 0
        while (t < cardCount) {
            if (t > 2) break
            helper.drawHiddenCard(canvas, cards[t]?.x as Float, cards[t]?.y as Float)
            t++
        }
    }

    // ========================
    // Публичные методы (API)
    // ========================

    fun moveCardDist(card: Card, cardPlace: CardPlace) {
        // The target lies below the place's existing cards, one Card.HIDDEN_SPACING per card.
        // dropCard then starts the card from off screen.
        val placeX = cardPlace.x
        val placeY = cardPlace.y + cardPlace.cardCount * Card.HIDDEN_SPACING.toFloat()
        cardPlace.let { this.cardPlace = it }

        cards[0] = card
        cardCount = 1
        animationType = ANIMATE_DIST
        animate = true
        // rotating makes drawDefault paint the card as a back for the whole drop.
        rotating = true

        dropCard(card, placeX, placeY)
    }

    /**
     * Sends a dragged group to the next position of the place stored in CardsMoving.
     * dumpCards(false) replaces the cards array outright, and moveCardLinear measures the shared
     * step from its first card.
     */
    fun moveCards(cardsMoving: CardsMoving) {
        cardPlace = cardsMoving.cardPlace as CardPlace
        val newX = cardPlace!!.newX
        val newY = cardPlace!!.newY

        cardCount = cardsMoving.cardCount
        cards = cardsMoving.dumpCards(false)

        animationType = ANIMATE_DEFAULT
        animate = true
        rotating = false

        moveCardLinear(cards[0] as Card, newX, newY)
    }

    /**
     * Moves a group from its source to toCardPlace over FPS * speed / 1000 frames, which is 15
     * with the default 250 ms. A fresh array is used because the unhide branch may append one more
     * card after the group.
     */
    fun moveCards(cardsMoving: CardsMoving, toCardPlace: CardPlace?, speed: Int = speedFlingSlow) {
        cards = arrayOfNulls(52)
        cardPlace = toCardPlace
        fromCompressCardPlace = cardsMoving.cardPlace as CardPlace

        val finalX = toCardPlace!!.newX
        val finalY = toCardPlace.newY

        cardCount = cardsMoving.cardCount
        val cardsFromMoving = cardsMoving.dumpCards(true)
        for (i in 0 until cardCount) {
            cards[i] = cardsFromMoving?.get(i)
        }

        framesLeft = FPS * speed / 1000

        // When the source can show cards to the right, up to two of its top cards are lifted into
        // movingCards. Each gets a horizontal step toward a slot one third of Card.WIDTH apart.
        // count is read before any pop.
        if (fromCompressCardPlace!!.canMoveRight()) {
            // clear lists
            movingCards.clear()
            rightDx.clear()

            // prepare moving deltas for right cards
            val count = fromCompressCardPlace!!.cardCount
            var i = 0
            while (i < 2 && i < count) {
                movingCards.add(fromCompressCardPlace!!.popCard())
                i++
            }

            // Example: with 5 cards, lastIndex is 2, so the first popped card heads for x + 2 *
            // WIDTH / 3 and the second for x + WIDTH / 3. With 2 cards, lastIndex is 1 and they
            // head for x + WIDTH / 3 and x.
            val lastIndex = if (count > 3) 2 else count - 1
            val dx = ArrayList<Float>()
            for ((k, c) in movingCards.withIndex()) {
                dx.add(c!!.x - (fromCompressCardPlace!!.x + (lastIndex - k) * Card.WIDTH / 3))
            }
            for (f in dx) rightDx.add(-f / framesLeft)
            // Reversing both lists together keeps each card paired with its step and restores pile
            // order, so placeMovedCards re-adds them bottom first.
            movingCards.reverse()
            rightDx.reverse()
        }

        // now take final top card and unhide it if possible (will handle animation type and rotation)
        if (fromCompressCardPlace!!.unhideTopCard()) {
            unhidePlace = fromCompressCardPlace
            cards[cardCount] = fromCompressCardPlace!!.popCard()
            cardCount++
            animationType = ANIMATE_MOVE_UNHIDE
            animate = true
            rotating = true
            rotateWidth = Card.WIDTH.toFloat()
        } else {
            animationType = ANIMATE_MOVE
            animate = true
            rotating = false
        }

        // The whole group shares the step measured from its first card.
        val dx = finalX - cards[0]!!.x
        val dy = finalY - cards[0]!!.y

        // Guards the divisions below when speed is under about 17 ms. Example: speed 10 gives 600
        // / 1000 = 0 frames, which becomes 1.
        if (framesLeft == 0) framesLeft = 1

        stepX = dx / framesLeft
        stepY = dy / framesLeft
        // Integer math gives 2 * Card.WIDTH / framesLeft, so the flipping width reaches 0 in about
        // half the frames and regrows in the rest.
        stepX2 = (Card.WIDTH * 2 / framesLeft).toFloat()
        scaleX = 0f
        scaleY = 0f

        // Going from a full-size place to a small one shrinks the cards by the size difference
        // spread over the frames. The next block covers the reverse case, and equal sizes leave
        // the scale at 0.
        if (!fromCompressCardPlace!!.isSmall() && toCardPlace.isSmall()) {
            val dw = Card.WIDTH.toFloat() - Card.WIDTH_SMALL.toFloat()
            val dh = Card.HEIGHT.toFloat() - Card.HEIGHT_SMALL.toFloat()
            scaleX = dw / framesLeft
            scaleY = dh / framesLeft
        }
        if (fromCompressCardPlace!!.isSmall() && !toCardPlace.isSmall()) {
            val dw = Card.WIDTH.toFloat() - Card.WIDTH_SMALL.toFloat()
            val dh = Card.HEIGHT.toFloat() - Card.HEIGHT_SMALL.toFloat()
            scaleX = -dw / framesLeft
            scaleY = -dh / framesLeft
        }

        // finish() runs here only if startAnimation() left animate false.
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    // передвижение одной/нескольких карт на другое место
    fun moveCards(cardsMoving: CardsMoving, toCardPlace: CardPlace?, hide: Boolean) {
        cards = arrayOfNulls(52)
        cardPlace = toCardPlace
        val finalX = toCardPlace!!.newX
        val finalY = toCardPlace.newY
        cardCount = cardsMoving.cardCount
        fromCompressCardPlace = cardsMoving.cardPlace as CardPlace
        val cardsFromMoving = cardsMoving.dumpCards(true)
        for (i in 0 until cardCount) {
            cards[i] = cardsFromMoving?.get(i)
        }
        //проверяем, будем ли переворачивать карту
        if (toCardPlace.cardCount > 0 && hide) {
            unhidePlace = toCardPlace
            cards[cardCount] = toCardPlace.popCard()
            cardCount++
            animationType = ANIMATE_MOVE_HIDE
            animate = true
            rotating = false
            rotateWidth = Card.WIDTH.toFloat()
        } else {
            animationType = ANIMATE_MOVE
            animate = true
            rotating = false
        }
        framesLeft = FPS * speedFlingSlow / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0

        scaleX = 0f
        scaleY = 0f
        if (!fromCompressCardPlace!!.isSmall() && toCardPlace.isSmall()) {
            val dw = Card.WIDTH.toFloat() - Card.WIDTH_SMALL.toFloat()
            val dh = Card.HEIGHT.toFloat() - Card.HEIGHT_SMALL.toFloat()
            scaleX = dw / framesLeft
            scaleY = dh / framesLeft
        }
        if (fromCompressCardPlace!!.isSmall() && !toCardPlace.isSmall()) {
            val dw = Card.WIDTH.toFloat() - Card.WIDTH_SMALL.toFloat()
            val dh = Card.HEIGHT.toFloat() - Card.HEIGHT_SMALL.toFloat()
            scaleX = -dw / framesLeft
            scaleY = -dh / framesLeft
        }
        // moveCardTo measures the shared step from the first card and starts the animation.
        cards[0]?.let { moveCardTo(it, finalX, finalY) }
    }

    /**
     * Uses the framesLeft its caller already set, so the caller must assign framesLeft and make it
     * nonzero first.
     */
    private fun moveCardTo(card: Card, targetX: Float, targetY: Float) {
        val dx = targetX - card.x
        val dy = targetY - card.y
        stepX = dx / framesLeft
        stepY = dy / framesLeft
        stepX2 = (Card.WIDTH * 2 / framesLeft).toFloat()
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    /**
     * Targets the place's newX but its plain y, over speedDeal frames (6 by default).
     */
    fun moveCard(card: Card, cardPlace: CardPlace?) {
        val placeX = cardPlace!!.newX
        val placeY = cardPlace.y
        this.cardPlace = cardPlace
        animationType = ANIMATE_DEFAULT
        animate = true
        rotating = false

        cards[0] = card
        cardCount = 1

        moveCardDeal(card, placeX, placeY)
    }

    /**
     * Targets the place's own x and y rather than newX/newY, over speedWin frames (9 by default).
     */
    fun moveCardFound(card: Card?, cardPlace: CardPlace?) {
        val placeX = cardPlace!!.x
        val placeY = cardPlace.y
        this.cardPlace = cardPlace
        animationType = ANIMATE_DEFAULT
        animate = true
        rotating = false

        cards[0] = card
        cardCount = 1

        moveCardWin(card!!, placeX, placeY)
    }

    /**
     * Deals one card onto a place and takes the place's top two cards along. The second pop lands
     * at index 0 so the pair keeps pile order, and cardFrom goes to index 2.
     */
    fun moveCardsDeal(cardFrom: Card?, fromCardPlace: CardPlace?, toCardPlace: CardPlace?) {
        if (cards.size < 3) cards = arrayOfNulls(3)

        cards[1] = toCardPlace!!.popCard()
        cards[0] = toCardPlace.popCard()
        cards[2] = cardFrom
        cardPlace = toCardPlace
        fromCompressCardPlace = fromCardPlace
        animationType = ANIMATE_DEAL
        animate = true
        cardCount = 3

        // Both old cards share the step measured from index 0 toward the place's x and y. The
        // dealt card heads for two thirds of Card.WIDTH to the right of x.
        val dx = toCardPlace.x - cards[0]!!.x
        val dy = toCardPlace.y - cards[0]!!.y

        val dx2 = (toCardPlace.x + 2 * Card.WIDTH / 3 - cardFrom!!.x).toFloat()
        val dy2 = toCardPlace.y - cardFrom.y

        framesLeft = FPS * speedDeal / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0

        scaleX = 0f
        scaleY = 0f
        // Only the size change is set in these branches; drawDeal applies it to index 2, the dealt
        // card.
        if (!fromCardPlace!!.isSmall() && toCardPlace.isSmall()) {
            framesLeft = FPS * speedDeal / 1000
            val dw = Card.WIDTH.toFloat() - Card.WIDTH_SMALL.toFloat()
            val dh = Card.HEIGHT.toFloat() - Card.HEIGHT_SMALL.toFloat()
            scaleX = dw / framesLeft
            scaleY = dh / framesLeft
        }
        if (fromCardPlace.isSmall() && !toCardPlace.isSmall()) {
            framesLeft = FPS * speedDeal / 1000
            val dw = Card.WIDTH.toFloat() - Card.WIDTH_SMALL.toFloat()
            val dh = Card.HEIGHT.toFloat() - Card.HEIGHT_SMALL.toFloat()
            scaleX = -dw / framesLeft
            scaleY = -dh / framesLeft
        }
        stepX = dx / framesLeft
        stepY = dy / framesLeft
        stepX2 = dx2 / framesLeft
        stepY2 = dy2 / framesLeft
        gameViewOnActionListener.startAnimation()

        if (!animate) finish()
    }

    /**
     * Moves up to three cards from cardPlaceFrom onto cardPlaceTo while the destination's top two
     * cards shift aside. threeCards gets the dealt cards in pop order. cards gets the
     * destination's cards back in pile order by filling from the highest index down.
     */
    fun moveCardsDealThree(cardPlaceFrom: CardPlace?, cardPlaceTo: CardPlace?) {
        if (threeCards.size < 3) cards = arrayOfNulls(3)
        if (cards.size < 3) cards = arrayOfNulls(3)

        //перекидываем до трех карт
        threeCount = if (cardPlaceFrom!!.cardCount > 2) 3 else cardPlaceFrom.cardCount
        for (i in 0 until threeCount) {
            val card = cardPlaceFrom.popCard()
            if (card != null) threeCards[i] = card
        }

        //забираем с места предыдущие карты
        val hasCards = cardPlaceTo!!.cardCount
        val finalX = cardPlaceTo.newX
        cardCount = if (cardPlaceTo.cardCount > 2) 2 else cardPlaceTo.cardCount
        for (i in cardCount - 1 downTo 0) {
            val card = cardPlaceTo.popCard()
            if (card != null) cards[i] = card
        }

        //двигаем их
        animationType = ANIMATE_DEAL_THREE
        cardPlace = cardPlaceTo
        animate = true

        // All three dealt cards are measured from threeCards[0], so they start from one x. dx2,
        // dy2 and dx3 are the horizontal distances to the place's x plus zero, one and two thirds
        // of Card.WIDTH.
        var dx2 = cardPlaceTo.x - threeCards[0]!!.x
        var dy2 = cardPlaceTo.x + Card.WIDTH / 3 - threeCards[0]!!.x
        val dx3 = cardPlaceTo.x + Card.WIDTH / 3 * 2 - threeCards[0]!!.x
        var dx4 = (-Card.WIDTH / 3).toFloat()
        var dy4F = (-Card.WIDTH / 3 * 2).toFloat()

        // With two dealt cards the pair aims at newX instead, one third of a width further left
        // when the destination had at least two cards. With one dealt card it aims at newX alone.
        if (threeCount == 2) {
            if (hasCards >= 2) {
                dx2 = finalX - Card.WIDTH / 3 - threeCards[0]!!.x
                dy2 = finalX - threeCards[0]!!.x
            } else {
                dx2 = finalX - threeCards[0]!!.x
                dy2 = Card.WIDTH / 3 + finalX - threeCards[0]!!.x
            }
        }
        if (threeCount == 1) {
            dx2 = finalX - threeCards[0]!!.x
            dy4F = dx4
        }
        // dyF and dy4F become the total shifts of the destination's index 0 and index 1. Example:
        // 3 cards dealt onto a place holding 3 give dyF = -WIDTH / 3 and dy4F = -2 * WIDTH / 3.
        // Onto a place holding 1, both stay 0 and the old card does not move.
        var dyF = 0f
        if (hasCards == 1) {
            dx4 = 0f
            dy4F = 0f
        }
        if (hasCards == 2) {
            dy4F = if (threeCount == 1) 0f else dx4
        } else {
            dyF = dx4
        }
        framesLeft = FPS * speedDeal / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0
        // Mapped in drawDealThree: stepX, stepX2 and scaleX drive threeCards 0, 1 and 2; stepX3
        // and stepX4 drive the old cards.
        stepX = dx2 / framesLeft
        stepX2 = dy2 / framesLeft
        scaleX = dx3 / framesLeft
        stepX3 = dyF / framesLeft
        stepX4 = dy4F / framesLeft
        gameViewOnActionListener.startAnimation()

        if (!animate) finish()
    }

    /**
     * Moves every card of fromCardPlace to toCardPlace, drawn as backs, with index 0 being the
     * first card popped. Steps are computed only from the first three cards, and placeHiddenCards
     * later adds all of them in index order, the order they were popped.
     */
    fun moveHidden(fromCardPlace: CardPlace?, toCardPlace: CardPlace?) {
        if (cards.size < 52) cards = arrayOfNulls(52)
        cardCount = fromCardPlace!!.cardCount
        for (i in 0 until cardCount) {
            val card = fromCardPlace.popCard()
            if (card != null) cards[i] = card
        }
        cardPlace = toCardPlace
        animationType = ANIMATE_HIDDEN_DEAL
        animate = true

        framesLeft = FPS * speedDeal / 1000
        // These steps are computed only when the card exists; drawHiddenDeal touches only indices
        // below cardCount.
        if (cardCount > 2) {
            stepX = (toCardPlace!!.x - cards[2]!!.x) / framesLeft
            stepY = (toCardPlace.y - cards[2]!!.y) / framesLeft
        }
        if (cardCount > 1) {
            stepX2 = (toCardPlace!!.x - cards[1]!!.x) / framesLeft
            stepY2 = (toCardPlace.y - cards[1]!!.y) / framesLeft
        }
        scaleX = (toCardPlace!!.x - cards[0]!!.x) / framesLeft
        scaleY = (toCardPlace.y - cards[0]!!.y) / framesLeft

        gameViewOnActionListener.startAnimation()

        if (!animate) finish()
    }

    /**
     * Takes every card out of cardPlace in pile order, then appends the first card of cardsMoving
     * and releases it. The appended card travels to toCardPlace's newX/newY while the two cards
     * beneath it shift a third of Card.WIDTH along x. placeMoveDealRightCards then splits them
     * back between the two places.
     */
    fun moveDealRight(cardPlace: CardPlace?, cardsMoving: CardsMoving, toCardPlace: CardPlace?) {
        if (cards.size < 52) cards = arrayOfNulls(52)
        this.cardPlace = cardPlace
        unhidePlace = toCardPlace

        cardCount = cardPlace!!.cardCount
        val card = cardsMoving.dumpCards()
        cardsMoving.release()
        for (i in cardCount - 1 downTo 0) {
            val placeCard = cardPlace.popCard()
            if (placeCard != null) cards[i] = placeCard
        }

        cards[cardCount] = if (card != null) card[0] else null // добавили правую карту
        cardCount++

        animationType = ANIMATE_MOVE_DEAL_RIGHT
        animate = true

        val dx2 = Card.WIDTH / 3
        val dy2 = 0
        val dx = (toCardPlace!!.newX - cards[cardCount - 1]!!.x).toFloat()
        val dy = (toCardPlace.newY - cards[cardCount - 1]!!.y).toFloat()

        framesLeft = FPS * speedDeal / 1000
        if (framesLeft == 0) framesLeft = 1
        stepX = dx2.toFloat() / framesLeft
        stepY = dy2.toFloat() / framesLeft
        stepX2 = dx / framesLeft
        stepY2 = dy / framesLeft
        gameViewOnActionListener.startAnimation()

        if (!animate) finish()
    }

    /**
     * Returns dealt cards from cardPlaceFrom, kept as unhidePlace, to cardPlaceTo. The moving
     * cards are dumped and reversed, and up to two cards left on the source are taken out so they
     * can slide back.
     */
    fun moveDealRightThree(cardPlaceFrom: CardPlace?, cardsMoving: CardsMoving, cardPlaceTo: CardPlace?) {
        if (threeCards.size < 3) threeCards = arrayOfNulls(3)
        if (cards.size < 3) cards = arrayOfNulls(3)
        unhidePlace = cardPlaceFrom
        cardCount = cardsMoving.cardCount
        cards = cardsMoving.dumpCards()
        cardsMoving.release()
        // Reverses across the whole array that dumpCards returned, not just cardCount entries, so
        // the live cards start at index 0 only when that array's size equals cardCount.
        for (i in 0 until cards.size / 2) {
            val card = cards[i]
            cards[i] = cards[cards.size - i - 1]
            cards[cards.size - i - 1] = card
        }
        // size is the source count before popping. threeCount keeps at most its top two cards,
        // filled from the highest index down to keep pile order.
        val size = cardPlaceFrom!!.cardCount
        threeCount = if (cardPlaceFrom.cardCount > 2) 2 else cardPlaceFrom.cardCount
        for (i in threeCount - 1 downTo 0) {
            val card = cardPlaceFrom.popCard()
            if (card != null) threeCards[i] = card
        }

        //двигаем их
        animationType = ANIMATE_MOVE_DEAL_RIGHT_THREE
        cardPlace = cardPlaceTo
        animate = true

        var dx3 = (Card.WIDTH / 3).toFloat()
        var dy3 = (Card.WIDTH / 3 * 2).toFloat()
        var dx2 = 0f
        var dy2 = 0f
        var dx = 0f
        // Each returning card heads for cardPlaceTo.x from its own position, and a lone card heads
        // for newX. dx3 and dy3 shift the source's remaining index 0 and index 1. Both are zero
        // with one card left; with two, only index 1 moves, by a third of Card.WIDTH.
        if (cardCount == 3) {
            dx2 = (cardPlaceTo!!.x - cards[2]!!.x).toFloat()
            dy2 = (cardPlaceTo.x - cards[1]!!.x).toFloat()
            dx = (cardPlaceTo.x - cards[0]!!.x).toFloat()
        }
        if (cardCount == 2) {
            dx = (cardPlaceTo!!.x - cards[0]!!.x).toFloat()
            dy2 = (cardPlaceTo.x - cards[1]!!.x).toFloat()
        }
        if (cardCount == 1) {
            dx = (cardPlaceTo!!.newX - cards[0]!!.x).toFloat()
            dy3 = (Card.WIDTH / 3).toFloat()
        }
        if (size == 1) {
            dx3 = 0f
            dy3 = 0f
        }
        if (size == 2) {
            dy3 = dx3
            dx3 = 0f
        }
        framesLeft = FPS * speedDeal / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0
        // Mapped in drawDealRightThree: stepX, stepX2 and scaleX move cards 0, 1 and 2; stepX3 and
        // stepX4 move threeCards 0 and 1.
        stepX = dx / framesLeft
        stepX2 = dy2 / framesLeft
        scaleX = dx2 / framesLeft
        stepX3 = dx3 / framesLeft
        stepX4 = dy3 / framesLeft
        gameViewOnActionListener.startAnimation()

        if (!animate) finish()
    }

    /**
     * Respaces two piles after a move over speedCompress frames (12 by default). cardPlace's
     * visible cards go into cards with offsets, and fromPlace's go into threeCards with
     * offsetsSecond. Each place's spacing is set to its final value at once while its cards ease
     * toward it.
     */
    private fun compressPlaces(fromPlace: CardPlace?, toPlace: CardPlace?) {
        val toPlaceY = cardPlace!!.newY
        // diff equals (newY - spacing + Card.HEIGHT) minus (Proportions.height - bottomPlace). A
        // positive value means the destination pile reaches past the usable height.
        val fromPlaceY = (Card.HEIGHT - Proportions.height + bottomPlace + toPlaceY - cardPlace!!.spacing).toDouble()
        val diff = fromPlaceY.toFloat()
        cardCount = 0
        threeCount = 0
        framesLeft = FPS * speedCompress / 1000
        if (diff > 0) {
            cardCount = toPlace!!.visibleCardCount
            if (cards.size < cardCount) cards = arrayOfNulls(cardCount)
            cardPlace = toPlace
            for (i in cardCount - 1 downTo 0) cards[i] = toPlace.popCard()

            // вычисляем смещения так, чтобы вся стопка карт вмещалась в экран
            val delta = FloatArray(cardCount)
            // The overflow is spread evenly: index 0 stays and index i moves diff * i / (count -
            // 1). Example: diff 60 over 4 visible cards moves them 0, 20, 40 and 60 in 12 frames
            // and lowers spacing by 20.
            for (i in cardCount - 1 downTo 0) delta[i] = diff / (cardCount - 1) * i
            for (i in cardCount - 1 downTo 0) offsets[i] = -delta[i] / framesLeft

            toPlace.spacing = toPlace.spacing - diff / (cardCount - 1)
        } else { // уплотняем только до максимального spacing, считаем visibleCardCount
            // Without overflow, a pile tighter than maxSpacing spreads into the room left below
            // its hidden cards, capped at maxSpacing. The distance diff3 is built from fromPlace's
            // spacing, so this branch reads fromPlace.
            if (toPlace!!.spacing < toPlace.maxSpacing && toPlace.visibleCardCount > 1) {
                val availableSpace = Proportions.height - bottomPlace - toPlace.y - toPlace.hiddenCardCount * Proportions.cardHiddenSpace - Card.HEIGHT
                val spacing = availableSpace / (toPlace.visibleCardCount - 1)
                val maxSpacing = toPlace.maxSpacing
                cardCount = toPlace.visibleCardCount
                cardPlace = toPlace

                if (cards.size < cardCount) cards = arrayOfNulls(cardCount)
                var newSpacing = spacing
                if (newSpacing > maxSpacing) newSpacing = maxSpacing
                for (i in cardCount - 1 downTo 0) cards[i] = toPlace.popCard()
                var diff3: Float? = null
                if (newSpacing > toPlace.maxSpacing) newSpacing = maxSpacing
                if (fromPlace != null) diff3 = (fromPlace.spacing - newSpacing) * (cardCount - 1)
                val delta = FloatArray(cardCount)
                for (i in cardCount - 1 downTo 0) delta[i] = diff3?.div(cardCount - 1)?.times(i) as Float
                for (i in cardCount - 1 downTo 0) offsets[i] = -delta[i] / framesLeft
                toPlace.spacing = newSpacing
            }
        }
        // The source pile gets the same treatment when it can hold hidden cards and shows more
        // than one card. Example: spacing 20 rising to 30 over 3 cards gives diff2 = -20 and
        // per-card totals 0, -10 and -20.
        if (fromPlace != null && fromPlace.canHaveHiddenCards() && fromPlace.visibleCardCount > 1) {
            threeCount = 0
            val maxSpacing = fromPlace.maxSpacing
            val delta = (Proportions.height - bottomPlace - fromPlace.y - fromPlace.hiddenCardCount * Proportions.cardHiddenSpace - Card.HEIGHT) / (fromPlace.visibleCardCount - 1)
            if (fromPlace.spacing < fromPlace.maxSpacing && maxSpacing > 0 && delta > 0) {
                threeCount = fromPlace.visibleCardCount
                fromCompressCardPlace = fromPlace
                if (threeCards.size < threeCount) threeCards = arrayOfNulls(threeCount)
                var newSpacing = delta
                if (newSpacing > maxSpacing) newSpacing = maxSpacing
                for (i in threeCount - 1 downTo 0) threeCards[i] = fromPlace.popCard()
                if (newSpacing > fromPlace.maxSpacing) newSpacing = maxSpacing
                val diff2 = (fromPlace.spacing - newSpacing) * (threeCount - 1)
                val delta4 = FloatArray(threeCount)
                for (i in threeCount - 1 downTo 0) delta4[i] = diff2 / (threeCount - 1) * i
                for (i in threeCount - 1 downTo 0) offsetsSecond[i] = -delta4[i] / framesLeft
                fromPlace.spacing = newSpacing
            }
        } else if (fromPlace != null && fromPlace.canHaveHiddenCards() && fromPlace.visibleCardCount == 1) {
            fromPlace.spacing = fromPlace.maxSpacing
        }
        // ANIMATE_COMPRESS is set even when neither branch took any cards. draw() then just counts
        // down the frames, and placeCompressedCards adds nothing.
        animationType = ANIMATE_COMPRESS
        animate = true
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    /**
     * Wiggles a group in place. x = Card.WIDTH / 7 * 12 in integer math is spread over
     * speedLeftRight frames (24 by default), following the direction pattern of drawCardLeftRight.
     * totalFrames records the starting count that pattern needs.
     */
    fun moveCardsLeftRight(cardsMoving: CardsMoving) {
        val x = Card.WIDTH / 7 * 12
        cardPlace = cardsMoving.cardPlace as CardPlace
        cardCount = cardsMoving.cardCount
        cards = cardsMoving.dumpCards(false)
        framesLeft = FPS * speedLeftRight / 1000
        totalFrames = framesLeft
        stepX = x.toFloat() / framesLeft
        animationType = ANIMATE_CARD_LEFT_RIGHT
        animate = true
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    // обычное движение карт
    private fun moveCardLinear(card: Card, targetX: Float, targetY: Float) {
        // Uses speedFling frames (15 by default) with no scaling.
        val dx = targetX - card.x
        val dy = targetY - card.y
        framesLeft = FPS * speedFling / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0
        stepX = dx / framesLeft
        stepY = dy / framesLeft
        scaleX = 0f
        scaleY = 0f
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    // сброс карты
    private fun dropCard(card: Card, targetX: Float, targetY: Float) {
        // The card is first put horizontally centred, with its top one card height below the
        // screen's bottom edge. The drop then lasts 60 * 70 / 1000 = 4 frames, truncated from 4.2.
        card.setPosition((screenWidth / 2 - Card.WIDTH / 2).toFloat(), (screenHeight + Card.HEIGHT).toFloat())
        val dx = targetX - card.x
        val dy = targetY - card.y
        framesLeft = FPS * speedDist / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0
        stepX = dx / framesLeft
        stepY = dy / framesLeft
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    // обычное движение раздачи карт
    private fun moveCardDeal(card: Card, targetX: Float, targetY: Float) {
        // speedDeal gives 6 frames.
        val dx = targetX - card.x
        val dy = targetY - card.y
        framesLeft = FPS * speedDeal / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0
        stepX = dx / framesLeft
        stepY = dy / framesLeft
        scaleX = 0f
        scaleY = 0f
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    private fun moveCardWin(card: Card, targetX: Float, targetY: Float) {
        // speedWin gives 9 frames; scale is left untouched.
        val dx = targetX - card.x
        val dy = targetY - card.y
        framesLeft = FPS * speedWin / 1000
        if (framesLeft == 0) framesLeft = 1 // таки не можем делить на 0
        stepX = dx / framesLeft
        stepY = dy / framesLeft
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    /**
     * Fans a pile out so its hidden cards show. hiddenCards are spaced by openedSpacing and
     * visibleCards by hiddenSpacing (Card.HEIGHT / 12) below them. The room left above bottomPlace
     * is shared among the hidden cards and capped at a third of Card.HEIGHT. Cards stay in their
     * place and are only referenced.
     */
    fun moveXRayDown(cardPlace: CardPlace) {
        framesLeft = FPS * speedXRay / 1000
        unhidePlace = cardPlace

        // количество закрытых карт
        val hiddenCount = cardPlace.hiddenCardCount
        // количество открытых карт
        val openedCount = cardPlace.visibleCardCount

        val hiddenSpacing = Card.HEIGHT / 12
        // Example: 400 units of room over 5 hidden cards gives 80 per card, which is then lowered
        // if a third of Card.HEIGHT is smaller.
        var openedSpacing = (Proportions.height - bottomPlace - cardPlace.y - (openedCount-1) * hiddenSpacing - Card.HEIGHT) / hiddenCount

        if (openedSpacing > Card.HEIGHT / 3) {
            openedSpacing = (Card.HEIGHT / 3).toFloat()
        }

        val cardsCount = cardPlace.cardCount
        // The lists are appended to, not reset, so they must be empty on entry; clearFrontLists
        // empties them after each x-ray phase.
        for (i in 0 until cardsCount) {
            if (i < hiddenCount) {
                cardPlace.cards?.get(i)?.let { hiddenCards.add(it) }
            }
            else {
                cardPlace.cards?.get(i)?.let { visibleCards.add(it) }
            }
        }

        for ((i, card) in hiddenCards.withIndex()) {
            val targetY = cardPlace.y + i * openedSpacing
            stepY = targetY - card!!.y
            frontDy.add(-stepY / framesLeft)
        }
        for ((i, card) in visibleCards.withIndex()) {
            val targetY = cardPlace.y + hiddenCount * openedSpacing + i * hiddenSpacing
            stepY = targetY - card!!.y
            hiddenDy.add(-stepY / framesLeft)
        }

        // Adding delay makes drawXRayDown hold the fanned pile for delay frames. When those run
        // out, finish() chains into prepareXRayUp.
        framesLeft += delay
        animationType = ANIMATE_XRAY_DOWN
        animate = true
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    /**
     * Return leg, started from finish() or cancel(). It computes steps back to the normal layout:
     * Card.HIDDEN_SPACING for hidden cards and the place's spacing for visible ones, with no hold.
     */
    private fun prepareXRayUp(place: CardPlace?) {
        framesLeft = FPS * speedXRay / 1000

        val p = place!!
        val visibleSpacing = p.spacing
        val hiddenSpacing = Card.HIDDEN_SPACING
        val hiddenCount = p.hiddenCardCount
        val totalCount = p.cardCount

        for (i in 0 until totalCount) {
            if (i < hiddenCount) {
                p.cards?.get(i)?.let { hiddenCards.add(it) }
            } else {
                p.cards?.get(i)?.let { visibleCards.add(it) }
            }
        }

        for ((i, card) in hiddenCards.withIndex()) {
            val targetY = p.y + i * hiddenSpacing
            stepY = targetY - card!!.y
            frontDy.add(stepY / framesLeft)
        }
        for ((i, card) in visibleCards.withIndex()) {
            val targetY = p.y + hiddenCount * hiddenSpacing + i * visibleSpacing
            stepY = targetY - card!!.y
            hiddenDy.add(stepY / framesLeft)
        }

        animationType = ANIMATE_XRAY_UP
        animate = true
        gameViewOnActionListener.startAnimation()

        if (!animate) finish()
    }

    /**
     * Runs the x-ray fan-out on several places at once. It keeps one card list and one step list
     * per place at matching positions, has no hold phase, and its finish only clears the lists.
     */
    fun movePluckDown(cardPlaces: List<CardPlace?>) {
        framesLeft = FPS * speedXRay / 1000

        fromCardPlaceList = ArrayList<CardPlace?>()
        cardListList = mutableListOf()
        cardListList2 = mutableListOf()
        dyListList = mutableListOf()
        dy2ListList = mutableListOf()

        for (cardPlace in cardPlaces) {
            fromCardPlaceList.add(cardPlace)

            val hiddenCount = cardPlace!!.hiddenCardCount
            val openedCount = cardPlace.visibleCardCount

            val hiddenSpacing = Card.HEIGHT / 12
            // Same room formula and cap as moveXRayDown, applied to each place separately.
            var openedSpacing = (Proportions.height - bottomPlace - cardPlace.y - (openedCount - 1) * hiddenSpacing - Card.HEIGHT) / hiddenCount

            if (openedSpacing > Card.HEIGHT / 3) {
                openedSpacing = (Card.HEIGHT / 3).toFloat()
            }

            val cardsInThisPlace: MutableList<Card> = ArrayList<Card>()
            val cardsInThisPlaceSecond: MutableList<Card> = ArrayList<Card>()

            val cardsCount = cardPlace.cardCount
            for (i in 0 until cardsCount) {
                if (i < hiddenCount) {
                    cardPlace.cards?.get(i)?.let { cardsInThisPlace.add(it) }
                }
                else {
                    cardPlace.cards?.get(i)?.let { cardsInThisPlaceSecond.add(it) }
                }
            }

            // потом эти значения можно сложить как элемент для добавления в этот массив
            val dyForThisPlace: MutableList<Float> = ArrayList<Float>()
            val dyForThisPlaceSecond: MutableList<Float> = ArrayList<Float>()

            for ((i, card) in cardsInThisPlace.withIndex()) {
                stepY = (cardPlace.y + i * openedSpacing) - card.y
                dyForThisPlace.add(-stepY / framesLeft)
            }
            for ((i, card) in cardsInThisPlaceSecond.withIndex()) {
                stepY = (cardPlace.y + hiddenCount * openedSpacing + i * hiddenSpacing) - card.y
                dyForThisPlaceSecond.add(-stepY / framesLeft)
            }

            cardListList.add(cardsInThisPlace)
            cardListList2.add(cardsInThisPlaceSecond)

            dyListList.add(dyForThisPlace)
            dy2ListList.add(dyForThisPlaceSecond)
        }

        animationType = ANIMATE_PLUCK_DOWN
        animate = true
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    /**
     * Restores each place's normal layout: Card.HIDDEN_SPACING for hidden cards and the place's
     * spacing, held in openedCount, for visible ones. In the same frames it can also deal moveCard
     * onto toCardPlace.
     */
    fun movePluckUp(cardPlaces: List<CardPlace?>, moveCard: Card?, toCardPlace: CardPlace?) {
        framesLeft = FPS * speedXRay / 1000

        fromCardPlaceList = ArrayList<CardPlace?>()
        cardListList = mutableListOf()
        cardListList2 = mutableListOf()
        dyListList = mutableListOf()
        dy2ListList = mutableListOf()

        for (cardPlace in cardPlaces) {
            fromCardPlaceList.add(cardPlace)

            val hiddenCount = cardPlace!!.hiddenCardCount
            val openedCount = cardPlace.spacing
            val hiddenSpacing = Card.HIDDEN_SPACING

            val cardsInThisPlace: MutableList<Card> = ArrayList<Card>()
            val cardsInThisPlaceSecond: MutableList<Card> = ArrayList<Card>()

            val cardsCount = cardPlace.cardCount
            for (i in 0 until cardsCount) {
                if (i < hiddenCount) {
                    cardPlace.cards?.get(i)?.let { cardsInThisPlace.add(it) }
                } else {
                    cardPlace.cards?.get(i)?.let { cardsInThisPlaceSecond.add(it) }
                }
            }

            // потом эти значения можно сложить как элемент для добавления в этот массив
            val dyForThisPlace: MutableList<Float> = ArrayList<Float>()
            val dyForThisPlaceSecond: MutableList<Float> = ArrayList<Float>()

            for ((i, card) in cardsInThisPlace.withIndex()) {
                stepY = (cardPlace.y + i * hiddenSpacing) - card.y
                dyForThisPlace.add(-stepY / framesLeft)
            }
            for ((i, card) in cardsInThisPlaceSecond.withIndex()) {
                stepY = (cardPlace.y + hiddenCount * hiddenSpacing + i * openedCount) - card.y
                dyForThisPlaceSecond.add(-stepY / framesLeft)
            }

            cardListList.add(cardsInThisPlace)
            cardListList2.add(cardsInThisPlaceSecond)

            dyListList.add(dyForThisPlace)
            dy2ListList.add(dyForThisPlaceSecond)
        }

        if (moveCard != null) {
            // With more than two cards on the destination, its top two are taken along exactly as
            // in moveCardsDeal. Otherwise only moveCard moves, to newX and the place's y.
            if (toCardPlace!!.cardCount > 2) {
                if (cards.size < 3) cards = arrayOfNulls(3)
                cards[1] = toCardPlace.popCard()
                cards[0] = toCardPlace.popCard()
                cards[2] = moveCard
                cardPlace = toCardPlace
                cardCount = 3

                val dx = (toCardPlace.x - cards[0]!!.x).toFloat()
                val dy = (toCardPlace.y - cards[0]!!.y).toFloat()

                val dx2 = (toCardPlace.x + 2 * Card.WIDTH / 3 - moveCard.x).toFloat()
                val dy2 = (toCardPlace.y - moveCard.y).toFloat()

                stepX = dx / framesLeft
                stepY = dy / framesLeft
                stepX2 = dx2 / framesLeft
                stepY2 = dy2 / framesLeft
            }
            else {
                val finalX = toCardPlace.newX
                val finalY = toCardPlace.y
                cardPlace = toCardPlace
                cards[0] = moveCard
                cardCount = 1

                val dx = (finalX - moveCard.x).toFloat()
                val dy = (finalY - moveCard.y).toFloat()
                stepX = dx / framesLeft
                stepY = dy / framesLeft
            }
        }
        else {
            // Without a card to deal, cardCount 0 keeps drawPluckUp and the finish from touching
            // cards.
            cardCount = 0
        }

        animationType = ANIMATE_PLUCK_UP
        animate = true
        gameViewOnActionListener.startAnimation()
        if (!animate) finish()
    }

    // ========================
    // Вспомогательные методы
    // ========================

    // сжать стопки карт. сжимаем места, из которых взяли, и на которые положили
    private fun scheduleCompress() {
        // Posts compressPlaces with a 1 ms delay on a Handler bound to the calling thread's
        // looper. The compress therefore starts after the current finish() and draw() have
        // returned, not inside them.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                compressPlaces(fromCompressCardPlace, this@CardAnimation.cardPlace)
            }
        }, 1)
    }

    // МЕТОДЫ finish()
    private fun placeDealtCards() {
        // Adds the live cards to cardPlace in index order and nulls each slot, so a deal's two old
        // cards go back before the dealt one.
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeHiddenCards() {
        // Adds the cards in index order, which is the order moveHidden popped them from the
        // source.
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeDealRightCards() {
        // Same rule: the live slots go to cardPlace in index order and are nulled.
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeDealThreeCards() {
        // The destination's earlier cards go back first, then the dealt cards from threeCards, so
        // the new cards end up on top.
        var i = 0
        while (i < cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
            i++
        }
        i = 0
        while (i < threeCount) {
            if (threeCards[i] != null) cardPlace!!.addCard(threeCards[i]!!)
            threeCards[i] = null
            i++
        }
    }

    private fun placeCompressedCards() {
        // Each group returns to the place it came from: cards to cardPlace and threeCards to
        // fromCompressCardPlace.
        var i = 0
        while (i < cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
            i++
        }
        i = 0
        while (i < threeCount) {
            if (threeCards[i] != null) fromCompressCardPlace!!.addCard(threeCards[i]!!)
            threeCards[i] = null
            i++
        }
    }

    private fun placeLeftRightCards() {
        // The wiggled group returns unchanged to its own place, in index order.
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeUnhideCards() {
        // The last slot holds the card flipped from the source; it goes to unhidePlace before the
        // rest of the group is added to cardPlace.
        if (cardCount < 1) return
        if (cards[cardCount - 1] != null) unhidePlace!!.addCard(cards[cardCount - 1]!!)
        for (i in 0 until cardCount - 1) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeHideCards() {
        // The flipped destination card goes back on the destination first, so the moved group
        // lands on top of it.
        if (cards[cardCount - 1] != null) unhidePlace!!.addCard(cards[cardCount - 1]!!)
        for (i in 0 until cardCount - 1) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeMoveDealRightCards() {
        // The appended card goes to unhidePlace, the other place, and the remaining cards go back
        // to cardPlace in pile order.
        if (cards[cardCount - 1] != null) unhidePlace!!.addCard(cards[cardCount - 1]!!)
        for (i in 0 until cardCount - 1) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun placeDealRightThreeCards() {
        // Returned cards go to cardPlace, and the source's remaining cards go back to unhidePlace.
        var i = 0
        while (i < cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
            i++
        }
        i = 0
        while (i < threeCount) {
            if (threeCards[i] != null) unhidePlace!!.addCard(threeCards[i]!!)
            threeCards[i] = null
            i++
        }
    }

    private fun placeMovedCards() {
        // Lifted cards return to the source before the group lands on the destination. Clearing
        // movingCards and rightDx keeps them from being re-added on a later move.
        for (card in movingCards) fromCompressCardPlace!!.addCard(card)
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
        movingCards.clear()
        rightDx.clear()
    }

    private fun placeDefaultCards() {
        // Default and drop moves put their cards on cardPlace in index order.
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun clearShuffle() {
        // The moving cards go to unhidePlace, then every shuffle list is emptied so the next run
        // starts at index 0.
        for (card in movingCards) unhidePlace!!.addCard(card)
        frontDx.clear()
        frontDy.clear()
        hiddenDx.clear()
        hiddenDy.clear()
        rightDx.clear()
        rightDy.clear()
        leftDx.clear()
        leftDy.clear()
        hiddenCards.clear()
        visibleCards.clear()
        movingCards.clear()
    }

    private fun clearFrontLists() {
        // Emptying these lists lets the next x-ray phase append fresh steps starting at index 0.
        hiddenCards.clear()
        visibleCards.clear()
        frontDy.clear()
        hiddenDy.clear()
    }

    private fun clearPluckDownLists() {
        // Only the lists are cleared, because the plucked cards were never removed from their
        // places.
        cardListList.clear()
        cardListList2.clear()
        dyListList.clear()
        dy2ListList.clear()
        fromCardPlaceList.clear()
    }

    private fun clearPluckUpLists() {
        // Besides clearing the lists, puts any dealt card and the destination's two old cards on
        // cardPlace in index order.
        cardListList.clear()
        cardListList2.clear()
        dyListList.clear()
        dy2ListList.clear()
        fromCardPlaceList.clear()
        for (i in 0 until cardCount) {
            if (cards[i] != null) cardPlace!!.addCard(cards[i]!!)
            cards[i] = null
        }
    }

    private fun clearPluckUpCards() {
        // Cancel path: nulls the card slots without adding them to any place.
        cardListList.clear()
        cardListList2.clear()
        dyListList.clear()
        dy2ListList.clear()
        fromCardPlaceList.clear()
        for (i in 0 until cardCount) cards[i] = null
    }

    // нужно ли дальше анимировать (сжимать поля)
    private fun hasPendingWork(): Boolean {
        // True when the destination overflows, using the same diff test as compressPlaces. Both
        // cardPlace and fromCompressCardPlace are dereferenced, so both must be set.
        if (cardPlace!!.canHaveHiddenCards()) {
            val fromPlaceY = (Card.HEIGHT - Proportions.height + bottomPlace + cardPlace!!.newY - cardPlace!!.spacing).toDouble()
            if (fromPlaceY.toFloat() > 0) return true
        }
        // Also true when the destination is tighter than maxSpacing while newY + Card.HEIGHT -
        // spacing stays under Proportions.height; this check does not subtract bottomPlace.
        if (cardPlace!!.spacing < cardPlace!!.maxSpacing) {
            val dx = ((cardPlace!!.newY + Card.HEIGHT) - cardPlace!!.spacing)
            if (dx < Proportions.height) return true
        }
        // Also true when the source can hold hidden cards, is tighter than maxSpacing and shows
        // more than one card.
        if (fromCompressCardPlace!!.canHaveHiddenCards()) {
            if (fromCompressCardPlace!!.spacing < fromCompressCardPlace!!.maxSpacing) {
                if (fromCompressCardPlace!!.visibleCardCount > 1) return true
            }
        }
        return false
    }

    private fun finish() {
        // Returns the cards according to animationType. X-ray down instead starts the return leg
        // and exits early, skipping the reset and stopAnimation.
        when (animationType) {
            ANIMATE_DEFAULT, ANIMATE_DIST -> placeDefaultCards()
            ANIMATE_DEAL -> placeDealtCards()
            ANIMATE_HIDDEN_DEAL -> placeHiddenCards()
            ANIMATE_DEAL_RIGHT -> placeDealRightCards()
            ANIMATE_DEAL_THREE -> placeDealThreeCards()
            ANIMATE_COMPRESS -> placeCompressedCards()
            ANIMATE_CARD_LEFT_RIGHT -> placeLeftRightCards()
            ANIMATE_MOVE_UNHIDE -> placeUnhideCards()
            ANIMATE_MOVE_HIDE -> placeHideCards()
            ANIMATE_MOVE_DEAL_RIGHT -> placeMoveDealRightCards()
            ANIMATE_MOVE_DEAL_RIGHT_THREE -> placeDealRightThreeCards()
            ANIMATE_MOVE -> placeMovedCards()
            ANIMATE_SHUFFLE -> clearShuffle()
            ANIMATE_XRAY_DOWN -> {
                clearFrontLists()
                prepareXRayUp(unhidePlace)
                return
            }
            ANIMATE_XRAY_UP -> clearFrontLists()
            ANIMATE_PLUCK_DOWN -> clearPluckDownLists()
            ANIMATE_PLUCK_UP -> clearPluckUpLists()
        }
        // Every other type reaching this line resets the counters and offset arrays and reports
        // stopAnimation. Deal, move, hide and unhide report it too, then check whether the piles
        // need compressing.
        if (animationType != ANIMATE_DEAL && animationType != ANIMATE_MOVE &&
            animationType != ANIMATE_MOVE_HIDE && animationType != ANIMATE_MOVE_UNHIDE) {
            cardCount = 0
            threeCount = 0
            offsets = FloatArray(104)
            offsetsSecond = FloatArray(104)
            gameViewOnActionListener.stopAnimation(animationType)
            return
        }
        gameViewOnActionListener.stopAnimation(animationType)
        // When a compress is needed, 10 is passed to modeChange and compressPlaces is posted
        // instead of run here.
        if (hasPendingWork()) {
            // уплотнение с принудительным компрессом
            animate = false
            gameViewOnActionListener.modeChange(10)
            scheduleCompress()
        }
    }

    /**
     * Ends a running animation at once by returning its cards as finish would, without the
     * compress check or any follow-up animation.
     */
    fun cancel() {
        if (animate) {
            when (animationType) {
                ANIMATE_DEFAULT, ANIMATE_DIST -> placeDefaultCards()
                ANIMATE_DEAL -> placeDealtCards()
                ANIMATE_HIDDEN_DEAL -> placeHiddenCards()
                ANIMATE_DEAL_RIGHT -> placeDealRightCards()
                ANIMATE_DEAL_THREE -> placeDealThreeCards()
                ANIMATE_COMPRESS -> placeCompressedCards()
                ANIMATE_CARD_LEFT_RIGHT -> placeLeftRightCards()
                ANIMATE_MOVE_UNHIDE -> placeUnhideCards()
                ANIMATE_MOVE_HIDE -> placeHideCards()
                ANIMATE_MOVE_DEAL_RIGHT -> placeMoveDealRightCards()
                ANIMATE_MOVE_DEAL_RIGHT_THREE -> placeDealRightThreeCards()
                ANIMATE_MOVE -> placeMovedCards()
                // Cancelling an x-ray hold jumps to the return leg, and the early return keeps
                // animate true so that leg runs.
                ANIMATE_XRAY_DOWN -> {
                    clearFrontLists()
                    prepareXRayUp(unhidePlace)
                    return
                }
                ANIMATE_PLUCK_DOWN -> clearPluckDownLists()
                ANIMATE_XRAY_UP -> clearFrontLists()
                ANIMATE_PLUCK_UP -> clearPluckUpCards()
            }
            cardCount = 0
            threeCount = 0
            offsets = FloatArray(104)
            offsetsSecond = FloatArray(104)
            animate = false
            // Reports 1 rather than the current animationType.
            gameViewOnActionListener.stopAnimation(1)
        }
    }

    // ========================
    // Constants and static fields
    // ========================
    companion object {
        // типы анимации
        const val ANIMATE_DEFAULT: Int = 1
        /**
         * draw(), finish() and cancel() dispatch on these values, comparing them only by value.
         */
        const val ANIMATE_DEAL: Int = 2
        const val ANIMATE_HIDDEN_DEAL: Int = 3
        const val ANIMATE_DEAL_RIGHT: Int = 4
        const val ANIMATE_DEAL_THREE: Int = 5

        const val ANIMATE_COMPRESS: Int = 6
        const val ANIMATE_CARD_LEFT_RIGHT: Int = 7

        const val ANIMATE_MOVE_DEAL_RIGHT: Int = 10
        const val ANIMATE_MOVE_DEAL_RIGHT_THREE: Int = 11
        const val ANIMATE_DIST: Int = 12
        const val ANIMATE_MOVE: Int = 13
        const val ANIMATE_SHUFFLE: Int = 14
        const val ANIMATE_XRAY_DOWN: Int = 15
        const val ANIMATE_XRAY_UP: Int = 16
        const val ANIMATE_PLUCK_DOWN: Int = 17
        const val ANIMATE_PLUCK_UP: Int = 18

        //  открыть или скрыть карту
        const val ANIMATE_MOVE_UNHIDE: Int = 8
        const val ANIMATE_MOVE_HIDE: Int = 9

        // константы для скорости анимации FPS == 60
        val FPS: Int = 60
        /**
         * Durations in milliseconds, turned into frames as FPS * speed / 1000 in integer math: 250
         * gives 15 frames, 100 gives 6, 200 gives 12, 150 gives 9, 70 gives 4 and 400 gives 24.
         */
        val speedFling: Int = 250
        val speedFlingSlow: Int = 250
        val speedDeal: Int = 100
        val speedCompress: Int = 200
        val speedWin: Int = 150
        val speedMagnet: Int = 400
        val speedDist: Int = 70
        val speedLeftRight: Int = 400
        val speedXRay: Int = 400

        // пауза в кадрах в ANIMATE_XRAY_DOWN перед обратным движением карт
        private var ANIMATION_DELAY: Int = FPS * 4
        /**
         * FPS * 4 = 240 frames, four seconds at the nominal 60 FPS; drawXRayDown holds the fanned
         * pile this long.
         */
        private val delay: Int
            get() {
                return ANIMATION_DELAY
            }
    }
}
