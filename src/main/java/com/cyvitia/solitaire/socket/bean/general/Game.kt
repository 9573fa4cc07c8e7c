/*
 * Gson-filled game settings; every field defaults to null, so a key absent from the JSON stays
 * null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Bet and factor are nullable Longs, so callers must null-check them before arithmetic.
 */
data class Game(
    @SerializedName("bet") var bet: Long? = null,
    @SerializedName("factor") var factor: Long? = null,
    @SerializedName("price") var price: Price? = null,
    @SerializedName("draw") var draw: Int? = null,
    @SerializedName("flips") var flips: Int? = null,
    @SerializedName("length") var length: Int? = null,
    @SerializedName("blocked") var blocked: Boolean? = null
)
