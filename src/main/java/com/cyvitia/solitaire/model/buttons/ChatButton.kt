/*
 * Keeps one global button's position and size and an active flag that turns hit-testing on and
 * off. draw does not check active, so the button can still be drawn while it ignores taps.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object ChatButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f
    /**
     * Starts false and nothing in this object sets it true, so isOver returns false until outside
     * code sets it.
     */
    var active: Boolean = false

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        drawHelper.drawChatButton(canvas, x, y)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    /**
     * The bounds check runs only when active. With x = 0 and WIDTH = 80, downX 40 hits only if
     * active is true and downY is also inside.
     */
    fun isOver(downX: Float, downY: Float): Boolean{
        if(active) {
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
     * Deltas are subtracted, so (dx, dy) = (-10, 0) shifts the button 10 units toward larger x.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
