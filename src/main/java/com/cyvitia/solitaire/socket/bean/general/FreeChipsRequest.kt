/*
 * Gson-filled message pairing a "type" string with VideoInfo data; both are nullable.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class FreeChipsRequest(
    @SerializedName("type") var type: String? = null,
    @SerializedName("data") var data: VideoInfo? = null
)
