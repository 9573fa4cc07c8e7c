/*
 * Collects a player's statistics from JSON via Gson, and every field may be null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName
import com.cyvitia.solitaire.socket.bean.signin.response.Rank

/**
 * vegas and classic both reuse Games. Gson matches keys case-sensitively, so winings and the
 * upper-case CLASSIC must appear in the payload exactly as written.
 */
data class PlayerStat(
        @SerializedName("rank") var rank: Rank? = null,
        @SerializedName("games") var games: Games? = null,
        @SerializedName("streak") var streak: Streak? = null,
        @SerializedName("tournaments") var tournaments: Tournaments? = null,
        @SerializedName("winings") var winings: Long? = null,
        @SerializedName("vegas") var vegas: Games? = null,
        @SerializedName("CLASSIC") var classic: Games? = null)
