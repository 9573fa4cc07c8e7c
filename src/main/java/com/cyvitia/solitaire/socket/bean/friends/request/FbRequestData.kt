package com.cyvitia.solitaire.socket.bean.friends.request

import com.google.gson.annotations.SerializedName

/**
 * Payload of the PlayWithFriends requests (getFriends, challenges, playerInfo, searchPlayer, guest
 * invites); Gson leaves out the null fields, so each request sends only what it sets.
 */
data class FbRequestData(
    @SerializedName("type") var type: String? = null,
    @SerializedName("size") var size: Int? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("bet") var bet: Long? = null,
    @SerializedName("sid") var sId: String? = null,
    @SerializedName("cancel") var cancel: Int? = null,
    @SerializedName("id") var id: String? = null,
    @SerializedName("search") var search: String? = null,
    @SerializedName("uid") var uid: String? = null
)
