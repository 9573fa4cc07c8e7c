package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

/* 删除好友数据 */
data class DeleteFriendData(
        @SerializedName("drop")
        var drop: Boolean = false,
        @SerializedName("uid")
        var uId: String? = null
)
