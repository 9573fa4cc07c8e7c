package com.cyvitia.solitaire.socket.bean.dialogs.outof

import com.google.gson.annotations.SerializedName

/**
 * <h1>OutOfData</h1>
 */
data class OutOfData (
    @SerializedName("name") var name: String? = null,
    @SerializedName("lacks") var lacks: Int? = null,
    @SerializedName("inapps") var inApps: List<OutOfInApp>? = null
)
