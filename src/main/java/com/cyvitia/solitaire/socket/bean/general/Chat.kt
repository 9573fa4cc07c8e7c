/*
 * Chat options: the JSON key message fills the messages list, and emoji fills the emojis list.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Chat(
    @SerializedName("message") var messages : ArrayList<ChatMessage>? = null,
    @SerializedName("emoji") var emojis : ArrayList<String>? = null,
)
