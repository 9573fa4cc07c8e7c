/*
 * Builds the rotation for the loading spinner, as a new object on every read, so each view that
 * starts it gets its own animation state.
 */
package com.cyvitia.solitaire.model.animation.image

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * The spinning loading indicator. Like DialogAnimations, every read builds a new RotateAnimation.
 */
object LoadingAnimation {
    /** One clockwise turn per second around the view's centre, repeated until cleared. */
    val animation: RotateAnimation
        get() {
            // RELATIVE_TO_SELF at 0.5 on both axes puts the pivot at the centre of the view being
            // animated.
            val rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 1000L
            rotateAnimation.repeatCount = Animation.INFINITE
            // The linear interpolator keeps the speed steady, so the spinner does not slow down
            // and stop at the end of each turn.
            rotateAnimation.interpolator = LinearInterpolator()
            return rotateAnimation
        }
}
