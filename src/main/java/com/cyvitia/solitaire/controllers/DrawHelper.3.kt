package com.cyvitia.solitaire.controllers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card

// Draws the hand, the card glow, and the buttons with their power-up and bet texts.
class DrawHelper() {
    private var drawState : Int = 0
    private var cachedHeight : Int = 0

    // Card render
    private val transformMatrix = Matrix()
    private var glowBitmap: Bitmap? = null
    private var cardRectCopy: RectF? = null
    private var cardTargetRect: RectF? = null

    // Buttons Bitmaps
    private var backButtonBitmap: Bitmap? = null
    private var hintButtonBitmap: Bitmap? = null
    private var magicButtonBitmap: Bitmap? = null
    private var endGameButtonBitmap: Bitmap? = null
    private var stepCountButtonBitmap: Bitmap? = null
    private var menuButtonBitmap: Bitmap? = null
    private var flipButtonBitmap: Bitmap? = null
    private var freeAceButtonBitmap: Bitmap? = null
    private var magnetButtonBitmap: Bitmap? = null
    private var xRayButtonBitmap: Bitmap? = null
    // Avatars
    private var userAvatarBitmap: Bitmap? = null
    private var opponentAvatarBitmap: Bitmap? = null
    private var avatarSourceRect: RectF? = null
    private var avatarTargetRect: RectF? = null

    // Buttons Rect
    private var backRect: RectF? = null
    private var endGameSourceRect: RectF? = null
    private var pluckSourceRect: RectF? = null

    // Buttons Rect animation
    private var backSmallRect: RectF? = null
    private var endGameTargetRect: RectF? = null
    private var pluckTargetRect: RectF? = null

    // Texts
    private var flipsTextRect : RectF? = null
    private var flipsTextArea : RectF? = null
    private var betBounds : RectF? = null
    private var betTextBounds : RectF? = null

    // Other
    private val powerUpTextPaint : Paint = Paint()
    private val betTextPaint : Paint = Paint()
    private val grayPaint : Paint = Paint()
    private var chatButtonBitmap: Bitmap? = null
    private var handBitmap: Bitmap? = null
    private var handTapBitmap: Bitmap? = null
    private var reDealButtonBitmap: Bitmap? = null
    private var timerButtonBitmap: Bitmap? = null


    fun drawHand(canvas: Canvas, x: Float, y: Float, isTap: Boolean, rotated: Boolean) {
        if (rotated) {
            val mat = Matrix()
            // Both hand images are placed with handTapBitmap's size, and this throws
            // NullPointerException if it is null, even when drawing handBitmap. The height is
            // divided as an Int before conversion, so a height of 205 gives 20.
            mat.postTranslate(-(handTapBitmap?.width ?: throw NullPointerException()).toFloat(), (-(handTapBitmap?.height ?: throw NullPointerException()) / 10).toFloat());
            // Rotating 180 degrees about the origin after that shift makes the image span x to x +
            // width across and y - 0.9 × height to y + 0.1 × height down, so the rotated hand
            // points back up at (x, y).
            mat.postRotate(180f);
            mat.postTranslate(x, y);
            if (isTap) {
                canvas.drawBitmap(handTapBitmap, mat, null);
            } else {
                canvas.drawBitmap(handBitmap, mat, null);
            }
        } else {
            if (isTap) {
                canvas.drawBitmap(handTapBitmap, x, y, null);
            } else {
                canvas.drawBitmap(handBitmap, x, y, null);
            }
        }
    }

    // drawCardGloving - the glow is the card size grown by dx and dy, centred over the card at x, y
    fun drawCardGloving(canvas: Canvas, x: Float, y: Float, dx: Float, dy: Float) {
        transformMatrix.reset()
        // Only right and bottom are set here, so the glow size comes out as card size plus dx and
        // dy only while the target's left and top stay at zero. For example, a card 100 wide with
        // dx 20 gives a glow 120 wide.
        cardTargetRect?.right = Card.WIDTH + dx
        cardTargetRect?.bottom = Card.HEIGHT + dy
        transformMatrix.setRectToRect(cardRectCopy, cardTargetRect, Matrix.ScaleToFit.FILL)
        // Moving back by half the growth centres the glow. With dx 20 it starts at x - 10 and ends
        // at x + 110.
        transformMatrix.postTranslate(
            x - dx / 2,
            y - dy / 2
        )
        canvas.drawBitmap(glowBitmap, transformMatrix, null)
    }

