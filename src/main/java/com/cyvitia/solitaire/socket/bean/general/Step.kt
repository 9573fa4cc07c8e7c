package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * One move sent over the socket. Only card, from and to count for equality. Stack, power, move and
 * layout are ignored.
 */
data class Step(
    @SerializedName("from")
    var from: Int? = null,
    @SerializedName("stack")
    var stack: Int? = null,
    @SerializedName("to")
    var to: Int? = null,
    @SerializedName("card")
    var card: Int? = null,
    @SerializedName("power")
    var power: Int? = null,
    @SerializedName("move")
    var move: Move? = null,
    @SerializedName("layout")
    var layout: MutableList<MutableList<Layout>>? = null
) {
    // Steps are equal when they move the same card between the same places
    override fun equals(other: Any?): Boolean {
        return if(other is Step) {
            // A null card, from or to only matches another null value.
            other.card == card && other.from == from && other.to == to
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return listOf(card, from, to).hashCode()
    }
}
