/*
 * Avatar request payload; Gson writes type and name under those keys, skipping null values by
 * default.
 */
package com.cyvitia.solitaire.socket.bean.avatars.request

import com.google.gson.annotations.SerializedName

data class AvatarRequestData(

    @SerializedName("type")
    var type: String? = null,


    @SerializedName("name")
    var name: String? = null,
)
