/*
 * Gson model of the player profile in a sign-in response, nesting Avatar, Chips, Rank, Energy and
 * Statistic objects under their JSON keys.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

/**
 * Every field defaults to null, so any key missing from the JSON leaves its field null and callers
 * must null-check.
 */
data class Info (
	@SerializedName("id") var id: String? = null,
	@SerializedName("league") var league : Int? = null,
	@SerializedName("ccode") var ccode : String? = null,
	@SerializedName("avatar") var avatar : Avatar? = null,
	@SerializedName("xp") var xp : Int? = null,
	@SerializedName("chips") var chips : Chips? = null,
	@SerializedName("gems") var gems : Int? = null,
	@SerializedName("magic") var magic : Int? = null,
	@SerializedName("rank") var rank : Rank? = null,
	@SerializedName("energy") var energy : Energy? = null,
	@SerializedName("statistic") var statistic : Statistic? = null
)
