/*
 * Gson-mapped response body grouping version, renewal, modes, in-app products, welcome offers,
 * avatar products and weekly league data. Every field defaults to null, so a key missing from the
 * JSON leaves its property null rather than failing.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.avatars.response.AvatarsInApps
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp
import com.cyvitia.solitaire.socket.bean.weekly.LeaguesInfoData

data class GetInfoData (
    @SerializedName("version") var version: String? = null,
    @SerializedName("renew") var renew: Long? = null,
    @SerializedName("modes") var modes: Modes? = null,
    @SerializedName("promo") var promo: Any? = null,
    @SerializedName("ads") var ads: Any? = null,
    @SerializedName("msg") var msg: Any? = null,
    @SerializedName("update") var update: Any? = null,
    @SerializedName("inapp") var inApp: InApp? = null,
    @SerializedName("offerInapp") var offerInapp: InApp? = null,
    @SerializedName("welcomeOffer") var welcomeOffer: List<WelcomeOfferInApp?>? = null,
    @SerializedName("avatars") var avatarsInApps: AvatarsInApps? = null,
    @SerializedName("weekly") var leaguesInfo: LeaguesInfoData? = null
)
