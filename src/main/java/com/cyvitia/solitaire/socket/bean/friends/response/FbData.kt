package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo

/* 好友列表数据 */
data class FbData(
        @SerializedName("invite")
        var invite: List<FbInvite>? = null,
        @SerializedName("playing")
        var playing: List<FbPlaying>? = null,
        @SerializedName("guest")
        var guest:List<FriendGuest>? = null,
        @SerializedName("player")
        var playerInfo: PlayerInfo? = null
)
