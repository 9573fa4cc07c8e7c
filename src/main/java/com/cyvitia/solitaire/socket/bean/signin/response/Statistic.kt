/*
 * Gson model of the player's game and tournament counters in sign-in info; missing keys stay null.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName values set the JSON keys, so spellings such as gamesLoose and totalWinings
 * must stay as written to be read.
 */
data class Statistic (
    @SerializedName("gamesTotal") var gamesTotal: Int? = null,
    @SerializedName("gamesWon") var gamesWon : Int? = null,
    @SerializedName("gamesLoose") var gamesLoose : Int? = null,
    @SerializedName("streakCurr") var streakCurr : Int? = null,
    @SerializedName("streakMax") var streakMax : Int? = null,
    @SerializedName("tournaments") var tournaments : Int? = null,
    @SerializedName("tournamentsWon") var tournamentsWon : Int? = null,
    @SerializedName("totalWinings") var totalWinings : Int? = null
)
