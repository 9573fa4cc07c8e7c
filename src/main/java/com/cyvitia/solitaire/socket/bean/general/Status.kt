/*
 * Gson maps each JSON key named in a SerializedName annotation onto these fields, including a
 * layout grid held as a list of Layout lists.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key absent from the JSON stays null.
 */
data class Status(
    @SerializedName("points")
    var points: Int? = null,
    @SerializedName("flips")
    var flips: Int? = null,
    @SerializedName("layout")
    var layout: MutableList<MutableList<Layout>>? = null,
    @SerializedName("powerup")
    var powerup: Powerup? = null,
    @SerializedName("price")
    var price: Price? = null,
    @SerializedName("bonus")
    var bonus: BonusPowerUp? = null,
    @SerializedName("magnet")
    var magnet: Boolean? = null
)
