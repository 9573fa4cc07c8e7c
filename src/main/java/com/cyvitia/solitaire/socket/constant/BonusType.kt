/*
 * String constants for the free chips and free energy bonus types.
 */
package com.cyvitia.solitaire.socket.constant

object BonusType {
    const val FREE_CHIPS = "FreeChips"
    const val FREE_ENERGY = "FreeEnergy"
}
