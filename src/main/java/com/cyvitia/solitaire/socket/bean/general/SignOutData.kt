/*
 * Wraps the sign-out result string parsed by Gson; null if absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class SignOutData(

    @SerializedName("result")
    var result: String? = null

)
