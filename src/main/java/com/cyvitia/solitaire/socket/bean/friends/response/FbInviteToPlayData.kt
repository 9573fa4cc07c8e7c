/*
 * Gson fills these fields from a socket response's sid, name, accept, bet and city keys.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

/**
 * Unlike FbChallengeCallData, bet is a nullable Int.
 */
data class FbInviteToPlayData(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("accept")
        var accept: Int? = null,
        @SerializedName("bet")
        var bet: Int? = null,
        @SerializedName("city")
        var city: String? = null
)
