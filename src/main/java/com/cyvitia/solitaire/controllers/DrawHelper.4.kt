package com.cyvitia.solitaire.controllers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.StepCountButton

class DrawHelper {
    private lateinit var hiddenCardPartBitmap: Bitmap
    private var drawState: Int = 0
    private lateinit var pluckButtonBitmap: Bitmap
    private lateinit var pluckSourceRect: RectF
    private lateinit var pluckTargetRect: RectF
    private var chipsSpacing: Float = 0f
    private lateinit var slotBitmap: Bitmap
    private lateinit var slotOffBitmap: Bitmap
    private lateinit var slotOnBitmap: Bitmap
    private lateinit var emptyPlaceNoFlipsBitmap: Bitmap
    private var emptyPlaceFlipsBitmap: Bitmap? = null
    private lateinit var hiddenCardBitmap: Bitmap
    private lateinit var starBallSourceRect: RectF
    private lateinit var arrowBitmap: Bitmap
    private lateinit var timeShadowBitmap: Bitmap
    private lateinit var pointShadowBitmap: Bitmap
    private var emptyRect: RectF? = null
    private var cachedSeconds: Int = 0
    private var cachedHeight: Int = 0
    private lateinit var ballBitmap: Bitmap
    private lateinit var labelTextPaint: Paint
    private var cachedEmptyFlips: Int = 0
    private var timeArea: RectF? = null
    private var timeTextRect: RectF? = null
    private var boardBounds: RectF? = null
    private var time1VS1TextRect: RectF? = null
    private var stepCountArea: RectF? = null
    private var stepCountRectCopy: RectF? = null
    private var flipsCountArea: RectF? = null
    private var flipsCountRectCopy: RectF? = null
    private lateinit var starBitmap: Bitmap
    private var flipsTextArea: RectF? = null
    private var flipsTextRect: RectF? = null
    private lateinit var textPaint: Paint
    private lateinit var creamTextPaint: Paint
    private lateinit var betTextPaint: Paint
    private lateinit var glowPaint: Paint
    private lateinit var ballPaint: Paint
    private lateinit var grayPaint: Paint
    private lateinit var countBuilder: StringBuilder
    private lateinit var stepBuilder: StringBuilder
    private lateinit var flipBuilder: StringBuilder
    private lateinit var emptyFlipsText: StringBuilder
    private lateinit var transformMatrix: Matrix

    private var cachedStepCount: Int = 0
    private var cachedFlipsCount: Int = 0

    fun drawPluckButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        // Grayed-out button
        if (isGray) {
            // The gray button draws no price text.
            canvas.drawBitmap(pluckButtonBitmap, x, y, grayPaint)
            return
        }

        // Untapped button at full size
        if (!isTap) {
            canvas.drawBitmap(pluckButtonBitmap, x, y, null)
            drawPowerUpText(canvas, x, y, price)
            return
        }

        // Tapped button: scaled into the target rect and centred
        transformMatrix.reset()
        val scaleRect = pluckSourceRect
        val rotateRect = pluckTargetRect
        // CENTER keeps the aspect ratio and centres the source inside the target rect.
        transformMatrix.setRectToRect(scaleRect, rotateRect, Matrix.ScaleToFit.CENTER)
        // Offsets by one fortieth of the power-up size on top of x, y: a width of 200 shifts right
        // by 5.
        transformMatrix.postTranslate(
            Proportions.powerUpWidth / 20 / 2 + x,
            Proportions.powerUpHeight / 20 / 2 + y)

