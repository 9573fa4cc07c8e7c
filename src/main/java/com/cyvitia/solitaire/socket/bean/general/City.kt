/*
 * Wraps an optional list of Target entries read from the JSON key target.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class City(
    @SerializedName("target")
    val target: List<Target>? = null
)
