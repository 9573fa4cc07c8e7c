/*
 * Offer strings held as var, so any code may reassign them.
 */
package com.cyvitia.solitaire.socket.constant

object OfferType {
    var WELCOME_OFFER = "welcome_offer"
    var OUT_OF_CHIPS = "out_of_chips"
    var OUT_OF_GEMS = "out_of_gems"
    var OUT_OF_MAGIC = "out_of_magic"
}
