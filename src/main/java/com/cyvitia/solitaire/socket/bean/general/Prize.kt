/*
 * Carries one optional Xp read from the "xp" key, which stays null when that key is absent.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class Prize {
    @SerializedName("xp") var xp: Xp? = null
}
