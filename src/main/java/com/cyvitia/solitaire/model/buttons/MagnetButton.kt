/*
 * Keeps the rectangle, price and enabled flag of one singleton button. setSize and setPosition
 * define where it is, isOver tests touches against that area, and draw passes the position, price,
 * tap state and caller-given magnet flag to DrawHelper. Touches miss until setPosition or
 * setActive(true) runs.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object MagnetButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0
    /**
     * While false, isOver rejects every touch; it starts false, and setPosition sets it true.
     */
    private var active: Boolean = false
    private var price: String = ""

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun setPrice(price: String){
        // The price "-1" is stored as an empty string, and any other text is kept as given. For
        // example, setPrice("-1") passes an empty price to drawMagnetButton.
        this.price = if(price == "-1") "" else price
    }

    fun setActive(state: Boolean){
        active = state
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean, magnet: Boolean){
        drawHelper.drawMagnetButton(canvas, x, y, isTap, price, magnet)
    }

    fun setPosition(newX: Float, newY: Float){
        // Placing the button enables it, so a disable through setActive(false) must come after
        // this call.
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
        // The edges are excluded: with y = 40 and HEIGHT = 60, downY 40 and 100 miss and 70 hits.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

    fun movePosition(dx: Float, dy: Float){
        // The offsets are subtracted, so dx = 5 moves the button 5 units left.
        x -= dx
        y -= dy
    }
}
