/*
 * Drives RulesClassic directly, with a real ClassicGameView for the clock and win state and a
 * CardAnimation whose listener does nothing. Boards come either from a real deal or from a
 * GameState that board builds in the shape the restore path reads. settle follows every action,
 * alternating handleEvents and cancel, so each animation lands at once and the events it raises
 * run before the next check. move acts like a drag: CardsMoving picks the cards up and is shifted
 * onto the target, and the target's canDropCard decides where the animation sends them.
 */
package com.cyvitia.solitaire.model

import android.app.Activity
import android.os.Looper
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card.Companion.CLUBS
import com.cyvitia.solitaire.model.Card.Companion.DIAMONDS
import com.cyvitia.solitaire.model.Card.Companion.HEARTS
import com.cyvitia.solitaire.model.Card.Companion.SPADES
import com.cyvitia.solitaire.model.animation.CardAnimation
import com.cyvitia.solitaire.model.animation.CardGlovingAnimation
import com.cyvitia.solitaire.model.animation.CardHintAnimation
import com.cyvitia.solitaire.model.animation.StarsAnimation
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener
import com.cyvitia.solitaire.views.game.ClassicGameView
import com.cyvitia.solitaire.views.game.GameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.LinkedList

/**
 * The classic rules as the game view runs them: places from RulesClassic, moves taken with CardsMoving and
 * dropped where canDropCard allows, the card animation landed at once (cancel), then the rule events handled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class RulesClassicTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Ignores every callback, so animations run without any view redrawing.
     */
    private val noView = object : GameViewOnActionListener {
        override fun startOpponentAnimation() {}
        override fun stopOpponentAnimation() {}
        override fun startButtonAnimation() {}
        override fun stopButtonAnimation() {}
        override fun startHintAnimation() {}
        override fun stopHintAnimation() {}
        override fun startAnimation() {}
        override fun stopAnimation(animationType: Int) {}
        override fun postInvalidate() {}
        override fun updateTime() {}
        override fun refresh() {}
        override fun modeChange(mode: Int) {}
        override fun setLockRefresh() {}
    }
    /**
     * Built with the Proportions screen size; resize gives the rules the same size, so places and
     * animation agree.
     */
    private val animation = CardAnimation(noView, Proportions.width, Proportions.height)
    private lateinit var view: GameView
    private lateinit var rules: Rules
    /**
     * A getter, so it always reads the places of the rules that start built last.
     */
    private val places get() = rules.cardPlaces

    @Before
    fun setUp() {
        // The classic game view the rules report to (clock, win), set up as the classic screen does.
        view = ClassicGameView(Robolectric.buildActivity(Activity::class.java).setup().get(), Robolectric.buildAttributeSet().build())
        view.initGame(Rules.CLASSIC, null, false)
        // Lets the view's own first tap (posted by initGame) pass before the tests deal their boards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun start(state: GameState?) {
        // Every call builds new rules. start(null) gives a board that deals on rules.tap(), and a
        // GameState restores the board it describes.
        rules = Rules.createRules(Rules.CLASSIC, app, view, LinkedList(), ArrayList(), animation, CardHintAnimation(noView),
            CardGlovingAnimation(noView), StarsAnimation(noView), false, state)!!
        rules.resize(Proportions.width, Proportions.height)
    }

    /** A saved board (the app's restore path): place number -> cards bottom first; hidden cards per place. */
    private fun board(piles: Map<Int, List<Card>>, hidden: Map<Int, Int> = emptyMap()) {
        // Cards are flattened place by place from 0 to 12, matching cardCount, so the state can
        // split them back into places.
        val all = (0 until 13).flatMap { piles[it].orEmpty() }
        start(GameState().apply {
            cardCount = IntArray(13) { piles[it]?.size ?: 0 }
            hiddenCount = IntArray(13) { hidden[it] ?: 0 }
            value = all.map { it.value }.toIntArray()
            suit = all.map { it.suit }.toIntArray()
            // Every place gets the same spacing, a quarter of the card height.
            spaces = FloatArray(13) { (Card.HEIGHT / 4).toFloat() }
            saveCards = arrayOfNulls(52)
        })
        settle()
    }

    /** Lands each animation at once and handles the events it raises, as the view's frames would. */
    private fun settle() {
        // Up to 500 rounds: events are handled first, and the loop ends as soon as no animation
        // runs; otherwise the running animation is cancelled, which lands it, and the next round
        // handles what it raised.
        repeat(500) {
            rules.handleEvents()
            if (!animation.isAnimate) return
            animation.cancel()
        }
        // Reached only if an animation was still running after 500 rounds.
        error("the rules never settled")
    }

    /** Drags the cards from [index] up off [from] onto [to]'s top card and lets go; true when [to] took them. */
    private fun move(from: CardPlace, index: Int, to: CardPlace): Boolean {
        val card = from.cards!![index]!!
        val moving = CardsMoving()
        // Grabs the card 2 px inside its corner; the pick-up must succeed for the move to mean
        // anything.
        assertTrue(moving.initFromPlace(from, card.x + 2, card.y + 2))
        val target = to.topCard
        // Shifts the moving cards by the difference between the grabbed card's corner and the
        // target's top card, or the place itself when it is empty.
        moving.movePosition(card.x - (target?.x ?: to.x), card.y - (target?.y ?: to.y))
        val taken = to.canDropCard(moving, 0)
        // A refused drop is animated without a target; either way settle lands it before the
        // result is returned.
        if (taken) animation.moveCards(moving, to) else animation.moveCards(moving)
        settle()
        return taken
    }

    /**
     * (value, suit) pairs from bottom to top.
     */
    private fun cards(place: CardPlace) = (0 until place.cardCount).map { place.cards!![it]!!.let { c -> c.value to c.suit } }

    private fun tapStock() {
        // Taps 2 px inside the stock's corner; tapCard must report the tap as handled.
        assertTrue(places[0].tapCard(places[0].x + 2, places[0].y + 2))
        settle()
    }

    @Test
    fun dealLaysOneToSevenCardsWithOnlyTheTopFaceUp() {
        start(null)
        rules.tap()
        settle()
        for (i in 0..6) {
            // Column k (place k+6) holds k+1 cards with all but the top one hidden: 1+…+7 = 28,
            // which leaves 24 in the stock.
            assertEquals(i + 1, places[i + 6].cardCount)
            assertEquals(i, places[i + 6].hiddenCardCount)
        }
        assertEquals(24, places[0].cardCount)
        val dealt = (0..12).flatMap { cards(places[it]) }
        // 52 distinct pairs across all 13 places means no card was lost or dealt twice.
        assertEquals(52, dealt.toSet().size)
        // The deal is over: the clock runs.
        assertFalse(view.timePaused)
    }

    @Test
    fun tableauTakesOneLowerOfTheOtherColourAndKingsOnEmptyColumns() {
        // The tests use place 0 as the stock, 1 as the waste, 2..5 as foundations and 6..12 as
        // tableau columns; place 9 starts empty.
        board(mapOf(0 to listOf(Card(5, CLUBS)), 6 to listOf(Card(2, CLUBS), Card(8, SPADES)), 7 to listOf(Card(7, HEARTS)),
            8 to listOf(Card(7, CLUBS)), 10 to listOf(Card(13, DIAMONDS), Card(12, CLUBS)), 11 to listOf(Card(9, DIAMONDS))),
            hidden = mapOf(6 to 1))

        // The 7 of clubs is refused on the 8 of spades (both black) and on the 9 of diamonds (two
        // ranks apart), and then stays where it was.
        assertFalse("black on black", move(places[8], 0, places[6]))
        assertFalse("two ranks lower", move(places[8], 0, places[11]))
        assertEquals(listOf(7 to CLUBS), cards(places[8]))
        assertTrue(move(places[7], 0, places[6]))
        assertEquals(0, places[7].cardCount)

        // A stack taken at its second card moves whole; the hidden card left alone turns face up.
        assertTrue(move(places[6], 1, places[11]))
        assertEquals(listOf(9 to DIAMONDS, 8 to SPADES, 7 to HEARTS), cards(places[11]))
        assertEquals(listOf(2 to CLUBS), cards(places[6]))
        assertEquals(0, places[6].hiddenCardCount)

        // Index 1 of place 10 is the queen on her own and is refused; the king at index 0 then
        // takes the queen with him.
        assertFalse("only a king on an empty column", move(places[10], 1, places[9]))
        assertTrue(move(places[10], 0, places[9]))
        assertEquals(listOf(13 to DIAMONDS, 12 to CLUBS), cards(places[9]))
    }

    @Test
    fun foundationsTakeAnAceThenTheSameSuitUpward() {
        board(mapOf(0 to listOf(Card(5, CLUBS)), 1 to listOf(Card(1, HEARTS)), 6 to listOf(Card(2, HEARTS)),
            7 to listOf(Card(2, SPADES)), 8 to listOf(Card(3, HEARTS))))
        val foundation = places[2]

        assertFalse("a two on an empty foundation", move(places[6], 0, foundation))
        assertTrue(move(places[1], 0, foundation))
        assertFalse("another suit", move(places[7], 0, foundation))
        assertFalse("a skipped rank", move(places[8], 0, foundation))
        assertTrue(move(places[6], 0, foundation))
        assertTrue(move(places[8], 0, foundation))
        assertEquals(listOf(1 to HEARTS, 2 to HEARTS, 3 to HEARTS), cards(foundation))
        assertEquals(listOf(2 to SPADES), cards(places[7]))
    }

    @Test
    fun stockDrawsOneCardAtATimeAndRecyclesTheWasteAsAFlip() {
        board(mapOf(0 to listOf(Card(1, CLUBS), Card(2, CLUBS), Card(3, CLUBS)), 6 to listOf(Card(9, HEARTS)), 7 to listOf(Card(9, SPADES))),
            hidden = mapOf(6 to 1))
        // Read from the class before the first tap, so the recycle can be checked as exactly one
        // more flip.
        val flips = FlipsCountButton.flipsCount

        // Each tap moves the stock's top card, the last in its list, to the waste: the 3 first,
        // then the 2, then the 1.
        tapStock()
        assertEquals(listOf(3 to CLUBS), cards(places[1]))
        assertEquals(2, places[0].cardCount)
        tapStock()
        tapStock()
        assertEquals(listOf(3 to CLUBS, 2 to CLUBS, 1 to CLUBS), cards(places[1]))
        assertEquals(0, places[0].cardCount)

        // An empty stock turns the waste back over: the same order again, one flip counted, no undo past it.
        tapStock()
        assertEquals(0, places[1].cardCount)
        assertEquals(listOf(1 to CLUBS, 2 to CLUBS, 3 to CLUBS), cards(places[0]))
        assertEquals(flips + 1, FlipsCountButton.flipsCount)
        // An empty movings list leaves nothing to undo.
        assertTrue(rules.movings.isEmpty())
        tapStock()
        assertEquals(listOf(3 to CLUBS), cards(places[1]))
    }

    @Test
    fun turningTheLastHiddenCardWinsAndTheRestGoesHome() {
        fun suit(s: Int, to: Int) = (1..to).map { Card(it, s) }
        // Foundation 2 holds clubs up to the jack; place 6 holds the king hidden under the face-up
        // queen.
        board(mapOf(2 to suit(CLUBS, 11), 3 to suit(DIAMONDS, 13), 4 to suit(SPADES, 13), 5 to suit(HEARTS, 13),
            6 to listOf(Card(13, CLUBS), Card(12, CLUBS))), hidden = mapOf(6 to 1))

        // Sending the queen home leaves the king as the last hidden card, and it turns face up.
        assertTrue(move(places[6], 1, places[2]))
        assertEquals(12, places[2].cardCount)
        assertEquals(0, places[6].hiddenCardCount)
        assertTrue("no win before the last card is home", view.mode != GameView.MODE_WIN)

        // After the boom the end animation takes the king home and the game is won.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle()
        assertEquals(13, places[2].cardCount)
        assertEquals(0, places[6].cardCount)
        assertEquals(GameView.MODE_WIN, view.mode)
        assertTrue(view.timePaused)
    }
}
