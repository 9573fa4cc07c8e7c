/*
 * Holds one league's player list and its config, read from JSON keys "players" and "cfg".
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

data class LastWeekLeague(
    @SerializedName("players")
    var players: List<LeaguePlayer>? = null,
    @SerializedName("cfg")
    var config: LeagueConfig? = null
)
