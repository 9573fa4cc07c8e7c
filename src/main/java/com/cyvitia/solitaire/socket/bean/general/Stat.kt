/*
 * Gson-parsed game statistics: move, flip and hint counts plus time, each null when missing from
 * the JSON.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Stat (

    @SerializedName("moves")
    var moves: Int? = null,

    @SerializedName("flips")
    var flips: Int? = null,

    @SerializedName("hints")
    var hints: Int? = null,

    @SerializedName("time")
    var time: Int? = null

)
