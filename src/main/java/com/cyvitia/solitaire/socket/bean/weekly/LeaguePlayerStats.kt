/*
 * Nested stats for a LeaguePlayer.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

/**
 * level is nullable yet defaults to 0.
 */
data class LeaguePlayerStats(@SerializedName("level") var level: Int? = 0,
                             @SerializedName("rank") var rank: String? = null)
