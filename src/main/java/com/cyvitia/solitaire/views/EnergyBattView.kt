/*
 * Draws an energy battery as up to ten element bitmaps laid right to left and reveals them one by
 * one as a timed fill animation. The bitmaps are sized from the view height, so they are built
 * only once that height is non-zero, and rebuilt when grayscale is switched on. setEnergyCount
 * stores a capped count and restarts at element 0. Each onDraw then draws elements 0 through t and
 * posts r, which bumps t and requests another draw, until t reaches the count minus one.
 */
package com.cyvitia.solitaire.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.cyvitia.solitaire.R

/**
 * Class for view that has 10 states of batt. It draws one batt with fill state depends on current energy count.
 */

class EnergyBattView : View {
    /**
     * Created without a looper argument, so it posts to the thread that constructs the view;
     * onDraw's removeCallbacks relies on always posting through this one instance.
     */
    internal var handler: Handler = Handler()

    /**
     * Number of elements the fill grows to, and 0 draws nothing. setEnergyCount never stores more
     * than 10, so t stays within the ten loaded bitmaps.
     */
    private var energyCount: Int = 0

    /**
     * Null until the first non-zero size, and while null onDraw draws nothing and starts no
     * animation. Index i holds element i + 1.
     */
    private var bitmaps: ArrayList<Bitmap>? = null

    private var grayScale: Boolean = false
    private var viewHeight: Int = 0
    private val paint: Paint = Paint()

    // index of the last batt element drawn by the fill animation
    internal var t = 0

    // advances the fill animation by one element
    var r: Runnable = Runnable {
        // invalidate only schedules a draw, so the next onDraw already sees the incremented t.
        invalidate()
        t++
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h

        // A zero height would ask for zero-sized bitmaps, which Bitmap.createBitmap rejects; the
        // next non-zero size change loads them instead.
        if (viewHeight != 0) {
            bitmaps = loadBitmaps()
        }
    }

    /**
     * Set energy batt fill state. Energy count is capped at 5 when max energy is 5 and at 10 when max energy is 10 or more.
     * @param energyCount - current energy
     * @param maxEnergyCount - max energy capacity of user
     */
    fun setEnergyCount(energyCount: Int, maxEnergyCount: Int)
    {
        // Restarts the fill from the first element on every call, even when the count is
        // unchanged.
        t = 0
        // Example: (12, 10) stores 10, (3, 5) stores 3 and (7, 5) stores 5. Any other
        // maxEnergyCount, say 7, matches no branch and keeps the previous count, though t is still
        // reset.
        if (maxEnergyCount == 5 && energyCount > 5)
        {
            this.energyCount = 5
        }
        else if (maxEnergyCount == 5)
        {
            this.energyCount = energyCount
        }
        else if (maxEnergyCount >= 10 && energyCount > 10)
        {
            this.energyCount = 10
        }
        else if (maxEnergyCount >= 10)
        {
            this.energyCount = energyCount
        }

        invalidate()
    }

