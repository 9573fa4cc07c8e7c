/*
 * Shrinks a view to 94% of its scale on press and restores it on release, either animated over 200
 * ms or at once. The scale from before the press is kept in a view tag. scaleDown reuses a stored
 * value, and scaleUp restores that value and clears the tag when its animation ends. scaleUp does
 * nothing if no source scale is stored.
 */
package com.cyvitia.solitaire.minigames.wheel

import android.view.View
import com.cyvitia.solitaire.R

/**
 * Helper functions for activating scalable functionality on components.
 */
object ScalableViewUtils {

    // Scale factor applied while the view is pressed.

    private val pressedScale = 0.94f
    private val animationDuration = 200L;

    private class ScaleValues(val scaleX: Float, val scaleY: Float)

    @JvmOverloads
    fun scaleDown(view: View, smooth: Boolean = true) {
        applyScale(view, true, smooth)
    }

    @JvmOverloads
    fun scaleUp(view: View, animated: Boolean = true) {
        applyScale(view, false, animated)
    }

    // region Private methods

    private fun applyScale(view: View, scaleDown: Boolean, smooth: Boolean) {
        var scaleX = 1.0f
        var scaleY = 1.0f

        if (scaleDown) {
            val savedValues = view.getTag(R.id.view_tag_sourceScaleValues) as? ScaleValues
            // A tag that is still present from a release that has not finished is reused. So a
            // source of 1.0 gives 0.94 again rather than 0.94 × 0.94.
            scaleX = savedValues?.scaleX ?: view.scaleX
            scaleY = savedValues?.scaleY ?: view.scaleY

            view.setTag(R.id.view_tag_sourceScaleValues, ScaleValues(scaleX, scaleY))

            scaleX *= pressedScale
            scaleY *= pressedScale
        } else {
            val sourceScaleValues = view.getTag(R.id.view_tag_sourceScaleValues)

            if (sourceScaleValues != null && sourceScaleValues is ScaleValues) {
                scaleX = sourceScaleValues.scaleX
                scaleY = sourceScaleValues.scaleY
            } else {
                return
            }
        }

        // The view's property animator starts by itself on the next frame and needs no start()
        // call. A new call for the same properties replaces a running one.
        val animator = view.animate()
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setDuration(if (smooth) animationDuration else 0)
        if (!scaleDown) {
            // The tag is cleared only after the grow-back ends. A press that comes during it still
            // finds the original source scale.
            animator.withEndAction { view.setTag(R.id.view_tag_sourceScaleValues, null) }
        }
    }

    // endregion
}
