package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Class takes data from json converted by Gson
 */
data class GameDataVegas(
    @SerializedName("info") var info: GameTypeInfo? = null,
    @SerializedName("game") var game: GameInfoVegas? = null,
    @SerializedName("end") var end: End? = null,
    @SerializedName("player") var player: Player? = null
)
