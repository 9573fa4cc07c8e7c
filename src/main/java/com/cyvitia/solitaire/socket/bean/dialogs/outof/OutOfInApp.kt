package com.cyvitia.solitaire.socket.bean.dialogs.outof

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.PurchasePrize

/**
 * <h1>OutOfInApp</h1>
 */
data class OutOfInApp (
    @SerializedName("id") var id: String? = null,
    @SerializedName("price") var price: Double? = null,
    @SerializedName("prize") var prize: PurchasePrize? = null,
    @SerializedName("bage") var bage: Int? = null,
    @SerializedName("pos") var pos: Int? = null
)
