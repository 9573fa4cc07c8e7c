/*
 * Gson model for one friend entry in a friends response, holding name, ids, avatar, online state,
 * last login time, nested FbStats and the two gift flags.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

/**
 * Every field is nullable with a null default, so a key missing from the JSON leaves its field
 * null and callers must null-check.
 */
data class FbPlaying(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("facebook_id")
    var facebookId: String? = null,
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
    @SerializedName("request_gift")
    var requestGift: Boolean? = null,
    @SerializedName("send_gift")
    var sendGift: Boolean? = null,
    @SerializedName("uid")
    var uId: String? = null
)
