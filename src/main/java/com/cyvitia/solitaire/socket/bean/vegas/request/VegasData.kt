/*
 * Gson-serialized request body holding a type string, a draw count and a bet amount.
 */
package com.cyvitia.solitaire.socket.bean.vegas.request

import com.google.gson.annotations.SerializedName

data class VegasData(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("draw")
    var draw: Int = 0,
    @SerializedName("bet")
    var bet: Long = 0
)
