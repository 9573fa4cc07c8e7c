/*
 * String reasons for receiving chips. Values keep their exact case, as GIFT and LevelUp show, and
 * ONE_ON_ONE_GAME holds 1on1.
 */
package com.cyvitia.solitaire.socket.constant

object ChipsReceivedReason {
    const val WINNED_SUBREASON = "Won"
    const val GIFT = "GIFT"
    const val LEVELUP = "LevelUp"
    const val VIDEO = "Video"
    const val ONE_ON_ONE_GAME = "1on1"
    const val FRIENDS_GAME = "PlayWithFriends"
    const val TUTORIAL = "Tutorial"
    const val FRIEND_GIFT_SUBREASON = "FriendGift"
    const val FREE_CHIPS_VIDEO_BONUS_SUBREASON = "FreeChipsVideo"
}
