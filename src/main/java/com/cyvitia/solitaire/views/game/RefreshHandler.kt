/*
 * Drives redraws of the game view from a loop on its own thread. setRunning(true) must come before
 * the thread runs run(), and setRunning(false) ends the loop after the current frame. The view's
 * clock advances every frame whether or not a redraw is pending.
 */
package com.cyvitia.solitaire.views.game

import com.cyvitia.solitaire.model.animation.CardAnimation
import com.cyvitia.solitaire.model.interfaces.GameViewOnActionListener

/**
 * Render loop of the game view, run on its own thread. Every frame (CardAnimation.FPS a second)
 * it lets the view update its clock and, while a refresh is pending, redraws it: singleRefresh
 * asks for one frame; setRefresh with a value above 1 locks refreshing on every frame until the
 * next singleRefresh.
 */
object RefreshHandler : Runnable {
    private var listener: GameViewOnActionListener? = null
    @Volatile private var running = false
    @Volatile private var refresh = 0

    fun setOnAction(listener: GameViewOnActionListener) {
        this.listener = listener
    }

    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun setRefresh(frames: Int) {
        refresh = frames
    }

    fun singleRefresh() {
        refresh = 1
    }

    override fun run() {
        while (running) {
            listener?.updateTime()
            if (refresh > 0) {
                // A value of 1 is used up by one frame. A larger value is never lowered here, so
                // redraws go on until singleRefresh sets it to 1.
                if (refresh == 1) refresh = 0
                listener?.postInvalidate()
            }
            try {
                // The sleep is 1000 / FPS in whole milliseconds. For example, an FPS of 50 gives
                // 20 ms per frame.
                Thread.sleep(1000L / CardAnimation.FPS)
            } catch (e: InterruptedException) {
                // An interrupt ends the loop even while running is still true.
                return
            }
        }
    }
}
