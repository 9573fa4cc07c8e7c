/*
 * Gifts settings holding one nullable chips count from the JSON.
 */
package com.cyvitia.solitaire.socket.bean.gifts.response

import com.google.gson.annotations.SerializedName

data class GiftsConfig(
    @SerializedName("chips") var chips:Int? = null
)
