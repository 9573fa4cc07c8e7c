/*
 * Holds suit, cost and show as read by Gson; each stays null when its key is missing.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Layout(
        @SerializedName("suit") var suit: Int? = null,
        @SerializedName("cost") var cost: Int? = null,
        @SerializedName("show") var show: Boolean? = null
)
