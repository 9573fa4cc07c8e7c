package com.cyvitia.solitaire.controllers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace

/**
 * Draws card faces, the static board layout and balance text onto canvases, reusing one Matrix and
 * a few RectF buffers, so calls on one instance overwrite each other's scratch state.
 */
class DrawHelper(context: Context, efficientDrawing : Boolean) {

    private var cardRect: RectF? = null
    private var cardLeftEdgeRect: RectF? = null

    private var centerBoardBitmap: Bitmap? = null

    private var playerAvatar: Bitmap? = null
    private var opponentNameBitmap: Bitmap? = null

    private var cardAlphaBitmap: Bitmap? = null

    private var hiddenCardBitmap: Bitmap? = null

    private var balanceBackgroundBitmap: Bitmap? = null

    private var balanceRect: RectF? = null
    private var balanceRectWide: RectF? = null

    private var balanceRectCopy: RectF? = null
    private var balanceRectWideCopy: RectF? = null
    private var magicIconBitmap: Bitmap? = null
    private var gemsIconBitmap: Bitmap? = null

    private var backgroundBitmap: Bitmap? = null
    private var backGroundBitmap: Bitmap? = null

    private var boardCanvas: Canvas? = null

    //Индекс карты: 13 * масть + (значение - 1)
    private val cardFaceBitmaps = arrayOfNulls<Bitmap>(52)

    /**
     * Indexed the same way as cardFaceBitmaps, suit * 13 + value - 1, and drawn only by
     * drawCardPart.
     */
    private val cardBitmapsC = arrayOfNulls<Bitmap>(52)

    /**
     * Indexed like cardFaceBitmaps and used by drawCard when small is true.
     */
    private val cardBitmapsD = arrayOfNulls<Bitmap>(52)

    private val betTextPaint = Paint()

    private val dimPaint = Paint()

    /**
     * Shared by every matrix-based draw; each one resets it first so a previous card's scale or
     * translation does not leak in.
     */
    private val transformMatrix = Matrix()

    /**
     * cardPlaces needs at least 13 entries (indices 1, 2..5 and 6..12) and cardPlacesRival at
     * least 4. The `as Canvas` casts throw if boardCanvas is null, while the `?.` calls silently
     * skip.
     */
    fun drawStatic1VS1Board(cardPlaces: Array<CardPlace>, cardPlacesRival: Array<CardPlace>) {
        boardCanvas?.drawBitmap(centerBoardBitmap, ((Proportions.width-Proportions.timeChipsHolderWidth) / 2).toFloat(), 0f, null)

        boardCanvas?.drawBitmap(playerAvatar, (Proportions.ringAvatarWidth + Card.WIDTH_SMALL).toFloat(),
                (3 * Proportions.topScreenSpace / 2  + Card.HEIGHT_SMALL).toFloat(), null)
        boardCanvas?.drawBitmap(opponentNameBitmap, (Proportions.width
                - Proportions.namePlaceWidth -  Proportions.ringAvatarWidth - Card.WIDTH_SMALL).toFloat(),
                (3 * Proportions.topScreenSpace / 2 + Card.HEIGHT_SMALL).toFloat(), null)

        drawPointsBack(boardCanvas as Canvas, cardPlaces[1].x, cardPlaces[1].y)

        for (i in 0..3) { drawToggleBitmap(boardCanvas as Canvas, cardPlaces[2 + i].x, cardPlaces[2 + i].y, true)
        }

        for (i in 0..6) { drawPointsBack(boardCanvas as Canvas, cardPlaces[6 + i].x, cardPlaces[6 + i].y)
        }

        for(i in 0 until 4) {
            drawToggleBitmap(boardCanvas as Canvas, cardPlacesRival[i].x, cardPlacesRival[i].y, true)
        }
        // Magic balance slot, right-aligned against gameLeftMargin; the y places it
        // balancePlaceHeight/3 above a full slot's height from the bottom, shifted by
        // powerUpBottom.
        boardCanvas?.drawBitmap(balanceBackgroundBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)

        // Gems balance slot, exactly one balancePlaceWidth to the left of the magic slot.
        boardCanvas?.drawBitmap(balanceBackgroundBitmap, (Proportions.width -2* Proportions.balancePlaceWidth
                -Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)
        // The icon is centred horizontally in its slot ((width - iconSize) / 2) and its top is
        // iconSize higher than the slot's, so it sits directly above the slot.
        boardCanvas?.drawBitmap(magicIconBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth +
                (Proportions.balancePlaceWidth-Proportions.balanceIconSize)/2).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balanceIconSize-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)

        boardCanvas?.drawBitmap(gemsIconBitmap, (Proportions.width - 2* Proportions.balancePlaceWidth
                -Proportions.gameLeftMargin + (Proportions.balancePlaceWidth-Proportions.balanceIconSize)/2).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balanceIconSize-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)
    }

