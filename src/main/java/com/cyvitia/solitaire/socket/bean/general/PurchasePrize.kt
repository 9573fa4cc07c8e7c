/*
 * Gson maps nominal, bonus and total prize amounts here; keys absent from the JSON stay null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class PurchasePrize (

    @SerializedName("nominal")
    var nominal: Int? = null,

    @SerializedName("bonus")
    var bonus: Int? = null,

    @SerializedName("total")
    var total: Int? = null

)
