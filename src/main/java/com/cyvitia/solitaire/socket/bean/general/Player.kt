/*
 * Groups a player's account data as Gson reads it from JSON. Every field is nullable and defaults
 * to null, so a key missing from the payload leaves its field null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.gifts.response.Gifts

/**
 * The JSON key cdate is read into regDate, so the property name and the wire name differ.
 */
data class Player(@SerializedName("id") var id: String? = null,
                  @SerializedName("league") var league: League? = null,
                  @SerializedName("ccode") var ccode: String? = null,
                  @SerializedName("avatar") var avatar: Avatar? = null,
                  @SerializedName("balance") var balance: Balance? = null,
                  @SerializedName("stat") var stat: PlayerStat? = null,
                  @SerializedName("tutorial") var tutorial: Tutorial? = null,
                  @SerializedName("cdate") var regDate: Long? = null,
                  @SerializedName("gifts") var gifts: Gifts? = null)
