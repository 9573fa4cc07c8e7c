/*
 * Gson-mapped body of a gifts request, keyed by the annotated JSON names.
 */
package com.cyvitia.solitaire.socket.bean.gifts.request

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every property defaults to null, so callers set only what they need.
 */
data class GiftsRequestData(
    @SerializedName("type") var type:String? = null,
    @SerializedName("friends") var friends:List<GiftsRequestFbFriend>? = null,
    @SerializedName("uids") var uIds:ArrayList<String>? = null,
    @SerializedName("request") var request:Boolean? = null
)
