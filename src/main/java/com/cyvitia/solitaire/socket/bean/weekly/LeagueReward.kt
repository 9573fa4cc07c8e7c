/*
 * Prize for one league place.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName

/**
 * Missing place reads as 0.
 */
data class LeagueReward(@SerializedName("value") var value: Long? = null,
                        @SerializedName("place") var place: Int = 0)
