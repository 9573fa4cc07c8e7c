/*
 * Notice strings; of the three values, only FRIEND_STATUS starts with a capital letter.
 */
package com.cyvitia.solitaire.socket.constant

object NoticeType {
    const val WAS_ADDED = "wasAdded"
    const val FRIEND_STATUS = "FriendStatus"
    const val ADD_TO_FRIEND = "addToFriend"
}
