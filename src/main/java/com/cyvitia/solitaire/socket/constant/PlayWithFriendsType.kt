/*
 * Plain val strings, not const val, so they are read at run time rather than inlined.
 */
package com.cyvitia.solitaire.socket.constant

object PlayWithFriendsType {
    val GET_FRIENDS: String = "getFriends"
    val SET_INVITE: String = "setInvite"
    val FRIEND_CHALLENGE: String = "requestInviteToPlay"
    val FRIEND_CHALLENGE_RESPONSE: String = "requestInviteToPlaySend"
    val ACCEPT_FRIEND_CHALLENGE: String = "responseInviteToPlay"
    val PLAYER_INFO: String = "playerInfo"
    val SEARCH_PLAYER: String = "searchPlayer"
    /**
     * Here the values differ from the names: "setInviteGuest" and "dropInviteGuest".
     */
    val INVITE_PLAYER: String = "setInviteGuest"
    val DELETE_PLAYER: String = "dropInviteGuest"
}
