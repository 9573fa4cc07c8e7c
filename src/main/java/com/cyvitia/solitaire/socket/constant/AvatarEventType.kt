/*
 * String constants for avatar events, with the same set and purchase values as AvatarRequestType.
 */
package com.cyvitia.solitaire.socket.constant

object AvatarEventType {
    const val SET = "set"
    const val PURCHASE = "purchase"
}
