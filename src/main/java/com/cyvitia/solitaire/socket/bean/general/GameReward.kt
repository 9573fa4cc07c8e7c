/*
 * Pairs two Reward values, read from the JSON keys "player" and "opponent".
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class GameReward(
    @SerializedName("player") var playerReward: Reward? = null,
    @SerializedName("opponent") var opponentReward: Reward? = null
)
