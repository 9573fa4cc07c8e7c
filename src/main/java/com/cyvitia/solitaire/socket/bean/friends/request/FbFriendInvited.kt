package com.cyvitia.solitaire.socket.bean.friends.request

import com.google.gson.annotations.SerializedName

/** One invited Facebook friend: its place in the invite list, its name and the request recipient id. */
data class FbFriendInvited(
    @SerializedName("index") var index: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("id") var id: String? = null
)
