package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas

import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper

/**
 * Shows the player's new points for about 200 ms of frames after each change.
 */
object PointOwnAnimation {
    var points: String = "0"
    private var animating = false
    private val durationMs = 200
    private var framesRemaining = 0

    var animate: Boolean
        get() = animating
        set(animate) { animating = animate }

    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        if (!animating) return
        // Strings longer than two characters get smaller text so they fit the holder.
        val textSize = if(points.length > 2) (Proportions.timeChipsHolderHeight / 5).toFloat() else (Proportions.timeChipsHolderHeight / 4).toFloat()
        drawHelper.drawOwnPoints(canvas, points, textSize)
        framesRemaining -= 1
        if (framesRemaining <= 0) {
            animating = false
            finish()
        }
    }

    fun startAnimation(points: String){
        // Any running animation is stopped first, so an unchanged value shows nothing at all.
        finish()
        if (this.points != points){
            this.points = points
            // Frame count is fps times 0.2, e.g. 60 fps gives 12 frames.
            framesRemaining = CardAnimation.fps * durationMs / 1000
            animating = true
        }
    }

    fun finish(){
        animating = false
        framesRemaining = 0
    }

}
