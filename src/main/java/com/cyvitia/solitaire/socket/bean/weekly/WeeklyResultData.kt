/*
 * Groups four nullable LeagueResult values that Gson fills from the world, country, myLeague and
 * friends keys; any key left out stays null.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

data class WeeklyResultData(
    @SerializedName("world")
    var world: LeagueResult? = null,

    @SerializedName("country")
    var country: LeagueResult? = null,

    @SerializedName("myLeague")
    var myLeague: LeagueResult? = null,

    @SerializedName("friends")
    var friends: LeagueResult? = null

)
