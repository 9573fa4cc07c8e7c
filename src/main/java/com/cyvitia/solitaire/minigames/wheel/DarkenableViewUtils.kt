/*
 * Applies and removes a MULTIPLY tint taken from the darkenLayerColor resource. darken and reset
 * each handle the view's background first, then branch on the kind of view. View groups recurse
 * into every child, images get a color filter, and text views get a single darkened text color
 * computed on a one-pixel bitmap. Text colors are held in a weak map between darken and reset, so
 * reset can restore a text view only after darken has run on it.
 */
package com.cyvitia.solitaire.minigames.wheel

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

/**
 * Helper functions for activating darkenable functionality on components.
 *
 * It works with normal views, view groups, text views and images.
 */
object DarkenableViewUtils {

    // Darkening is applied as a color filter with MULTIPLY blending mode.

    private val darkenMode = PorterDuff.Mode.MULTIPLY
    /**
     * Keys are weak, so a text view that is dropped while darkened is not kept alive by this map.
     * reset reads its entry without removing it.
     */
    private val originalTextColors = WeakHashMap<TextView, ColorStateList>()

    fun darken(view: View) {
        darkenBackground(view)

        // ViewGroup is checked first, so a group gets no image or text tint of its own. Only its
        // background and its children are darkened.
        if (view is ViewGroup)
            darkenChildren(view)
        else if (view is ImageView)
            darkenImage(view)
        else if (view is TextView)
            darkenText(view)
    }

    fun reset(view: View) {
        resetBackground(view)

        if (view is ViewGroup)
            resetChildren(view)
        else if (view is ImageView)
            resetImage(view)
        else if (view is TextView)
            resetText(view)
    }

    // region Private methods

    private fun darkenBackground(view: View) {
        if (view.background != null) {
            // Each call builds a new filter from the current context's color.
            view.background.colorFilter = createColorFilter(view.context)
        }
    }

    private fun darkenChildren(viewGroup: ViewGroup) {
        (0 until viewGroup.childCount).asSequence().map { viewGroup.getChildAt(it) }.forEach {
            darken(it)
        }
    }

    private fun darkenImage(imageView: ImageView) {
        imageView.colorFilter = createColorFilter(imageView.context)
    }

    private fun darkenText(textView: TextView) {
        // Use Canvas to apply MULTIPLY color over the current color of the TextView

        originalTextColors[textView] = textView.textColors
        val currentTextColor = textView.currentTextColor

        // One pixel is filled with the text color and then the darken color is drawn over it with
        // MULTIPLY. For opaque colors each channel becomes about text × darken / 255; for example,
        // 200 under 128 gives about 100.
        val tempBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(tempBitmap)
        canvas.drawColor(currentTextColor)
        canvas.drawColor(getDarkenColor(textView.context), darkenMode)
        val darkenColor = tempBitmap.getPixel(0,0)
        // The bitmap is recycled once its pixel is read, since nothing else uses it.
        tempBitmap.recycle()

        textView.setTextColor(darkenColor)
    }

    private fun resetBackground(view: View) {
        if (view.background != null) {
            view.background.clearColorFilter()
        }
    }

    private fun resetChildren(viewGroup: ViewGroup) {
        (0 until viewGroup.childCount).map { viewGroup.getChildAt(it) }.forEach {
            reset(it)
        }
    }

    private fun resetImage(imageView: ImageView) {
        imageView.clearColorFilter()
    }

    private fun resetText(textView: TextView) {
        val originalTextColor = originalTextColors[textView]
        // Nothing happens if darken never ran on this text view.
        if (originalTextColor != null)
            textView.setTextColor(originalTextColor)
    }

    private fun createColorFilter(context: Context): ColorFilter {
        return PorterDuffColorFilter(getDarkenColor(context), darkenMode)
    }

    private fun getDarkenColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.darkenLayerColor)
    }

    // endregion
}
