/*
 * Maps the alive and rematch integers from JSON; absent keys stay null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Timeout(
        @SerializedName("alive") var alive: Int? = null,
        @SerializedName("rematch") var rematch: Int? = null
)
