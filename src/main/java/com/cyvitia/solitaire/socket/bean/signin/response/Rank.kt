/*
 * Gson model of the rank object nested in sign-in info; absent keys leave fields null.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName

data class Rank (

    @SerializedName("level") var level: Int? = null,
    @SerializedName("rank") var rank  : String? = null,
    @SerializedName("xp") var xp  : Int? = null,
    @SerializedName("next") var next  : Int? = null
)
