/*
 * Encodes outcomes by sign: win is 1, loss is -1 and tie is 0.
 */
package com.cyvitia.solitaire.socket.constant

object GameReason {
    const val WIN = 1
    const val LOSS = -1
    const val TIE = 0
}
