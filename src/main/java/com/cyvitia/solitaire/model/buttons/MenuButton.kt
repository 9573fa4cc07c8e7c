/*
 * Keeps the rectangle of the menu button singleton and tests touches against it, with no price or
 * state flags. draw sends only the stored x and y to DrawHelper. isOver reports hits only after
 * setPosition or setActive(true) has enabled the button.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object MenuButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0
    /**
     * While false, isOver returns false at once; setPosition sets it true.
     */
    private var active: Boolean = false

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun setActive(state: Boolean){
        active = state
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        drawHelper.drawMenuButton(canvas, x, y)
    }

    fun setPosition(newX: Float, newY: Float){
        // Repositioning also re-enables the button, and this overrides an earlier
        // setActive(false).
        active = true
        this.x = newX
        this.y = newY
    }

    fun isOver(downX: Float, downY: Float): Boolean{
        if(!active){
            return false
        }
        val minX = this.x
        val maxX = this.x + WIDTH
        val minY = this.y
        val maxY = this.y + HEIGHT
        // Strict bounds: with x = 0 and WIDTH = 0, which are the defaults before setSize, no point
        // can hit.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

    fun movePosition(dx: Float, dy: Float){
        // Subtracting means a positive delta shifts the button up and left.
        x -= dx
        y -= dy
    }

}
