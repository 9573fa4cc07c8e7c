package com.cyvitia.solitaire.minigames.wheel

import android.content.Context
import android.util.AttributeSet
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.minigames.scratch.TextViewEx

/**
 * TextViewEx which darkens its content while pressed.
 *
 * Additionally supports scaling for the whole component when dispatchSetPressed is triggered.
 */
class DarkenableTextViewEx : TextViewEx {

    private var scaleOnPress = false
    private var smoothScale = false

    // region Creation

    constructor(context: Context): super(context) {
        // Views created in code keep scaleOnPress false, so they only darken and never scale.
        initAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    //endregion

    // region Overrides

    override fun dispatchSetPressed(pressed: Boolean) {
        // Super runs first, so the pressed state reaches the children before they are darkened or
        // reset.
        super.dispatchSetPressed(pressed)

        if (pressed) {
            // Despite its name, this scales down when enabled and then darkens.
            updateGradientShader()
        } else {
            onReleased()
        }
    }

    //endregion

    // region Private methods

    private fun updateGradientShader() {
        if (scaleOnPress)
            ScalableViewUtils.scaleDown(this, smoothScale)

        DarkenableViewUtils.darken(this)
    }

    private fun onReleased() {
        if (scaleOnPress)
            ScalableViewUtils.scaleUp(this, smoothScale)

        DarkenableViewUtils.reset(this)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.DarkenableTextViewEx)
            // Index 0: scale on press, index 1: smooth scale
            scaleOnPress = typedAttrs.getBoolean(0, false)
            // When the attribute is absent, smooth scaling defaults to on, unlike the field's
            // initial false.
            smoothScale = typedAttrs.getBoolean(1, true)
            // The typed array must be recycled once both values are read.
            typedAttrs.recycle()
        }
    }

    //endregion
}