    // Buttons region

    // back
    fun drawBackButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        if (!isTap) {
            canvas.drawBitmap(backButtonBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(backRect, backSmallRect, Matrix.ScaleToFit.CENTER)
            // The shift is half of one twentieth of the button size on each axis. A width of 200
            // gives 5, which centres a copy shrunk by one twentieth over the normal spot.
            transformMatrix.postTranslate(x + Proportions.backWidth / 20 / 2, y + Proportions.backHeight / 20 / 2)
            canvas.drawBitmap(backButtonBitmap, transformMatrix, null)
        }
    }

    // chat button
    fun drawChatButton(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(chatButtonBitmap, x, y, null)
    }

    // avatar own
    fun drawAvatarOwnButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        if (!isTap) {
            canvas.drawBitmap(userAvatarBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(avatarSourceRect, avatarTargetRect, Matrix.ScaleToFit.CENTER)
            // The tapped avatar is shifted by the back button's size, not by the avatar's own
            // size.
            transformMatrix.postTranslate(x + Proportions.backWidth / 20 / 2, y + Proportions.backHeight / 20 / 2)
            canvas.drawBitmap(userAvatarBitmap, transformMatrix, null)
        }
    }

    // avatar other
    fun drawAvatarOpponentButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        if (!isTap) {
            canvas.drawBitmap(opponentAvatarBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(avatarSourceRect, avatarTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.backWidth / 20 / 2, y + Proportions.backHeight / 20 / 2)
            canvas.drawBitmap(opponentAvatarBitmap, transformMatrix, null)

        }
    }

    // hint
    fun drawHintButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        if (!isTap) {
            canvas.drawBitmap(hintButtonBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(backRect, backSmallRect, Matrix.ScaleToFit.CENTER) // yes back
            transformMatrix.postTranslate(x + Proportions.backWidth / 20 / 2, y + Proportions.backHeight / 20 / 2)
            canvas.drawBitmap(hintButtonBitmap, transformMatrix, null)
        }
    }

