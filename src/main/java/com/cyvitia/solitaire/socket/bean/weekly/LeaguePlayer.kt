/*
 * Holds one weekly league player entry parsed from JSON by Gson, each property bound to its
 * annotated key.
 */
package com.cyvitia.solitaire.socket.bean.weekly

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.general.Avatar

/**
 * Every parameter has a default, so a no-argument constructor exists and keys missing from the
 * JSON leave 0, false or null.
 */
data class LeaguePlayer(@SerializedName("id") var id: String? = null,
                        @SerializedName("pos") var pos: Int = 0,
                        @SerializedName("name") var name: String? = null,
                        @SerializedName("avatar") var avatar: Avatar? = null,
                        @SerializedName("ccode") var ccode: String? = null,
                        @SerializedName("stats") var stats: LeaguePlayerStats? = null,
                        @SerializedName("chips") var chips: Long = 0,
                        @SerializedName("is_player") var is_player: Boolean = false,
                        @SerializedName("online") var online: Boolean = false)
