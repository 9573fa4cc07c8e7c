/*
 * Gson-mapped bonus payload that pairs a FreeChips entry with an optional Player.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class BonusData(
    @SerializedName("FreeChips")
    val freeChips : FreeChips?,

    @SerializedName("player")
    val player: Player? = null
)
