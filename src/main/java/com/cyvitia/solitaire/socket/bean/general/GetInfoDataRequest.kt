/*
 * Gson-mapped request body carrying one optional string under the "filter" key.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class GetInfoDataRequest (
    @SerializedName("filter") var filter: String? = null
)
