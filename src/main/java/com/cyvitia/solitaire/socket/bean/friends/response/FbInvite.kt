/*
 * Holds one friend entry of the invite list in FbData, filled by Gson from the socket response.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing JSON key stays null, not false or zero.
 */
data class FbInvite(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("picture")
        var picture: FbPicture? = null,
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("invited")
        var invited: Boolean? = null,
        @SerializedName("send_gift")
        var sendGift: Boolean? = null,
        @SerializedName("request_gift")
        var requestGift: Boolean? = null,
        @SerializedName("index")
        var index: Int? = null
)
