/*
 * Holds the string names for events as flat const val fields, so every caller shares one spelling
 * for each name. Being compile-time constants, they are inlined where used, so a changed value
 * only reaches code that is rebuilt.
 */
package com.cyvitia.solitaire.socket.constant

object Event {
    const val STATUS_OPPONENT = "StatusOpponent"
    const val NOTICE = "Notice"
    const val GET_INFO = "GetInfo"
    const val PLAY = "Play"
    const val SIGN_IN = "SignIn"
    const val MOVE = "Move"
    const val BOOM = "Boom"
    const val LEAVE = "Leave"
    const val AVATAR = "Avatar"
    /**
     * The value is the singular "Stat", not "Stats", so matching on the name's spelling would miss
     * it.
     */
    const val STATS = "Stat"
    const val SETTING = "Setting"
    const val PLAY_WITH_FRIENDS = "PlayWithFriends"
    const val WEEKLY = "Weekly"
    const val PURCHASE = "Purchase"
    const val MAGIC = "Magic"
    const val PLAYER_INFO = "PlayerInfo"
    const val UNDO = "Undo"
    const val GIFTS = "Gifts"
    const val FLIP_INC = "FlipInc"
    const val FRIEND_PLAYER_INFO = "FriendPlayerInfo"
    const val FREE_ACE = "FreeAce"
    const val X_RAY = "XRay"
    const val CHAT = "Chat"
    const val CHECK_XRAY = "CheckXRay"
    const val MAGNET = "Magnet"
    const val CHECK_PLUCK = "CheckPluck"
    const val PLUCK = "Pluck"
    const val TUTORIAL = "Tutorial"
    const val SHOWING_POPUP = "ShowingPopup"
    const val GAME_STATUS = "GameStatus"
    const val BONUS = "Bonus"
    const val SIGN_OUT = "SignOut"
    const val REFILL = "Refill"
}
