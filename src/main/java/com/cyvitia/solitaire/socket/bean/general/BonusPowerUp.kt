/*
 * Power-up counts under capitalized JSON keys. Any key missing from the JSON stays null after Gson
 * parsing.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class BonusPowerUp {
    @SerializedName("FlipInc")
    var flipInc : Int? = null
    @SerializedName("Magic")
    var magic : Int? = null
}
