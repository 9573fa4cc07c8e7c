package com.cyvitia.solitaire.socket.helpers

import timber.log.Timber

/**
 * Volatile so that a mode written on one thread is seen by readers on other threads.
 */
object ModeHelper {
    // 0 means no connection mode is set
    @Volatile var connectionMode: Int = 0


    /**
     * Clear the current connection mode. If it wasn't 0 before, log the change.
     */
    fun clearConnectionMode() {
        // The check and the reset are not atomic, so a mode set between them by another thread can
        // be lost.
        if(connectionMode != 0) {
            connectionMode = 0
            Timber.d("NO_MODE")
        }
    }
}
