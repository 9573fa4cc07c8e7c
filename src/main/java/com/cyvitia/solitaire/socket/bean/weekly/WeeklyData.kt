/*
 * Carries one weekly league payload read by Gson: league players, config, an end value, an id, the
 * player's own info and last week's leagues.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo

/**
 * Every property defaults to null, so a key missing from the JSON stays null; the keys cfg, player
 * and leagues fill config, playerInfo and lastWeekLeaguesData.
 */
data class WeeklyData(
    @SerializedName("type")
    var type: String? = null,

    @SerializedName("players")
    var players: List<LeaguePlayer>? = null,

    @SerializedName("cfg")
    var config: LeagueConfig? = null,

    @SerializedName("end")
    var end: Long? = null,

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("player")
    var playerInfo: PlayerInfo? = null,

    @SerializedName("leagues")
    var lastWeekLeaguesData: LastWeekLeaguesData? = null
)
