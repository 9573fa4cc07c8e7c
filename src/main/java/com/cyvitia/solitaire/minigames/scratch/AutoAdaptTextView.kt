/*
 * Makes a TextView grow on tablets through AutoAdaptViewUtils, in three steps: the text size when
 * the view is made, the measure specs on every measure, and the margins and paddings on the first
 * attach. Each constructor builds the MeasureHelper before it scales the text. The adapted flag
 * keeps the attach step from running twice.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.widget.TextView

/**
 * Text view that AutoAdaptViewUtils enlarges on tablets: its text size when created, its explicit
 * size when measured, its margins and paddings once when first attached. It extends the platform
 * TextView because subclasses need the four-argument constructor.
 */
open class AutoAdaptTextView : TextView {
    /**
     * Made in every constructor from the same attrs the view was inflated with, and used on every
     * onMeasure call.
     */
    private val measureHelper: AutoAdaptViewUtils.MeasureHelper
    /**
     * Set on the first attach and never cleared, so a view that is detached and attached again is
     * not scaled a second time.
     */
    private var adapted = false

    constructor(context: Context) : super(context) {
        // A view made in code has no attributes, so the helper gets null here.
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, null)
        AutoAdaptViewUtils.adaptTextSize(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, attrs)
        AutoAdaptViewUtils.adaptTextSize(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, attrs)
        AutoAdaptViewUtils.adaptTextSize(this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        measureHelper = AutoAdaptViewUtils.MeasureHelper(this, attrs)
        AutoAdaptViewUtils.adaptTextSize(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The helper hands back adjusted width and height specs as a pair, width in left and
        // height in right, and the platform measures with those in place of the specs it was
        // given.
        val specs = measureHelper.measure(widthMeasureSpec, heightMeasureSpec)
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
