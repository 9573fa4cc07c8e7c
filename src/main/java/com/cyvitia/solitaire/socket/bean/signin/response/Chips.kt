/*
 * Gson model for a chip count; absent JSON keys leave fields null.
 */
package com.cyvitia.solitaire.socket.bean.signin.response

import com.google.gson.annotations.SerializedName

data class Chips(

	@field:SerializedName("cur")
	var cur: Int? = null,

	@field:SerializedName("next")
	var next: Any? = null
)
