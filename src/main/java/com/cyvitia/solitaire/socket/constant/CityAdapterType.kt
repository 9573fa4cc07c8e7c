/*
 * Integer mode codes numbered 0 to 4, from tutorial through tournaments.
 */
package com.cyvitia.solitaire.socket.constant

object CityAdapterType {
    const val TUTORIAL = 0
    const val FIRST_ONE_VS_ONE = 1
    const val ONE_VS_ONE = 2
    const val PLAY_WITH_FRIENDS = 3
    const val TOURNAMENTS = 4
}
