/*
 * Keeps one on-screen button's top-left corner and pixel size in a shared singleton, draws it
 * through DrawHelper at that corner and hit-tests touch points against it. Because the object is
 * global, every caller sees the same position and size.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object AvatarOpponentButton {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean){
        drawHelper.drawAvatarOpponentButton(canvas, x, y, isTap)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    /**
     * Edges are exclusive: with x = 100 and WIDTH = 50, downX 100 and 150 miss and 100.5 hits.
     * Until setSize runs, WIDTH and HEIGHT are 0 and nothing hits.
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
     * Subtracting lets a scroll offset go in unchanged: passing (10, 0) moves the button 10 units
     * toward smaller x.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
