/*
 * Groups a purchase's identifiers, receipt, signature, nested PurchaseInfo and Player for Gson;
 * every field is nullable and defaults to null, so absent keys stay null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class PurchaseData (
    @SerializedName("transactionID") var transactionID:String? = null,
    @SerializedName("purchaseID") var purchaseID:String? = null,
    @SerializedName("receipt") var receipt:String? = null,
    @SerializedName("signature") var signature:String? = null,
    @SerializedName("info") var info:PurchaseInfo? = null,
    @SerializedName("player") var player:Player? = null,
    @SerializedName("type") var type:String? = null

)
