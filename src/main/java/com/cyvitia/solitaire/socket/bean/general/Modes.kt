/*
 * Maps capitalized mode keys to per-mode settings; Friend and Tournament are typed Any, so Gson
 * fills them with generic maps, lists or primitives.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Modes(
        @SerializedName("City") var city: City? = null,
        @SerializedName("Vegas") var vegas: Vegas? = null,
        @SerializedName("Friend") var friend: Any? = null,
        @SerializedName("Tournament") var tournament: Any? = null,
        @SerializedName("Tutorial") var tutorial: Target? = null
)
