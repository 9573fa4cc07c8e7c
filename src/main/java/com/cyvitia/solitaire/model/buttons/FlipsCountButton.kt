/*
 * Keeps one global button's position, size and a flipsCount value. It draws the button and then a
 * count, and hit-tests touches against its rectangle.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object FlipsCountButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f
    var flipsCount = 0

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    /**
     * Order matters: the count is drawn after the button so it sits on top. drawRedealCountValue
     * receives only the canvas, not x, y or flipsCount.
     */
    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        drawHelper.drawReDealButton(canvas, x, y)
        drawHelper.drawRedealCountValue(canvas)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    /**
     * There is no active gate here, so touches can hit as soon as setSize gives a non-zero area.
     * Edges are exclusive.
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
}
