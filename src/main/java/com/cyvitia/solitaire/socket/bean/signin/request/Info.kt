/*
 * Client and device description that the sign-in Data payload nests as its info object; each
 * nullable string defaults to null.
 */
package com.cyvitia.solitaire.socket.bean.signin.request

import com.google.gson.annotations.SerializedName

data class Info(
    @field:SerializedName("connectionType") var connectionType: String? = null,
    @field:SerializedName("version") var version: String? = null,
    @field:SerializedName("platform") var platform: String? = null,
    @field:SerializedName("model") var model: String? = null,
    @field:SerializedName("device") var device: String? = null,
    @field:SerializedName("uid") var uid: String? = null,
    @field:SerializedName("os") var os: String? = null,
    @field:SerializedName("osv") var osv: String? = null,
    @field:SerializedName("name") var name: String? = null
)
