/*
 * Holds one avatar offer read from JSON by Gson, with each field filled from the key of the same
 * name.
 */
package com.cyvitia.solitaire.socket.bean.avatars.response

import com.google.gson.annotations.SerializedName

data class AvatarInApp(
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("type")
    val type: String?
)
