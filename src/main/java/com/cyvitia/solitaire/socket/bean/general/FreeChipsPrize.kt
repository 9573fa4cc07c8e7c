/*
 * Gson-mapped free-chips prize holding a type string and a numeric value, both nullable.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class FreeChipsPrize(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("value")
    var value: Long? = null
)
