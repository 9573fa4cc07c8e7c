/*
 * Gson maps the body of a notice into these fields; missing keys keep their defaults, null except
 * status, which stays 0.
 */
package com.cyvitia.solitaire.socket.bean.notice

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

data class NoticeBody(
    @SerializedName("uid")
    var uId: String? = null,

    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("lastLogin")
    var lastLogin: Long? = null,

    @SerializedName("sid")
    var sid: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("avatar")
    var avatar: Avatar? = null,

    @SerializedName("type")
    var type: String? = null
)
