/*
 * Describes a player with nullable fields that Gson maps from JSON: identity, level, country code,
 * avatar, stats and bet.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

/**
 * The JSON key play fills cityInfoData, a Target. The SerializedName keeps the wire name fixed
 * even if the property is renamed.
 */
data class PlayerInfo(@SerializedName("id") var id: String? = null,
                      @SerializedName("name") var name: String? = null,
                      @SerializedName("level") var level: Int? = null,
                      @SerializedName("ccode") var ccode: String? = null,
                      @SerializedName("avatar") var avatar: Avatar? = null,
                      @SerializedName("stat") var stat: PlayerStat? = null,
                      @SerializedName("bet") var bet: Long? = null,
                      @SerializedName("play") var cityInfoData: Target? = null)
