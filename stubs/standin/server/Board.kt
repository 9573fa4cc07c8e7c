/*
 * Stand-in for the game's server, which is not part of this code (see StandInServer.kt): one
 * Klondike board in the server's pile order (0 stock, 1 waste, 2..8 tableau, 9..12 foundations),
 * the deal, the moves the client reports (checked against the client's rules), the magnet the
 * client runs after them, and the few moves the server picks itself (Magic, FreeAce, the bot opponent).
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlin.random.Random

/** Builds a JSON object; null values are left out, lists become arrays. */
fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject().apply {
    kv.forEach { (k, v) -> if (v != null) add(k, json(v)) }
}

fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(json(it)) } }
    else -> throw IllegalArgumentException("no JSON for ${v.javaClass}")
}

fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.int(k: String): Int? = get(k)?.takeIf { it.isJsonPrimitive }?.asInt
fun JsonObject.long(k: String): Long? = get(k)?.takeIf { it.isJsonPrimitive }?.asLong
fun JsonObject.objOrEmpty(k: String): JsonObject = get(k)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

/** A card as the client reads it: suit 1..4, cost 1..13. Suits 1 and 2 share one colour. */
class Card(val suit: Int, val cost: Int, var show: Boolean) {
    val colour get() = if (suit <= 2) 0 else 1
    fun json() = obj("suit" to suit, "cost" to cost, "show" to show)
    fun copy() = Card(suit, cost, show)
}

/** One server-chosen move: `card` is the index of the first moved card in pile `from`. */
data class Step(val from: Int, val to: Int, val card: Int)

/** What a move did, kept for Undo. */
class Done(val from: Int, val to: Int, val count: Int, val revealed: Boolean, val points: Int)

class Board(val piles: List<MutableList<Card>>) {
    val history = mutableListOf<Done>()

    companion object {
        val FOUNDATIONS = 9..12
        val TABLEAU = 2..8

        /** A freshly shuffled start layout: 24 in the stock, tableau piles of 7 down to 1 cards. */
        fun deal(rnd: Random): Board {
            val deck = (1..4).flatMap { s -> (1..13).map { Card(s, it, false) } }.shuffled(rnd).toMutableList()
            val piles = List(13) { mutableListOf<Card>() }
            for (p in TABLEAU) {
                repeat(9 - p) { piles[p].add(deck.removeAt(deck.size - 1)) }
                piles[p].last().show = true
            }
            piles[0].addAll(deck)
            return Board(piles)
        }
    }

    fun copy() = Board(piles.map { p -> p.map { it.copy() }.toMutableList() })

    fun json() = json(piles.map { p -> p.map { it.json() } })

    fun foundationCount() = FOUNDATIONS.sumOf { piles[it].size }

    /** The four foundation tops, `{}` for an empty one (the opponent's status). */
    fun tops() = json(FOUNDATIONS.map { piles[it].lastOrNull()?.json() ?: JsonObject() })

    /** No hidden card, empty stock and waste: the rest only goes up to the foundations. */
    fun solvable() = piles[0].isEmpty() && piles[1].isEmpty() && TABLEAU.all { p -> piles[p].all { it.show } }

    /**
     * Whether a move the client reports is legal here, by the client's rules: a turn of the stock takes
     * its top `draw` cards (`card`, the first one's index); the waste goes back only onto an empty stock;
     * otherwise `card` is a face-up card of `from` (the top one off the waste or a foundation), the first
     * of those moved, and a foundation takes it alone on an ace or the card below in its suit, a column a
     * king when empty, else the card one above in the other colour.
     */
    fun allowed(from: Int, to: Int, card: Int?, draw: Int): Boolean {
        if (from !in 0..12 || to !in 0..12 || from == to || piles[from].isEmpty()) return false
        val src = piles[from]
        if (from == 0) return to == 1 && (card == null || card == maxOf(0, src.size - draw))
        if (from == 1 && to == 0) return piles[0].isEmpty()
        val i = card ?: (src.size - 1)
        if (i !in src.indices || !src[i].show || from !in TABLEAU && i != src.size - 1) return false
        return when (to) {
            in FOUNDATIONS -> i == src.size - 1 && fitsFoundation(src[i], to)
            in TABLEAU -> fitsTableau(src[i], to)
            else -> false
        }
    }

