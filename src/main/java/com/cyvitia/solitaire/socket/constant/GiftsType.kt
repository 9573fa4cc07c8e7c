/*
 * Gift action strings; CONFIRM holds "confirm_request", the only value with an underscore.
 */
package com.cyvitia.solitaire.socket.constant

object GiftsType {
    const val CONFIRM = "confirm_request"
    const val ACCEPT = "accept"
    const val SET = "set"
    const val SEND = "send"
    const val GET = "get"
}
