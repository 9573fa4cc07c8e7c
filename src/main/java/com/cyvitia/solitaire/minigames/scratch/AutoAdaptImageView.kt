/*
 * Passes each measure pass through MeasureHelper and measures with the width and height specs it
 * hands back. Margins and paddings are enlarged on the first attach only. Since adapted stays true
 * after detach, moving the view to another parent doesn't enlarge them a second time.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * Image view that AutoAdaptViewUtils enlarges on tablets: its explicit size when measured, its
 * margins and paddings once when first attached.
 */
open class AutoAdaptImageView : AppCompatImageView {
    /**
     * Set up in each constructor with the XML attributes, or null when the view is made in code.
     */
    private val measureHelper: AutoAdaptViewUtils.MeasureHelper
    private var adapted = false

    constructor(context: Context) : super(context) {
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specs = measureHelper.measure(widthMeasureSpec, heightMeasureSpec)
        // left is the width spec and right the height spec.
        super.onMeasure(specs.left, specs.right)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Scaling multiplies the current values, so it must run only once per view.
        if (!adapted) {
            adapted = true
            AutoAdaptViewUtils.adaptMarginsAndPaddings(this)
        }
    }
}
