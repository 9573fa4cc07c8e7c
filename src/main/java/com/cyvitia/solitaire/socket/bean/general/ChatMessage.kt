/*
 * Gson-mapped chat message carrying optional text and an index; both stay null when the key is
 * absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("index")
    var index: Int? = null
)
