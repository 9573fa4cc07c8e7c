/*
 * String constants holding ten city names as plain text, with spaces kept, as in New York and Hong
 * Kong.
 */
package com.cyvitia.solitaire.socket.constant

object City {
    const val NEW_YORK = "New York"
    const val LONDON = "London"
    const val AMSTERDAM = "Amsterdam"
    const val HONG_KONG = "Hong Kong"
    const val ISTANBUL = "Istanbul"
    const val DUBAI = "Dubai"
    const val SINGAPORE = "Singapore"
    const val MUMBAI = "Mumbai"
    const val SYDNEY = "Sydney"
    const val PARIS = "Paris"
}
