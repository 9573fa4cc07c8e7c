/*
 * Maps cost, op and factor from JSON; factor is read from the key value, and op keeps plus when
 * absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class XRay(
        @SerializedName("cost") var cost: Int? = null,
        @SerializedName("op") var op: String = "plus",
        @SerializedName("value") var factor: Int? = null
)
