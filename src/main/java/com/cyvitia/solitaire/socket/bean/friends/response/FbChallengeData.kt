package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

/* 发起对战数据 */
data class FbChallengeData(
        @SerializedName("send")
        var send: Boolean? = null //是否已发送
)
