/*
 * Gson model for a sign-in payload that nests Player, CurrentGame, WeeklyData and Settings beside
 * the flat type, sid and name strings.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Player
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyData

/**
 * Property names differ from wire keys: info reads "player", currentGame reads "game" and settings
 * reads "setting"; every property is nullable, so missing keys stay null.
 */
data class Data(
    @field:SerializedName("type")
    var type: String? = null,
    @field:SerializedName("sid")
    var sid: String? = null,
    @field:SerializedName("name")
    var name: String? = null,
    @field:SerializedName("player")
    var info: Player? = null,
    @field:SerializedName("game")
    var currentGame: CurrentGame? = null,
    @field:SerializedName("weekly")
    var weekly: WeeklyData? = null,
    @field:SerializedName("setting")
    var settings: Settings? = null
)
