/*
 * Power-ups are numbered 1 through 6 without gaps, and no power-up uses 0.
 */
package com.cyvitia.solitaire.socket.constant

object PowerUp {
    const val FLIPINC = 1
    const val FREEACE = 2
    const val SHUFFLE = 3
    const val XRAY = 4
    const val PLUCK = 5
    const val MAGIC = 6
}
