package com.cyvitia.solitaire.controllers

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.app
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.TimerButton

import javax.inject.Inject

/**
 * Draws the board, cards and button art into cached bitmaps. The context must be an Activity, or
 * the cast in init throws ClassCastException.
 */
class DrawHelper(private val context: Context, screenWidth: Int, screenHeight: Int) {
    @Inject
    lateinit var resources: Resources
    var screenWidth = screenWidth
    var screenHeight = screenHeight

    /**
     * One slot per card of a 52-card deck. Slots stay null until filled.
     */
    private val cardFaceBitmaps = arrayOfNulls<Bitmap>(52)
    private val secondaryCardBitmaps = arrayOfNulls<Bitmap>(52)
    private val tertiaryCardBitmaps = arrayOfNulls<Bitmap>(52)
    private var boardBitmap: Bitmap? = null
    private var backGroundBitmap: Bitmap? = null
    private var endGameButtonBitmap: Bitmap? = null
    private var stepCountButtonBitmap: Bitmap? = null
    private var backButtonBitmap: Bitmap? = null
    private var hintButtonBitmap: Bitmap? = null
    private var magicButtonBitmap: Bitmap? = null
    private var flipButtonBitmap: Bitmap? = null
    private var freeAceButtonBitmap: Bitmap? = null
    private var centerBoardBitmap: Bitmap? = null
    private var namePlateBitmap: Bitmap? = null
    private var hiddenCardBitmap: Bitmap? = null
    private var glowBitmap: Bitmap? = null
    private var playerAvatar: Bitmap? = null
    private var opponentNameBitmap: Bitmap? = null
    private var gemsIconBitmap: Bitmap? = null
    private var magnetButtonBitmap: Bitmap? = null
    private var xRayButtonBitmap: Bitmap? = null
    private var magicIconBitmap: Bitmap? = null
    private var cardAlphaBitmap: Bitmap? = null
    private var chatButtonBitmap: Bitmap? = null
    private var arrowBitmap: Bitmap? = null
    private var timerButtonBitmap: Bitmap? = null
    private var flipsCountButtonBitmap: Bitmap? = null
    private var cardBackBitmap: Bitmap? = null
    private var cardBackSmallBitmap: Bitmap? = null
    private var emptyPlaceBitmap: Bitmap? = null
    private var foundationPlaceBitmap: Bitmap? = null
    private var starBitmap: Bitmap? = null
    private var ringAvatarBitmap: Bitmap? = null
    private var powerUpBitmap: Bitmap? = null
    private var balancePlaceBitmap: Bitmap? = null
    private var winBackBitmap: Bitmap? = null
    private var timeChipsHolderBitmap: Bitmap? = null
    private var opponentAvatar: Bitmap? = null
    private var moreFlipsBitmap: Bitmap? = null
    private var magicBackBitmap: Bitmap? = null
    private var xRayIconBitmap: Bitmap? = null
    private var magnetIconBitmap: Bitmap? = null
    private var freeAceIconBitmap: Bitmap? = null
    private var hintIconBitmap: Bitmap? = null
    private var undoIconBitmap: Bitmap? = null
    private var avatarOpponentCanvas: Canvas? = null
    private var freeAceCanvas: Canvas? = null
    private var boardCanvas: Canvas? = null
    var backGroundCanvas: Canvas? = null

    private lateinit var boardBounds: RectF
    private lateinit var balanceRectWideCopy: RectF
    private lateinit var backSmallRect: RectF
    private lateinit var avatarTargetRect: RectF
    private lateinit var starBallSourceRect: RectF
    private lateinit var flipsCountRectCopy: RectF
    private lateinit var cardRect: RectF
    private lateinit var balanceRect: RectF
    private lateinit var avatarSourceRect: RectF
    private lateinit var timeTextRect: RectF
    private lateinit var balanceRectWide: RectF
    private lateinit var magicTextArea: RectF
    private lateinit var magicTextRect: RectF
    private lateinit var emptyRect: RectF
    private lateinit var balanceRectCopy: RectF
    private lateinit var betBounds: RectF
    private lateinit var betTextRect: RectF
    private lateinit var time1VS1TextRect: RectF
    private lateinit var cardRectCopy: RectF
    private lateinit var endGameSourceRect: RectF
    private lateinit var cardTargetRect: RectF
    private lateinit var cardLeftEdgeRect: RectF
    private lateinit var pluckSourceRect: RectF
    private lateinit var backRect: RectF
    private lateinit var stepCountArea: RectF
    private lateinit var stepCountRectCopy: RectF
    private lateinit var flipsCountArea: RectF
    private lateinit var pluckTargetRect: RectF
    private lateinit var timeArea: RectF
    private lateinit var endGameTargetRect: RectF

