/*
 * Gson fills these fields from the JSON keys named in each SerializedName annotation, covering
 * correctness, points, layout, opponent, reason and balance.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a reply without a key leaves that field null
 * and callers must check before use.
 */
data class StepReply (
    @SerializedName("correct")
    var correct: Boolean? = null,
    @SerializedName("points")
    var points: Int? = null,
    @SerializedName("price")
    var price: Price? = null,
    @SerializedName("bonus")
    var bonus: Bonus? = null,
    @SerializedName("flips")
    var flips: Int? = null,
    @SerializedName("move")
    var move: Move? = null,
    @SerializedName("layout")
    var layout: MutableList<MutableList<Layout>>? = null,
    @SerializedName("opponent")
    var opponent: Opponent? = null,
    @SerializedName("reason")
    var reason: String? = null,
    @SerializedName("balance")
    var balance: Balance? = null
)
