/*
 * Tests Deck, the shared deck that popCard deals from until it returns null. init shuffles 52
 * cards and loadSave replays the last shuffle. initFromServer loads the server's stock and seven
 * piles in the order the classic deal consumes them. popAll drains the deck into (value, suit)
 * pairs so that orders can be compared.
 */
package com.cyvitia.solitaire.model

import com.cyvitia.solitaire.socket.bean.general.Layout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The deck the classic rules deal from, and the server's layout the online rules deal from. */
class DeckTest {

    /**
     * generateSequence stops at the first null, so this reads exactly the cards that are left.
     */
    private fun popAll() = generateSequence { Deck.popCard() }.map { it.value to it.suit }.toList()

    @Test
    fun aShuffledDeckHoldsEveryCardOnceAndAReplayDealsItAgain() {
        Deck.init()
        val first = popAll()
        assertEquals(52, first.size)
        // Suits 0..3 times ranks 1..13: 52 pops that give 52 distinct pairs means every card
        // appears exactly once.
        assertEquals((0..3).flatMap { s -> (1..13).map { it to s } }.toSet(), first.toSet())
        assertTrue(Deck.isEmpty())
        Deck.loadSave()
        assertEquals(first, popAll())
    }

    @Test
    fun aServerLayoutDealsTheStockFirstThenTheTableauRowByRow() {
        // Server cards: suit 1..4 (hearts, diamonds, clubs, spades on the client), cost = rank.
        val server = (1..4).flatMap { s -> (1..13).map { Layout(suit = s, cost = it) } }.iterator()
        val stock = List(24) { server.next() }
        // Piles of 7 down to 1 cards: 24 stock cards + 28 = 52.
        val piles = (0..6).map { i -> List(7 - i) { server.next() } }
        val layout = listOf(stock, emptyList<Layout>()) + piles
        assertTrue(Deck.isStartLayout(layout))
        // Moving one stock card into the second list, which must be empty at the start, is no
        // longer a start layout.
        assertFalse(Deck.isStartLayout(listOf(stock.drop(1), listOf(stock[0])) + piles))

        Deck.initFromServer(layout)
        val dealt = popAll()
        // The stock is dealt first and in order: dealt[0] is suit 1 rank 1, and dealt[23], the
        // 24th card, is suit 2 rank 11 (13 hearts, then 11 diamonds).
        assertEquals(1 to Card.HEARTS, dealt[0])
        assertEquals(11 to Card.DIAMONDS, dealt[23])
        // The classic deal gives column 1 (one card, the server's last pile) its card first, then
        // one card to each longer column, and so on.
        fun card(l: Layout) = l.cost to when (l.suit) { 1 -> Card.HEARTS; 2 -> Card.DIAMONDS; 3 -> Card.CLUBS; else -> Card.SPADES }
        // Cards 24..30 are the first card of each pile, from the last pile back to the first; the
        // next six skip the one-card pile.
        assertEquals((0..6).map { card(piles[6 - it][0]) }, dealt.subList(24, 31))
        assertEquals((1..6).map { card(piles[6 - it][1]) }, dealt.subList(31, 37))
        assertEquals(card(piles[0][6]), dealt[51])
    }
}
