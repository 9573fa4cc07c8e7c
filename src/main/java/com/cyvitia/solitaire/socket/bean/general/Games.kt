/*
 * Gson-mapped game counters read from the "total", "won", "lose", "play" and "streak" keys; any
 * key absent from the JSON leaves its field null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Games (
    @SerializedName("total") var total: Int? = null,
    @SerializedName("won") var won: Int? = null,
    @SerializedName("lose") var lose: Int? = null,
    @SerializedName("play") var play: Int? = null,
    @SerializedName("streak") var streak: Int? = null
)
