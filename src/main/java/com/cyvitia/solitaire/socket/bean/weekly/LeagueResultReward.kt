/*
 * Reward nested in LeagueResult.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

/**
 * value is an Int here, unlike LeagueReward's Long.
 */
data class LeagueResultReward(@SerializedName("value") var value: Int? = null,
                              @SerializedName("type") var type: String? = null)
