/*
 * Gson builds the gifts send payload from JSON; any of its four lists is null when the JSON omits
 * that key.
 */
package com.cyvitia.solitaire.socket.bean.gifts.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.friends.response.FbInvite
import com.cyvitia.solitaire.socket.bean.friends.response.FbPlaying
import com.cyvitia.solitaire.socket.bean.friends.response.FriendGuest

data class GiftsSendData(
    @SerializedName("data")
    var friends: ArrayList<GiftsResponseFbFriend>? = null,

    @SerializedName("invite")
    var invite: List<FbInvite>? = null,

    @SerializedName("playing")
    var playing: List<FbPlaying>? = null,

    @SerializedName("guest")
    var guest: List<FriendGuest>? = null
)