    /**
     * The flag is set before rebuilding so toGrayBitmap applies the filter; with no size yet,
     * onSizeChanged builds gray bitmaps later. t is not reset, so the current fill is redrawn in
     * gray.
     */
    fun makeGrayScale()
    {
        grayScale = true
        if (viewHeight != 0) {
            bitmaps = loadBitmaps()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (energyCount != 0)
        {
            bitmaps?.let {

                // The bound reduces to t. Element i starts at x = viewWidth - (i + 1) *
                // elementWidth, so element 0 touches the right edge: with width 200 and 26-wide
                // elements, element 2 starts at 122.
                for (i in 0..(it.lastIndex - (it.lastIndex - t))) {
                    val width = it[i].width
                    canvas.drawBitmap(it[i], (this.width - (i + 1) * width).toFloat(), 0f, paint)
                }

                // onDraw also runs for redraws not caused by r; without dropping the pending r,
                // each such draw would queue another and t would advance faster than once per
                // FRAME_RATE.
                this.handler.removeCallbacks(r)

                // With energyCount 3 the draws show 1, 2 and then 3 elements 300 ms apart, and no
                // r is posted after the last.
                if (t < energyCount - 1) {
                    this.handler.postDelayed(r, FRAME_RATE)
                }
            }
        }
    }

    companion object {
        const val FRAME_RATE = 300L
    }

    /**
     * Renders energy_element_1 to energy_element_10 in order, so onDraw reveals them in that order
     * from the right. A missing drawable fails the non-null assertion and throws.
     */
    private fun loadBitmaps(): ArrayList<Bitmap> {
        val bitmapArrayList: ArrayList<Bitmap> = ArrayList()
        val bitmapDrawableElement1 = ContextCompat.getDrawable(context, R.drawable.energy_element_1)!!
        val bitmapElement1 = toGrayBitmap(bitmapDrawableElement1)
        val bitmapDrawableElement2 = ContextCompat.getDrawable(context, R.drawable.energy_element_2)!!
        val bitmapElement2 = toGrayBitmap(bitmapDrawableElement2)
        val bitmapDrawableElement3 = ContextCompat.getDrawable(context, R.drawable.energy_element_3)!!
        val bitmapElement3 = toGrayBitmap(bitmapDrawableElement3)
        val bitmapDrawableElement4 = ContextCompat.getDrawable(context, R.drawable.energy_element_4)!!
        val bitmapElement4 = toGrayBitmap(bitmapDrawableElement4)
        val bitmapDrawableElement5 = ContextCompat.getDrawable(context, R.drawable.energy_element_5)!!
        val bitmapElement5 = toGrayBitmap(bitmapDrawableElement5)
        val bitmapDrawableElement6 = ContextCompat.getDrawable(context, R.drawable.energy_element_6)!!
        val bitmapElement6 = toGrayBitmap(bitmapDrawableElement6)
        val bitmapDrawableElement7 = ContextCompat.getDrawable(context, R.drawable.energy_element_7)!!
        val bitmapElement7 = toGrayBitmap(bitmapDrawableElement7)
        val bitmapDrawableElement8 = ContextCompat.getDrawable(context, R.drawable.energy_element_8)!!
        val bitmapElement8 = toGrayBitmap(bitmapDrawableElement8)
        val bitmapDrawableElement9 = ContextCompat.getDrawable(context, R.drawable.energy_element_9)!!
        val bitmapElement9 = toGrayBitmap(bitmapDrawableElement9)
        val bitmapDrawableElement10 = ContextCompat.getDrawable(context, R.drawable.energy_element_10)!!
        val bitmapElement10 = toGrayBitmap(bitmapDrawableElement10)

        bitmapArrayList.add(bitmapElement1)
        bitmapArrayList.add(bitmapElement2)
        bitmapArrayList.add(bitmapElement3)
        bitmapArrayList.add(bitmapElement4)
        bitmapArrayList.add(bitmapElement5)
        bitmapArrayList.add(bitmapElement6)
        bitmapArrayList.add(bitmapElement7)
        bitmapArrayList.add(bitmapElement8)
        bitmapArrayList.add(bitmapElement9)
        bitmapArrayList.add(bitmapElement10)

        return bitmapArrayList
    }

    private fun toGrayBitmap(drawable: Drawable): Bitmap
    {
        //saturation: 1 (color) 0 (full grayscale)
        val colorMatrix = ColorMatrix(floatArrayOf(
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
                0f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f
        ))
        colorMatrix.setSaturation(0f)
        val colorFilter = ColorMatrixColorFilter(colorMatrix)

        // Each element is 13/59 of the view height wide, using integer division: a height of 118
        // gives 118 * 13 / 59 = 26 pixels.
        val bitmap = Bitmap.createBitmap(viewHeight * 13 / 59, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        drawable.setBounds(0, 0, canvas.width, canvas.height)

        // grayScale is read only here, when bitmaps are built, so makeGrayScale reloads them
        // to change the drawing.
        if (grayScale)
        {
            drawable.colorFilter = colorFilter
        }
        else
        {
            // Clearing lets the drawable render in its own colors even if it already carries a
            // filter.
            drawable.clearColorFilter()
        }

        drawable.draw(canvas)
        return bitmap
    }
}
