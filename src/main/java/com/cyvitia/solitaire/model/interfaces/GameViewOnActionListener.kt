/*
 * Declares callbacks to start and stop opponent, button, hint and general animations, plus redraw,
 * time-update, refresh, mode-change and refresh-lock requests.
 */
package com.cyvitia.solitaire.model.interfaces

interface GameViewOnActionListener {

    fun startOpponentAnimation()
    fun stopOpponentAnimation()

    fun startButtonAnimation()
    fun stopButtonAnimation()

    fun startHintAnimation()
    fun stopHintAnimation()

    fun startAnimation()
    /**
     * Unlike startAnimation, stopping takes an integer animation type.
     */
    fun stopAnimation(animationType: Int)

    fun postInvalidate()
    fun updateTime()
    fun refresh()

    fun modeChange(mode: Int)


    fun setLockRefresh()

}
