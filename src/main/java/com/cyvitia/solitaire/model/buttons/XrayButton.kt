/*
 * Keeps the rectangle, price and enabled flag for one singleton button. setSize and setPosition
 * define its touch area, and isOver tests points against it. draw gives DrawHelper the position,
 * price and caller-given tap and gray flags. Touches miss until setPosition or setActive(true)
 * enables the button.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object XrayButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0
    /**
     * It starts false, so isOver returns false until the button has been placed or enabled.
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
        drawHelper.drawXrayButton(canvas, x, y, isTap, price, isGray)
    }

    fun setPosition(newX: Float, newY: Float){
        // Placing the button turns it on, so a later setActive(false) is needed to keep it off.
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
        // Strict bounds: with y = 200 and HEIGHT = 80, downY 200 and 280 miss and 240 hits.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

    fun movePosition(dx: Float, dy: Float){
        // The deltas are subtracted, so a positive dy moves the button up.
        x -= dx
        y -= dy
    }

}
