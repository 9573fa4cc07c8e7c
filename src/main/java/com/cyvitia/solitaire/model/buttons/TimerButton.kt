package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

/**
 * Keeps the rectangle of a singleton timer button. setSize and setPosition define the area, draw
 * passes x and y to DrawHelper, and isOver tests touches without any enabled check.
 */
object TimerButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        drawHelper.drawTimerButton(canvas, x, y)
    }

    fun setPosition(newX: Float, newY: Float){
        this.x = newX
        this.y = newY
    }

    fun isOver(downX: Float, downY: Float): Boolean{
        val minX = this.x
        val maxX = this.x + WIDTH
        val minY = this.y
        val maxY = this.y + HEIGHT
        // The comparisons are strict and there is no active flag. Before setSize, the rectangle
        // has zero width, so nothing hits.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

}
