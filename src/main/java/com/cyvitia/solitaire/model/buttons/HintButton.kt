/*
 * Keeps one global button's position, size and a hintCount value, draws it via DrawHelper with the
 * tap state, and tests touches against its rectangle. draw does not pass hintCount, so this object
 * alone does not show the count.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object HintButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f
    var hintCount = 0

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean){
        drawHelper.drawHintButton(canvas, x, y, isTap)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    /**
     * No active flag: once setSize gives a non-zero area, any point strictly inside counts, so x =
     * 0 and WIDTH = 64 hits for downX 1 to 63.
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
     * Deltas are subtracted, so a scroll of (0, 15) moves the button 15 units toward smaller y.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