    private val textPaint: Paint
    private val highlightTextPaint: Paint
    private val shadowPaint: Paint
    private val glowPaint: Paint
    private val labelTextPaint: Paint
    private val creamTextPaint: Paint
    private val grayPaint: Paint
    private val powerUpTextPaint: Paint
    private val betTextPaint: Paint
    private val ballPaint: Paint
    private val dimPaint: Paint

    private var chipsSpacing: Float = 0f
    private var cachedEmptyFlips = 0

    private val countBuilder = StringBuilder()
    private val stepBuilder = StringBuilder()
    private val flipBuilder = StringBuilder()
    private val timerBuilder = StringBuilder()
    private val emptyFlipsText = StringBuilder()

    private var lastStockIndex = 0
    private var cachedSeconds = 0
    private var cachedStepCount = 0
    private var cachedFlipsCount = 0

    private val transformMatrix = Matrix()

    /**
     * Injection runs first, so resources is set before anything else in the class reads it.
     */
    init {
        (context as Activity).app.component.inject(this)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.rgb(233, 240, 237)
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        textPaint.isAntiAlias = true
        textPaint.textSize = Proportions.textCountSize.toFloat()
        highlightTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        highlightTextPaint.color = Color.rgb(255, 255, 1)
        highlightTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        highlightTextPaint.isAntiAlias = true
        // The size is computed before toFloat, so an integer size truncates: 25 gives 37, not
        // 37.5.
        highlightTextPaint.textSize = (3 * Proportions.textCountSize / 2).toFloat()
        highlightTextPaint.textSize = (3 * Proportions.textCountSize / 2).toFloat()
        labelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelTextPaint.color = Color.rgb(233, 240, 237)
        labelTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        labelTextPaint.isAntiAlias = true
        // 6/5 of the count size; 25 gives 30.
        labelTextPaint.textSize = (6 * Proportions.textCountSize / 5).toFloat()
        creamTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        creamTextPaint.color = Color.rgb(255, 253, 237)
        creamTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        creamTextPaint.isAntiAlias = true
        powerUpTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        powerUpTextPaint.color = Color.rgb(255, 250, 156)
        powerUpTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        powerUpTextPaint.isAntiAlias = true
        powerUpTextPaint.textSize = Proportions.textCountSize.toFloat()
        betTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        betTextPaint.color = Color.rgb(255, 255, 1)
        betTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        betTextPaint.isAntiAlias = true
        betTextPaint.textSize = (Proportions.winBackHeight / 2).toFloat()
        dimPaint = Paint()
        // 200 of 255 is about 78% opacity.
        dimPaint.alpha = 200
        dimPaint.isAntiAlias = true
        shadowPaint = Paint()
        shadowPaint.color = Color.rgb(0, 0, 0)
        // Black at 150 of 255, about 59% opacity.
        shadowPaint.alpha = 150
        shadowPaint.isAntiAlias = true
        glowPaint = Paint()
        // Multiplies each channel by yellow, so blue is scaled by 102/255 (about 40%) and the
        // image turns yellow. The add colour 1 raises blue by one step.
        glowPaint.colorFilter = LightingColorFilter(Color.rgb(255, 255, 102), 1)
        ballPaint = Paint()
        // A white multiplier keeps colours as they are; only the +1 on blue changes.
        ballPaint.colorFilter = LightingColorFilter(Color.rgb(255, 255, 255), 1)
        // Desaturating filter; ColorMatrix reads only the first 20 values
        val colorMatrix = ColorMatrix(floatArrayOf(
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
                0f, 0f, 0f, 0f, 0f, 1f, 0f))
        // Each RGB output is half of R+G+B. Pure red (255,0,0) becomes gray 128, and white (sum
        // 765) clamps to 255.
        grayPaint = Paint()
        val filter = ColorMatrixColorFilter(colorMatrix)
        grayPaint.colorFilter = filter
        // Starts at -1, a value no non-negative count, second or index takes.
        cachedSeconds = -1
        cachedStepCount = -1
        cachedFlipsCount = -1
        lastStockIndex = -1
    }

    /**
     * Only stores the size. Existing bitmaps are not resized; setBoardBitmap reads these fields
     * when it is called.
     */
    fun setScreenSize(w: Int, h: Int) {
        screenWidth = w
        screenHeight = h
    }

