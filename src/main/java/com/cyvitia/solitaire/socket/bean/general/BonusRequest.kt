/*
 * Request body that sends the bonus type strings as a JSON array.
 */
package com.cyvitia.solitaire.socket.bean.general

import com.google.gson.annotations.SerializedName

data class BonusRequest (
    @SerializedName("type")
    var type: List<String>?
)
