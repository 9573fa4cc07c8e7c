/*
 * Two operation names, "plus" and "multi", kept as compile-time constants.
 */
package com.cyvitia.solitaire.socket.constant

object Operation {
    const val PLUS = "plus"
    const val MULTI = "multi"
}
