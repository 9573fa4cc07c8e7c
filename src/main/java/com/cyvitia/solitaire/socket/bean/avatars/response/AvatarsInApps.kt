/*
 * Groups avatar offers into four lists by the reply's group keys, plus a separate owned list.
 */
package com.cyvitia.solitaire.socket.bean.avatars.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every list defaults to null rather than empty, so callers must null-check before iterating.
 */
data class AvatarsInApps(
    @SerializedName("boys")
    var boys: ArrayList<AvatarInApp>? = null,
    @SerializedName("girls")
    var girls: ArrayList<AvatarInApp>? = null,
    @SerializedName("men")
    var men: ArrayList<AvatarInApp>? = null,
    @SerializedName("women")
    var women: ArrayList<AvatarInApp>? = null,
    @SerializedName("owned")
    var owned: ArrayList<AvatarInApp>? = null
)
