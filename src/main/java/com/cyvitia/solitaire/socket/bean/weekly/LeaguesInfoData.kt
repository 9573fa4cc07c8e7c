/*
 * Groups league info by scope: own league, friends, country, world.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

/**
 * Only myLeague is a list; other scopes hold one LeagueInfo.
 */
data class LeaguesInfoData(
    @SerializedName("myLeague") var myLeague: List<LeagueInfo>? = null,
    @SerializedName("friends") var friends: LeagueInfo? = null,
    @SerializedName("country") var country: LeagueInfo? = null,
    @SerializedName("world") var world: LeagueInfo? = null
)
