/*
 * Scales view sizes, margins, paddings and text by 1.5 when the isTablet boolean resource is true,
 * and leaves everything unchanged otherwise. MeasureHelper.measure takes the specs a view receives
 * while being measured and returns the ones to use instead. It reads layout_width and
 * layout_height once through AttributesHelper and enlarges only the dimensions given as explicit
 * positive sizes. adaptMarginsAndPaddings and adaptTextSize change the view in place, so each call
 * multiplies the current values again. The tablet flag is read from resources on first use and
 * then shared by every caller for the life of the process.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.annimon.stream.Optional
import com.cyvitia.solitaire.R
import org.apache.commons.lang3.tuple.Pair

internal object AutoAdaptViewUtils {
    private const val TABLETS_MULTIPLIER = 1.5f

    private var cachedIsTablet = Optional.empty<Boolean>()

    /**
     * Holds one view's attribute flags and its cached enlarged specs; the tablet flag is fixed
     * when the helper is constructed.
     */
    class MeasureHelper(view: View, attrs: AttributeSet?) {
        private val attributes = AttributesHelper(view, attrs)
        private val tablet = isTablet(view.context)
        private var adaptedWidthSpec = Optional.empty<Int>()
        private var adaptedHeightSpec = Optional.empty<Int>()

        fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int> {
            if (!tablet) {
                return Pair.of(widthMeasureSpec, heightMeasureSpec)
            }

            // Adapted specs are computed once from the first measure pass and reused afterwards
            var resultWidthSpec = widthMeasureSpec
            var resultHeightSpec = heightMeasureSpec
            if (attributes.isWidthSpecified()) {
                if (!adaptedWidthSpec.isPresent) {
                    // Example: an incoming width of 200 px becomes an EXACTLY spec of 300 px. The
                    // incoming mode is dropped, and later passes reuse 300 even if the parent
                    // offers a different size.
                    adaptedWidthSpec = Optional.of(
                        View.MeasureSpec.makeMeasureSpec(
                            Math.round(View.MeasureSpec.getSize(widthMeasureSpec) * TABLETS_MULTIPLIER),
                            View.MeasureSpec.EXACTLY))
                }
                resultWidthSpec = adaptedWidthSpec.get()
            }
            if (attributes.isHeightSpecified()) {
                if (!adaptedHeightSpec.isPresent) {
                    adaptedHeightSpec = Optional.of(
                        View.MeasureSpec.makeMeasureSpec(
                            Math.round(View.MeasureSpec.getSize(heightMeasureSpec) * TABLETS_MULTIPLIER),
                            View.MeasureSpec.EXACTLY))
                }
                resultHeightSpec = adaptedHeightSpec.get()
            }

            return Pair.of(resultWidthSpec, resultHeightSpec)
        }
    }

    fun adaptMarginsAndPaddings(view: View) {
        if (!isTablet(view.context)) {
            return
        }
        scaleMargins(view)
        scalePaddings(view)
    }

    fun adaptTextSize(textView: TextView) {
        if (!isTablet(textView.context)) {
            return
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            textView.textSize * TABLETS_MULTIPLIER)
    }

    private fun scaleMargins(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // The bitwise OR of the four margins is zero only when all four are zero, so a view
            // with no margins is left alone; a negative margin still counts as set.
            if (layoutParams.leftMargin or layoutParams.topMargin or layoutParams.rightMargin or layoutParams.bottomMargin == 0) {
                return
            }

            // toInt truncates, so a 5 px margin becomes 7, not 8.
            layoutParams.leftMargin = (layoutParams.leftMargin * TABLETS_MULTIPLIER).toInt()
            layoutParams.rightMargin = (layoutParams.rightMargin * TABLETS_MULTIPLIER).toInt()
            layoutParams.topMargin = (layoutParams.topMargin * TABLETS_MULTIPLIER).toInt()
            layoutParams.bottomMargin = (layoutParams.bottomMargin * TABLETS_MULTIPLIER).toInt()

            // Assigning the params back makes the view request a new layout with the changed
            // margins.
            view.layoutParams = layoutParams
        }
    }

    private fun scalePaddings(view: View) {
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        if (left or top or right or bottom == 0) {
            return
        }

        // Only paddings larger than the background's own padding are scaled
        val rect = Rect()
        // With no background the rect stays at zero on every side, so every positive padding is
        // scaled. Example: with a background padding of 10, a view padding of 12 becomes 18 while
        // a padding of 8 stays 8.
        view.background?.getPadding(rect)

        view.setPadding(
            if (left > rect.left) (left * TABLETS_MULTIPLIER).toInt() else left,
            if (top > rect.top) (top * TABLETS_MULTIPLIER).toInt() else top,
            if (right > rect.right) (right * TABLETS_MULTIPLIER).toInt() else right,
            if (bottom > rect.bottom) (bottom * TABLETS_MULTIPLIER).toInt() else bottom
        )
    }

    /**
     * The first context asked decides the result for every later caller, whatever that caller's
     * context or configuration.
     */
    private fun isTablet(context: Context): Boolean {
        if (!cachedIsTablet.isPresent) {
            cachedIsTablet = Optional.of(context.resources.getBoolean(R.bool.isTablet))
        }
        return cachedIsTablet.get()
    }

    private class AttributesHelper(view: View, attrs: AttributeSet?) {
        private val widthSpecified: Boolean
        private val heightSpecified: Boolean

        companion object {
            private val LAYOUT_ATTRS = intArrayOf(
                android.R.attr.layout_width,
                android.R.attr.layout_height)

            private const val WIDTH_INDEX = 0
            private const val HEIGHT_INDEX = 1
        }

        init {
            if (attrs == null) {
                widthSpecified = false
                heightSpecified = false
            } else {
                val typeArray = view.context.obtainStyledAttributes(attrs, LAYOUT_ATTRS)

                // getLayoutDimension returns match_parent and wrap_content as negative constants,
                // and 0 when the attribute is absent, so only an explicit size above zero counts
                // as specified.
                widthSpecified = typeArray.getLayoutDimension(WIDTH_INDEX, 0) > 0
                heightSpecified = typeArray.getLayoutDimension(HEIGHT_INDEX, 0) > 0

                typeArray.recycle()
            }
        }

        fun isWidthSpecified() = widthSpecified

        fun isHeightSpecified() = heightSpecified
    }
}
