/*
 * Declares events a game view reports outward: timer ticks and expiry, moves as Step objects,
 * power-ups, X-ray and pluck actions, and button and avatar clicks.
 */
package com.cyvitia.solitaire.model.interfaces

import com.cyvitia.solitaire.socket.bean.general.Step

interface OnGameViewAction {

    fun onBoomShow()
    fun onTimeTick(millis: Long)
    fun onTimeOver()
    fun onPowerUp(event: String)
    fun onMenuButtonClick(win: Boolean)
    fun onMove(step: Step)
    fun onXRay(stack: Int)
    /**
     * Unlike onMove, the step here may be null.
     */
    fun onPluck(step: Step?)
    fun onEndGameButtonClick()
    fun onPlayerAvatarClick()
    fun onOpponentAvatarClick()
    fun onXrayCheck()
    fun onPluckCheck()
    fun onChatButtonClick()

}