        canvas.drawBitmap(pluckButtonBitmap, transformMatrix, null)
        drawPowerUpTextScaled(canvas, x, y, price)
    }

    fun drawWinChipsCount(canvas: Canvas, value: String) {
        val valueHeight = betTextPaint.descent() - betTextPaint.ascent()
        // Centres the text height inside the win strip: a strip 60 high with text 40 high leaves
        // 10 above.
        val valuePadding = (Proportions.winBackHeight - valueHeight) / 2f
        // The spacing terms add up to 11/6 of chipsSpacing: with 30 that is 10 + 30 + 15 = 55.
        val valueLeft = EndGameButton.WIDTH + Proportions.winBackWidth / 4 + chipsSpacing / 3 + chipsSpacing + chipsSpacing / 2
        // Subtracting ascent turns the centred top into a baseline y for drawText.
        val valueTop = Proportions.height - 2 * Proportions.winBackHeight / 87 - 82 * EndGameButton.HEIGHT / 130 - Proportions.winBackHeight / 2 + valuePadding - betTextPaint.ascent()
        canvas.drawText(value, valueLeft, valueTop, betTextPaint)
    }

    fun drawStepCountValue(canvas: Canvas) {
        // The string is rebuilt only when the count changes, so no new text is built on frames
        // where it stays the same.
        if (StepCountButton.stepCount != cachedStepCount) {
            cachedStepCount = StepCountButton.stepCount
            stepBuilder.setLength(0)
            stepBuilder.append(StepCountButton.stepCount)
        }

        // The ?. assignments are skipped when either rect is null, but the !! reads that follow
        // still throw, so both rects must be set before this is called.
        stepCountRectCopy?.left = stepCountArea?.left!!
        stepCountRectCopy?.top = stepCountArea?.top!!
        // right and bottom hold the text's width and height here, not coordinates; the lines below
        // turn left and top into centred offsets.
        stepCountRectCopy?.right = textPaint.measureText(stepBuilder.toString(), 0, stepBuilder.length)
        stepCountRectCopy?.bottom = textPaint.descent() - textPaint.ascent()
        // Centres horizontally: an area 100 wide and text 40 wide moves left by 30.
        stepCountRectCopy!!.left = stepCountRectCopy!!.left.plus(
            (stepCountArea!!.width().minus(stepCountRectCopy!!.right))
                .div(2)
        )
        stepCountRectCopy!!.top = stepCountRectCopy!!.top.plus(
            (stepCountArea!!.height().minus(stepCountRectCopy!!.bottom))
                .div(2)
        )

        // ascent() is negative, so top minus ascent puts the baseline one ascent below the centred
        // top.
        canvas.drawText(stepBuilder.toString(), stepCountRectCopy!!.left, stepCountRectCopy!!.top - textPaint.ascent(), textPaint)
    }

    /**
     * Only this method sets the size on the shared textPaint; the step count and timer draw at
     * whatever size was last set.
     */
    fun drawRedealCountValue(canvas: Canvas) {
        textPaint.textSize = Proportions.textCountSize

        // Same caching and centring as drawStepCountValue, using the flips count and its own
        // rects.
        if (FlipsCountButton.flipsCount != cachedFlipsCount) {
            cachedFlipsCount = FlipsCountButton.flipsCount
            flipBuilder.setLength(0)
            flipBuilder.append(FlipsCountButton.flipsCount)
        }

        flipsCountRectCopy?.left = flipsCountArea?.left!!
        flipsCountRectCopy?.top = flipsCountArea?.top!!
        flipsCountRectCopy?.right = textPaint.measureText(flipBuilder.toString(), 0, flipBuilder.length)
        flipsCountRectCopy?.bottom = textPaint.descent() - textPaint.ascent()
        flipsCountRectCopy!!.left = flipsCountRectCopy!!.left.plus(
            (flipsCountArea!!.width().minus(flipsCountRectCopy!!.right))
                .div(2)
        )
        flipsCountRectCopy!!.top = flipsCountRectCopy!!.top.plus(
            (flipsCountArea!!.height().minus(flipsCountRectCopy!!.bottom))
                .div(2)
        )

        canvas.drawText(flipBuilder.toString(), flipsCountRectCopy!!.left, flipsCountRectCopy!!.top - textPaint.ascent(), textPaint)
    }

    fun drawTime(canvas: Canvas, millis: Int) {
        // Example: 3725000 ms gives hour 1, minute 2, seconds 5, built as "01:02:05"; 65000 ms
        // gives "01:05" with no hour part.
        val time = millis / 1000 % 60
        val minute = millis / 60000 % 60
        val hour = millis / 3600000
        // The text is rebuilt only when the seconds value changes
        if (time != cachedSeconds) {
            countBuilder.setLength(0)
            cachedSeconds = time

            if (hour >= 1) {
                if (hour < 10) {
                    countBuilder.append("0").append(hour).append(":")
                } else {
                    // Hours of 10 or more print in full with no padding, so 100 hours shows as
                    // "100:".
                    countBuilder.append(hour).append(":")
                }
            }

            if (minute < 10) {
                countBuilder.append("0").append(minute)
            } else {
                countBuilder.append(minute)
            }

            if (time < 10) {
                countBuilder.append(":0").append(time)
            } else {
                countBuilder.append(":").append(time)
            }
        }

        timeTextRect?.left = timeArea?.left!!
        timeTextRect?.top = timeArea?.top!!
        timeTextRect?.right = textPaint.measureText(countBuilder.toString(), 0, countBuilder.length)
        timeTextRect?.bottom = textPaint.descent() - textPaint.ascent()
        timeTextRect!!.left = timeTextRect!!.left.plus(
            (timeArea!!.width().minus(timeTextRect!!.right))
                .div(2f)
        )
        timeTextRect!!.top = timeTextRect!!.top.plus(
            (timeArea!!.height().minus(timeTextRect!!.bottom))
                .div(2f)
        )

        canvas.drawText(countBuilder.toString(), timeTextRect!!.left, timeTextRect!!.top - textPaint.ascent(), textPaint)
    }

    /**
     * Same formatting as drawTime, but centred on boardBounds using labelTextPaint.
     */
    fun drawTime1VS1(canvas: Canvas, millis: Int) {
        val time = millis / 1000 % 60
        val minute = millis / 60000 % 60
        val hour = millis / 3600000
        // The text is rebuilt only when the seconds value changes
        if (time != cachedSeconds) {
            countBuilder.setLength(0)
            cachedSeconds = time

            if (hour >= 1) {
                if (hour < 10) {
                    countBuilder.append("0").append(hour).append(":")
                } else {
                    countBuilder.append(hour).append(":")
                }
            }

            if (minute < 10) {
                countBuilder.append("0").append(minute)
            } else {
                countBuilder.append(minute)
            }

            if (time < 10) {
                countBuilder.append(":0").append(time)
            } else {
                countBuilder.append(":").append(time)
            }
        }

        time1VS1TextRect?.left = boardBounds?.left!!
        time1VS1TextRect?.top = boardBounds?.top!!
        time1VS1TextRect?.right = labelTextPaint.measureText(countBuilder.toString(), 0, countBuilder.length)
        time1VS1TextRect?.bottom = labelTextPaint.descent() - labelTextPaint.ascent()
        time1VS1TextRect!!.left = time1VS1TextRect!!.left.plus(
            (boardBounds!!.width().minus(time1VS1TextRect!!.right))
                .div(2f)
        )
        time1VS1TextRect!!.top = time1VS1TextRect!!.top.plus(
            (boardBounds!!.height().minus(time1VS1TextRect!!.bottom))
                .div(2f)
        )

        canvas.drawText(countBuilder.toString(), time1VS1TextRect!!.left, time1VS1TextRect!!.top.minus(labelTextPaint.ascent()), labelTextPaint)
    }

    fun drawTimeShadow(canvas: Canvas) {
        canvas.drawBitmap(timeShadowBitmap, 0f, 0f, null)
    }

    fun drawPointShadow(canvas: Canvas) {
        canvas.drawBitmap(pointShadowBitmap, 0f, 0f, null)
    }

    private fun drawSlot(canvas: Canvas, left: Float, top: Float) {
        canvas.drawBitmap(slotBitmap, left, top, null)
    }

    private fun drawSlotState(canvas: Canvas, left: Float, top: Float, isRedeal: Boolean) {
        if (isRedeal) {
            canvas.drawBitmap(slotOnBitmap, left, top, null)
        } else {
            canvas.drawBitmap(slotOffBitmap, left, top, null)
        }
    }

    fun drawEmptyPlaceFlips(canvas: Canvas, x: Float, y: Float, flipsCount: Int) {
        if (flipsCount != cachedEmptyFlips) {
            cachedEmptyFlips = flipsCount
            emptyFlipsText.setLength(0)
            // -1 stands for unlimited flips and is shown as the infinity sign.
            if (flipsCount == -1) {
                emptyFlipsText.append("∞")
            } else {
                emptyFlipsText.append(flipsCount)
            }
        }

        flipsTextArea?.left = x + Proportions.cardFlipsTextMarginLeft
        flipsTextArea?.top = y + Proportions.cardFlipsTextMarginTop
        flipsTextArea?.right = x + Proportions.cardFlipsTextMarginRight
        flipsTextArea?.bottom = y + Proportions.cardFlipsTextMarginBottom

        // Starts from the area's corner; the lines below add half the spare width and height to
        // centre the count.
        flipsTextRect!!.left = flipsTextArea!!.left
        flipsTextRect!!.top = flipsTextArea!!.top

        if (flipsCount == -1) {
            creamTextPaint.textSize = (Proportions.cardHeight / 7).toFloat()
        } else {
            creamTextPaint.textSize = (Proportions.cardHeight / 7).toFloat()
        }

        flipsTextRect?.right = creamTextPaint.measureText(emptyFlipsText.toString(), 0, emptyFlipsText.length)
        flipsTextRect?.bottom = creamTextPaint.descent() - creamTextPaint.ascent()
        flipsTextRect!!.left = flipsTextRect!!.left.plus((flipsTextArea!!.width().minus(flipsTextRect!!.right))
            .div(2))
        flipsTextRect!!.top = flipsTextRect!!.top.plus((flipsTextArea!!.height().minus(flipsTextRect!!.bottom))
            .div(2))

        // Throws if emptyPlaceFlipsBitmap was never assigned, since it is the only nullable
        // bitmap.
        canvas.drawBitmap(emptyPlaceFlipsBitmap!!, x, y, null)
        canvas.drawText(emptyFlipsText.toString(), flipsTextRect!!.left, flipsTextRect!!.top - creamTextPaint.ascent(), creamTextPaint)
    }

    fun drawEmptyPlaceNoFlips(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(emptyPlaceNoFlipsBitmap, x, y, null)
    }

    fun drawHiddenCard(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(hiddenCardBitmap, x, y, null)
    }

    fun drawHiddenCard(canvas: Canvas, card: Card?) {
        // The card must not be null; the !! throws before anything is drawn.
        canvas.drawBitmap(hiddenCardBitmap, card!!.x, card.y, null)
    }

    fun drawHiddenCardPart(canvas: Canvas, card: Card) {
        canvas.drawBitmap(hiddenCardPartBitmap, card.x, card.y, null)
    }

    fun drawStar(canvas: Canvas, x: Float, y: Float, newSize: Float, alpha: Int) {
        // Sets alpha on the shared glowPaint, and it stays set for later draws with that paint.
        glowPaint.alpha = alpha
        transformMatrix.reset()
        // emptyRect's left and top are never written here, so the target is a newSize square from
        // the origin; postTranslate then moves it to x, y.
        emptyRect?.right = newSize
        emptyRect?.bottom = newSize
        // FILL stretches the source to the square and ignores its aspect ratio.
        transformMatrix.setRectToRect(starBallSourceRect, emptyRect, Matrix.ScaleToFit.FILL)
        transformMatrix.postTranslate(x, y)
        canvas.drawBitmap(starBitmap, transformMatrix, glowPaint)
    }

    fun drawBall(canvas: Canvas, x: Float, y: Float, newSize: Float, alpha: Int) {
        // Sets alpha on the shared ballPaint, and it stays set until the next call.
        ballPaint.alpha = alpha
        transformMatrix.reset()
        emptyRect?.right = newSize
        emptyRect?.bottom = newSize
        transformMatrix.setRectToRect(starBallSourceRect, emptyRect, Matrix.ScaleToFit.FILL)
        transformMatrix.postTranslate(x, y)
        canvas.drawBitmap(ballBitmap, transformMatrix, ballPaint)
    }

    fun drawArrow(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(arrowBitmap, x, y, null)
    }

}
