/*
 * Holds a player record Gson reads from JSON, mapping the keys last_login, sid and uid onto
 * camel-case properties.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

/**
 * Every property defaults to null, so any key absent from the JSON leaves its property null.
 */
data class FriendGuest(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("avatar")
    var avatar: Avatar? = null,
    @SerializedName("online")
    var online: Int? = null,
    @SerializedName("last_login")
    var lastLogin: Long? = null,
    @SerializedName("stats")
    var stats: FbStats? = null,
    @SerializedName("sid")
    var sId: String? = null,
    @SerializedName("uid")
    var uId: String? = null
)
