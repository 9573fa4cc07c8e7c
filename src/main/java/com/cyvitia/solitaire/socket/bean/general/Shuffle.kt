/*
 * Gson-parsed shuffle data; the JSON key value fills factor, and op stays plus unless the JSON
 * supplies one.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Shuffle (

    @SerializedName("cost")
    var cost: Int? = null,

    @SerializedName("op")
    var op :String = "plus",

    @SerializedName("value")
    var factor: Int? = null

)
