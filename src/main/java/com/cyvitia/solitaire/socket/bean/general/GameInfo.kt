package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Class takes data from json converted by Gson
 */
data class GameInfo(
    @SerializedName("type") var type: String? = null,
    @SerializedName("bet") var bet: Bet? = null,
    @SerializedName("id") var id: Long?		= null,
    @SerializedName("gid") var gid: String? = null,
    @SerializedName("layout") var layout: Int?	= null,
    @SerializedName("draw") var draw: Int?	= null,
    @SerializedName("flips") var flips: Int?	= null,
    @SerializedName("blocked") var blocked: Boolean?	= null,
    @SerializedName("help") var help: Boolean?	= null,
    @SerializedName("magnetEnabled") var magnet: Boolean?	= null,
    @SerializedName("price") var price: Price? = null,
    @SerializedName("game") var gameResult: GameResult? = null
)
