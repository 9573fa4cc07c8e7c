/*
 * Holds name, level, magic, energy and timeout as read by Gson; missing fields stay null, but
 * index falls back to 0.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Info(
        @SerializedName("name") var name: String? = null,
        @SerializedName("level") var level: Int? = null,
        @SerializedName("magic") var magic: Int? = null,
        @SerializedName("energy") var energy: Int? = null,
        @SerializedName("timeout") var timeout: Timeout? = null,
        @SerializedName("index") var index: Int = 0
)
