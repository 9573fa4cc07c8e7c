/*
 * String constants for avatar requests, with the same values as AvatarEventType.
 */
package com.cyvitia.solitaire.socket.constant

object AvatarRequestType {
    const val SET = "set"
    const val PURCHASE = "purchase"
}
