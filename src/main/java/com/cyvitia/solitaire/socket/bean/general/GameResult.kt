/*
 * Gson target for a game's log of Step entries, its Result and its Stat; each stays null when its
 * key is absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class GameResult {
    @SerializedName("log")
    var log:List<Step>? = null

    @SerializedName("result")
    var result: Result? = null

    @SerializedName("stat")
    var stat:Stat? = null
}
