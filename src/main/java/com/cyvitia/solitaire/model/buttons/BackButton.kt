/*
 * Holds one global button's top-left position and size, draws it via DrawHelper with the tap state
 * passed through, and tests touches against the rectangle from that corner.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object BackButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean){
        drawHelper.drawBackButton(canvas, x, y, isTap)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    /**
     * With y = 40 and HEIGHT = 30, downY must be strictly between 40 and 70 to hit. Zero size, the
     * state before setSize, makes every test fail.
     */
    fun isOver(downX: Float, downY: Float): Boolean{
        val left = x
        val right = x + WIDTH
        val top = y
        val bottom = y + HEIGHT

        if (downX > left && downX < right) {
            if (downY > top && downY < bottom) {
                return true
            }
        }
        return false
    }

    /**
     * Moves by the negated deltas, so callers pass how far the view has scrolled rather than how
     * far the button should go.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
