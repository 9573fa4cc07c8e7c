/*
 * Gson-mapped pair of nullable type and target strings, written under those exact JSON keys.
 */
package com.cyvitia.solitaire.socket.bean.onevsone.request

import com.google.gson.annotations.SerializedName

data class CityData(
    @field:SerializedName("type") var type: String? = null,
    @field:SerializedName("target") var target: String? = null
)
