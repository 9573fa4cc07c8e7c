/*
 * Holds a public winChips count and draws a string from the caller through DrawHelper.
 */
package com.cyvitia.solitaire.model.buttons

import android.graphics.Canvas
import com.cyvitia.solitaire.controllers.DrawHelper

object WinChipsText {
    var winChips: Int = 0

    fun draw(drawHelper: DrawHelper, canvas: Canvas, value: String){
        drawHelper.drawWinChipsCount(canvas, value)
    }
}
