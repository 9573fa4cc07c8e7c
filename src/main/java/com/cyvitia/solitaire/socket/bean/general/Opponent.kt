/*
 * Holds an opponent's points, user ID and a status list; Gson fills them from JSON, and both the
 * list and its entries may be null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class Opponent(@SerializedName("points") var points: Int? = null,
                    @SerializedName("userID") var userID: String? = null,
                    @SerializedName("status") var status: MutableList<Layout?>? = null)
