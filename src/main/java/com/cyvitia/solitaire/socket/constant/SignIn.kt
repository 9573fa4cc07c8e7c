/*
 * Holds the two sign-in method names as capitalized strings.
 */
package com.cyvitia.solitaire.socket.constant

object SignIn {
    const val FACEBOOK = "Facebook"
    const val GUEST = "Guest"
}
