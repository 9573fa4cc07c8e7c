/*
 * Two integer energy tank sizes, where MAX is double MIN.
 */
package com.cyvitia.solitaire.socket.constant

object EnergyTank {
    const val MIN = 5
    const val MAX = 10
}
