/*
 * Gson model for a picture's size, URL and silhouette flag, where every field defaults to null
 * when the key is absent.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

data class FbPictureData(
    @SerializedName("height")
    var height: Int? = null,
    @SerializedName("is_silhouette")
    var isSilhouette: Boolean? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("width")
    var width: Int? = null
)
