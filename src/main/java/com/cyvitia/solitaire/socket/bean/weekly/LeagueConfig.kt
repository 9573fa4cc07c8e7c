/*
 * Describes a league's rewards and prize; its JSON key "name" is stored in the field named type.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

data class LeagueConfig(
    @SerializedName("name")
    var type: String? = null,
    @SerializedName("reward")
    var reward: List<LeagueReward>? = null,
    @SerializedName("prize")
    var prize: String? = null
)
