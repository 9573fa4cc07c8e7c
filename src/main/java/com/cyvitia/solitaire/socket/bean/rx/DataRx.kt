/*
 * Mutable holder for a player's chips, gems, magic, energy, energy cap and level.
 */
package com.cyvitia.solitaire.socket.bean.rx

data class DataRx(
    var chips: Long,
    var gems: Long,
    var magic: Long,
    var energy: Int,
    var maxEnergy: Int,
    var lvl: Int
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; it starts false.
     */
    var isEnergyDelay = false
}
