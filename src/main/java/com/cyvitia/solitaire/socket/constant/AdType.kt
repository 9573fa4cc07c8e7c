/*
 * String constants naming two ad kinds: rewarded video and interstitial.
 */
package com.cyvitia.solitaire.socket.constant

object AdType {
    const val REWARDED_VIDEO = "rewarded_video"
    const val INTERSTITIAL = "interstitial"
}
