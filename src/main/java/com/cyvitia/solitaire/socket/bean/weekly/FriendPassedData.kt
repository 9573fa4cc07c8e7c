/*
 * Gson payload whose JSON key "info" fills the players list.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

data class FriendPassedData(
    @SerializedName("info")
    var players: List<LeaguePlayer>? = null
)
