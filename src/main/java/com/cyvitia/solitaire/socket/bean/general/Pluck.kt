/*
 * Gson maps JSON into this class; the key "value" fills factor, and op defaults to "plus".
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Pluck (
    @SerializedName("cost") var cost:Int? = null,
    @SerializedName("op") var op:String = "plus",
    @SerializedName("value") var factor:Int? = null
)
