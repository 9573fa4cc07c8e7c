/*
 * Groups the free-chips state: a next value, a reward object and an info object.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class FreeChips(
    var next: Long? = null,
    @SerializedName("reward")
    var reward: FreeChipsReward? = null,
    @SerializedName("info")
    var info: FreeChipsInfo? = null
)
