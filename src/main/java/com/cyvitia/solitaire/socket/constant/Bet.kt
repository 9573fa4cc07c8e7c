package com.cyvitia.solitaire.socket.constant

/**
 * Sentinel bet values kept apart from real stake amounts.
 */
object Bet {
    /** Value that indicate, that current bet is ALL_IN.
     */
    const val ALL_IN = -1L
}