    /**
     * Must run before any of the lateinit rects below is read, or reading one throws
     * UninitializedPropertyAccessException. It reads button positions, so it belongs after those
     * are set. Each copy made with RectF(other) is a separate object, so changing a copy leaves
     * its source unchanged.
     */
    fun drawRectFs() {
        timeArea = RectF(TimerButton.x.toFloat(),
                TimerButton.y.toFloat(),
                (TimerButton.x + TimerButton.WIDTH).toFloat(),
                (TimerButton.y + TimerButton.HEIGHT).toFloat())
        timeTextRect = RectF(timeArea)
        // Centres the holder horizontally, with the top at 108/252 of the holder height. For width
        // 1080, holder 600×252: left 240, right 840, top 108, bottom 252.
        boardBounds = RectF(((Proportions.width - Proportions.timeChipsHolderWidth) / 2).toFloat(),
                (108 * Proportions.timeChipsHolderHeight / 252).toFloat(),
                (((Proportions.width - Proportions.timeChipsHolderWidth) / 2) + Proportions.timeChipsHolderWidth).toFloat(),
                Proportions.timeChipsHolderHeight.toFloat())
        time1VS1TextRect = RectF(boardBounds)
        cardRect = RectF(0f, 0f, Card.WIDTH, Card.HEIGHT)
        cardLeftEdgeRect = RectF(0f, 0f, 0f, Card.HEIGHT)
        cardRectCopy = RectF(0f, 0f, Card.WIDTH, Card.HEIGHT)
        cardTargetRect = RectF(0f, 0f, 0f, 0f)
        backRect = RectF(0f, 0f,
                Proportions.backWidth.toFloat(),
                Proportions.backHeight.toFloat())
        // Square at 95% of backWidth on both sides; backWidth 100 gives 95×95.
        backSmallRect = RectF(0f, 0f, (19 * Proportions.backWidth / 20).toFloat(), (19 * Proportions.backWidth / 20).toFloat())
        endGameSourceRect = RectF(0f, 0f, Proportions.magicWidth.toFloat(), Proportions.magicHeight.toFloat())
        // The 19/20 targets shrink the source art to 95%, with integer truncation.
        endGameTargetRect = RectF(0f, 0f, (19 * Proportions.magicWidth / 20).toFloat(), (19 * Proportions.magicHeight / 20).toFloat())
        pluckSourceRect = RectF(0f, 0f, Proportions.powerUpWidth.toFloat(), Proportions.powerUpHeight.toFloat())
        pluckTargetRect = RectF(0f, 0f, (19 * Proportions.powerUpWidth / 20).toFloat(), (19 * Proportions.powerUpHeight / 20).toFloat())
        avatarSourceRect = RectF(0f, 0f, Proportions.ringAvatarWidth.toFloat(), Proportions.ringAvatarHeight.toFloat())
        avatarTargetRect = RectF(0f, 0f, (19 * Proportions.ringAvatarWidth / 20).toFloat(), (19 * Proportions.ringAvatarHeight / 20).toFloat())
        stepCountArea = RectF(StepCountButton.x + Proportions.cardBackSmallMargin, StepCountButton.y.toFloat(), StepCountButton.x + StepCountButton.WIDTH.toFloat(), (StepCountButton.y + StepCountButton.HEIGHT).toFloat())
        stepCountRectCopy = RectF(stepCountArea)
        flipsCountArea = RectF(FlipsCountButton.x + Proportions.moreFlipsSmallMargin, FlipsCountButton.y.toFloat(), FlipsCountButton.x + FlipsCountButton.WIDTH.toFloat(), (FlipsCountButton.y + FlipsCountButton.HEIGHT).toFloat())
        flipsCountRectCopy = RectF(flipsCountArea)
        magicTextArea = RectF(MagicButton.x + Proportions.magicTextLeftMargin, MagicButton.y + Proportions.magicTextTopMargin, MagicButton.x + Proportions.magicTextRightMargin, MagicButton.y + Proportions.magicTextBottomMargin)
        magicTextRect = RectF(magicTextArea)
        // The right edge sits gameLeftMargin in from the screen edge. With place height h=120, the
        // top is height-190 (h+h/3+h/4) and the bottom is height-40 (h/3), so the span is 150.
        // Both edges then shift down by powerUpBottom.
        balanceRect = RectF(Proportions.width - Proportions.gameLeftMargin - Proportions.balancePlaceWidth.toFloat(), ((Proportions.height - Proportions.balancePlaceHeight - Proportions.balancePlaceHeight / 3 - Proportions.balancePlaceHeight / 4).toFloat() + Proportions.powerUpBottom), Proportions.width - Proportions.gameLeftMargin.toFloat(), ((Proportions.height - Proportions.balancePlaceHeight / 3).toFloat() + Proportions.powerUpBottom))
        balanceRectCopy = RectF(balanceRect)
        // Directly left of balanceRect: one place width wide (from -2w to -w), with the same
        // vertical span.
        balanceRectWide = RectF(Proportions.width - Proportions.gameLeftMargin - (2 * Proportions.balancePlaceWidth).toFloat(), ((Proportions.height - Proportions.balancePlaceHeight)
                - Proportions.balancePlaceHeight / 3 - Proportions.balancePlaceHeight / 4).toFloat() + Proportions.powerUpBottom, Proportions.width - Proportions.gameLeftMargin - Proportions.balancePlaceWidth.toFloat(), ((Proportions.height - Proportions.balancePlaceHeight / 3).toFloat() + Proportions.powerUpBottom))
        balanceRectWideCopy = RectF(balanceRectWide)
        starBallSourceRect = RectF(0f, 0f, Proportions.starSize, Proportions.starSize)
        emptyRect = RectF(0f, 0f, 0f, 0f)
        betBounds = RectF()
        betTextRect = RectF(betBounds)
    }

