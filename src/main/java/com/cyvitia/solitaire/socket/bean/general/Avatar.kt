/*
 * Gson-mapped pair of an avatar type and name, either of which may be null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Avatar (
    @SerializedName("type")
    val type : String?,
    @SerializedName("name")
    val name : String?
)
