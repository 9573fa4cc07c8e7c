/*
 * Gson fills a reward's type string and Long value; missing keys stay null.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

class FreeChipsReward {
    @SerializedName("type") var type: String? = null
    @SerializedName("value") var value: Long? = null
}
