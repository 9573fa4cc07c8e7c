/*
 * Models a socket message whose data stays raw JSON until getData decodes it into a requested
 * class; an error, if present, is held as MessageError.
 */
package com.cyvitia.solitaire.socket.bean

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("data")
    var data: JsonObject? = null

    @SerializedName("error")
    var error: MessageError? = null
    @SerializedName("event")
    var event: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("reply")
    var reply: Boolean? = null

    @SerializedName("stamp")
    var stamp: Long? = null

    @SerializedName("waitReply")
    var waitReply: Boolean? = null

    fun <T> getData(type: Class<T>): T {
        val gson = Gson()
        // Data is turned back into text and parsed as type; null data passes null to Gson, which
        // returns null.
        return gson.fromJson<T>(data?.toString(), type)
    }
}
