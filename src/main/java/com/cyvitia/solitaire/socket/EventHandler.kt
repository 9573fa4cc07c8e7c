/*
 * Turns an incoming socket Message into a routing code that says where it should be handled. Most
 * events go to ACTIVITY, "Stat" goes to MESSAGE_HANDLER, and "GetInfo", "Weekly" and "Notice" go
 * to GENERAL. "PlayWithFriends" is the one event whose result also depends on message.type.
 */
package com.cyvitia.solitaire.socket

import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType

object EventHandler {

    /**
     * These four codes are the only values check returns, so callers can switch on them.
     */
    const val ACTIVITY = 0
    const val MESSAGE_HANDLER = 1
    const val GENERAL = 2
    const val UNKNOWN_EVENT = 3

    // 0 - activity; 1 - message handler; 2 - general; 3 - unknown event
    fun check(message: Message) : Int {
        // Names are matched exactly and with case, so "stat" or a null event falls to else and
        // returns 3. "PlayWithFriends" with type GET_FRIENDS or SET_INVITE returns 1, and with any
        // other type returns 0.
        return when (message.event) {
            "SignIn" -> ACTIVITY
            "Play" -> ACTIVITY
            "Stat" -> MESSAGE_HANDLER
            "GetInfo" -> GENERAL
            "Bonus" -> ACTIVITY
            "Refill" -> ACTIVITY
            "Gifts" -> ACTIVITY
            "Weekly" -> GENERAL
            "CheckXRay" -> ACTIVITY
            "CheckPluck" -> ACTIVITY
            "FreeAce" -> ACTIVITY
            "XRay" -> ACTIVITY
            "Pluck" -> ACTIVITY
            "Boom" -> ACTIVITY
            "FlipInc" -> ACTIVITY
            "Tutorial" -> ACTIVITY
            "Magic" -> ACTIVITY
            "Undo" -> ACTIVITY
            "Magnet" -> ACTIVITY
            "PlayerInfo" -> ACTIVITY
            "FriendPlayerInfo" -> ACTIVITY
            "Move" -> ACTIVITY
            "GameStatus" -> ACTIVITY
            "PlayWithFriends" -> if (message.type == PlayWithFriendsType.GET_FRIENDS || message.type == PlayWithFriendsType.SET_INVITE) MESSAGE_HANDLER else ACTIVITY
            "Notice" -> GENERAL
            "Leave" -> ACTIVITY
            "Chat" -> ACTIVITY
            "StatusOpponent" -> ACTIVITY
            "SignOut" -> ACTIVITY
            "Purchase" -> ACTIVITY
            "Setting" -> ACTIVITY
            "Avatar" -> ACTIVITY
            "ShowingPopup" -> ACTIVITY
            else -> UNKNOWN_EVENT
        }
    }
}
