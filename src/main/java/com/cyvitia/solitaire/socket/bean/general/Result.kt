/*
 * Gson fills a chip count and a Layout foundation list; missing keys stay null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Result (

    @SerializedName("chips")
    var chips: Int? = null,

    @SerializedName("foundation")
    var foundation: List<Layout>? = null

)
