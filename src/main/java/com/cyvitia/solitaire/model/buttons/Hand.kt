/*
 * Keeps one global drawable's position, size and rotated flag, and draws it through DrawHelper. It
 * has no hit-test, so it only shows and never takes taps itself.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

internal object Hand {
    var WIDTH = 0
    var HEIGHT = 0
    var x = 0f
    var y = 0f
    private var rotated = false

    fun setSize(width: Int, height: Int){
        this.WIDTH = width
        this.HEIGHT = height
    }

    fun draw(drawHelper: DrawHelper, canvas: Canvas, isTap: Boolean){
        drawHelper.drawHand(canvas, x, y, isTap, rotated)
    }

    /**
     * Position and rotation are set together, so each placement must state the rotation. Otherwise
     * the last value would carry over.
     */
    fun setPosition(newX: Float, newY: Float, rotated: Boolean){
        this.x = newX
        this.y = newY
        this.rotated = rotated
    }

    /**
     * Subtracts the deltas and keeps the rotated flag unchanged.
     */
    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
