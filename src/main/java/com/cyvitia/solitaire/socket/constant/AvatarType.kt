/*
 * String constants naming seven avatar types, each value the lowercase form of its constant name.
 */
package com.cyvitia.solitaire.socket.constant

object AvatarType {
    const val INBUILT = "inbuilt"
    const val GUEST = "guest"
    const val FACEBOOK = "facebook"
    const val MEN = "men"
    const val WOMEN = "women"
    const val BOYS = "boys"
    const val GIRLS = "girls"
}
