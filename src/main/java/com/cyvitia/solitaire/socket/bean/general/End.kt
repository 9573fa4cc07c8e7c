/*
 * Holds the data sent when a game ends: a time, numeric reason and result codes, and optional
 * rematch and reward objects.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class End(
    @SerializedName("time")
    var time: Long? = null,
    @SerializedName("reason")
    var reason: Int? = null,
    @SerializedName("result")
    var result: Int? = null,
    @SerializedName("rematch")
    var rematch: Rematch? = null,
    @SerializedName("reward")
    var reward: GameReward? = null,
    @SerializedName("totalBet")
    var bet: Long? = null
)
