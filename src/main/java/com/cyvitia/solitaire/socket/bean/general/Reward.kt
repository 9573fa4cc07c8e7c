/*
 * Gson-parsed reward of xp, gems and chips, with chips held as Long; absent keys stay null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Reward (

    @SerializedName("xp")
    var xp: Int? = null,

    @SerializedName("gems")
    var gems: Int? = null,

    @SerializedName("chips")
    var chips: Long? = null

)
