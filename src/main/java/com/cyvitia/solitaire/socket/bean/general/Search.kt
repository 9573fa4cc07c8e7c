/*
 * Gson-parsed search settings: wait, auto, delay and diff integers, each left null when the JSON
 * lacks that key.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Search (

    @SerializedName("wait")
    var wait: Int? = null,

    @SerializedName("auto")
    var auto: Int? = null,

    @SerializedName("delay")
    var delay: Int? = null,

    @SerializedName("diff")
    var diff: Int? = null

)
