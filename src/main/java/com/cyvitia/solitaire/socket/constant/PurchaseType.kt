/*
 * Purchase labels are var, so any code can reassign them at run time, and comparisons see the
 * current value rather than a fixed constant.
 */
package com.cyvitia.solitaire.socket.constant

object PurchaseType {
    var CHIPS = "CHIPS"
    var GEMS = "GEMS"
    var MAGIC = "MAGIC"
    var ENERGY = "BATTERY"
    var CHIPS_TYPE = "GRIND"
    var GEMS_TYPE = "PREMIUM"
    /**
     * Holds the same value as MAGIC, so the two cannot be told apart by value.
     */
    var MAGIC_TYPE = "MAGIC"
    var MAGIC_BUYING = "BUYING MAGIC"
    var ENERGY_BUYING = "BUYING BATTERY"
    var GEMS_BUYING = "BUYING GEMS"
    var CHIPS_BUYING = "BUYING CHIPS"
    var ENERGY_UNLIMITED = "UNLIMITED BATTERY"
    var ENERGY_UPGRADE = "BATTERY UPGRADE"
    var WELCOME_OFFER = "WELCOME OFFER"
    var BUYING_WELCOME_OFFER = "BUYING WELCOME OFFER"
    var INDEFINITE = "INDEFINITE"
    var SALE = "SALE"
    var PURCHASE = "PURCHASE"
    /**
     * An ISO 4217 currency code.
     */
    var CURRENCY_TYPE = "USD"
    var OFFER = "OFFER"
    var OFFER_VALIDATE = "offer"
    var WELCOME_VALIDATE = "welcome"
}
