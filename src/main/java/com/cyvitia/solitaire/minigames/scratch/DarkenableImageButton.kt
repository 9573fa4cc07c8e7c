/*
 * An image button that darkens itself while pressed and, when its attributes enable it, also
 * shrinks slightly. Both effects are undone on release.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.content.Context
import android.util.AttributeSet
import com.cyvitia.solitaire.R

internal class DarkenableImageButton : AutoAdaptImageButton {
    /**
     * Both flags stay false when the button is built from code without attributes, so such a
     * button only darkens.
     */
    private var scaleOnPress = false
    private var animateScale = false

    constructor(context: Context) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    /**
     * Runs on every change of the pressed state, after the superclass call, so each press effect
     * is paired with its release effect.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)

        if (pressed) {
            applyPressed()
        } else {
            applyReleased()
        }
    }

    private fun applyPressed() {
        if (scaleOnPress) {
            ScalableViewUtils.scaleDown(this, animateScale)
        }

        DarkenableViewUtils.darken(this)
    }

    private fun applyReleased() {
        if (scaleOnPress) {
            ScalableViewUtils.scaleUp(this, animateScale)
        }

        DarkenableViewUtils.reset(this)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DarkenableImageButton)

            scaleOnPress = typedArray.getBoolean(0, false)
            // Index 0 turns scaling on press on, with off as the default. Index 1 chooses animated
            // over instant scaling, with on as the default.
            animateScale = typedArray.getBoolean(1, true)

            typedArray.recycle()
        }
    }
}
