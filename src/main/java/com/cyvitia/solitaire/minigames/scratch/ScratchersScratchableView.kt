package com.cyvitia.solitaire.minigames.scratch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.cyvitia.solitaire.R

import java.util.Collections

/**
 * Implementation of a {@link View} with scratch-off functionality.
 */
open class ScratchersScratchableView : View {

    companion object {
        private val GRID_ROWS = 4
        private val GRID_COLUMNS = 3
        private val WIN_PERCENT_THRESHOLD = 90.0F
        private val MIN_MATCH_COUNT = 3
    }

    interface OnTouchStartedListener {
        fun onTouchStarted()
    }

    interface OnTouchEndedListener {
        fun onTouchEnded()
    }

    interface OnWinListener {
        fun onWin()
    }

    interface OnLooseListener {
        fun onLoose()
    }

    lateinit private var erasePaint: Paint

    lateinit private var bitmapPaint: Paint

    private var maskBitmap: Bitmap? = null

    private var maskCanvas: Canvas? = null

    lateinit private var viewBounds: RectF

    lateinit private var bitmapBounds: Rect

    private var scaleX = 0.0F

    private var scaleY = 0.0F

    private var lastX = 0.0F

    private var lastY = 0.0F

    private var touchStartedListener: OnTouchStartedListener? = null

    private var touchEndedListener: OnTouchEndedListener? = null

    private var winListener: OnWinListener? = null

    private var looseListener: OnLooseListener? = null

    private var blinkCycleCount = 0

    private var blinkCycleDuration = 0

    private var gameOver = false

    lateinit private var cells: List<ScratchersCellView>

    private val scratchPath: Path = Path()