    fun drawStaticTutorialBoard(cardPlaces: Array<CardPlace>, cardPlacesRival: Array<CardPlace>) {
        boardCanvas?.drawBitmap(centerBoardBitmap, ((Proportions.width-Proportions.timeChipsHolderWidth) / 2).toFloat(), 0f, null)
        boardCanvas?.drawBitmap(playerAvatar, (Proportions.ringAvatarWidth + Card.WIDTH_SMALL).toFloat(),
                (3 * Proportions.topScreenSpace / 2  + Card.HEIGHT_SMALL).toFloat(), null)
        boardCanvas?.drawBitmap(opponentNameBitmap, (Proportions.width
                - Proportions.namePlaceWidth -  Proportions.ringAvatarWidth - Card.WIDTH_SMALL).toFloat(),
                (3 * Proportions.topScreenSpace / 2 + Card.HEIGHT_SMALL).toFloat(), null)

        drawPointsBack(boardCanvas as Canvas, cardPlaces[1].x, cardPlaces[1].y)

        for (i in 0..3) {
            drawToggleBitmap(boardCanvas as Canvas, cardPlaces[2 + i].x, cardPlaces[2 + i].y, true)
        }

        for (i in 0..6) { drawPointsBack(boardCanvas as Canvas, cardPlaces[6 + i].x, cardPlaces[6 + i].y)
        }

        for(i in 0 until 4) {
            drawToggleBitmap(boardCanvas as Canvas, cardPlacesRival[i].x, cardPlacesRival[i].y, true)
        }
        boardCanvas?.drawBitmap(balanceBackgroundBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3+
                        Proportions.powerUpBottom).toFloat(), null)

