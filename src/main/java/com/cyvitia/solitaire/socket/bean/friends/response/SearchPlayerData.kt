/*
 * Holds one player entry Gson reads from JSON, with a nested Avatar.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

/**
 * The JSON key level maps to lvl, and every property defaults to null when its key is missing.
 */
data class SearchPlayerData(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("avatar")
    var avatar: Avatar? = null,
    @SerializedName("level")
    var lvl: Int? = null,
    @SerializedName("winnings")
    var winnings: Long? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("uid")
    var uId: String? = null
)
