/*
 * Game end codes: leave and connection are negative, while time and card are positive.
 */
package com.cyvitia.solitaire.socket.constant

object EndResult {
    const val LEAVE = -2
    const val CONNECTION = -1
    const val TIME = 1
    const val CARD = 2
}
