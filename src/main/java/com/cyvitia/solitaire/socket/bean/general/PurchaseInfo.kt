/*
 * Gson fills these fields from JSON, and all of them default to null; purchaseTime is an Int, so
 * its value must fit in 32 bits.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class PurchaseInfo (
    @SerializedName("status") var status:Int? = null,
    @SerializedName("purchaseID") var purchaseID:String? = null,
    @SerializedName("transactionID") var transactionID:String? = null,
    @SerializedName("purchaseTime") var purchaseTime:Int? = null,
    @SerializedName("token") var token:String? = null

)
