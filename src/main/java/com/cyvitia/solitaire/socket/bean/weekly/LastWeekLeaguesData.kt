/*
 * Groups four last-week league results (world, own league, country and friends), each parsed into
 * the same LastWeekLeague shape.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

data class LastWeekLeaguesData(
    @SerializedName("world")
    var world: LastWeekLeague? = null,
    @SerializedName("myLeague")
    var myLeague: LastWeekLeague? = null,
    @SerializedName("country")
    var country: LastWeekLeague? = null,
    @SerializedName("friends")
    var friends: LastWeekLeague? = null
)
