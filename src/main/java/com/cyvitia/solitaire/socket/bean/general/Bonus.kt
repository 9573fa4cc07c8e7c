/*
 * Gson-mapped reward amounts. Gems is Long while the other five counts are Int, so only gems can
 * go beyond Int range.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Bonus (
    @SerializedName("points")
    val points : Int?,
    @SerializedName("xp")
    val xp : Int?,
    @SerializedName("gems")
    val gems : Long?,
    @SerializedName("chips")
    val chips : Int?,
    @SerializedName("magic")
    val magic : Int?,
    @SerializedName("energy")
    val energy : Int?
)
