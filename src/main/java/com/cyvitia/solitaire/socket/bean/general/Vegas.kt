/*
 * Wraps the JSON bets array as a nullable list of Bet.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Vegas(
        @SerializedName("bets") var bets: List<Bet>? = null
)
