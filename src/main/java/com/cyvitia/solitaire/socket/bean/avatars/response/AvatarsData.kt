/*
 * Bundles a reply's current avatar, its grouped avatar offers and a balance; each part defaults to
 * null.
 */
package com.cyvitia.solitaire.socket.bean.avatars.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.bean.general.Balance

data class AvatarsData(
    @SerializedName("avatar")
    var avatar: Avatar? = null,
    @SerializedName("avatars")
    var avatarsInApps: AvatarsInApps? = null,
    @SerializedName("balance")
    var balance: Balance? = null,
)
