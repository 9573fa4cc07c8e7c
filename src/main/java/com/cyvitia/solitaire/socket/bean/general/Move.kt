/*
 * Holds from, to, card and close as read by Gson; as a plain class, two Moves compare by identity,
 * not by field values.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class Move {
    @SerializedName("close") var close: Boolean? = null
    @SerializedName("from") var from: Int? = null
    @SerializedName("to") var to: Int? = null
    @SerializedName("card") var card: Int? = null
}
