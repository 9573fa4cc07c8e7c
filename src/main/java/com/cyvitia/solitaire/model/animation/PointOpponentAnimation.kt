package com.cyvitia.solitaire.model.animation

import android.graphics.Canvas

import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper

/**
 * Shows the opponent's new points for about 200 ms of frames after each change.
 */
object PointOpponentAnimation {
    var points: String = "0"
    private var animating = false
    private val durationMs = 200
    private var framesRemaining = 0

    var animate: Boolean
        get() = animating
        set(animate) { animating = animate }

    fun draw(drawHelper: DrawHelper, canvas: Canvas){
        if (!animating) return
        // Text size is taken from the own points string, not from this object's points.
        val textSize = if(PointOwnAnimation.points.length > 2) (Proportions.timeChipsHolderHeight / 5).toFloat() else (Proportions.timeChipsHolderHeight / 4).toFloat()
        drawHelper.drawOpponentPoints(canvas, points, textSize)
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
            // Frame count is fps times 0.2, e.g. 60 fps gives 12 frames; below 5 fps it is zero
            // and the text is drawn once.
            framesRemaining = CardAnimation.fps * durationMs / 1000
            animating = true
        }
    }

    fun finish(){
        animating = false
        framesRemaining = 0
    }

}
