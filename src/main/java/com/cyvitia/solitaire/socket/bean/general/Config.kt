/*
 * Gson-mapped settings holding a length, a timeout and a blocked flag, each nullable.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so building one in code must pass all three values.
 */
data class Config(
    @SerializedName("length")
    val length: Int?,
    @SerializedName("timeout")
    val timeout: Int?,
    @SerializedName("blocked")
    val blocked: Boolean?
)
