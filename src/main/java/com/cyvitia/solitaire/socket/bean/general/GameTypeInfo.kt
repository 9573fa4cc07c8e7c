/*
 * Gson-mapped holder for a game's type, numeric id and gid, each nullable.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class GameTypeInfo (
    @SerializedName("type") var type: String? = null,
    @SerializedName("id") var id: Long? = null,
    @SerializedName("gid") var gid: String? = null
)
