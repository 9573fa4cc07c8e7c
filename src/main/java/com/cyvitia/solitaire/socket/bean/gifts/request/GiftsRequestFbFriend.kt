/*
 * Pairs a Facebook id with a position sent under the JSON key pos.
 */
package com.cyvitia.solitaire.socket.bean.gifts.request

import com.google.gson.annotations.SerializedName

data class GiftsRequestFbFriend(
    @SerializedName("facebookId") var facebookId:String? = null,
    @SerializedName("pos") var index:Int? = null
)
