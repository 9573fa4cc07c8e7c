package com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer

import com.google.gson.annotations.SerializedName

/**
 * <h1>WelcomeOfferData</h1>
 */
data class WelcomeOfferData (
    @SerializedName("name") var name: String? = null,
    @SerializedName("inapps") var inApps: List<WelcomeOfferInApp>? = null
)
