/*
 * Integer size constants, each half the one above: 200, 100, 50.
 */
package com.cyvitia.solitaire.socket.constant

object Size {
    const val BIG = 200
    const val STANDART = 100
    const val SMALL = 50
}
