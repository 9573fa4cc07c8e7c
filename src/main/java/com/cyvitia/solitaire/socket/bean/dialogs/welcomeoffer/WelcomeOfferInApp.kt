package com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer

import com.google.gson.annotations.SerializedName

/**
 * <h1>WelcomeOfferInApp</h1>
 */
data class WelcomeOfferInApp (
    @SerializedName("id") var id: String? = null,
    @SerializedName("price") var price: Double? = null,
    @SerializedName("prize") var prize: WelcomeOfferPrize? = null,
    @SerializedName("pos") var pos: Int = 0
)
