/*
 * Holds one game's data as Gson reads it from JSON keys named by @SerializedName. Every property
 * is nullable and defaults to null, so a key missing from the message leaves its property null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "game" fills gameResult, not a property called game. Layout arrives as a list of
 * lists of Layout.
 */
data class GameInfoVegas(
    @SerializedName("type") var type: String? = null,
    @SerializedName("bet") var bet: Bet? = null,
    @SerializedName("gid") var gid: String? = null,
    @SerializedName("layout") var layout: List<List<Layout>>? = null,
    @SerializedName("layoutID") var layoutID: Int? = null,
    @SerializedName("draw") var draw: Int? = null,
    @SerializedName("flips") var flips: Int? = null,
    @SerializedName("blocked") var blocked: Boolean? = null,
    @SerializedName("help") var help: Boolean? = null,
    @SerializedName("magnet") var magnet: Boolean? = null,
    @SerializedName("price") var price: Price? = null,
    @SerializedName("game") var gameResult: GameResult? = null,
    @SerializedName("start") var start: Long? = null,
    @SerializedName("points") var points: Int? = null
)
