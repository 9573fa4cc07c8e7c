/*
 * Plain mutable snapshot of a game: its type, per-array card data, counters, timing, recorded
 * moves, saved cards, step logs and opponent, with no logic and every field starting at zero or
 * null.
 */
package com.cyvitia.solitaire.model

import com.cyvitia.solitaire.socket.bean.general.Opponent
import com.cyvitia.solitaire.socket.bean.general.Step

class GameState {

    var gameType: Int = 0

    /**
     * These arrays are null until filled, and their lengths are set by whoever assigns them.
     */
    var cardCount: IntArray? = null
    var hiddenCount: IntArray? = null
    var value: IntArray? = null
    var suit: IntArray? = null
    var spaces: FloatArray? = null

    var stepCount: Int = 0
    var reDealCount: Int = 0
    var hintCount: Int = 0

    var elapsed: Int = 0

    var startTime: Long = 0

    var movings: List<Moving>? = null
    var saveCards: Array<Card?>? = null

    var log: MutableList<Step>? = null
    var opponent: Opponent? = null
    var tutorialLog: MutableList<Step>? = null
}
