/*
 * Groups purchase items into five category lists that Gson reads from matching JSON keys; a
 * category missing from the payload stays null, not empty.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class InApp(
        @SerializedName("chips") var chips: List<PurchaseItem>? = null,
        @SerializedName("gems") var gems: List<PurchaseItem>? = null,
        @SerializedName("magic") var magic: List<PurchaseItem>? = null,
        @SerializedName("energy") var energy: List<PurchaseItem>? = null,
        @SerializedName("ads") var ads: List<PurchaseItem>? = null
)
