/*
 * One chat item with type and value strings. Emoji and message default to null when the object is
 * built in Kotlin.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class ChatData (
    @SerializedName("type")
    val type : String?,
    @SerializedName("value")
    val value : String?,
    @SerializedName("emoji")
    val emoji : String? = null,
    @SerializedName("message")
    val message : String? = null
)
