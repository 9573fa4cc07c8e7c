/*
 * Gson model that wraps the picture details found under the JSON "data" key.
 */
package com.cyvitia.solitaire.socket.bean.friends.response

import com.google.gson.annotations.SerializedName

data class FbPicture(
    @SerializedName("data")
    var pictureData: FbPictureData
)
