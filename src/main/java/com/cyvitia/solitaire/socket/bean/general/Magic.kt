/*
 * Read by Gson: the JSON key value fills factor, and op stays plus when its key is absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Magic(
        @SerializedName("cost") var cost: Int? = null,
        @SerializedName("op") var op: String = "plus",
        @SerializedName("value") var factor: Int? = null
)
