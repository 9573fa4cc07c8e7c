/*
 * Lowercase prize strings; PurchaseType uses uppercase for the same words.
 */
package com.cyvitia.solitaire.socket.constant

object PrizeType {
    const val GEMS = "gems"
    const val CHIPS = "chips"
    const val MAGIC = "magic"
}
