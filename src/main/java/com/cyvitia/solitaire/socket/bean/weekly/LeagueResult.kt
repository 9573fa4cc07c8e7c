/*
 * A league placing with its payout, parsed from JSON.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so missing keys stay null; reward nests a LeagueResultReward.
 */
data class LeagueResult(@SerializedName("place") var place: Int? = null,
                        @SerializedName("winnings") var winnings: Long? = null,
                        @SerializedName("reward") var reward: LeagueResultReward? = null,
                        @SerializedName("name") var name: String? = null,
                        @SerializedName("type") var type: String? = null)
