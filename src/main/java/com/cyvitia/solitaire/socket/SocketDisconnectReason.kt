package com.cyvitia.solitaire.socket

/**
 * Text constants for disconnect reasons.
 */
object SocketDisconnectReason {

    /**
     * Low connection reason
     */
    const val LOW_CONNECTION = "Low connection"
}
