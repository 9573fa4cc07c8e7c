/*
 * Holds the global position and size of one tappable button, draws it through DrawHelper with a
 * pressed-state flag, and reports whether a touch lands inside its rectangle.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object AvatarOwnButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean){
        drawHelper.drawAvatarOwnButton(canvas, x, y, isTap)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    /**
     * The rectangle is open on all sides, so touches exactly on an edge miss. With zero size, set
     * before setSize is called, every touch misses.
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
     * Deltas are subtracted, so a drag of dy = 20 lifts the button 20 units toward smaller y.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
