/*
 * Gson maps a notice into its type string and a nested NoticeBody.
 */
package com.cyvitia.solitaire.socket.bean.notice

import com.google.gson.annotations.SerializedName

data class NoticeData(
    @SerializedName("type")
    var type: String? = null,

    @SerializedName("body")
    var body: NoticeBody? = null
)
