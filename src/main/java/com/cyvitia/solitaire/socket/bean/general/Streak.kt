/*
 * Gson maps the JSON keys cur and max onto nullable counts.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Streak(
    @SerializedName("cur")
    var cur: Int? = null,
    @SerializedName("max")
    var max: Int? = null
)
