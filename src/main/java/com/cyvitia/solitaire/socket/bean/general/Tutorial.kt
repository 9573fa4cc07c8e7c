/*
 * Maps an action string and optional reward, player and bonus objects from JSON, each null when
 * its key is absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Tutorial(
        @SerializedName("action") var action: String? = null,
        @SerializedName("reward") var reward: Reward? = null,
        @SerializedName("player") var player: Player? = null,
        @SerializedName("bonus") var bonus: Bonus? = null
)
