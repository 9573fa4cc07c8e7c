/*
 * Gson-filled game snapshot combining game info, the card layout and the player.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class GameData {
    @SerializedName("info") var info: GameInfo? = null
    /**
     * Outer and inner lists keep the order of the JSON arrays.
     */
    @SerializedName("layout") var layout: List<List<Layout>>? = null
    @SerializedName("player") var player: Player? = null
}
