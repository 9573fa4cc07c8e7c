/*
 * Darkens a view by multiplying its colors with the darkenLayerColor resource, and undoes this on
 * reset. Backgrounds and images get a MULTIPLY color filter. Text colors cannot take a filter, so
 * the darkened color is computed once, and the original ColorStateList is kept in a weak map until
 * reset puts it back. View groups are handled by applying the same call to each child, recursing
 * through nested groups.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import java.util.WeakHashMap

internal object DarkenableViewUtils {
    private val DARKEN_MODE = PorterDuff.Mode.MULTIPLY

    /**
     * Weak keys let a darkened TextView be garbage collected even if reset never removes its
     * entry.
     */
    private val savedTextColors = WeakHashMap<TextView, ColorStateList>()

    fun darken(view: View) {
        darkenBackground(view)

        // Only one branch applies. A ViewGroup's own content is not changed and only its children
        // are visited, while an ImageView subclass such as ImageButton takes the image branch.
        when (view) {
            is ViewGroup -> darkenViewGroup(view)
            is ImageView -> darkenImage(view)
            is TextView -> darkenText(view)
        }
    }

    fun reset(view: View) {
        resetBackground(view)

        when (view) {
            is ViewGroup -> resetViewGroup(view)
            is ImageView -> resetImage(view)
            is TextView -> resetText(view)
        }
    }

    private fun darkenBackground(view: View) {
        view.background?.setColorFilter(createDarkenFilter(view.context))
    }

    private inline fun ViewGroup.darkenChildren(crossinline predicate: (child: View) -> Unit) {
        (0.until(this.childCount)).asSequence()
            .map { this.getChildAt(it) }
            .forEach { predicate(it) }
    }

    private fun darkenViewGroup(parentView: ViewGroup) {
        parentView.darkenChildren { darken(it) }
    }

    private fun darkenImage(view: ImageView) {
        view.colorFilter = createDarkenFilter(view.context)
    }

    private fun darkenText(view: TextView) {
        // The whole state list is saved, not just the current color, so reset restores the colors
        // for every state.
        savedTextColors[view] = view.textColors

        val currentTextColor = view.currentTextColor

        // Blend the text color with the darken color on a 1x1 bitmap to get the resulting color
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(currentTextColor)
        // The first draw fills the pixel with the text color, and the second multiplies each
        // channel by the darken color. Example: with both colors opaque, white text and 0xFF808080
        // give 0xFF808080.
        canvas.drawColor(getDarkenColor(view.context), DARKEN_MODE)
        val darkenedTextColor = bitmap.getPixel(0, 0)
        bitmap.recycle()

        view.setTextColor(darkenedTextColor)
    }

    private fun resetBackground(view: View) {
        val background = view.background
        if (background != null) {
            // Clears whatever filter the background has, including one set by other code.
            background.clearColorFilter()
        }
    }

    private inline fun ViewGroup.resetChildren(crossinline predicate: (child: View) -> Unit) {
        (0.until(this.childCount)).asSequence()
            .map { this.getChildAt(it) }
            .forEach { predicate(it) }
    }

    private fun resetViewGroup(parentView: ViewGroup) {
        parentView.resetChildren { reset(it) }
    }

    private fun resetImage(view: ImageView) {
        view.clearColorFilter()
    }

    private fun resetText(view: TextView) {
        // If the view was never darkened there is no saved entry, and its colors are left
        // untouched.
        val textColors = savedTextColors.get(view)
        if (textColors != null) {
            view.setTextColor(textColors)
        }
    }

    private fun createDarkenFilter(context: Context): ColorFilter {
        // A new filter object is built on each call, and the color resource is read each time.
        return PorterDuffColorFilter(getDarkenColor(context), DARKEN_MODE)
    }

    private fun getDarkenColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.darkenLayerColor)
    }
}
