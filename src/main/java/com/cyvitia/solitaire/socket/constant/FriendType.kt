/*
 * Mixes the Int codes 1, 2 and 3 with the strings "facebook" and "guest".
 */
package com.cyvitia.solitaire.socket.constant

object FriendType {
    const val NOT_INVITED = 2
    const val PLAYING = 1
    const val FACEBOOK_STRING = "facebook"
    const val GUEST = 3
    const val GUEST_STRING = "guest"
}
