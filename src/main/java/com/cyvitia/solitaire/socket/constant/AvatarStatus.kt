/*
 * Integer avatar states numbered 0 to 2: not purchased, purchased, in use.
 */
package com.cyvitia.solitaire.socket.constant

object AvatarStatus {
    const val NOT_PURCHASED = 0
    const val PURCHASED = 1
    const val USING = 2
}
