/*
 * Shrinks a view to 94% of its resting scale and later restores it, either over 200 ms or at once.
 * The resting scale is kept as a tag on the view between scaleDown and scaleUp. The tag is cleared
 * when the restoring animation ends.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.view.View
import com.cyvitia.solitaire.R

internal object ScalableViewUtils {
    private const val SCALE_FACTOR = 0.94f
    private const val ANIMATION_DURATION = 200L

    private class ScaleValues(val scaleX: Float, val scaleY: Float)

    @JvmOverloads fun scaleDown(view: View, smooth: Boolean = true) {
        animateScale(view, true, smooth)
    }

    @JvmOverloads fun scaleUp(view: View, animated: Boolean = true) {
        animateScale(view, false, animated)
    }

    private fun animateScale(view: View, doScaleDown: Boolean, animated: Boolean) {
        val newScaleX: Float
        val newScaleY: Float

        if (doScaleDown) {
            // If a tag is already there, the stored scale is reused. So two scaleDown calls in a
            // row still give 0.94 times the resting scale, rather than 0.94 × 0.94 = 0.8836.
            val savedValues = view.getTag(R.id.view_tag_sourceScaleValues) as? ScaleValues
            val sourceScaleX = savedValues?.scaleX ?: view.scaleX
            val sourceScaleY = savedValues?.scaleY ?: view.scaleY
            // Remember the original scale so that scaleUp can restore it
            view.setTag(R.id.view_tag_sourceScaleValues, ScaleValues(sourceScaleX, sourceScaleY))

            newScaleX = sourceScaleX * SCALE_FACTOR
            newScaleY = sourceScaleY * SCALE_FACTOR
        } else {
            val scaleValues = view.getTag(R.id.view_tag_sourceScaleValues)
            // Without a stored scale, scaleUp does nothing.
            if (scaleValues !is ScaleValues) {
                return
            }

            newScaleX = scaleValues.scaleX
            newScaleY = scaleValues.scaleY
        }

        // The ViewPropertyAnimator starts on its own, and a duration of 0 jumps straight to the
        // new scale.
        val animator = view.animate()
            .scaleX(newScaleX)
            .scaleY(newScaleY)
            .setDuration(if (animated) ANIMATION_DURATION else 0)
        if (!doScaleDown) {
            // The tag is dropped only after the restore finishes, so the next scaleDown measures
            // from the restored scale.
            animator.withEndAction { view.setTag(R.id.view_tag_sourceScaleValues, null) }
        }
    }
}
