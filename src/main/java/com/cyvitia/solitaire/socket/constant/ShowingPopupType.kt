/*
 * Groups string keys for popup kinds; OUT_OF holds outOfBalance, not its own name.
 */
package com.cyvitia.solitaire.socket.constant

object ShowingPopupType {
    const val FACEBOOK = "facebook"
    const val WELCOME_OFFER = "welcomeOffer"
    const val OUT_OF = "outOfBalance"
    const val WEEKLY_RESULT = "weekly"
    const val LAST_WEEKLY = "lastWeekly"
    const val FRIEND_PASSED = "passedFriend"
}