    /**
     * RGB_565 has no alpha and uses half the memory of ARGB_8888. The drawable is painted once. If
     * it fails to load, the bitmap stays unpainted. Each call replaces the previous bitmaps and
     * canvases.
     */
    fun setBoardBitmap(drawable: Int) {
        val d = ContextCompat.getDrawable(context, drawable)
        d?.setBounds(0, 0, screenWidth, screenHeight)
        boardBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565)
        backGroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565)
        boardCanvas = Canvas(boardBitmap)
        d?.draw(boardCanvas)
        backGroundCanvas = Canvas(backGroundBitmap)
    }

    /**
     * Needs at least 13 places and a prior setBoardBitmap, or the cast throws. Place 1 gets a
     * backing, places 2–5 four toggles, and places 6–12 seven backings. Place 0 is not drawn.
     */
    fun drawStaticClassicBoard(cardPlaces: Array<CardPlace>) {
        drawPointsBack(boardCanvas as Canvas, cardPlaces[1].x, cardPlaces[1].y)
        for (i in 0..3) {
            drawToggleBitmap(boardCanvas as Canvas, cardPlaces[i + 2].x, cardPlaces[i + 2].y, false)
        }
        for (i in 0..6) {
            drawPointsBack(boardCanvas as Canvas, cardPlaces[i + 6].x, cardPlaces[i + 6].y)
        }
    }

    /**
     * Same layout as the classic board, plus a "Win:" label and its backing. A new paint and
     * bitmap are created on every call.
     */
    fun drawStaticVegasBoard(cardPlaces: Array<CardPlace>) {
        val winTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        winTextPaint.color = Color.rgb(233, 240, 237)
        winTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        winTextPaint.isAntiAlias = true
        winTextPaint.textSize = Proportions.winTextSize.toFloat()
        // Stored for later use, and measured with textPaint rather than winTextPaint.
        chipsSpacing = textPaint.measureText("Win:", 0, "Win:".length)
        // x starts past the end-game button plus a third of the label width. The baseline sits
        // 82/130 of the button height above the bottom, lowered by the descent. With a height of
        // 130, that is height-82.
        boardCanvas?.drawText("Win:", EndGameButton.WIDTH + chipsSpacing / 3, Proportions.height - 82 * EndGameButton.HEIGHT / 130 + winTextPaint.descent(), winTextPaint)
        val d = ContextCompat.getDrawable(context, R.drawable.button_win_wide)
        d?.setBounds(0, 0, Proportions.winBackWidth, Proportions.winBackHeight)
        // ARGB_8888 keeps the drawable's transparency when it is drawn onto the opaque board.
        val winBack = Bitmap.createBitmap(Proportions.winBackWidth, Proportions.winBackHeight, Bitmap.Config.ARGB_8888)
        val winBackCanvas = Canvas(winBack)
        d?.draw(winBackCanvas)
        // Placed half a label width after the label's end (spacing/3 + spacing + spacing/2). It is
        // centred vertically on the label line, nudged down by 2/87 of its own height.
        boardCanvas?.drawBitmap(winBack, EndGameButton.WIDTH + chipsSpacing / 3 + chipsSpacing + chipsSpacing / 2,
                ((Proportions.height + 2 * Proportions.winBackHeight / 87 - 82 * EndGameButton.HEIGHT / 130) - Proportions.winBackHeight / 2).toFloat(), null)
        drawPointsBack(boardCanvas as Canvas, cardPlaces[1].x, cardPlaces[1].y)
        for (i in 0..3) {
            drawToggleBitmap(boardCanvas as Canvas, cardPlaces[i + 2].x, cardPlaces[i + 2].y, false)
        }
        for (i in 0..6) {
            drawPointsBack(boardCanvas as Canvas, cardPlaces[i + 6].x, cardPlaces[i + 6].y)
        }
    }

}
