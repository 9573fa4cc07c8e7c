/*
 * Describes one purchasable entry read by Gson; the JSON key "bage" fills badge, and price is a
 * Double.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class PurchaseItem (
    @SerializedName("id") var id:String? = null,
    @SerializedName("price") var price:Double? = null,
    @SerializedName("prize") var prize:PurchasePrize? = null,
    @SerializedName("bage") var badge:Int? = null,
    @SerializedName("pos") var pos:Int? = null
)
