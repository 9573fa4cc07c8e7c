/*
 * Case-sensitive filter strings; WELCOME_OFFER_INAPP holds "welcomeOffer", without the "Inapp" its
 * name carries.
 */
package com.cyvitia.solitaire.socket.constant

object GetInfoFilterType {
    const val INAPP = "inapp"
    const val AVATARS = "avatars"
    const val OFFER_INAPP = "offerInapp"
    const val MODES = "modes"
    const val RENEW = "renew"
    const val VERSION = "version"
    const val WELCOME_OFFER_INAPP = "welcomeOffer"

}
