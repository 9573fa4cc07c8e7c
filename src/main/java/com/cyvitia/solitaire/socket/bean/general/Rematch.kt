/*
 * Carries a rematch time parsed by Gson; null when the JSON omits it.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Rematch (

    @SerializedName("time")
    var time: Int? = null

)
