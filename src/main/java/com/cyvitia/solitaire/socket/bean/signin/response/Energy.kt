/*
 * Gson model for energy, holding Int cur and max and Long delay and next.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName

/**
 * All four fields are nullable, so callers must handle absent keys.
 */
data class Energy(

	@field:SerializedName("cur")
	var cur: Int? = null,

	@field:SerializedName("max")
	var max: Int? = null,

	@field:SerializedName("delay")
	var delay: Long? = null,

    @field:SerializedName("next")
    var next: Long? = null

)
