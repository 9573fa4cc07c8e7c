/*
 * Keeps the singleton's rectangle, price and enabled flag for one button. setSize and setPosition
 * define its touch area, and isOver tests points against it. draw forwards the position, price and
 * caller-given tap and gray flags to DrawHelper. Hits register only after setPosition or
 * setActive(true).
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object PluckButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0
    /**
     * Starts false, and while it is false, isOver rejects every touch.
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
        drawHelper.drawPluckButton(canvas, x, y, isTap, price, isGray)
    }

    fun setPosition(newX: Float, newY: Float){
        // Setting a position enables the button, so setActive(false) must follow if it should stay
        // disabled.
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
        // Edge points do not count: with x = 10 and WIDTH = 30, downX 10 and 40 miss and 25 hits.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

    fun movePosition(dx: Float, dy: Float){
        // The offsets are subtracted, so dx = -8 moves the button 8 units right.
        x -= dx
        y -= dy
    }

}
