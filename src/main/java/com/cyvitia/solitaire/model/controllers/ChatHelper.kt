/*
 * Pads chat messages shorter than four characters with spaces on both sides, so very short text
 * displays wider.
 */
package com.cyvitia.solitaire.model.controllers

object ChatHelper {

    fun getChatMessage(message: String?): String? {
        if(message == null)
            return message

        // For example, "ok" becomes "  ok  " and an empty message becomes nine spaces; null and
        // longer messages return unchanged.
        when (message.length) {
            0 -> return "         "
            1 -> return "    $message    "
            2 -> return "  $message  "
            3 -> return " $message "
            else -> return message
        }
    }

}
