/*
 * Gson-mapped cost, operation and factor for a flip increment.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class FlipInc {
    @SerializedName("cost")
    var cost: Int? = null

    /**
     * Stays "plus" when the JSON has no op key, because Gson fills this class through its
     * no-argument constructor.
     */
    @SerializedName("op")
    var op = "plus"

    /**
     * Named factor in Kotlin but mapped to the JSON key value.
     */
    @SerializedName("value")
    var factor: Int? = null
}
