/*
 * Pairs a save flag, false when the key is absent, with a nested FriendGuest record from the same
 * JSON.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

data class FriendInviteData(
    @SerializedName("save")
    var save: Boolean = false,
    @SerializedName("guest")
    var guest: FriendGuest? = null
)