        boardCanvas?.drawBitmap(balanceBackgroundBitmap, (Proportions.width -2* Proportions.balancePlaceWidth
                -Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3+
                        Proportions.powerUpBottom).toFloat(), null)
        boardCanvas?.drawBitmap(magicIconBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth +
                (Proportions.balancePlaceWidth-Proportions.balanceIconSize)/2).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balanceIconSize-Proportions.balancePlaceHeight/3+
                        Proportions.powerUpBottom).toFloat(), null)

        boardCanvas?.drawBitmap(gemsIconBitmap, (Proportions.width - 2* Proportions.balancePlaceWidth
                -Proportions.gameLeftMargin + (Proportions.balancePlaceWidth-Proportions.balanceIconSize)/2).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balanceIconSize-Proportions.balancePlaceHeight/3+
                        Proportions.powerUpBottom).toFloat(), null)
    }

    fun drawGemsBalance(canvas: Canvas, balanceGems: String) {
        // Strings of 10 or more characters drop from half to a third of the slot height so they
        // fit.
        betTextPaint.textSize = if (balanceGems.length < 10) Proportions.balancePlaceHeight.toFloat() / 2 else Proportions.balancePlaceHeight.toFloat() / 3
        balanceRectWideCopy?.left = balanceRectWide!!.left
        balanceRectWideCopy?.top = balanceRectWide!!.top
        // right and bottom temporarily hold the text's width and height, not edges; the next lines
        // use them to centre the text.
        balanceRectWideCopy?.right = betTextPaint.measureText(balanceGems, 0, balanceGems.length)
        balanceRectWideCopy?.bottom = betTextPaint.descent() - betTextPaint.ascent()

        // Centres the text in the slot, e.g. slot width 200 and text width 120 move left by 40.
        balanceRectWideCopy!!.left+=(balanceRectWide!!.width()-balanceRectWideCopy!!.right)/2f
        balanceRectWideCopy!!.top+=(balanceRectWide!!.height()-balanceRectWideCopy!!.bottom)/2f
        // ascent() is negative, so top - ascent() is the baseline that puts the glyph tops at top.
        canvas.drawText(balanceGems, balanceRectWideCopy!!.left, balanceRectWideCopy!!.top - betTextPaint.ascent(), betTextPaint)
    }

    fun drawMagicBalance(canvas: Canvas, balanceMagic: String) {
        betTextPaint.textSize = if (balanceMagic.length < 10) Proportions.balancePlaceHeight.toFloat() / 2 else Proportions.balancePlaceHeight.toFloat() / 3
        balanceRectCopy?.left = balanceRect!!.left
        balanceRectCopy?.top = balanceRect!!.top
        // right and bottom temporarily hold the text's width and height, used below to centre it
        // within balanceRect.
        balanceRectCopy?.right = betTextPaint.measureText(balanceMagic, 0, balanceMagic.length)
        balanceRectCopy?.bottom = betTextPaint.descent() - betTextPaint.ascent()

        balanceRectCopy!!.left+=(balanceRect!!.width()-balanceRectCopy!!.right)/2f
        balanceRectCopy!!.top+=(balanceRect!!.height()-balanceRectCopy!!.bottom)/2f
        canvas.drawText(balanceMagic, balanceRectCopy!!.left, balanceRectCopy!!.top - betTextPaint.ascent(), betTextPaint)
    }

    fun drawBackground(canvas: Canvas) {
        canvas.drawBitmap(backgroundBitmap, 0f, 0f, null)
    }

    fun drawBackgroundLast(canvas: Canvas) {
        canvas.drawBitmap(backGroundBitmap, 0f, 0f, null)
    }

    fun drawCard(canvas: Canvas, card: Card?, small: Boolean) {

        val x = card!!.x
        val y = card.y
        // suit 0..3 and value 1..13 map to 0..51, e.g. suit 2, value 1 gives 26; anything outside
        // throws ArrayIndexOutOfBoundsException.
        val symbolId = 13 * card.suit + (card.value-1)

        if(small) {
            canvas.drawBitmap(cardBitmapsD[symbolId], x, y, null)
        }
        else {
            canvas.drawBitmap(cardFaceBitmaps[symbolId], x, y, null)
        }
    }

    fun drawCardPart(canvas: Canvas, card: Card) {

        val x = card.x
        val y = card.y

        val symbolId = 13* card.suit + (card.value-1)

        canvas.drawBitmap(cardBitmapsC[symbolId], x, y, null)
    }

    fun drawAnimScaleCard(canvas: Canvas, card: Card) {

        val x = card.x
        val y = card.y
        val symbolId = 13*card.suit + (card.value-1)

        transformMatrix.reset()

        // Scale relative to the full-size face, e.g. a card width of half Card.WIDTH gives 0.5.
        val scale = card.width/ Card.WIDTH.toFloat()

        transformMatrix.setScale(scale, scale)
        // Translating after scaling keeps x and y in screen pixels instead of scaled ones.
        transformMatrix.postTranslate(x, y)

        canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, null)
    }


    fun drawCardRotate(canvas: Canvas, card: Card, offset: Float, hidden: Boolean) {
        val x = card.x
        val y = card.y


        transformMatrix.reset()


        // Squeezes the card to offset pixels wide to fake a flip around its vertical centre.
        cardLeftEdgeRect?.right = offset


        transformMatrix.setRectToRect(cardRect, cardLeftEdgeRect, Matrix.ScaleToFit.FILL)
        // Shifts by half the lost width so the narrowed card stays centred, e.g. Card.WIDTH 100
        // and offset 40 shift by 30.
        transformMatrix.postTranslate((x + (Card.WIDTH - offset)/2), y)

        // Computed even for hidden cards, so suit and value must still be in range.
        val symbolId = 13*card.suit + (card.value-1)

        if (hidden) {
            canvas.drawBitmap(hiddenCardBitmap, transformMatrix, null)
        } else {
            canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, null)
        }

    }

    fun drawCardHint(canvas: Canvas, card: Card?) {
        val x = card!!.x
        val y = card.y


        val symbolId = 13*card.suit + (card.value-1)

        canvas.drawBitmap(cardFaceBitmaps[symbolId], x, y, dimPaint)
    }

    fun drawAnimCardHint(canvas: Canvas, card: Card) {

        val x = card.x
        val y = card.y
        val symbolId = 13*card.suit + (card.value-1)

        transformMatrix.reset()

        val scale = card.width/ Card.WIDTH.toFloat()

        transformMatrix.setScale(scale, scale)
        transformMatrix.postTranslate(x, y)

        canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, dimPaint)
    }

    fun drawAnimCardHintTutorial(canvas: Canvas, card: Card) {

        val x = card.x
        val y = card.y
        val symbolId = 13*card.suit + (card.value-1)

        transformMatrix.reset()

        val scale = card.width/ Card.WIDTH.toFloat()

        transformMatrix.setScale(scale, scale)
        transformMatrix.postTranslate(x, y)

        //Задник
        canvas.drawBitmap(cardAlphaBitmap, transformMatrix, null)

        // Drawn after the back so the dimmed face is layered over it.
        canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, dimPaint)
    }
}
