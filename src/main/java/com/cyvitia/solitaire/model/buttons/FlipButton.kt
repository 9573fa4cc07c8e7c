/*
 * Holds one global button's position, size, active flag and a price string. draw passes the price
 * and a gray flag to DrawHelper, while isOver honours only active. So a gray-drawn button still
 * takes taps unless setActive(false) has been called.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object FlipButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f
    private var active = false
    /**
     * Starts empty and is passed to drawFlipButton as-is. Unlike FreeAceButton, no value is
     * changed on the way in.
     */
    private var price = ""

    fun setSize(width: Int, height: Int) {
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun setPrice(price: String) {
        this.price = price
    }

    fun setActive(state: Boolean) {
        active = state
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean, isGray: Boolean) {
        drawHelper.drawFlipButton(canvas, x, y, isTap, price, isGray)
    }

    fun setPosition(newX: Float, newY: Float) {
        // Any placement turns taps on, so calling setActive(false) before setPosition has no
        // lasting effect.
        active = true
        this.x = newX
        this.y = newY
    }

    /**
     * Touches only count while active, inside the open rectangle from (x, y) to (x + WIDTH, y +
     * HEIGHT).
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

    /**
     * Shifts by the negated deltas, with no change to active, so a moved button stays tappable.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
