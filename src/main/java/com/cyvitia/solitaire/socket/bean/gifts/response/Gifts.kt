/*
 * Groups the gift list with its config, as Gson reads them from a gifts response.
 */
package com.cyvitia.solitaire.socket.bean.gifts.response

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Gifts(
    @SerializedName("config") var config: GiftsConfig? = null,
    @SerializedName("gifts") var gifts: ArrayList<Gift>? = null
)
