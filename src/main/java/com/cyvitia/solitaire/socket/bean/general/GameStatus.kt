/*
 * Top-level Gson bean for a status message. Its game field nests GameInfoVegas, which in turn
 * nests GameResult under another "game" key.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so callers must null-check each nested part before reading it.
 */
data class GameStatus(
    @SerializedName("type") var type: String? = null,
    @SerializedName("target") var target: String? = null,
    @SerializedName("gid") var gid: String? = null,
    @SerializedName("start") var start: Long? = null,
    @SerializedName("config") var config: Config? = null,
    @SerializedName("status") var status: Status? = null,
    @SerializedName("opponent") var opponent: Opponent? = null,
    @SerializedName("end") var end: End? = null,
    @SerializedName("player") var player: Player? = null,
    @SerializedName("info") var info: GameTypeInfo? = null,
    @SerializedName("game") var game: GameInfoVegas? = null
)
