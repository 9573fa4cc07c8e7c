/*
 * String constants for chat kinds; the constant EMODZI holds the value emoji.
 */
package com.cyvitia.solitaire.socket.constant

object ChatType {
    const val MESSAGE = "message"
    const val EMODZI = "emoji"
}
