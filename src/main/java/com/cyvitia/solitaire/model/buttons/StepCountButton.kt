/*
 * Keeps the rectangle of a singleton step-count button with no enabled flag, so isOver tests
 * touches as soon as the size is set. draw paints the button at x, y and then calls
 * drawStepCountValue, which gets only the canvas.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object StepCountButton {
    var x: Float = 0f
    var y: Float = 0f
    var WIDTH: Int = 0
    var HEIGHT: Int = 0
    /**
     * A public, mutable step counter held on this singleton.
     */
    var stepCount: Int = 0

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        drawHelper.drawStepCountButton(canvas, x, y)
        drawHelper.drawStepCountValue(canvas)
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
        // Before setSize, WIDTH and HEIGHT are 0, so the strict bounds reject every point. With
        // WIDTH 50 at x = 0, downX 25 hits.
        return downX > minX && downX < maxX && downY > minY && downY < maxY
    }

}
