/*
 * Gson model for the game that Data carries under its "game" key.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo

/**
 * The JSON key "opponent" fills playerInfo, so renaming the property leaves Gson mapping unchanged
 * while renaming the key breaks it.
 */
data class CurrentGame(

    @field:SerializedName("id")
    var id: String? = null,

    @field:SerializedName("type")
    var type: String? = null,

    @field:SerializedName("gid")
    var gid: String? = null,

    @field:SerializedName("opponent")
    var playerInfo: PlayerInfo? = null
)
