/*
 * Integer codes for socket failures, which SocketConnection emits to its error subscribers.
 */
package com.cyvitia.solitaire.socket

object SocketError {

    const val NO_INTERNET = 0
    const val TIMEOUT = 1
    const val SERVER = 2
    const val DISCONNECTED = 3
    const val DISCONNECTED_SERVER = 4

    /** Low connection error **/
    const val LOW_CONNECTION = 4

}
