/*
 * String values for the tutorial actions finish and skip.
 */
package com.cyvitia.solitaire.socket.constant

object TutorialAction {
    const val FINISH = "finish"
    const val SKIP = "skip"
}
