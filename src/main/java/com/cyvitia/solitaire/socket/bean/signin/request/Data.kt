/*
 * Sign-in request payload that Gson maps to JSON through SerializedName, with an Info object
 * nested under the info key. Every field is nullable and defaults to null, except reconnect, which
 * defaults to true.
 */
package com.cyvitia.solitaire.socket.bean.signin.request

import com.google.gson.annotations.SerializedName

data class Data(
    @field:SerializedName("type") var type: String? = null,
    @field:SerializedName("info") var info: Info? = null,
    @field:SerializedName("sid") var sid: String? = null,
    @field:SerializedName("token") var token: String? = null,
    @field:SerializedName("userID") var userID: String? = null,
    @field:SerializedName("uid") var uid: String? = null,
    @field:SerializedName("version") var version: String? = null,
    @field:SerializedName("reconnect") var reconnect: Boolean = true
)
