/*
 * One gift entry Gson reads from a gifts response; absent keys leave fields null.
 */
package com.cyvitia.solitaire.socket.bean.gifts.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

/**
 * Property names fName, sName and uId map to JSON keys fname, sname and uid.
 */
data class Gift(
    @SerializedName("value") var value:Int? = null,
    @SerializedName("fname") var fName:String? = null,
    @SerializedName("sname") var sName:String? = null,
    @SerializedName("uid") var uId:String? = null,
    @SerializedName("avatar") var avatar:Avatar? = null,
    @SerializedName("request") var request:Int? = null,
    @SerializedName("facebookId") var facebookId:String? = null
)
