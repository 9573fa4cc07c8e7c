/*
 * Keeps the rectangle of one singleton on-screen button and tests touches against it. setSize and
 * setPosition define the rectangle, and isOver checks a touch point against it. draw passes the
 * position, the stored price and the caller's tap and gray flags to DrawHelper. Touches miss until
 * setPosition or setActive(true) enables the button.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object MagicButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0
    /**
     * While false, isOver returns false for any coordinates; it starts false, so the button cannot
     * be hit before it is placed.
     */
    private var active: Boolean = false
    private var price: String = ""

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun setPrice(price: String){
        this.price = price
    }

    fun setActive(state: Boolean){
        active = state
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean, isGray: Boolean){
        drawHelper.drawMagicButton(canvas, x, y, isTap, price, isGray)
    }

    fun setPosition(newX: Float, newY: Float){
        // Placing the button also enables it, so to keep it disabled, setActive(false) must come
        // after setPosition.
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
        // The comparisons are strict, so the edges miss: with x = 100 and WIDTH = 50, downX 100
        // and 150 miss and 120 hits.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

    fun movePosition(dx: Float, dy: Float){
        // Subtracts the offsets, so a positive dx and dy move the button left and up.
        x -= dx
        y -= dy
    }

}
