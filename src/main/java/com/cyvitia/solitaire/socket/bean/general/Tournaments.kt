/*
 * Maps the play and won integers from JSON, each null when absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Tournaments(
        @SerializedName("play") var play: Int? = null,
        @SerializedName("won") var won: Int? = null
)
