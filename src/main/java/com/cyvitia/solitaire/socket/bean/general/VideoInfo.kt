/*
 * Pairs a type string with a value kept as a raw Gson JsonObject, so the value's fields stay
 * unparsed.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class VideoInfo(
        @SerializedName("type") var type: String? = null,
        @SerializedName("value") var value: JsonObject? = null
)
