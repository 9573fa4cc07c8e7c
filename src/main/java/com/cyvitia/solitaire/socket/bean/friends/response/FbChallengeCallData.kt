package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

/* 对战呼叫数据 */
data class FbChallengeCallData(
        @SerializedName("sid")
        var sId: String = "",
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("bet")
        var bet: Long = 0, //押注
        @SerializedName("city")
        var city: String? = null
)
