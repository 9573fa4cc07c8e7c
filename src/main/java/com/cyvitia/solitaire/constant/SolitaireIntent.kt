/*
 * A single shared constant naming the disconnect intent action.
 */
package com.cyvitia.solitaire.constant

/**
 * Broadcast actions the app sends to itself.
 */
object SolitaireIntent {
    const val DISCONNECT_INTENT = "com.cyvitia.solitaire.DISCONNECT"
}
