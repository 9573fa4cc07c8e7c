/*
 * Every parameter defaults to 0, which gives a no-arg constructor, so Gson leaves the field for
 * any missing key at 0.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Price (
    @SerializedName("FlipInc") var flipInc:Int = 0,
    @SerializedName("FreeAce") var freeAce:Int = 0,
    @SerializedName("Magnet") var magnet:Int = 0,
    @SerializedName("Pluck") var pluck:Int = 0,
    @SerializedName("XRay") var xRay:Int = 0,
    @SerializedName("Magic") var magic:Int = 0
)
