/*
 * Draws a horizontal progress bar from three drawables: a left cap, a stretched body and a right
 * cap. Its total width is currentXp's share of the range from minXp to goalXp, multiplied by the
 * view width. Setting the goal and current values, or switching to grayscale, invalidates the
 * view. onDraw then rebuilds the cap and body bitmaps at the view's current height, applying a
 * desaturating filter when grayscale is on.
 */
package com.cyvitia.solitaire.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.cyvitia.solitaire.R

class XpBarView : View {
    
    // ------------------- Properties -------------------
    
    private var goalXp = 0.0
    private var currentXp = 0.0
    private var minXp = 0.0
    
    /**
     * Set in onMeasure from the size of the width measure spec; onDraw uses it as the width that
     * 100 percent fills.
     */
    private var measuredWidth = 0
    
    private var grayScale = false
    
    private val paint = Paint()
    
    // ------------------- Constructors -------------------
    
    constructor(context : Context) : super(context)
    
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs)
    
    // ------------------- Public API -------------------
    
    fun setGoalAndCurrentXp(goal : Double, currentXp : Double) {
        this.goalXp = goal
        this.currentXp = currentXp
        
        invalidate()
    }
    
    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
    }
    
    /**
     * One-way: nothing here sets grayScale back to false.
     */
    fun makeGrayScale() {
        grayScale = true
        invalidate()
    }
    
    override fun onDraw(canvas : Canvas) {
        // Percent filled: with minXp 0, a goal of 200 and a current value of 50, this is 25. A
        // goal of zero or below gives 0, so nothing is drawn.
        val progress = if (goalXp > 0.0) (currentXp - minXp) / (goalXp - minXp) * 100.0 else 0.0
        val width = if (progress > 100) 100.0 else progress
        // At 25 percent of a 400-pixel width this is 100 pixels; progress over 100 is capped so
        // the filled length never exceeds the measured width.
        val pixelWidth = (measuredWidth * width / 100).toDouble()
        
        if (width > 0) {
            val left = (ContextCompat.getDrawable(context, R.drawable.slider_left)?.let { createCapBitmap(it, grayScale) })
            val right = (ContextCompat.getDrawable(context, R.drawable.slider_right)?.let { createCapBitmap(it, grayScale) })
            val body = ContextCompat.getDrawable(context, R.drawable.slider_body).let {
                // The body fills whatever the caps leave: with 20-pixel caps and a filled width of
                // 100 pixels, it is 60 wide. When the caps alone would fill the width, the body
                // falls back to 1 pixel, so even small progress draws both caps plus a sliver.
                if (pixelWidth.toInt() != 0 && pixelWidth.toInt() > left!!.width + right!!.width) createBodyBitmap(it!!, pixelWidth.toInt() - left.width - right.width, grayScale)
                else createBodyBitmap(it!!, 1, grayScale)
            }
            
            canvas.drawBitmap(left!!, 0f, 0f, paint)
            canvas.drawBitmap(body, left.width.toFloat(), 0f, paint)
            // The right cap starts where the body ends, so the left cap, body and right cap sit
            // edge to edge from x 0.
            canvas.drawBitmap(right!!, (left.width + body.width).toFloat(), 0f, paint)
        }
    }
    
    private fun createCapBitmap(drawable : Drawable, isMono : Boolean) : Bitmap {
        // Create a monochrome matrix
        val bwMatrix = ColorMatrix(floatArrayOf(
                0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        ).apply { setSaturation(0f) }
        
        // Create a color filter that makes the bitmap monochrome
        val filter = ColorMatrixColorFilter(bwMatrix)
        
        // Each cap is half as wide as the view is tall, so a 40-pixel-high bar has 20-pixel caps.
        val segmentWidth = height * 10 / 20
        val bitmap = Bitmap.createBitmap(segmentWidth, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        // The filter is set or cleared on every call, so the drawable renders in colour unless
        // grayscale is on.
        if (isMono) drawable.colorFilter = filter
        else drawable.clearColorFilter()
        drawable.draw(canvas)
        
        return bitmap
    }
    
    private fun createBodyBitmap(drawable : Drawable, width : Int, isMono : Boolean) : Bitmap {
        // Create a monochrome matrix
        val bwMatrix = ColorMatrix(floatArrayOf(
                0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        ).apply { setSaturation(0f) }
        
        // Create a color filter that makes the bitmap monochrome
        val filter = ColorMatrixColorFilter(bwMatrix)
        
        // The body bitmap has the view's full height, so it lines up with the caps, which are also
        // drawn at y 0.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        if (isMono) drawable.colorFilter = filter
        else drawable.clearColorFilter()
        drawable.draw(canvas)
        
        return bitmap
    }
}