    /**
     * Applies a move the client made (checked with `allowed`) and returns the points
     * it scores: +10 onto a foundation, -15 off one, +5 from the waste to the tableau, +5 for a
     * turned card. Stock to waste turns the taken cards over; waste to stock turns them back.
     */
    fun apply(from: Int, to: Int, card: Int?, draw: Int = 1): Int {
        if (from !in 0..12 || to !in 0..12 || from == to || piles[from].isEmpty()) return 0
        val src = piles[from]
        val first = when {
            from == 0 && to == 1 && (card == null || card !in src.indices) -> maxOf(0, src.size - draw)
            from == 1 && to == 0 -> 0
            card == null || card !in src.indices -> src.size - 1
            else -> card
        }
        val moved = src.subList(first, src.size).toMutableList()
        src.subList(first, src.size).clear()
        if (from == 0 && to == 1 || from == 1 && to == 0) {
            moved.reverse()
            moved.forEach { it.show = to == 1 }
        } else moved.forEach { it.show = true }
        piles[to].addAll(moved)
        val revealed = from in TABLEAU && src.isNotEmpty() && !src.last().show
        if (revealed) src.last().show = true
        val points = (if (to in FOUNDATIONS) 10 else 0) + (if (from in FOUNDATIONS) -15 else 0) +
                (if (from == 1 && to in TABLEAU) 5 else 0) + (if (revealed) 5 else 0)
        // Turning the waste back over can't be undone (the client forgets its moves there too).
        if (from == 1 && to == 0) history.clear() else history.add(Done(from, to, moved.size, revealed, points))
        return points
    }

    /** Takes back the last move; returns it, or null when there is none. */
    fun undo(): Done? {
        val d = history.removeLastOrNull() ?: return null
        val src = piles[d.to]
        val moved = src.subList(src.size - d.count, src.size).toMutableList()
        src.subList(src.size - d.count, src.size).clear()
        if (d.revealed) piles[d.from].last().show = false
        if (d.from == 0 && d.to == 1 || d.from == 1 && d.to == 0) {
            moved.reverse()
            moved.forEach { it.show = d.from == 1 }
        }
        piles[d.from].addAll(moved)
        return d
    }

    private fun fitsFoundation(c: Card, f: Int): Boolean {
        val top = piles[f].lastOrNull()
        return if (top == null) c.cost == 1 else top.suit == c.suit && top.cost == c.cost - 1
    }

    private fun foundationFor(c: Card): Int? = FOUNDATIONS.firstOrNull { fitsFoundation(c, it) }

    private fun fitsTableau(c: Card, p: Int): Boolean {
        val top = piles[p].lastOrNull() ?: return c.cost == 13
        return top.show && top.colour != c.colour && top.cost == c.cost + 1
    }

    /**
     * A useful legal move of one card, the top of a column or of the waste, as the server's Magic picks
     * it (the client moves the one card at `card`): a card up to a foundation, then a column's only
     * face-up card onto another column (turning a hidden card, or emptying the column but for a king),
     * then the waste card onto the tableau. Null when there is none.
     */
    fun bestMove(): Step? {
        for (p in listOf(1) + TABLEAU) {
            val c = piles[p].lastOrNull() ?: continue
            foundationFor(c)?.let { return Step(p, it, piles[p].size - 1) }
        }
        for (p in TABLEAU) {
            val i = piles[p].indexOfFirst { it.show }
            if (i < 0 || i != piles[p].lastIndex) continue
            if (i == 0 && piles[p][0].cost == 13) continue
            for (q in TABLEAU) if (q != p && fitsTableau(piles[p][i], q)) return Step(p, q, i)
        }
        piles[1].lastOrNull()?.let { c -> for (q in TABLEAU) if (fitsTableau(c, q)) return Step(1, q, piles[1].size - 1) }
        return null
    }

    /**
     * The client's magnet: the waste's top card, else the first column's (2..8) that fits a foundation
     * goes up, again and again while one fits. Returns the points.
     */
    fun magnet(): Int {
        var points = 0
        while (true) points += bestMove()?.takeIf { it.to in FOUNDATIONS }?.let { apply(it.from, it.to, it.card) } ?: return points
    }

    /** Where an ace not yet on a foundation lies, for FreeAce: (pile, index, target foundation). */
    fun freeAce(): Step? {
        val to = FOUNDATIONS.firstOrNull { piles[it].isEmpty() } ?: return null
        for (p in 0..8) piles[p].indexOfFirst { it.cost == 1 }.takeIf { it >= 0 }?.let { return Step(p, to, it) }
        return null
    }

    /** Moves the single card at `index` of pile `from` onto pile `to` (FreeAce, Pluck). */
    fun lift(from: Int, index: Int, to: Int): Int {
        if (from !in 0..12 || index !in piles[from].indices) return 0
        val c = piles[from].removeAt(index)
        c.show = true
        piles[to].add(c)
        val revealed = from in TABLEAU && piles[from].isNotEmpty() && !piles[from].last().show
        if (revealed) piles[from].last().show = true
        history.clear()
        return (if (to in FOUNDATIONS) 10 else 0) + (if (revealed) 5 else 0)
    }

    /** One move of a bot player: the best move, else turn the stock, else recycle the waste. */
    fun botStep(draw: Int): Int = bestMove()?.let { apply(it.from, it.to, it.card) }
        ?: if (piles[0].isNotEmpty()) apply(0, 1, null, draw)
        else if (piles[1].isNotEmpty()) apply(1, 0, 0) else 0
}