    private var scratchingEnabled = true

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            val width = this.getWidth()
            val height = this.getHeight()
            viewBounds.set(0F, 0F, width.toFloat(), height.toFloat())
            // Ratios map view coordinates into mask bitmap pixels, e.g. a 600 px mask in a 300 px
            // wide view gives scaleX 2.
            scaleX = bitmapBounds.width().toFloat() / viewBounds.width()
            scaleY = bitmapBounds.height().toFloat() / viewBounds.height()
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!this.isEnabled) {
            // When disabled, touches fall back to default View handling and no scratch or listener
            // callback runs.
            return super.onTouchEvent(event)
        }

        // Scale the touch position into mask bitmap coordinates
        val x = event.x * scaleX
        val y = event.y * scaleY

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startScratch(x, y)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                continueScratch(x, y)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                endScratch()
                invalidate()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // After a win or loss the mask is no longer drawn, revealing everything underneath.
        if (!gameOver && maskBitmap != null && !maskBitmap!!.isRecycled) {
            canvas.drawBitmap(maskBitmap!!, bitmapBounds, viewBounds, bitmapPaint)
        }
    }

    public fun setOnTouchStartedListener(listener: OnTouchStartedListener) {
        touchStartedListener = listener
    }

    public fun setOnTouchEndedListener(onTouchEndedListener: OnTouchEndedListener) {
        touchEndedListener = onTouchEndedListener
    }
    
    public fun setOnWinListener(onWinListener: OnWinListener) {
        winListener = onWinListener
    }
    
    public fun setOnLooseListener(onLooseListener: OnLooseListener) {
        looseListener = onLooseListener
    }

    /**
     *  Resets the view by clearing path history and resetting the bitmap.
     */
    fun reset() {
        // Scratching stays off after a reset until enable() is called, so touches arriving before
        // layout and cells are ready draw nothing.
        scratchingEnabled = false
        gameOver = false
        resetBitmap()
        invalidate()
    }

    /**
     * Allows touches after layout is complete
     */
    public fun enable() {
        scratchingEnabled = true
    }

    /**
     * Sets the list of
     * @param cells [ScratchersCellView] list to be checked for wins
     */
    public fun setCells(cells: List<ScratchersCellView>) {
        this.cells = cells
    }

    /**
     * Records a touch starting by setting the initial location and starting a path to scratch away
     * visual elements.
     */
    private fun startScratch(x: Float, y: Float) {
        // The start listener fires even while scratching is disabled.
        touchStartedListener?.onTouchStarted()
        if (!scratchingEnabled)
            return

        scratchPath.reset()
        scratchPath.moveTo(x, y)
        lastX = x
        lastY = y
    }

    /**
     * Records a touch moving by continuing the path where the user started scratching.
     */
    private fun continueScratch(x: Float, y: Float) {
        if (!scratchingEnabled)
            return

        // Curving to the midpoint of the last and current touch, with the last touch as control
        // point, smooths the stroke between sampled move events.
        scratchPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2)
        lastX = x
        lastY = y

        // The whole path since touch down is redrawn on each move; CLEAR turns covered mask pixels
        // fully transparent, which is what measureRevealedPercent counts.
        maskCanvas?.drawPath(scratchPath, erasePaint)
    }

    /**
     * Records a touch ending by drawing the path where the user stopped scratching.
     */
    private fun endScratch() {
        // The end listener fires even while scratching is disabled.
        touchEndedListener?.onTouchEnded()
        if (!scratchingEnabled)
            return

        // Drawing a point covers a tap with no move events, so a single touch still clears a round
        // spot of stroke width.
        maskCanvas?.drawPoint(lastX, lastY, erasePaint)
        scratchPath.reset()

        if (!gameOver)
            checkGameState()
    }

    private fun init() {
        blinkCycleCount = resources.getInteger(R.integer.miniGame_scratchers_blinkAnimation_cycleCount)
        blinkCycleDuration = resources.getInteger(R.integer.miniGame_scratchers_blinkAnimation_cycleDuration)
        erasePaint = Paint().also {
            it.isAntiAlias = true
            it.isDither = true
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            it.style = Paint.Style.STROKE
            it.strokeWidth = resources.getDimension(R.dimen.scratchers_revealSize)
            it.strokeJoin = Paint.Join.ROUND
            it.strokeCap = Paint.Cap.ROUND
        }
        bitmapPaint = Paint().also {
            it.isAntiAlias = true
            it.isDither = true
        }

        // Builds the mask bitmap and canvas that the bounds below depend on.
        reset()

        // Bounds come from the mask bitmap, so reset() must run before this line to have created
        // it.
        bitmapBounds = Rect(0, 0, maskBitmap!!.width, maskBitmap!!.height)
        viewBounds = RectF()
    }

    private fun checkGameState() {
        // Invalidate if the layout isn't complete and results aren't available yet
        if (cells.size != GRID_ROWS * GRID_COLUMNS)
            return
    
        // Collect the cells, row by row, whose reward has been revealed enough
        val winningCellList: MutableList<ScratchersCellView> = mutableListOf()
        for (row in 0 until GRID_ROWS) {
            for (col in 0 until GRID_COLUMNS) {
                // Row-major index: row 2, column 1 maps to 1 + 2 * 3 = 7.
                val idx = col + row * GRID_COLUMNS
                val cell = cells[idx]
                val percent = measureRevealedPercent(cell)
                if (percent >= WIN_PERCENT_THRESHOLD) {
                    winningCellList.add(cell)
                }
            }
        }

        // Check for a coin value revealed often enough to win
        val coinsList = winningCellList.map { it.coins }
        coinsList.forEach {
            // The first coin value found at least three times among revealed cells wins; later
            // matches are not checked because of the return.
            if (Collections.frequency(coinsList, it) >= MIN_MATCH_COUNT) {
                gameOver = true
                scratchingEnabled = false

                animateWinningCells(winningCellList, it)
                return
            }
        }
        
        // If all the cells were scratched and no win found, the player loses.
        if (winningCellList.size == cells.size) {
            gameOver = true
            scratchingEnabled = false
            looseListener?.onLoose()
        }
    }

    private fun animateWinningCells(cells: Collection<ScratchersCellView>,
                                    coins: Int) {
        // Only the cells with the matching coin value blink, not every revealed cell.
        val winningCells = cells.filter { it.coins == coins}
        // With blinkCycleCount 3 this gives 5 updates (1..5); odd values show the cells and even
        // values hide them, so the run starts and ends visible.
        val totalUpdateCount = 2 * blinkCycleCount - 1
        ValueAnimator.ofInt(1, totalUpdateCount).also {
            it.interpolator = LinearInterpolator()
            // One cycle duration per update value, so 5 updates at 200 ms run for 1000 ms after a
            // further one-cycle start delay.
            it.duration = blinkCycleDuration * totalUpdateCount.toLong()
            it.startDelay = blinkCycleDuration.toLong()
            it.addUpdateListener(WinningCellBlinker(winningCells))
            it.addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The win is reported only after the blink animation finishes.
                    winListener?.onWin()
                }
            })
            it.start()
        }
    }

    /**
     * Measures the amount of the cell that has been scratched
     *
     * This code receives a cells subview bounds as measured in the layout. View positions are:
     *              (x1,y1)       (x2,y2)
     *                  |-----------|
     *                  |           |
     *                  |           |
     *                  |-----------|
     *              (x3,y3)       (x4,y4)
     *
     *              x1 = left
     *              y1 = top
     *              x2 = right
     *              y4 = bottom
     *
     *  The amount scratched is measured by counting the number of transparent pixels in the
     *  provided bounds.
     */
    private fun measureRevealedPercent(cell: ScratchersCellView): Float {
        val viewBounds = cell.getRewardTextViewBounds(this)
        val xStart = Math.round(viewBounds.left * scaleX)
        val xEnd = Math.round(viewBounds.right * scaleX)
        val yStart = Math.round(viewBounds.top * scaleY)
        val yEnd = Math.round(viewBounds.bottom * scaleY)

        var scratchedPixels = 0
        var x = xStart
        // Both ends are inclusive, so a right or bottom edge that rounds to the mask width or
        // height would be outside getPixel's range.
        while (x <= xEnd) {
            for (y in yStart..yEnd) {
                val px = maskBitmap!!.getPixel(x, y)
                if (Color.alpha(px) == 0) scratchedPixels++
            }
            x++
        }

        // The total counts the same mask pixels the loop above visits, so both sides of the ratio
        // are in mask pixels.
        val totalPixels: Float = (xEnd - xStart + 1).toFloat() * (yEnd - yStart + 1)

        // Ensure we never report over 100%
        return minOf(scratchedPixels / totalPixels * 100, 100.0F)
    }

    private fun resetBitmap() {
        // The old mask is recycled before replacement; onDraw skips a recycled bitmap.
        maskBitmap?.recycle()
    
        // Combine all background tiles to create the maskBitmap
        val drawable = ContextCompat.getDrawable(context, R.drawable.scratchers_unscratched_cell)
        val tile = drawable as BitmapDrawable
        val tileBitmap: Bitmap = tile.getBitmap()
        val tileWidth = tileBitmap.getWidth();
        val tileHeight = tileBitmap.getHeight();
        // The mask is one unscratched tile per grid cell, e.g. 3 columns of 100 px tiles give a
        // 300 px wide mask.
        maskBitmap = Bitmap.createBitmap(GRID_COLUMNS*tileWidth, GRID_ROWS*tileHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = Canvas(maskBitmap)
    
        val backdropPaint = Paint().also {
            it.isAntiAlias = true
            it.isDither = true
        }
    
        for (row in 0 until GRID_ROWS) {
            for (col in 0 until GRID_COLUMNS) {
                maskCanvas!!.drawBitmap(tileBitmap, (col * tileWidth).toFloat(), (row * tileHeight).toFloat(), backdropPaint);
            }
        }
    }
}
