package com.cyvitia.solitaire.socket.bean.friends.request

import com.google.gson.annotations.SerializedName

/** Payload of PlayWithFriends responseInviteToPlay: accept (1) or decline (0) a friend's challenge. */
data class FbAcceptFriendChallengeData(
    @SerializedName("type") var type: String? = null,
    @SerializedName("sid") var sId: String? = null,
    @SerializedName("accept") var accept: Int? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("bet") var bet: Long? = null
)
