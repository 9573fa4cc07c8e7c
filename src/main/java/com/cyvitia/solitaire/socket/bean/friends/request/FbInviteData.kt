package com.cyvitia.solitaire.socket.bean.friends.request

import com.google.gson.annotations.SerializedName

/** Payload of PlayWithFriends setInvite: the Facebook friends just invited. */
data class FbInviteData(
    @SerializedName("friends") var friends: List<FbFriendInvited>? = null,
    @SerializedName("type") var type: String? = null
)
