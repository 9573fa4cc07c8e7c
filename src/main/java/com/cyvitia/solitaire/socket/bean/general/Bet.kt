/*
 * Gson-mapped bet with a type string, a Long value and an Int card.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Bet (
    @SerializedName("type")
    val type : String?,
    @SerializedName("value")
    val value : Long?,
    @SerializedName("card")
    val card : Int?
)
