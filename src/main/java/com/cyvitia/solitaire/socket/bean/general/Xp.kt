/*
 * Maps win and lose integers from JSON, each null when absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Xp(
        @SerializedName("win") var win: Int? = null,
        @SerializedName("lose") var lose: Int? = null
)
