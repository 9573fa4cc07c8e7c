/*
 * Keeps one global button's position and size with an active flag that gates taps. Placing the
 * button with setPosition also makes it tappable, while setActive(false) turns off taps without
 * moving it or stopping draw.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object EndGameButton {
    var WIDTH = 0
    var HEIGHT = 0
    /**
     * Private, so only setPosition can move this button, and there is no movePosition to shift it
     * with a scroll.
     */
    private var x = 0f
    private var y = 0f
    private var active = false

    fun setSize(width: Int, height: Int) {
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun setActive(state: Boolean) {
        active = state
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean) {
        drawHelper.drawEndGameButton(canvas, x, y, isTap)
    }

    fun setPosition(newX: Float, newY: Float) {
        // Placing the button switches taps on, so callers that only reposition it never need a
        // separate setActive(true).
        active = true
        this.x = newX
        this.y = newY
    }

    /**
     * Returns false while inactive, whatever the point. When active, a touch on the exact edge
     * still misses, as the bounds are strict.
     */
    fun isOver(downX: Float, downY: Float): Boolean {
        if (active) {
            val left = x
            val right = x + WIDTH
            val top = y
            val bottom = y + HEIGHT

            if (downX > left && downX < right) {
                if (downY > top && downY < bottom) {
                    return true
                }
            }
        }
        return false
    }
}
