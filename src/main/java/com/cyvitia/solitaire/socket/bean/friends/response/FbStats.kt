/*
 * Gson model for a friend's game statistics, nested inside FbPlaying.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

/**
 * refill and winnings have no default value, so code that builds this class must pass both, even
 * if only as null.
 */
data class FbStats(
    @SerializedName("level")
    var level: Int? = null,
    @SerializedName("rank")
    var rank: String? = null,
    @SerializedName("won")
    var won: Int? = null,
    @SerializedName("lose")
    var lose: Int? = null,
    @SerializedName("refill")
    var refill: Int?,
    @SerializedName("winnings")
    var winnings: Int?
)
