/*
 * Carries the same cost, op and value mapping as FlipInc, but as a data class.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class FreeAce(
    @SerializedName("cost")
    var cost: Int? = null,
    @SerializedName("op")
    var op: String = "plus",
    @SerializedName("value")
    var factor: Int? = null
)
