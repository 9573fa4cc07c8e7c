/*
 * Holds an error message and optional numeric code; toString yields only the message.
 */
package com.cyvitia.solitaire.socket.bean

data class MessageError(
    val message: String,
    val code: Int? = null
) {
    override fun toString(): String {
        return message
    }
}
