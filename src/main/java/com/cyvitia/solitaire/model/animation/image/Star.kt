/*
 * Holds one star's mutable position, size, alpha and validity flag. movePosition subtracts the
 * deltas, so dx = 5 lowers x by 5.
 */
package com.cyvitia.solitaire.model.animation.image

class Star(x: Float, y: Float) {

    var x: Float = x
    var y: Float = y
    var isValid: Boolean = false
    var size = 0f
    var alpha = 0

    fun setPosition(x: Float, y:Float) {
        this.x = x
        this.y = y
    }

    fun movePosition(dx: Float, dy: Float){
        x -= dx
        y -= dy
    }
}
