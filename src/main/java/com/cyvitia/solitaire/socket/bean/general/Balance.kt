/*
 * Gson-mapped player balance with chips, gems, magic, energy and a no-ads flag. The three counters
 * are var so they can be updated in place.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.signin.response.Energy

data class Balance(
    @SerializedName("chips") var chips: Long?,
    @SerializedName("gems") var gems: Long?,
    @SerializedName("magic") var magic: Long?,
    @SerializedName("energy") val energy : Energy?,
    @SerializedName("noads") val noads: Boolean?
)
