package com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer

import com.google.gson.annotations.SerializedName

/**
 * <h1>WelcomeOfferPrize</h1>
 */
data class WelcomeOfferPrize (
    @SerializedName("chips") var chips: Int = 0,
    @SerializedName("gems") var gems: Int = 0,
    @SerializedName("magic") var magic: Int = 0
)
