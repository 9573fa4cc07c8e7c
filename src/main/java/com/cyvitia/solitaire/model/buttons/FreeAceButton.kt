/*
 * Holds one global button's position, size, active flag and display price. setPrice turns the
 * value "-1" into an empty string before storing it, so DrawHelper gets an empty price rather than
 * "-1". Placing the button makes it tappable, and setActive can switch taps off again.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object FreeAceButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f
    private var active = false
    private var price = ""

    fun setSize(width: Int, height: Int) {
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun setPrice(price: String) {
        // Only the exact string "-1" is mapped: setPrice("-1") stores "", while "1" or " -1" are
        // kept as given.
        this.price = if(price == "-1") {
            ""
        }else {
            price
        }
    }

    fun setActive(state: Boolean) {
        active = state
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean, isGray: Boolean) {
        // The argument order differs from FlipButton: isGray comes before price here.
        drawHelper.drawFreeAceButton(canvas, x, y, isTap, isGray, price)
    }

    fun setPosition(newX: Float, newY: Float) {
        // Positioning switches taps back on even if setActive(false) ran earlier.
        active = true
        this.x = newX
        this.y = newY
    }

    /**
     * Inactive returns false at once. With x = 10 and WIDTH = 60, only downX strictly between 10
     * and 70 can hit.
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
     * Subtracts the deltas and leaves active as it is.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
