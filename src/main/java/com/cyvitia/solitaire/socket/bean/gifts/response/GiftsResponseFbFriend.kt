/*
 * Gson maps one friend entry of a gifts response from its facebookId, save and value keys.
 */
package com.cyvitia.solitaire.socket.bean.gifts.response

import com.google.gson.annotations.SerializedName

data class GiftsResponseFbFriend(
    @SerializedName("facebookId")
    var facebookId: String? = null,
    @SerializedName("save")
    var save: Boolean = false,

    @SerializedName("value")
    var value: Int? = null

)
