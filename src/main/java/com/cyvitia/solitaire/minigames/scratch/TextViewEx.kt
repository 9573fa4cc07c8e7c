/*
 * Draws its text with a vertical two-color gradient that repeats every line height, and can add a
 * shadow and a strikethrough. The constructors that take attributes call initAttributes, which
 * sets the bold font, builds the gradient through setGradientColors and updateGradientShader when
 * both colors are given, and sets strikethrough. The shader is rebuilt in onLayout whenever the
 * layout changes. setShadowLayer stores its values so that onDraw can draw a shadow-only pass and
 * then the gradient pass without a shadow.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet

import com.cyvitia.solitaire.R

open class TextViewEx : AutoAdaptTextView
{
    // region Types

    private class GradientColors
    {
        val startColor: Int
        val endColor: Int

        constructor(startColor: Int, endColor: Int)
        {
            this.startColor = startColor
            this.endColor = endColor
        }
    }

    private class ShadowSettings
    {
        val radius: Float
        val dx: Float
        val dy: Float
        val color: Int

        constructor(radius: Float, dx: Float, dy: Float, color: Int)
        {
            this.radius = radius
            this.dx = dx
            this.dy = dy
            this.color = color
        }
    }

    // endregion

    // region Private fields

    private var gradientColors: GradientColors? = null
    // Set only through setShadowLayer. It is kept because onDraw clears the paint's shadow after
    // each shadow pass and must apply it again on the next draw.
    private var shadowSettings: ShadowSettings? = null
    // Null until the gradient colors are set and updateGradientShader has run; while it is null,
    // onDraw draws the plain text once.
    private var gradientShader: Shader? = null

    // endregion

    // region Construction

    constructor(context: Context) : super(context)
    {
    }

    // Only the constructors that take attributes apply the font and the styled attributes; the
    // context-only constructor keeps the default typeface.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)
    {
        initAttributes(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)
    {
        initAttributes(attrs)
    }

    // endregion

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    {
        super.onLayout(changed, left, top, right, bottom)
        // The shader is rebuilt only after a changed layout and only when gradient colors exist.
        if (changed) {
            if (gradientColors != null) {
                updateGradientShader()
            }
        }
    }

    override fun setShadowLayer(radius: Float, dx: Float, dy: Float, color: Int)
    {
        super.setShadowLayer(radius, dx, dy, color)
        // The superclass puts the shadow on the paint; this copy lets onDraw put it back after it
        // has been cleared.
        shadowSettings = ShadowSettings(radius, dx, dy, color)
    }


    override fun onDraw(canvas: Canvas)
    {
        // With both a gradient and a shadow, the text is drawn twice: first flat with the shadow,
        // then with the gradient and no shadow. Inside the inner run block, radius, dx, dy and
        // color are the ShadowSettings fields.
        gradientShader?.run {
            shadowSettings?.run {
                // Draw the shadow pass first without the gradient
                paint.setShadowLayer(radius, dx, dy, color)
                paint.shader = null
                super.onDraw(canvas)
                // Once cleared, the shadow stays off the paint until the next onDraw applies it
                // again from shadowSettings.
                paint.clearShadowLayer() //Stop shadow affecting next step
            }

            // Set on every frame because the shadow pass has just set the shader to null.
            paint.shader = gradientShader
        }

        super.onDraw(canvas)
    }

    private fun setGradientColors(startColor: Int, endColor: Int)
    {
        gradientColors = GradientColors(startColor, endColor)
        updateGradientShader()
        invalidate()
    }

    private fun updateGradientShader()
    {
        // lineHeight includes line spacing, so dividing by the multiplier gives the font height of
        // one line. For example, 60 with a multiplier of 1.5 gives 40, so the gradient runs from 0
        // to 40 px and then repeats. The multiplier getter needs Jelly Bean, so older versions use
        // the raw height.
        val textHeight = getLineHeight().toFloat()
        val correctFontHeight: Float
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            correctFontHeight = textHeight / lineSpacingMultiplier
        } else {
            correctFontHeight = textHeight
        }
        gradientColors?.run {
            // A vertical gradient from the top of the view, with startColor at y 0 and endColor at
            // correctFontHeight; REPEAT tiles it down the following lines.
            gradientShader = LinearGradient(
                0f,
                0f,
                0f,
                correctFontHeight,
                startColor,
                endColor,
                Shader.TileMode.REPEAT
            )
        }
    }

    private fun initAttributes(set: AttributeSet?)
    {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.TextViewEx)

        // The font is set whether or not any custom attribute is present.
        typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)

        // A gradient is built only when both colors are given; a lone start or end color is
        // ignored, so the 0 defaults are never used.
        if (typedArray.hasValue(R.styleable.TextViewEx_startColor) && typedArray.hasValue(R.styleable.TextViewEx_endColor)) {
            setGradientColors(
                typedArray.getColor(R.styleable.TextViewEx_startColor, 0),
                typedArray.getColor(R.styleable.TextViewEx_endColor, 0)
            )
        }
        val strikethrough = typedArray.getBoolean(R.styleable.TextViewEx_strikethrough, false)
        if (strikethrough) {
            // The flag is ORed in, so the existing paint flags are kept; a false value leaves the
            // flags unchanged.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The typed array is recycled only after all attributes have been read.
        typedArray.recycle()
    }
}
