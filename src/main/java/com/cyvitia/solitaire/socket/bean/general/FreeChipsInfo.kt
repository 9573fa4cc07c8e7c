/*
 * Nested free-chips details: a count, a next value and a prize object of type FreeChipsPrize.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this plain class through its no-argument constructor, leaving missing keys null.
 */
class FreeChipsInfo {
    @SerializedName("count")
    var count: Long? = null

    @SerializedName("next")
    var next: Long? = null

    @SerializedName("prize")
    var prize: FreeChipsPrize? = null
}
