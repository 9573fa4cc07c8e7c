/*
 * Maps optional info, game, prize, search and chat sections from JSON; any absent key leaves its
 * field null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Target(
        @SerializedName("info") var info: Info? = null,
        @SerializedName("game") var game: Game? = null,
        @SerializedName("prize") var prize: Prize? = null,
        @SerializedName("search") var search: Search? = null,
        @SerializedName("chat") var chat: Chat? = null
)