    // magic
    fun drawMagicButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        // The gray state takes priority over tap and draws no price text.
        if (isGray) {
            canvas.drawBitmap(magicButtonBitmap, x, y, grayPaint)
        } else if (!isTap) {
            canvas.drawBitmap(magicButtonBitmap, x, y, null)
            drawPowerUpText(canvas, x, y, price)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(pluckSourceRect, pluckTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.powerUpWidth / 20 / 2, y + Proportions.powerUpHeight / 20 / 2)
            canvas.drawBitmap(magicButtonBitmap, transformMatrix, null)
            // The price shrinks together with the button, so it stays inside the smaller image.
            drawPowerUpTextScaled(canvas, x, y, price)
        }
    }

    // end game
    fun drawEndGameButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        if (!isTap) {
            canvas.drawBitmap(endGameButtonBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(endGameSourceRect, endGameTargetRect, Matrix.ScaleToFit.CENTER)
            // The end game button is shifted by the magic proportions, not the power-up ones.
            transformMatrix.postTranslate(x + Proportions.magicWidth / 20 / 2, y + Proportions.magicHeight / 20 / 2)
            canvas.drawBitmap(endGameButtonBitmap, transformMatrix, null)
        }
    }

    // step count
    fun drawStepCountButton(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(stepCountButtonBitmap, x, y, null)
    }

    // timer
    fun drawTimerButton(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(timerButtonBitmap, x, y, null)
    }

    // re-deal
    fun drawReDealButton(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(reDealButtonBitmap, x, y, null)
    }

    // menu
    fun drawMenuButton(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(menuButtonBitmap, x, y, null)
    }
    // end of buttons region

    // region everything power-up related here

    // flip
    fun drawFlipButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        if (isGray) {
            canvas.drawBitmap(flipButtonBitmap, x, y, grayPaint)
        } else if (!isTap) {
            canvas.drawBitmap(flipButtonBitmap, x, y, null)
            drawPowerUpText(canvas, x, y, price)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(pluckSourceRect, pluckTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.powerUpWidth / 20 / 2, y + Proportions.powerUpHeight / 20 / 2)
            canvas.drawBitmap(flipButtonBitmap, transformMatrix, null)
            drawPowerUpTextScaled(canvas, x, y, price)
        }
    }

    // utility function for power up price text
    private fun drawPowerUpText(canvas: Canvas, x: Float, y: Float, priceText: String) {
        // flipsTextArea and flipsTextRect are shared and rewritten on every call. If either is
        // null, these ?. assignments are skipped and the !! reads below throw
        // NullPointerException.
        flipsTextArea?.left = Proportions.powerUpTextLeftMargin
        flipsTextArea?.top = Proportions.powerUpTextTopMargin
        flipsTextArea?.right = Proportions.powerUpTextRightMargin
        flipsTextArea?.bottom = Proportions.powerUpTextBottomMargin
        flipsTextRect?.left = flipsTextArea!!.left
        flipsTextRect?.top = flipsTextArea!!.top
        // Longer prices get a smaller font so they fit. With powerUpHeight 120, prices of 0 to 2
        // characters get size 20, 3 characters get 15, and 4 or more get 12.
        if (priceText.length < 3) {
            powerUpTextPaint.textSize = Proportions.powerUpHeight / 6
        } else if (priceText.length < 4) {
            powerUpTextPaint.textSize = Proportions.powerUpHeight / 8
        } else {
            powerUpTextPaint.textSize = Proportions.powerUpHeight / 10
        }
        // Here right and bottom hold the text's width and height, not edges. The next two lines
        // rely on this to centre the text in the area. An empty price measures 0 wide and sits at
        // the area's centre.
        flipsTextRect?.right = powerUpTextPaint.measureText(priceText, 0, priceText.length)
        flipsTextRect?.bottom = powerUpTextPaint.descent() - powerUpTextPaint.ascent()
        // Centres the text horizontally. For example, an area 80 wide with text 40 wide puts the
        // text 20 past the area's left margin.
        flipsTextRect!!.left = flipsTextRect!!.left + (flipsTextArea!!.width() - flipsTextRect!!.right) / 2.0f
        flipsTextRect!!.top = flipsTextRect!!.top + (flipsTextArea!!.height() - flipsTextRect!!.bottom) / 2.0f
        canvas.drawText(
            priceText,
            x + flipsTextRect!!.left,
            y + flipsTextRect!!.top - powerUpTextPaint.ascent(),
            powerUpTextPaint
        )
    }

    // utility function for power up price text on a tapped (shrunken) button
    private fun drawPowerUpTextScaled(canvas: Canvas, x: Float, y: Float, priceText: String) {
        // The margins and font sizes are scaled by 19/20 to match the tapped button, so the price
        // keeps its relative place on the shrunken image.
        flipsTextArea?.left = Proportions.powerUpTextLeftMargin * 19 / 20
        flipsTextArea?.top = Proportions.powerUpTextTopMargin * 19 / 20
        flipsTextArea?.right = Proportions.powerUpTextRightMargin * 19 / 20
        flipsTextArea?.bottom = Proportions.powerUpTextBottomMargin * 19 / 20

        flipsTextRect?.left = flipsTextArea!!.left
        flipsTextRect?.top = flipsTextArea!!.top
        if (priceText.length < 3) {
            powerUpTextPaint.textSize = Proportions.powerUpHeight * 19 / 20 / 6
        } else if (priceText.length < 4) {
            powerUpTextPaint.textSize = Proportions.powerUpHeight * 19 / 20 / 8
        } else {
            powerUpTextPaint.textSize = Proportions.powerUpHeight * 19 / 20 / 10
        }
        flipsTextRect?.right = powerUpTextPaint.measureText(priceText, 0, priceText.length)
        flipsTextRect?.bottom = powerUpTextPaint.descent() - powerUpTextPaint.ascent()
        flipsTextRect!!.left = flipsTextRect!!.left + (flipsTextArea!!.width() - flipsTextRect!!.right) / 2.0f
        flipsTextRect!!.top = flipsTextRect!!.top + (flipsTextArea!!.height() - flipsTextRect!!.bottom) / 2.0f
        canvas.drawText(
            priceText,
            x + Proportions.powerUpWidth / 20 / 2 + flipsTextRect!!.left,
            y + Proportions.powerUpHeight / 20 / 2 + flipsTextRect!!.top - powerUpTextPaint.ascent(),
            powerUpTextPaint
        )
    }

    // utility function for bet text
    private fun drawBetText(canvas: Canvas, priceText: String) {
        // The bet text has no x and y, so it is placed with absolute canvas coordinates taken from
        // the bet margins.
        betBounds?.left = Proportions.betLefMargin
        betBounds?.top = Proportions.betTopMargin
        betBounds?.right = Proportions.betRightMargin
        betBounds?.bottom = Proportions.betBottomMargin
        betTextBounds?.left = betBounds!!.left
        betTextBounds?.top = betBounds!!.top
        // The bet font size is fixed at a quarter of the power-up height, whatever the text
        // length.
        betTextPaint.textSize = Proportions.powerUpHeight / 4
        betTextBounds?.right = betTextPaint.measureText(priceText, 0, priceText.length)
        betTextBounds?.bottom = betTextPaint.descent() - betTextPaint.ascent()
        betTextBounds!!.left = betTextBounds!!.left + (betBounds!!.width() - betTextBounds!!.right) / 2.0f
        // Centres the bet text vertically. Its baseline is then found below by subtracting the
        // negative ascent.
        betTextBounds!!.top = betTextBounds!!.top + (betBounds!!.height() - betTextBounds!!.bottom) / 2.0f
        canvas.drawText(
            priceText,
            betTextBounds!!.left,
            betTextBounds!!.top - betTextPaint.ascent(),
            betTextPaint
        )
    }

    // free ace
    fun drawFreeAceButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, isGray: Boolean, price: String) {
        if (isGray) {
            canvas.drawBitmap(freeAceButtonBitmap, x, y, grayPaint)
        } else if (!isTap) {
            canvas.drawBitmap(freeAceButtonBitmap, x, y, null)
            drawPowerUpText(canvas, x, y, price)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(pluckSourceRect, pluckTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.powerUpWidth / 20 / 2, y + Proportions.powerUpHeight / 20 / 2)
            canvas.drawBitmap(freeAceButtonBitmap, transformMatrix, null)
            drawPowerUpTextScaled(canvas, x, y, price)
        }
    }

    // magnet
    fun drawMagnetButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        if (isGray) {
            canvas.drawBitmap(magnetButtonBitmap, x, y, grayPaint)
        } else if (!isTap) {
            canvas.drawBitmap(magnetButtonBitmap, x, y, null)
            drawPowerUpText(canvas, x, y, price)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(pluckSourceRect, pluckTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.powerUpWidth / 20 / 2, y + Proportions.powerUpHeight / 20 / 2)
            canvas.drawBitmap(magnetButtonBitmap, transformMatrix, null)
            drawPowerUpTextScaled(canvas, x, y, price)
        }
    }

    // x-ray
    fun drawXrayButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        if (isGray) {
            canvas.drawBitmap(xRayButtonBitmap, x, y, grayPaint)
        } else if (!isTap) {
            canvas.drawBitmap(xRayButtonBitmap, x, y, null)
            drawPowerUpText(canvas, x, y, price)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(pluckSourceRect, pluckTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.powerUpWidth / 20 / 2, y + Proportions.powerUpHeight / 20 / 2)
            canvas.drawBitmap(xRayButtonBitmap, transformMatrix, null)
            drawPowerUpTextScaled(canvas, x, y, price)
        }
    }
    // endregion


}
