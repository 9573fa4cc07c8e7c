/*
 * Gson model of a league with rewards, prize, id and name, where JSON keys "min" and "max" fill
 * minLvl and maxLvl.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

data class LeagueInfo(
    @SerializedName("reward")
    var reward: List<LeagueReward>? = null,
    @SerializedName("prize")
    var prize: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("min")
    var minLvl: Int? = null,
    @SerializedName("max")
    var maxLvl: Int? = null
)
