/*
 * Builds three endlessly repeating spins about the centre of the view they are applied to, each
 * with a linear interpolator so the turn speed stays even with no easing at the ends. Each getter
 * makes a new RotateAnimation on every read, so two views never share one animation object or its
 * running state. The star spin turns the opposite way to the two glow spins.
 */
package com.cyvitia.solitaire.model.animation.image

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

object DialogAnimations {
    /**
     * The end angle of -360 makes a counter-clockwise turn; 60000 ms per turn is 360 / 60 = 6
     * degrees per second.
     */
    val starsRotateAnimation: RotateAnimation
        get() {
            val rotateAnimation = RotateAnimation(
                0f, -360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 60000L
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.interpolator = LinearInterpolator()
            return rotateAnimation

        }

    /**
     * Same 60-second turn as the stars but clockwise, so the two layers spin against each other at
     * equal speed.
     */
    val glowTwoRotateAnimation: RotateAnimation
        get() {
            val rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 60000L
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.interpolator = LinearInterpolator()
            return rotateAnimation
        }

    val glowingRotateAnimation: RotateAnimation
        get() {
            val rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            // 10000 ms per turn is 36 degrees per second, six times the speed of the other two
            // spins.
            rotateAnimation.duration = 10000L
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.interpolator = LinearInterpolator()
            return rotateAnimation

        }
}
