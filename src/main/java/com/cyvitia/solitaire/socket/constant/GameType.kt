/*
 * Game mode strings; ONE_TO_ONE holds "1on1", and TYPE holds "Type", which is not a mode name.
 */
package com.cyvitia.solitaire.socket.constant

object GameType {
    const val TUTORIAL = "Tutorial"
    const val FRIENDS = "Friends"
    const val VEGAS = "Vegas"
    const val TYPE = "Type"
    const val CLASSIC = "Classic"
    const val PWF = "PWF"
    const val CITY = "City"
    const val ONE_TO_ONE = "1on1"
}
