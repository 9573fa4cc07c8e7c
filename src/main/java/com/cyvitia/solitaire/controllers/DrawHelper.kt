/*
 * Pre-renders the solitaire table's sprites into cached bitmaps and draws cards, buttons, counters
 * and decorations onto a caller's Canvas. Setup runs in steps whose order matters. init builds the
 * paints and injects resources, and drawRectFs turns the placed buttons into layout rects.
 * setBoardBitmap creates the board and background canvases, and drawCards renders faces,
 * placeholders and default buttons. A mode method such as drawVegasButtons or draw1VS1Buttons then
 * replaces the button sprites before a drawStatic…Board call paints the fixed table once.
 * Per-frame methods copy those bitmaps, reusing one matrix, scratch rects and builders that each
 * call overwrites.
 */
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
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.app
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.TimerButton
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.helpers.FlagHelper

import javax.inject.Inject

/**
 * The context is kept for loading drawables, fonts and strings. The two screen sizes give the size
 * of the board, background and tutorial mask bitmaps, and setScreenSize changes them only for
 * bitmaps built after it.
 */
class DrawHelper(private val context: Context, screenWidth: Int, screenHeight: Int) {
    /**
     * Filled by the inject call at the start of init. getIdentifier in drawCards and getString in
     * the button methods read it, and being lateinit it throws if read before injection has
     * happened.
     */
    @Inject
    lateinit var resources: Resources
    var screenWidth = screenWidth
    var screenHeight = screenHeight

    /**
     * Full-size card faces indexed by 13 * suit + (value - 1), so 52 slots hold four suits of
     * thirteen values. All stay null until drawCards fills them, and the face-drawing methods read
     * from here or from the two arrays drawCards derives from it.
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
    /**
     * Created by setBoardBitmap. The drawStatic…Board methods cast it to Canvas, which throws
     * while it is still null, so setBoardBitmap has to run before them.
     */
    private var boardCanvas: Canvas? = null
    /**
     * Public so callers can paint onto backGroundBitmap directly; drawBackgroundLast then copies
     * that bitmap to the screen canvas. Each setBoardBitmap call replaces it with a canvas on a
     * new blank bitmap.
     */
    var backGroundCanvas: Canvas? = null

    /**
     * These lateinit rects are assigned only in drawRectFs, so a draw method that reads one before
     * that call throws UninitializedPropertyAccessException. balanceRectCopy, balanceRectWideCopy,
     * stepCountRectCopy, flipsCountRectCopy, timeTextRect and time1VS1TextRect are scratch rects
     * rewritten on every draw, which keeps the area rect beside each of them unchanged.
     */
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

    /**
     * Built once in init. Several draw methods then change their text size or alpha in place, so a
     * later call sees whatever value the last call left.
     */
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

    /**
     * Width of the text "Win:" in textPaint, measured by drawStaticVegasBoard. It places both the
     * win backing there and the value in drawWinChipsCount, and stays 0 until drawStaticVegasBoard
     * has run.
     */
    private var chipsSpacing: Float = 0f
    /**
     * Last flips count written into emptyFlipsText. It starts at 0 while the builder starts empty,
     * so a first drawEmptyPlaceFlips call with 0 sees no change and draws an empty string until
     * the count becomes something else.
     */
    private var cachedEmptyFlips = 0

    /**
     * Reused text buffers. Each counter method rebuilds its builder only when the value it caches
     * changes, and otherwise draws the previous text again. countBuilder and its cache are shared
     * by drawTime and drawTime1VS1.
     */
    private val countBuilder = StringBuilder()
    private val stepBuilder = StringBuilder()
    private val flipBuilder = StringBuilder()
    private val timerBuilder = StringBuilder()
    private val emptyFlipsText = StringBuilder()

    /**
     * Last values written into the builders. init sets these four to -1, so the first draw of any
     * non-negative value differs from the cache and builds the text.
     */
    private var lastStockIndex = 0
    private var cachedSeconds = 0
    private var cachedStepCount = 0
    private var cachedFlipsCount = 0

    /**
     * One matrix shared by every transformed draw in this class. Each user resets it before
     * setting its own scale and translation, so nothing carries over from the sprite drawn before.
     */
    private val transformMatrix = Matrix()

    private var drawState : Int = 0
    private var cachedHeight : Int = 0
    private var menuButtonBitmap: Bitmap? = null
    // Avatars
    private var userAvatarBitmap: Bitmap? = null
    private var opponentAvatarBitmap: Bitmap? = null

    // Texts
    private var flipsTextRect : RectF? = RectF()
    private var flipsTextArea : RectF? = RectF()
    /**
     * Set to an empty RectF in init. drawBetText, drawOwnPoints and drawOpponentPoints pair it
     * with betBounds in the same measure-then-centre way as the flips rect pair, each call
     * overwriting both.
     */
    private var betTextBounds : RectF? = null

    private lateinit var pluckButtonBitmap: Bitmap

    companion object {
        val CARD_GLOWING_PADDING = 5
        val STATE_NONE = -1
        val STATE_LAYERS = 1
        val STATE_MENU = 2
    }

    /**
     * Both arrays start with 50 x 50 blank bitmaps only so their elements can be non-null.
     * drawCards replaces slots 0 to 51 with the top third of each face and with the small face.
     */
    private val cardTopBitmaps: Array<Bitmap> = Array(Card.SUITS_AND_RANKS_COUNT, { index: Int -> Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) })
    private val smallCardBitmaps: Array<Bitmap> = Array(Card.SUITS_AND_RANKS_COUNT, { index: Int -> Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) })

    //menu
    private lateinit var avatarOpponentCanvas: Canvas
    private var restoreState: Int = 0

    private lateinit var smallCoverAPlaceholderBitmap: Bitmap
    private lateinit var uniPlaceholderBitmap: Bitmap
    private lateinit var explosionStarBitmap: Bitmap
    private lateinit var hiddenCardTopBitmap: Bitmap
    private lateinit var coverPlaceholderBitmap: Bitmap
    private lateinit var coverAPlaceholderBitmap: Bitmap
    private lateinit var noMoreFlipsBitmap: Bitmap

    private lateinit var freeAceCanvas: Canvas

    private var state = 0
    /**
     * Opponent level badge, built in draw1VS1Buttons before that method hands drawOpponentAvatar,
     * which draws this badge, to AvatarHelper.
     */
    private lateinit var bitmapSlotUa: Bitmap

    /**
     * Built only by drawTutorialButtons, so drawBall depends on that method having run.
     */
    private var ballBitmap: Bitmap? = null

    /**
     * These four are built only by drawTutorialButtons, so drawHand, drawTimeShadow and
     * drawPointShadow need that method to have run first.
     */
    private var handWithShadowBitmap: Bitmap? = null
    private var handNoShadowBitmap: Bitmap? = null
    private var centerGlowMaskBitmap: Bitmap? = null
    private var topGlowMaskBitmap: Bitmap? = null

    /**
     * The context is cast to Activity to reach the injection component, so any other kind of
     * Context throws ClassCastException here. Injection comes first because resources is read
     * later by drawCards and the button methods.
     */
    init {
        (context as Activity).app.component.inject(this)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.rgb(233, 240, 237)
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        textPaint.isAntiAlias = true
        // textPaint's size is changed later by drawVegasButtons, draw1VS1Buttons and
        // drawTutorialButtons. Only drawRedealCountValue sets it back, so drawStepCountValue and
        // drawTime draw in whatever size was set last.
        textPaint.textSize = Proportions.textCountSize.toFloat()
        highlightTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        highlightTextPaint.color = Color.rgb(255, 255, 1)
        highlightTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        highlightTextPaint.isAntiAlias = true
        // One and a half times the counter size, so 20 gives 30. drawOwnPoints and
        // drawOpponentPoints overwrite it on every call.
        highlightTextPaint.textSize = (3 * Proportions.textCountSize / 2).toFloat()
        highlightTextPaint.textSize = (3 * Proportions.textCountSize / 2).toFloat()
        labelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelTextPaint.color = Color.rgb(233, 240, 237)
        labelTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        labelTextPaint.isAntiAlias = true
        // Six fifths of the counter size, so 20 gives 24; drawTime1VS1 draws the centre clock with
        // it.
        labelTextPaint.textSize = (6 * Proportions.textCountSize / 5).toFloat()
        // No text size is set here; drawEmptyPlaceFlips sets one before each measurement.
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
        // Starts at half the win backing height. drawGemsBalance, drawMagicBalance and drawBetText
        // each overwrite the size, and drawWinChipsCount then uses whatever size was set last.
        betTextPaint.textSize = (Proportions.winBackHeight / 2).toFloat()
        dimPaint = Paint()
        // Alpha 200 out of 255 draws hinted cards at about 78 percent opacity.
        dimPaint.alpha = 200
        dimPaint.isAntiAlias = true
        shadowPaint = Paint()
        shadowPaint.color = Color.rgb(0, 0, 0)
        shadowPaint.alpha = 150
        shadowPaint.isAntiAlias = true
        glowPaint = Paint()
        // LightingColorFilter multiplies each channel by the first color over 255 and adds the
        // second value. White thus becomes (255, 255, 103): blue is scaled by 0.4 and raised by 1,
        // tinting the explosion star yellow.
        glowPaint.colorFilter = LightingColorFilter(Color.rgb(255, 255, 102), 1)
        ballPaint = Paint()
        // Multiplying by white leaves the colors unchanged apart from adding 1 per channel, so
        // drawBall changes the look only through this paint's alpha.
        ballPaint.colorFilter = LightingColorFilter(Color.rgb(255, 255, 255), 1)
        // Desaturating filter; ColorMatrix reads only the first 20 values
        val colorMatrix = ColorMatrix(floatArrayOf(
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0.5f, 0.5f, 0.5f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
                0f, 0f, 0f, 0f, 0f, 1f, 0f))
        // Each output color channel is half of R + G + B, so a pixel (200, 100, 0) becomes gray
        // (150, 150, 150) and bright pixels clip at 255. Grayed power-up buttons are drawn through
        // this paint.
        grayPaint = Paint()
        val filter = ColorMatrixColorFilter(colorMatrix)
        grayPaint.colorFilter = filter
        // Starting the caches at -1 forces the first draw of each counter to build its text.
        cachedSeconds = -1
        cachedStepCount = -1
        cachedFlipsCount = -1
        lastStockIndex = -1
        betBounds = RectF()
        betTextBounds = RectF()
        drawState = STATE_NONE
        restoreState = STATE_NONE
    }


    /**
     * Only stores the sizes. Bitmaps already created keep their size until setBoardBitmap or
     * drawTutorialButtons builds new ones.
     */
    fun setScreenSize(w: Int, h: Int) {
        screenWidth = w
        screenHeight = h
    }

    /**
     * Builds every layout rect from positions the button objects and Proportions must already
     * hold. It has to run after layout and before any draw that reads these rects, and calling it
     * again replaces all of them.
     */
    fun drawRectFs() {
        timeArea = RectF(TimerButton.x.toFloat(),
                TimerButton.y.toFloat(),
                (TimerButton.x + TimerButton.WIDTH).toFloat(),
                (TimerButton.y + TimerButton.HEIGHT).toFloat())
        // timeTextRect starts as a copy of timeArea; drawTime overwrites all four sides on each
        // call.
        timeTextRect = RectF(timeArea)
        // The centre board box is the holder width wide and centred on the screen, running from
        // 108/252 of the holder height down to the full holder height. With a screen 1000 wide and
        // a 300 x 252 holder it spans x 350 to 650 and y 108 to 252.
        boardBounds = RectF(((Proportions.width - Proportions.timeChipsHolderWidth) / 2).toFloat(),
                (108 * Proportions.timeChipsHolderHeight / 252).toFloat(),
                (((Proportions.width - Proportions.timeChipsHolderWidth) / 2) + Proportions.timeChipsHolderWidth).toFloat(),
                Proportions.timeChipsHolderHeight.toFloat())
        time1VS1TextRect = RectF(boardBounds)
        // cardRect is the full card, the source rect for drawCardRotate. cardLeftEdgeRect keeps
        // the card height and gets a new right edge on each rotate call.
        cardRect = RectF(0f, 0f, Card.WIDTH.toFloat(), Card.HEIGHT.toFloat())
        cardLeftEdgeRect = RectF(0f, 0f, 0f, Card.HEIGHT.toFloat())
        cardRectCopy = RectF(0f, 0f, Card.WIDTH.toFloat(), Card.HEIGHT.toFloat())
        // Left and top stay 0 because drawCardGloving sets only right and bottom, so its matrix
        // scales from the origin before it translates.
        cardTargetRect = RectF(0f, 0f, 0f, 0f)
        backRect = RectF(0f, 0f,
                Proportions.backWidth.toFloat(),
                Proportions.backHeight.toFloat())
        // The tap targets are 19/20 of their source size. The draw methods then shift by half of
        // the missing twentieth, which shrinks a tapped button in place.
        backSmallRect = RectF(0f, 0f, (19 * Proportions.backWidth / 20).toFloat(), (19 * Proportions.backWidth / 20).toFloat())
        endGameSourceRect = RectF(0f, 0f, Proportions.magicWidth.toFloat(), Proportions.magicHeight.toFloat())
        endGameTargetRect = RectF(0f, 0f, (19 * Proportions.magicWidth / 20).toFloat(), (19 * Proportions.magicHeight / 20).toFloat())
        pluckSourceRect = RectF(0f, 0f, Proportions.powerUpWidth.toFloat(), Proportions.powerUpHeight.toFloat())
        pluckTargetRect = RectF(0f, 0f, (19 * Proportions.powerUpWidth / 20).toFloat(), (19 * Proportions.powerUpHeight / 20).toFloat())
        avatarSourceRect = RectF(0f, 0f, Proportions.ringAvatarWidth.toFloat(), Proportions.ringAvatarHeight.toFloat())
        avatarTargetRect = RectF(0f, 0f, (19 * Proportions.ringAvatarWidth / 20).toFloat(), (19 * Proportions.ringAvatarHeight / 20).toFloat())
        // The count areas start a margin to the right of the button's x, so the centred text sits
        // in the remaining width of the button.
        stepCountArea = RectF(StepCountButton.x + Proportions.cardBackSmallMargin, StepCountButton.y.toFloat(), StepCountButton.x + StepCountButton.WIDTH.toFloat(), (StepCountButton.y + StepCountButton.HEIGHT).toFloat())
        stepCountRectCopy = RectF(stepCountArea)
        flipsCountArea = RectF(FlipsCountButton.x + Proportions.moreFlipsSmallMargin, FlipsCountButton.y.toFloat(), FlipsCountButton.x + FlipsCountButton.WIDTH.toFloat(), (FlipsCountButton.y + FlipsCountButton.HEIGHT).toFloat())
        flipsCountRectCopy = RectF(flipsCountArea)
        magicTextArea = RectF(MagicButton.x + Proportions.magicTextLeftMargin, MagicButton.y + Proportions.magicTextTopMargin, MagicButton.x + Proportions.magicTextRightMargin, MagicButton.y + Proportions.magicTextBottomMargin)
        magicTextRect = RectF(magicTextArea)
        // The magic balance box ends gameLeftMargin from the right and is one plate wide.
        // Vertically it runs from H/4 above the plate that drawStatic1VS1Board draws down to that
        // plate's bottom. For plate height H = 120 it spans height - 190 to height - 40, plus
        // powerUpBottom, so it is 150 tall.
        balanceRect = RectF(Proportions.width - Proportions.gameLeftMargin - Proportions.balancePlaceWidth.toFloat(), ((Proportions.height - Proportions.balancePlaceHeight - Proportions.balancePlaceHeight / 3 - Proportions.balancePlaceHeight / 4).toFloat() + Proportions.powerUpBottom), Proportions.width - Proportions.gameLeftMargin.toFloat(), ((Proportions.height - Proportions.balancePlaceHeight / 3).toFloat() + Proportions.powerUpBottom))
        balanceRectCopy = RectF(balanceRect)
        // The same box one plate width further left, matching the left plate where the gems icon
        // is drawn.
        balanceRectWide = RectF(Proportions.width - Proportions.gameLeftMargin - (2 * Proportions.balancePlaceWidth).toFloat(), ((Proportions.height - Proportions.balancePlaceHeight)
                - Proportions.balancePlaceHeight / 3 - Proportions.balancePlaceHeight / 4).toFloat() + Proportions.powerUpBottom, Proportions.width - Proportions.gameLeftMargin - Proportions.balancePlaceWidth.toFloat(), ((Proportions.height - Proportions.balancePlaceHeight / 3).toFloat() + Proportions.powerUpBottom))
        balanceRectWideCopy = RectF(balanceRectWide)
        starBallSourceRect = RectF(0f, 0f, Proportions.starSize.toFloat(), Proportions.starSize.toFloat())
        // Shared by drawStar and drawBall as the destination square; only right and bottom ever
        // change, so left and top stay 0.
        emptyRect = RectF(0f, 0f, 0f, 0f)
        betBounds = RectF()
        betTextRect = RectF(betBounds)
    }

    /**
     * Recreates both full-screen bitmaps at the current screen size, so anything painted on the
     * old board or background is lost and the drawStatic…Board call must come after this. If
     * getDrawable returns null, the safe calls skip drawing and the board stays unpainted.
     */
    fun setBoardBitmap(drawable: Int) {
        val d = ContextCompat.getDrawable(context, drawable)
        d?.setBounds(0, 0, screenWidth, screenHeight)
        // RGB_565 stores no alpha and uses two bytes per pixel, half of ARGB_8888, so both layers
        // are opaque.
        boardBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565)
        backGroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565)
        boardCanvas = Canvas(boardBitmap)
        d?.draw(boardCanvas)
        backGroundCanvas = Canvas(backGroundBitmap)
    }

    /**
     * Paints the empty-slot placeholders into the board bitmap once. Slot 1 gets the plain cover,
     * slots 2 to 5 coverAPlaceholderBitmap and slots 6 to 12 the plain cover again. cardPlaces
     * therefore needs at least 13 entries; slot 0 is not drawn. drawCards must have built the
     * placeholder bitmaps.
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
     * Paints the same placeholders as the classic board. It also draws a "Win:" label and a
     * backing image once into the board bitmap, to the right of EndGameButton.WIDTH and near the
     * bottom of the screen.
     */
    fun drawStaticVegasBoard(cardPlaces: Array<CardPlace>) {
        val winTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        winTextPaint.color = Color.rgb(233, 240, 237)
        winTextPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        winTextPaint.isAntiAlias = true
        winTextPaint.textSize = Proportions.winTextSize.toFloat()
        // Measured with textPaint at its current size. drawWinChipsCount repeats the same offsets
        // and relies on this value.
        chipsSpacing = textPaint.measureText("Win:", 0, "Win:".length)
        // The label starts a third of chipsSpacing past the end-game button width. Its baseline
        // sits 82/130 of the button height above the screen bottom, which is 82 for a 130-pixel
        // button, lowered by the descent.
        boardCanvas?.drawText("Win:", EndGameButton.WIDTH + chipsSpacing / 3, Proportions.height - 82 * EndGameButton.HEIGHT / 130 + winTextPaint.descent(), winTextPaint)
        val d = ContextCompat.getDrawable(context, R.drawable.button_win_wide)
        d?.setBounds(0, 0, Proportions.winBackWidth, Proportions.winBackHeight)
        val winBack = Bitmap.createBitmap(Proportions.winBackWidth, Proportions.winBackHeight, Bitmap.Config.ARGB_8888)
        val winBackCanvas = Canvas(winBack)
        d?.draw(winBackCanvas)
        // The backing starts 1.5 times chipsSpacing past the label's start, and half its height is
        // subtracted to centre it about a line near the label's. With chipsSpacing 60 it starts at
        // EndGameButton.WIDTH + 20 + 90.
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

    /**
     * Paints the fixed 1-vs-1 layout into the board bitmap. It needs draw1VS1Buttons first for the
     * centre board, name plates, balance plates and icons, and drawCards for the placeholders.
     * Player slots use cardPlaces indices 1 to 12 as on the classic board, and rival foundations
     * use cardPlacesRival 0 to 3.
     */
    fun drawStatic1VS1Board(cardPlaces: Array<CardPlace>, cardPlacesRival: Array<CardPlace>) {
        boardCanvas?.drawBitmap(centerBoardBitmap, ((Proportions.width-Proportions.timeChipsHolderWidth) / 2).toFloat(), 0f, null)

        // playerAvatar holds the player's name plate built in draw1VS1Buttons. The opponent's
        // plate mirrors it from the right edge, and both sit 1.5 times topScreenSpace plus a small
        // card height from the top.
        boardCanvas?.drawBitmap(playerAvatar, (Proportions.ringAvatarWidth + Card.WIDTH_SMALL).toFloat(),
                (3 * Proportions.topScreenSpace / 2  + Card.HEIGHT_SMALL).toFloat(), null)
        boardCanvas?.drawBitmap(opponentNameBitmap, (Proportions.width
                - Proportions.namePlaceWidth -  Proportions.ringAvatarWidth - Card.WIDTH_SMALL).toFloat(),
                (3 * Proportions.topScreenSpace / 2 + Card.HEIGHT_SMALL).toFloat(), null)

        drawPointsBack(boardCanvas as Canvas, cardPlaces[1].x, cardPlaces[1].y)

        // true selects smallCoverAPlaceholderBitmap, whose drawable fills only the small-card area
        // at its top.
        for (i in 0..3) { drawToggleBitmap(boardCanvas as Canvas, cardPlaces[2 + i].x, cardPlaces[2 + i].y, true)
        }

        for (i in 0..6) { drawPointsBack(boardCanvas as Canvas, cardPlaces[6 + i].x, cardPlaces[6 + i].y)
        }

        for(i in 0 until 4) {
            drawToggleBitmap(boardCanvas as Canvas, cardPlacesRival[i].x, cardPlacesRival[i].y, true)
        }
        // Two balance plates sit side by side at the right. The first ends gameLeftMargin from the
        // edge and the second is one plate width further left. Both have their bottoms
        // balancePlaceHeight / 3 above the screen bottom, plus powerUpBottom.
        boardCanvas?.drawBitmap(balancePlaceBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)

        boardCanvas?.drawBitmap(balancePlaceBitmap, (Proportions.width -2* Proportions.balancePlaceWidth
                -Proportions.gameLeftMargin).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)
        // Each icon is centred horizontally over its plate with its bottom touching the plate's
        // top: x = plate left + (plate width - icon size) / 2, so (150 - 50) / 2 = 50. Magic goes
        // over the right plate and gems over the left one.
        boardCanvas?.drawBitmap(magicIconBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth +
                (Proportions.balancePlaceWidth-Proportions.balanceIconSize)/2).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balanceIconSize-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)

        boardCanvas?.drawBitmap(gemsIconBitmap, (Proportions.width - 2* Proportions.balancePlaceWidth
                -Proportions.gameLeftMargin + (Proportions.balancePlaceWidth-Proportions.balanceIconSize)/2).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balanceIconSize-Proportions.balancePlaceHeight/3 + Proportions.powerUpBottom).toFloat(), null)
    }

    /**
     * Paints the same layout as drawStatic1VS1Board and reads the same bitmaps, so
     * drawTutorialButtons, which builds them here, must run first.
     */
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
        boardCanvas?.drawBitmap(balancePlaceBitmap, (Proportions.width - Proportions.gameLeftMargin-Proportions.balancePlaceWidth).toFloat(),
                (Proportions.height - Proportions.balancePlaceHeight-Proportions.balancePlaceHeight/3+
                        Proportions.powerUpBottom).toFloat(), null)

        boardCanvas?.drawBitmap(balancePlaceBitmap, (Proportions.width -2* Proportions.balancePlaceWidth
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

    /**
     * Gems are drawn centred in balanceRectWide, the left box. Text under 10 characters uses half
     * the plate height as its size, and longer text uses a third.
     */
    fun drawGemsBalance(canvas: Canvas, balanceGems: String) {
        betTextPaint.textSize = if (balanceGems.length < 10) Proportions.balancePlaceHeight.toFloat() / 2 else Proportions.balancePlaceHeight.toFloat() / 3
        balanceRectWideCopy?.left = balanceRectWide!!.left
        balanceRectWideCopy?.top = balanceRectWide!!.top
        // right and bottom hold the text's width and height here, not coordinates; the next two
        // lines turn them into a centred left and top.
        balanceRectWideCopy?.right = betTextPaint.measureText(balanceGems, 0, balanceGems.length)
        balanceRectWideCopy?.bottom = betTextPaint.descent() - betTextPaint.ascent()

        // Shifts by half of the spare room. A 200-wide box with 80-wide text moves left by 60, and
        // a 150-tall box with 40-tall text moves top by 55. The baseline is then top minus ascent,
        // since ascent is negative.
        balanceRectWideCopy!!.left+=(balanceRectWide!!.width()-balanceRectWideCopy!!.right)/2f
        balanceRectWideCopy!!.top+=(balanceRectWide!!.height()-balanceRectWideCopy!!.bottom)/2f
        canvas.drawText(balanceGems, balanceRectWideCopy!!.left, balanceRectWideCopy!!.top - betTextPaint.ascent(), betTextPaint)
    }

    /**
     * Same steps as drawGemsBalance, but centred in balanceRect, the right box below the magic
     * icon.
     */
    fun drawMagicBalance(canvas: Canvas, balanceMagic: String) {
        betTextPaint.textSize = if (balanceMagic.length < 10) Proportions.balancePlaceHeight.toFloat() / 2 else Proportions.balancePlaceHeight.toFloat() / 3
        balanceRectCopy?.left = balanceRect!!.left
        balanceRectCopy?.top = balanceRect!!.top
        balanceRectCopy?.right = betTextPaint.measureText(balanceMagic, 0, balanceMagic.length)
        balanceRectCopy?.bottom = betTextPaint.descent() - betTextPaint.ascent()

        balanceRectCopy!!.left+=(balanceRect!!.width()-balanceRectCopy!!.right)/2f
        balanceRectCopy!!.top+=(balanceRect!!.height()-balanceRectCopy!!.bottom)/2f
        canvas.drawText(balanceMagic, balanceRectCopy!!.left, balanceRectCopy!!.top - betTextPaint.ascent(), betTextPaint)
    }

    /**
     * Copies the board bitmap, with whatever drawStatic…Board painted into it, at the canvas
     * origin.
     */
    fun drawBackground(canvas: Canvas) {
        canvas.drawBitmap(boardBitmap, 0f, 0f, null)
    }

    /**
     * Copies the background layer that callers painted through backGroundCanvas.
     */
    fun drawBackgroundLast(canvas: Canvas) {
        canvas.drawBitmap(backGroundBitmap, 0f, 0f, null)
    }

    /**
     * A null card throws at the !! below. small picks the small face, drawn unscaled at the card's
     * x and y.
     */
    fun drawCard(canvas: Canvas, card: Card?, small: Boolean) {

        val x = card!!.x
        val y = card.y
        // Indexes the faces in drawCards' order, so suit 2 with value 1 gives 26 and suit 3 with
        // value 13 gives 51. An index outside 0 to 51 throws ArrayIndexOutOfBoundsException.
        val symbolId = 13 * card.suit + (card.value-1)

        if(small) {
            canvas.drawBitmap(smallCardBitmaps[symbolId], x, y, null)
        }
        else {
            canvas.drawBitmap(cardFaceBitmaps[symbolId], x, y, null)
        }
    }

    /**
     * Draws only the top third of the face, as cut by drawCards, at the card's position.
     */
    fun drawCardPart(canvas: Canvas, card: Card) {

        val x = card.x
        val y = card.y

        val symbolId = 13* card.suit + (card.value-1)

        canvas.drawBitmap(cardTopBitmaps[symbolId], x, y, null)
    }

    /**
     * Scales the face uniformly by card.width / Card.WIDTH, keeping the top-left corner at the
     * card position. A card.width of 50 with Card.WIDTH 100 draws a half-size card, and its height
     * is halved too.
     */
    fun drawAnimScaleCard(canvas: Canvas, card: Card) {

        val x = card.x
        val y = card.y
        val symbolId = 13*card.suit + (card.value-1)

        transformMatrix.reset()

        val scale = card.width/ Card.WIDTH.toFloat()

        transformMatrix.setScale(scale, scale)
        transformMatrix.postTranslate(x, y)

        canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, null)
    }


    /**
     * Draws a card squeezed horizontally to offset pixels wide at full height, centred where the
     * full card would be. Stepping offset between 0 and Card.WIDTH narrows and widens it about its
     * centre. hidden picks the back instead of the face.
     */
    fun drawCardRotate(canvas: Canvas, card: Card, offset: Float, hidden: Boolean) {
        val x = card.x
        val y = card.y


        transformMatrix.reset()


        // Only the right edge changes; left, top and bottom stay at 0, 0 and Card.HEIGHT from
        // drawRectFs.
        cardLeftEdgeRect?.right = offset


        transformMatrix.setRectToRect(cardRect, cardLeftEdgeRect, Matrix.ScaleToFit.FILL)
        // FILL maps the card onto the narrow rect and the translate centres it. Card.WIDTH 100
        // with offset 40 draws the card 40 wide, from x + 30 to x + 70.
        transformMatrix.postTranslate((x + (Card.WIDTH - offset)/2), y)

        val symbolId = 13*card.suit + (card.value-1)

        if (hidden) {
            canvas.drawBitmap(hiddenCardBitmap, transformMatrix, null)
        } else {
            canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, null)
        }

    }

    /**
     * Draws the face at its normal size through dimPaint, so the hinted card shows slightly
     * transparent.
     */
    fun drawCardHint(canvas: Canvas, card: Card?) {
        val x = card!!.x
        val y = card.y


        val symbolId = 13*card.suit + (card.value-1)

        canvas.drawBitmap(cardFaceBitmaps[symbolId], x, y, dimPaint)
    }

    /**
     * Scaled exactly like drawAnimScaleCard, but drawn through dimPaint.
     */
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

    /**
     * Draws cardAlphaBitmap under the dimmed face with the same matrix, so both scale together.
     * cardAlphaBitmap is built only by drawTutorialButtons.
     */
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

        canvas.drawBitmap(cardFaceBitmaps[symbolId], transformMatrix, dimPaint)
    }

    /**
     * Draws the tutorial hand, where isTap picks the shadowless image. Unrotated, the image's
     * top-left sits at x, y.
     */
    fun drawHand(canvas: Canvas, x: Float, y: Float, isTap: Boolean, rotated: Boolean) {
        if (rotated) {
            val mat = Matrix()
            // Both hand images are placed with handNoShadowBitmap's size, and this throws
            // NullPointerException if it is null, even when drawing handWithShadowBitmap. The height is
            // divided as an Int before conversion, so a height of 205 gives 20.
            mat.postTranslate(-(handNoShadowBitmap?.width ?: throw NullPointerException()).toFloat(), (-(handNoShadowBitmap?.height ?: throw NullPointerException()) / 10).toFloat());
            // After the shift, the 180-degree turn about the origin and the move to x, y, the
            // upside-down hand covers x to x + width and ends height / 10 below y. A 100 x 185
            // hand spans y - 167 to y + 18.
            mat.postRotate(180f);
            mat.postTranslate(x, y);
            if (isTap) {
                canvas.drawBitmap(handNoShadowBitmap, mat, null);
            } else {
                canvas.drawBitmap(handWithShadowBitmap, mat, null);
            }
        } else {
            if (isTap) {
                canvas.drawBitmap(handNoShadowBitmap, x, y, null);
            } else {
                canvas.drawBitmap(handWithShadowBitmap, x, y, null);
            }
        }
    }

    // drawCardGloving - the glow is the card size grown by dx and dy, centred over the card at x, y
    fun drawCardGloving(canvas: Canvas, x: Float, y: Float, dx: Float, dy: Float) {
        transformMatrix.reset()
        // Only right and bottom are set; left and top remain 0 from drawRectFs.
        cardTargetRect?.right = Card.WIDTH + dx
        cardTargetRect?.bottom = Card.HEIGHT + dy
        // FILL scales the glow from card size to the grown size, so Card.WIDTH 100 with dx 10 is
        // 1.1 times wider. The translate then moves it 5 to the left, splitting the extra width
        // evenly on both sides.
        transformMatrix.setRectToRect(cardRectCopy, cardTargetRect, Matrix.ScaleToFit.FILL)
        transformMatrix.postTranslate(
            x - dx / 2,
            y - dy / 2
        )
        canvas.drawBitmap(glowBitmap, transformMatrix, null)
    }

    // Buttons region

    // back
    fun drawBackButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        // Untapped, the bitmap is drawn as built. Tapped, it is drawn at 19/20 size and shifted by
        // half of the missing twentieth, so a 200-wide button becomes 190 wide starting 5 in.
        if (!isTap) {
            canvas.drawBitmap(backButtonBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(backRect, backSmallRect, Matrix.ScaleToFit.CENTER)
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
        // Tapped avatars are drawn at 19/20 size through avatarSourceRect and avatarTargetRect.
        // userAvatarBitmap comes from draw1VS1Buttons or drawTutorialButtons.
        if (!isTap) {
            canvas.drawBitmap(userAvatarBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(avatarSourceRect, avatarTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.backWidth / 20 / 2, y + Proportions.backHeight / 20 / 2)
            canvas.drawBitmap(userAvatarBitmap, transformMatrix, null)
        }
    }

    // avatar other
    fun drawAvatarOpponentButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        // opponentAvatarBitmap, built with its level badge by draw1VS1Buttons or
        // drawTutorialButtons, shrinks the same way when tapped.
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
        // Tapped, the hint shrinks to 19/20 exactly as the back button does.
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
        // isGray wins over isTap, and a gray button is drawn through the desaturating paint with
        // no price. Untapped draws the price at full size. Tapped draws both the button and a
        // scaled price at 19/20.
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
            drawPowerUpTextScaled(canvas, x, y, price)
        }
    }

    // end game
    fun drawEndGameButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean) {
        // endGameButtonBitmap is built only by drawVegasButtons. Tapped, it shrinks to 19/20
        // through the magic-size rects.
        if (!isTap) {
            canvas.drawBitmap(endGameButtonBitmap, x, y, null)
        } else {
            // Small version
            transformMatrix.reset()
            transformMatrix.setRectToRect(endGameSourceRect, endGameTargetRect, Matrix.ScaleToFit.CENTER)
            transformMatrix.postTranslate(x + Proportions.magicWidth / 20 / 2, y + Proportions.magicHeight / 20 / 2)
            canvas.drawBitmap(endGameButtonBitmap, transformMatrix, null)
        }
    }

    // step count
    fun drawStepCountButton(canvas: Canvas, x: Float, y: Float) {
        // Only the placeholder is drawn here; drawStepCountValue adds the number on top.
        canvas.drawBitmap(stepCountButtonBitmap, x, y, null)
    }

    // timer
    fun drawTimerButton(canvas: Canvas, x: Float, y: Float) {
        // The timer is drawn on uniPlaceholderBitmap, and drawTime writes its text.
        canvas.drawBitmap(uniPlaceholderBitmap, x, y, null)
    }

    // re-deal
    fun drawReDealButton(canvas: Canvas, x: Float, y: Float) {
        // drawRedealCountValue draws the number on top of this placeholder.
        canvas.drawBitmap(flipsCountButtonBitmap, x, y, null)
    }

    // menu
    fun drawMenuButton(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(menuButtonBitmap, x, y, null)
    }
    // end of buttons region

    // region everything power-up related here

    // flip
    fun drawFlipButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        // Same three states as drawMagicButton, using flipButtonBitmap.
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
        // The price box comes from Proportions margins measured from the button's top-left, so one
        // box serves any button position; x and y are added only when the text is drawn.
        flipsTextArea?.left = Proportions.powerUpTextLeftMargin
        flipsTextArea?.top = Proportions.powerUpTextTopMargin
        flipsTextArea?.right = Proportions.powerUpTextRightMargin
        flipsTextArea?.bottom = Proportions.powerUpTextBottomMargin
        flipsTextRect?.left = flipsTextArea!!.left
        flipsTextRect?.top = flipsTextArea!!.top
        // Shorter prices get bigger text. With powerUpHeight 120, up to two characters use 20,
        // three use 15 and four or more use 12.
        if (priceText.length < 3) {
            powerUpTextPaint.textSize = (Proportions.powerUpHeight / 6).toFloat()
        } else if (priceText.length < 4) {
            powerUpTextPaint.textSize = (Proportions.powerUpHeight / 8).toFloat()
        } else {
            powerUpTextPaint.textSize = (Proportions.powerUpHeight / 10).toFloat()
        }
        flipsTextRect?.right = powerUpTextPaint.measureText(priceText, 0, priceText.length)
        flipsTextRect?.bottom = powerUpTextPaint.descent() - powerUpTextPaint.ascent()
        // Centres as in drawGemsBalance: the width and height held in right and bottom become a
        // left and top offset inside the price box.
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
        // Every margin and the text size shrink by 19/20 to match the tapped bitmap. With
        // powerUpHeight 120, a one- or two-character price uses size 19 instead of 20.
        flipsTextArea?.left = Proportions.powerUpTextLeftMargin * 19 / 20
        flipsTextArea?.top = Proportions.powerUpTextTopMargin * 19 / 20
        flipsTextArea?.right = Proportions.powerUpTextRightMargin * 19 / 20
        flipsTextArea?.bottom = Proportions.powerUpTextBottomMargin * 19 / 20

        flipsTextRect?.left = flipsTextArea!!.left
        flipsTextRect?.top = flipsTextArea!!.top
        if (priceText.length < 3) {
            powerUpTextPaint.textSize = (Proportions.powerUpHeight * 19 / 20 / 6).toFloat()
        } else if (priceText.length < 4) {
            powerUpTextPaint.textSize = (Proportions.powerUpHeight * 19 / 20 / 8).toFloat()
        } else {
            powerUpTextPaint.textSize = (Proportions.powerUpHeight * 19 / 20 / 10).toFloat()
        }
        flipsTextRect?.right = powerUpTextPaint.measureText(priceText, 0, priceText.length)
        flipsTextRect?.bottom = powerUpTextPaint.descent() - powerUpTextPaint.ascent()
        flipsTextRect!!.left = flipsTextRect!!.left + (flipsTextArea!!.width() - flipsTextRect!!.right) / 2.0f
        flipsTextRect!!.top = flipsTextRect!!.top + (flipsTextArea!!.height() - flipsTextRect!!.bottom) / 2.0f
        // The same half-twentieth shift as the tapped bitmap's translate keeps the text inside the
        // shrunken button.
        canvas.drawText(
            priceText,
            x + Proportions.powerUpWidth / 20 / 2 + flipsTextRect!!.left,
            y + Proportions.powerUpHeight / 20 / 2 + flipsTextRect!!.top - powerUpTextPaint.ascent(),
            powerUpTextPaint
        )
    }

    // utility function for bet text
    private fun drawBetText(canvas: Canvas, priceText: String) {
        // Centres text in a fixed box given by the bet margins, in the coordinates of the canvas
        // passed in. The button methods use it to write the versus label onto centerBoardBitmap.
        // It also leaves betTextPaint at a quarter of powerUpHeight, so 30 for 120.
        betBounds?.left = Proportions.betLefMargin
        betBounds?.top = Proportions.betTopMargin
        betBounds?.right = Proportions.betRightMargin
        betBounds?.bottom = Proportions.betBottomMargin
        betTextBounds?.left = betBounds!!.left
        betTextBounds?.top = betBounds!!.top
        betTextPaint.textSize = (Proportions.powerUpHeight / 4).toFloat()
        betTextBounds?.right = betTextPaint.measureText(priceText, 0, priceText.length)
        betTextBounds?.bottom = betTextPaint.descent() - betTextPaint.ascent()
        betTextBounds!!.left = betTextBounds!!.left + (betBounds!!.width() - betTextBounds!!.right) / 2.0f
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
        // Unlike the other power-up methods, isGray comes before price here, so callers must pass
        // the arguments in this order.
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
        // Same states as drawMagicButton. The magnet, x-ray and pluck bitmaps are all built with
        // MagnetButton's size.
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
        // Same states as drawMagicButton, using xRayButtonBitmap.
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


    fun drawPluckButton(canvas: Canvas, x: Float, y: Float, isTap: Boolean, price: String, isGray: Boolean) {
        // Grayed-out button
        if (isGray) {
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
        // Both locals are the pluck rects under other names, so the result is the same 19/20
        // shrink the other tapped buttons get.
        val scaleRect = pluckSourceRect
        val rotateRect = pluckTargetRect
        transformMatrix.setRectToRect(scaleRect, rotateRect, Matrix.ScaleToFit.CENTER)
        transformMatrix.postTranslate(
            Proportions.powerUpWidth / 20 / 2 + x,
            Proportions.powerUpHeight / 20 / 2 + y)

        canvas.drawBitmap(pluckButtonBitmap, transformMatrix, null)
        drawPowerUpTextScaled(canvas, x, y, price)
    }

    /**
     * Draws the Vegas win value on the backing placed by drawStaticVegasBoard, so chipsSpacing
     * must already be measured. It uses betTextPaint's current size, which the balance and bet
     * methods may have changed.
     */
    fun drawWinChipsCount(canvas: Canvas, value: String) {
        val valueHeight = betTextPaint.descent() - betTextPaint.ascent()
        val valuePadding = (Proportions.winBackHeight - valueHeight) / 2f
        // Starts at the backing's own left offset plus a quarter of winBackWidth, so the value
        // sits inside the backing.
        val valueLeft = EndGameButton.WIDTH + Proportions.winBackWidth / 4 + chipsSpacing / 3 + chipsSpacing + chipsSpacing / 2
        // Centres the text height within winBackHeight, then turns the top into a baseline by
        // subtracting ascent.
        val valueTop = Proportions.height - 2 * Proportions.winBackHeight / 87 - 82 * EndGameButton.HEIGHT / 130 - Proportions.winBackHeight / 2 + valuePadding - betTextPaint.ascent()
        canvas.drawText(value, valueLeft, valueTop, betTextPaint)
    }

    fun drawStepCountValue(canvas: Canvas) {
        // The step text is rebuilt only when StepCountButton.stepCount changes; otherwise the
        // builder keeps the text from the last frame.
        if (StepCountButton.stepCount != cachedStepCount) {
            cachedStepCount = StepCountButton.stepCount
            stepBuilder.setLength(0)
            stepBuilder.append(StepCountButton.stepCount)
        }

        stepCountRectCopy?.left = stepCountArea?.left!!
        stepCountRectCopy?.top = stepCountArea?.top!!
        // textPaint is used at its current size rather than being reset here, and the text is
        // centred in stepCountArea as in drawGemsBalance.
        stepCountRectCopy?.right = textPaint.measureText(stepBuilder.toString(), 0, stepBuilder.length)
        stepCountRectCopy?.bottom = textPaint.descent() - textPaint.ascent()
        stepCountRectCopy!!.left = stepCountRectCopy!!.left.plus(
            (stepCountArea!!.width().minus(stepCountRectCopy!!.right))
                .div(2)
        )
        stepCountRectCopy!!.top = stepCountRectCopy!!.top.plus(
            (stepCountArea!!.height().minus(stepCountRectCopy!!.bottom))
                .div(2)
        )

        canvas.drawText(stepBuilder.toString(), stepCountRectCopy!!.left, stepCountRectCopy!!.top - textPaint.ascent(), textPaint)
    }

    fun drawRedealCountValue(canvas: Canvas) {
        // Setting the size first undoes changes made by the button methods, so the flips count is
        // always drawn at the counter size.
        textPaint.textSize = Proportions.textCountSize.toFloat()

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

    /**
     * Splits millis into hours, minutes within the hour and seconds within the minute, so 3 725
     * 000 gives 1, 2 and 5, shown as 01:02:05. Under an hour only minutes and seconds appear, so
     * 65 000 gives 01:05. Hours from 10 up are not padded.
     */
    fun drawTime(canvas: Canvas, millis: Int) {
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

        // The text is centred in timeArea, drawn with textPaint at its current size.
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
     * Same formatting as drawTime and shares countBuilder and cachedSeconds with it, but centres
     * the text in boardBounds with labelTextPaint.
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

        // Centring uses the whole boardBounds box from drawRectFs, so the clock sits in the middle
        // of the centre board below its top part.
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

    /**
     * Overlays the full-screen mask from drawTutorialButtons. It darkens everything except a
     * window centred on boardBounds where the clock glow is drawn.
     */
    fun drawTimeShadow(canvas: Canvas) {
        canvas.drawBitmap(centerGlowMaskBitmap, 0f, 0f, null)
    }

    /**
     * Overlays the second mask, whose clear window is holder-sized and starts 38/280 of the holder
     * height from the top.
     */
    fun drawPointShadow(canvas: Canvas) {
        canvas.drawBitmap(topGlowMaskBitmap, 0f, 0f, null)
    }

    /**
     * Draws coverPlaceholderBitmap from drawCards, unscaled.
     */
    private fun drawPointsBack(canvas: Canvas, left: Float, top: Float) {
        canvas.drawBitmap(coverPlaceholderBitmap, left, top, null)
    }

    private fun drawToggleBitmap(canvas: Canvas, left: Float, top: Float, isRedeal: Boolean) {
        if (isRedeal) {
            canvas.drawBitmap(smallCoverAPlaceholderBitmap, left, top, null)
        } else {
            canvas.drawBitmap(coverAPlaceholderBitmap, left, top, null)
        }
    }

    /**
     * Draws moreFlipsBitmap at x, y and centres the flips count in a box given by the
     * cardFlipsText margins; -1 is written as ∞.
     */
    fun drawEmptyPlaceFlips(canvas: Canvas, x: Float, y: Float, flipsCount: Int) {
        if (flipsCount != cachedEmptyFlips) {
            cachedEmptyFlips = flipsCount
            emptyFlipsText.setLength(0)
            if (flipsCount == -1) {
                emptyFlipsText.append("∞")
            } else {
                emptyFlipsText.append(flipsCount)
            }
        }

        // The text box is offset from x and y, so it follows the placeholder wherever that is
        // drawn.
        flipsTextArea?.left = x + Proportions.cardFlipsTextMarginLeft
        flipsTextArea?.top = y + Proportions.cardFlipsTextMarginTop
        flipsTextArea?.right = x + Proportions.cardFlipsTextMarginRight
        flipsTextArea?.bottom = y + Proportions.cardFlipsTextMarginBottom

        flipsTextRect!!.left = flipsTextArea!!.left
        flipsTextRect!!.top = flipsTextArea!!.top

        // The size is a seventh of cardHeight, so 20 for a 140-pixel card.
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

        // Throws if moreFlipsBitmap was never assigned, since it is the only nullable
        // bitmap.
        canvas.drawBitmap(moreFlipsBitmap!!, x, y, null)
        canvas.drawText(emptyFlipsText.toString(), flipsTextRect!!.left, flipsTextRect!!.top - creamTextPaint.ascent(), creamTextPaint)
    }

    /**
     * Draws noMoreFlipsBitmap from drawCards, unscaled.
     */
    fun drawEmptyPlaceNoFlips(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(noMoreFlipsBitmap, x, y, null)
    }

    /**
     * Draws the card back at full size, as built by drawCards.
     */
    fun drawHiddenCard(canvas: Canvas, x: Float, y: Float) {
        canvas.drawBitmap(hiddenCardBitmap, x, y, null)
    }

    /**
     * Same as above at the card's position; a null card throws at the !!.
     */
    fun drawHiddenCard(canvas: Canvas, card: Card?) {
        canvas.drawBitmap(hiddenCardBitmap, card!!.x, card.y, null)
    }

    /**
     * Draws only the top 2 x HIDDEN_SPACING rows of the back, as cut in drawCards.
     */
    fun drawHiddenCardPart(canvas: Canvas, card: Card) {
        canvas.drawBitmap(hiddenCardTopBitmap, card.x, card.y, null)
    }

    /**
     * Draws the explosion star scaled from starSize to a newSize square with its top-left at x, y.
     * alpha fades it through glowPaint, whose filter tints it, and glowPaint keeps that alpha
     * afterwards.
     */
    fun drawStar(canvas: Canvas, x: Float, y: Float, newSize: Float, alpha: Int) {
        glowPaint.alpha = alpha
        transformMatrix.reset()
        emptyRect?.right = newSize
        emptyRect?.bottom = newSize
        transformMatrix.setRectToRect(starBallSourceRect, emptyRect, Matrix.ScaleToFit.FILL)
        transformMatrix.postTranslate(x, y)
        canvas.drawBitmap(explosionStarBitmap, transformMatrix, glowPaint)
    }

    /**
     * Works like drawStar but draws ballBitmap from drawTutorialButtons through ballPaint, which
     * keeps the image's colors.
     */
    fun drawBall(canvas: Canvas, x: Float, y: Float, newSize: Float, alpha: Int) {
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

    ///////////////////////////////////////////
    //region Betting
    fun drawOwnPoints(canvas: Canvas, pointsOwn: String, textSize: Float = 0f) {

        // The own-points box is fixed in holder proportions: x 33/302 to 130/302 and y 68/280 to
        // 158/280, so a 302 x 280 holder gives x 33 to 130 and y 68 to 158. Only x is later moved
        // by the holder's left edge, because the centre board is drawn at y 0.
        betBounds?.left = Proportions.timeChipsHolderWidth * 33f / 302
        betBounds?.top = Proportions.timeChipsHolderHeight * 68f / 280
        betBounds?.right = Proportions.timeChipsHolderWidth * 130f / 302
        betBounds?.bottom = Proportions.timeChipsHolderHeight * 158f / 280
        betTextBounds?.left = betBounds?.left!!
        betTextBounds?.top = betBounds?.top!!

        // A textSize of 0 picks a size from the text length: under three characters uses 2/9 of
        // the holder height, otherwise 1/6, so 280 gives 62 or 46.
        if (textSize != 0f)
            highlightTextPaint.textSize = textSize
        else {
            if (pointsOwn.length < 3)
                highlightTextPaint.textSize = (Proportions.timeChipsHolderHeight * 2 / 9).toFloat()
            else
                highlightTextPaint.textSize = (Proportions.timeChipsHolderHeight / 6).toFloat()
        }
        betTextBounds?.right = highlightTextPaint.measureText(pointsOwn, 0, pointsOwn.length)
        betTextBounds?.bottom = highlightTextPaint.descent() - highlightTextPaint.ascent()
        betTextBounds!!.left += (betBounds!!.width() - betTextBounds!!.right) / 2.0f
        betTextBounds!!.top += (betBounds!!.height() - betTextBounds!!.bottom) / 2.0f
        canvas.drawText(pointsOwn, ((Proportions.width - Proportions.timeChipsHolderWidth) / 2 + betTextBounds!!.left), betTextBounds!!.top - highlightTextPaint.ascent(), highlightTextPaint)
    }

    fun drawOpponentPoints(canvas: Canvas, pointsOpponent: String, textSize: Float = 0f) {

        // Same as drawOwnPoints, with the box mirrored to x 172/302 to 269/302.
        betBounds?.left = Proportions.timeChipsHolderWidth * 172f / 302
        betBounds?.top = Proportions.timeChipsHolderHeight * 68f / 280
        betBounds?.right = Proportions.timeChipsHolderWidth * 269f / 302
        betBounds?.bottom = Proportions.timeChipsHolderHeight * 158f / 280
        betTextBounds?.left = betBounds?.left!!
        betTextBounds?.top = betBounds?.top!!

        if (textSize != 0f)
            highlightTextPaint.textSize = textSize
        else {
            if (pointsOpponent.length < 3)
                highlightTextPaint.textSize = (Proportions.timeChipsHolderHeight * 2 / 9).toFloat()
            else
                highlightTextPaint.textSize = (Proportions.timeChipsHolderHeight / 6).toFloat()
        }
        betTextBounds?.right = highlightTextPaint.measureText(pointsOpponent, 0, pointsOpponent.length)
        betTextBounds?.bottom = highlightTextPaint.descent() - highlightTextPaint.ascent()
        betTextBounds!!.left += (betBounds!!.width() - betTextBounds!!.right) / 2.0f
        betTextBounds!!.top += (betBounds!!.height() - betTextBounds!!.bottom) / 2.0f
        canvas.drawText(pointsOpponent, ((Proportions.width - Proportions.timeChipsHolderWidth) / 2 + betTextBounds!!.left), betTextBounds!!.top - highlightTextPaint.ascent(), highlightTextPaint)
    }

    /**
     * Renders the card back, the placeholders and all 52 faces into new bitmaps at the current
     * Card sizes, then the default buttons. Each call allocates fresh bitmaps, so Card sizes must
     * be final before it runs.
     */
    fun drawCards() {

        //draw hidden card:
        var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.rubashka)
        hiddenCardBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        val hiddenCardCanvas = Canvas(hiddenCardBitmap)
        val backDrawWidth = Card.WIDTH
        val backDrawHeight = Card.HEIGHT
        drawable?.setBounds(0, 0, backDrawWidth, backDrawHeight)
        drawable?.draw(hiddenCardCanvas)

        // A copy of the back's top rows, 2 x HIDDEN_SPACING tall, for drawHiddenCardPart.
        // Bitmap.createBitmap throws if that height exceeds Card.HEIGHT.
        hiddenCardTopBitmap = Bitmap.createBitmap(hiddenCardBitmap, 0, 0, Card.WIDTH, Card.HIDDEN_SPACING * 2)

        drawable = ContextCompat.getDrawable(context, R.drawable.cover_placeholder)
        coverPlaceholderBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        var canvas: Canvas = Canvas(coverPlaceholderBitmap)
        drawable?.draw(canvas)
        drawable = ContextCompat.getDrawable(context, R.drawable.cover_a_placeholder)
        coverAPlaceholderBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        canvas = Canvas(coverAPlaceholderBitmap)
        drawable?.draw(canvas)
        // The bitmap is a small card wide but a full card tall, while the drawable is bounded to
        // the small card size, so the area below it stays transparent.
        smallCoverAPlaceholderBitmap = Bitmap.createBitmap(Card.WIDTH_SMALL, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, Card.WIDTH_SMALL, Card.HEIGHT_SMALL)
        canvas = Canvas(smallCoverAPlaceholderBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.more_flips_placeholder)
        moreFlipsBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        canvas = Canvas(moreFlipsBitmap)
        drawable?.draw(canvas)
        drawable = ContextCompat.getDrawable(context, R.drawable.no_more_flips_placeholder)
        noMoreFlipsBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        canvas = Canvas(noMoreFlipsBitmap)
        drawable?.draw(canvas)

        // Resource names in face order: name i * 13 + j is the card with suit i and value j + 1,
        // which matches the index that drawCard computes.
        val cardNameStrings = arrayOf("ta", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10", "tj", "tq", "tk", "ba", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10", "bj", "bq", "bk", "pa", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10", "pj", "pq", "pk", "ca", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "cj", "cq", "ck")

        for (i in 0..3) {
            for (j in 0..12) {
                //draw cards:
                val identifier = resources.getIdentifier(cardNameStrings[i * 13 + j], "drawable", context.getPackageName())
                drawable = ContextCompat.getDrawable(context, identifier)
                drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
                cardFaceBitmaps[i * 13 + j] = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
                canvas = Canvas(cardFaceBitmaps[i * 13 + j])
                drawable?.draw(canvas)

                // The drawable is given the small bounds before it is drawn into the small bitmap.
                // The top strip is cut from the already drawn full face, so the new bounds do not
                // affect it; with Card.HEIGHT 150 the strip is 50 tall.
                drawable?.setBounds(0, 0, Card.WIDTH_SMALL, Card.HEIGHT_SMALL)
                cardTopBitmaps[i * 13 + j] = Bitmap.createBitmap(cardFaceBitmaps[i * 13 + j], 0, 0, Card.WIDTH, Card.HEIGHT / 3)
                smallCardBitmaps[i * 13 + j] = Bitmap.createBitmap(Card.WIDTH_SMALL, Card.HEIGHT_SMALL, Bitmap.Config.ARGB_8888)
                canvas = Canvas(smallCardBitmaps[i * 13 + j])
                drawable?.draw(canvas)
            }
        }
        drawable = ContextCompat.getDrawable(context, R.drawable.explosion_star)
        drawable?.setBounds(0, 0, Proportions.starSize, Proportions.starSize)
        explosionStarBitmap = Bitmap.createBitmap(Proportions.starSize, Proportions.starSize, Bitmap.Config.ARGB_8888)
        canvas = Canvas(explosionStarBitmap)
        drawable?.draw(canvas)
        // Runs here rather than in init: the button sizes are 0 until the rules have laid out the
        // board, and every game view calls drawCards first. After this every button bitmap except
        // endGameButtonBitmap is assigned; the game's own button method then replaces them.
        drawBlankButtons()
    }

    /**
     * Handed to AvatarHelper as a callback from draw1VS1Buttons. It stamps the opponent's level
     * badge at ringAvatarWidth - starAvatarWidth - starAvatarWidth / 7, so 200 - 70 - 10 = 120,
     * mirroring the user's badge at 10.
     */
    private fun drawOpponentAvatar() {
        avatarOpponentCanvas.drawBitmap(bitmapSlotUa, (Proportions.ringAvatarWidth - Proportions.starAvatarWidth - Proportions.starAvatarWidth / 7).toFloat(), 0f, null)
    }


    /**
     * Rebuilds the back, glow, hint, step, flips, plain placeholder and menu bitmaps. The power-up
     * and arrow bitmaps keep what drawBlankButtons made.
     */
    fun drawClassicButtons() {
        var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.back)
        val backDrawWidth = BackButton.WIDTH
        val backDrawHeight = BackButton.HEIGHT
        drawable?.setBounds(0, 0, backDrawWidth, backDrawHeight)
        backButtonBitmap = Bitmap.createBitmap(BackButton.WIDTH, BackButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(backButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.glowing)
        drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        glowBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        val drawCanvas = Canvas(glowBitmap)
        drawable?.draw(drawCanvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.hint)
        drawable?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        hintButtonBitmap = Bitmap.createBitmap(HintButton.WIDTH, HintButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val hintCanvas = Canvas(hintButtonBitmap)
        drawable?.draw(hintCanvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.cs_uni_placeholder_cards)
        drawable?.setBounds(0, 0, StepCountButton.WIDTH, StepCountButton.HEIGHT)
        stepCountButtonBitmap = Bitmap.createBitmap(StepCountButton.WIDTH, StepCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val stepCountCanvas = Canvas(stepCountButtonBitmap)
        drawable?.draw(stepCountCanvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.cs_uni_placeholder_flip)
        drawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        flipsCountButtonBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipsCountCanvas = Canvas(flipsCountButtonBitmap)
        drawable?.draw(flipsCountCanvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.cs_uni_placeholder)
        drawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        uniPlaceholderBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipsCanvas = Canvas(uniPlaceholderBitmap)
        drawable?.draw(flipsCanvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.menu_button)
        drawable?.setBounds(0, 0, MenuButton.WIDTH, MenuButton.HEIGHT)
        menuButtonBitmap = Bitmap.createBitmap(MenuButton.WIDTH, MenuButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val menuButtonCanvas = Canvas(menuButtonBitmap)
        drawable?.draw(menuButtonCanvas)
    }
    //endregion
    ///////////////////////////////////////////
    // Default skin set. Each bitmap is a new ARGB_8888 image, which starts fully transparent. If
    // getDrawable returns null, the safe calls skip drawing and the bitmap stays transparent.
    // A game without one of these buttons leaves its size 0; its blank bitmap is then one pixel,
    // which that game never draws (Bitmap.createBitmap refuses a size of 0).
    private fun blankBitmap(width: Int, height: Int) =
            Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)

    /**
     * Builds the default button set for drawCards. Every skin picks the same drawable except for
     * flip, free ace and arrow, which are filled solid red for a skin other than Default. Magnet,
     * x-ray and pluck are solid red in every skin.
     */
    private fun drawBlankButtons() {
        backButtonBitmap = blankBitmap(BackButton.WIDTH, BackButton.HEIGHT)
        val backCanvas = Canvas(backButtonBitmap)
        val backButtonShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.back }
            else -> { R.drawable.back }
        }
        val bbdr = ContextCompat.getDrawable(context, backButtonShape)
        var spriteDrawable: Drawable? = bbdr
        spriteDrawable?.setBounds(0, 0, BackButton.WIDTH, BackButton.HEIGHT)
        spriteDrawable?.draw(backCanvas)

        glowBitmap = blankBitmap(Card.WIDTH, Card.HEIGHT)
        val canvas = Canvas(glowBitmap)
        val glowDrawer = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.glowing }
            else -> { R.drawable.glowing }
        }
        val gddr = ContextCompat.getDrawable(context, glowDrawer)
        spriteDrawable = gddr
        spriteDrawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        spriteDrawable?.draw(canvas)

        hintButtonBitmap = blankBitmap(HintButton.WIDTH, HintButton.HEIGHT)
        val hintCanvas = Canvas(hintButtonBitmap)
        val hintShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.hint }
            else -> { R.drawable.hint }
        }
        val hddr = ContextCompat.getDrawable(context, hintShape)
        spriteDrawable = hddr
        spriteDrawable?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        spriteDrawable?.draw(hintCanvas)

        stepCountButtonBitmap = blankBitmap(StepCountButton.WIDTH, StepCountButton.HEIGHT)
        val stepCanvas = Canvas(stepCountButtonBitmap)
        val stepShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.cs_uni_placeholder_cards }
            else -> { R.drawable.cs_uni_placeholder_cards }
        }
        val sbdr = ContextCompat.getDrawable(context, stepShape)
        spriteDrawable = sbdr
        spriteDrawable?.setBounds(0, 0, StepCountButton.WIDTH, StepCountButton.HEIGHT)
        spriteDrawable?.draw(stepCanvas)

        flipsCountButtonBitmap = blankBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        val flipCanvas = Canvas(flipsCountButtonBitmap)
        val flipShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.cs_uni_placeholder_flip }
            else -> { R.drawable.cs_uni_placeholder_flip }
        }
        val fpdr = ContextCompat.getDrawable(context, flipShape)
        spriteDrawable = fpdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(flipCanvas)

        // The plain placeholder uses the flips-count button dimensions, so it matches
        // flipsCountButtonBitmap in size.
        uniPlaceholderBitmap = blankBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        val placeholderCanvas = Canvas(uniPlaceholderBitmap)
        val placeholderShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.cs_uni_placeholder }
            else -> { R.drawable.cs_uni_placeholder }
        }
        val phdr = ContextCompat.getDrawable(context, placeholderShape)
        spriteDrawable = phdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(placeholderCanvas)

        menuButtonBitmap = blankBitmap(MenuButton.WIDTH, MenuButton.HEIGHT)
        val menuCanvas = Canvas(menuButtonBitmap)
        val menuShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.menu_button }
            else -> { R.drawable.menu_button }
        }
        val mdr = ContextCompat.getDrawable(context, menuShape)
        spriteDrawable = mdr
        spriteDrawable?.setBounds(0, 0, MenuButton.WIDTH, MenuButton.HEIGHT)
        spriteDrawable?.draw(menuCanvas)

        magicButtonBitmap = blankBitmap(MagicButton.WIDTH, MagicButton.HEIGHT)
        val magicCanvas = Canvas(magicButtonBitmap)
        val magicShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.magic_button }
            else -> { R.drawable.magic_button }
        }
        val mddr = ContextCompat.getDrawable(context, magicShape)
        spriteDrawable = mddr
        spriteDrawable?.setBounds(0, 0, MagicButton.WIDTH, MagicButton.HEIGHT)
        spriteDrawable?.draw(magicCanvas)

        flipButtonBitmap = blankBitmap(FlipButton.WIDTH, FlipButton.HEIGHT)
        val flipButtonCanvas = Canvas(flipButtonBitmap)
        when(Variants.uiSkin) {
            UiSkin.Default -> {
                val flip1 = R.drawable.flip_no_numbers
                val fdr = ContextCompat.getDrawable(context, flip1)
                spriteDrawable = fdr
                spriteDrawable?.setBounds(0, 0, FlipButton.WIDTH, FlipButton.HEIGHT)
                spriteDrawable?.draw(flipButtonCanvas)
            }
            else -> {
                flipButtonCanvas.drawColor(Color.RED)
            }
        }

        freeAceButtonBitmap = blankBitmap(FreeAceButton.WIDTH, FreeAceButton.HEIGHT)
        freeAceCanvas = Canvas(freeAceButtonBitmap)
        when(Variants.uiSkin) {
            UiSkin.Default -> {
                val fddr = ContextCompat.getDrawable(context, R.drawable.free_ace_no_numbers)
                spriteDrawable = fddr
                spriteDrawable?.setBounds(0, 0, FreeAceButton.WIDTH, FreeAceButton.HEIGHT)
                spriteDrawable?.draw(freeAceCanvas)
            }
            else -> {
                freeAceCanvas.drawColor(Color.RED)
            }
        }

        magnetButtonBitmap = blankBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT)
        val magnetCanvas = Canvas(magnetButtonBitmap)
        magnetCanvas.drawColor(Color.RED)

        xRayButtonBitmap = blankBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT)
        val xRayCanvas = Canvas(xRayButtonBitmap)
        xRayCanvas.drawColor(Color.RED)

        pluckButtonBitmap = blankBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT)
        val pluckCanvas = Canvas(pluckButtonBitmap)
        pluckCanvas.drawColor(Color.RED)

        // The arrow goes straight to Bitmap.createBitmap rather than blankBitmap, so arrowWidth
        // and arrowHeight must be positive even here.
        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight, Bitmap.Config.ARGB_8888)
        val arrowCanvas = Canvas(arrowBitmap)
        when(Variants.uiSkin) {
            UiSkin.Default -> {
                // CardSkin.Custom swaps in a different arrow drawable; any other card skin uses
                // the standard one.
                val arrow2 = when(Variants.cardSkin) {
                    CardSkin.Custom -> { R.drawable.green_arrowhead_round_32x32 }
                    else -> { R.drawable.arrow_above_card2 }
                }
                val addr = ContextCompat.getDrawable(context, arrow2)
                spriteDrawable = addr
                spriteDrawable?.setBounds(0, 0, Proportions.arrowWidth, Proportions.arrowHeight)
                spriteDrawable?.draw(arrowCanvas)
            }
            else -> {
                arrowCanvas.drawColor(Color.RED)
            }
        }
    }

    /**
     * Builds the same bitmaps as drawBlankButtons with its Default skin, but with real drawables
     * for magnet, x-ray and pluck. Sizes go straight to Bitmap.createBitmap, so every button here
     * must have a positive size.
     */
    fun drawOnlineClassicButtons() {
        backButtonBitmap = Bitmap.createBitmap(BackButton.WIDTH, BackButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val backCanvas = Canvas(backButtonBitmap)
        val backButtonShape = R.drawable.back
        val bbdr = ContextCompat.getDrawable(context, backButtonShape)
        var spriteDrawable: Drawable? = bbdr
        spriteDrawable?.setBounds(0, 0, BackButton.WIDTH, BackButton.HEIGHT)
        spriteDrawable?.draw(backCanvas)

        glowBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(glowBitmap)
        val glowDrawer = R.drawable.glowing
        val gddr = ContextCompat.getDrawable(context, glowDrawer)
        spriteDrawable = gddr
        spriteDrawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        spriteDrawable?.draw(canvas)

        hintButtonBitmap = Bitmap.createBitmap(HintButton.WIDTH, HintButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val hintCanvas = Canvas(hintButtonBitmap)
        val hintShape = R.drawable.hint
        val hddr = ContextCompat.getDrawable(context, hintShape)
        spriteDrawable = hddr
        spriteDrawable?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        spriteDrawable?.draw(hintCanvas)

        stepCountButtonBitmap = Bitmap.createBitmap(StepCountButton.WIDTH, StepCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val stepCanvas = Canvas(stepCountButtonBitmap)
        val stepShape = R.drawable.cs_uni_placeholder_cards
        val sbdr = ContextCompat.getDrawable(context, stepShape)
        spriteDrawable = sbdr
        spriteDrawable?.setBounds(0, 0, StepCountButton.WIDTH, StepCountButton.HEIGHT)
        spriteDrawable?.draw(stepCanvas)

        flipsCountButtonBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipCanvas = Canvas(flipsCountButtonBitmap)
        val flipShape = R.drawable.cs_uni_placeholder_flip
        val fpdr = ContextCompat.getDrawable(context, flipShape)
        spriteDrawable = fpdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(flipCanvas)

        uniPlaceholderBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val placeholderCanvas = Canvas(uniPlaceholderBitmap)
        val placeholderShape = R.drawable.cs_uni_placeholder
        val phdr = ContextCompat.getDrawable(context, placeholderShape)
        spriteDrawable = phdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(placeholderCanvas)

        menuButtonBitmap = Bitmap.createBitmap(MenuButton.WIDTH, MenuButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val menuCanvas = Canvas(menuButtonBitmap)
        val menuShape = R.drawable.menu_button
        val mdr = ContextCompat.getDrawable(context, menuShape)
        spriteDrawable = mdr
        spriteDrawable?.setBounds(0, 0, MenuButton.WIDTH, MenuButton.HEIGHT)
        spriteDrawable?.draw(menuCanvas)

        magicButtonBitmap = Bitmap.createBitmap(MagicButton.WIDTH, MagicButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val magicCanvas = Canvas(magicButtonBitmap)
        val magicShape = R.drawable.magic_button
        val mddr = ContextCompat.getDrawable(context, magicShape)
        spriteDrawable = mddr
        spriteDrawable?.setBounds(0, 0, MagicButton.WIDTH, MagicButton.HEIGHT)
        spriteDrawable?.draw(magicCanvas)

        flipButtonBitmap = Bitmap.createBitmap(FlipButton.WIDTH, FlipButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipButtonCanvas = Canvas(flipButtonBitmap)
        val flip1 = R.drawable.flip_no_numbers
        val fdr = ContextCompat.getDrawable(context, flip1)
        spriteDrawable = fdr
        spriteDrawable?.setBounds(0, 0, FlipButton.WIDTH, FlipButton.HEIGHT)
        spriteDrawable?.draw(flipButtonCanvas)

        freeAceButtonBitmap = Bitmap.createBitmap(FreeAceButton.WIDTH, FreeAceButton.HEIGHT, Bitmap.Config.ARGB_8888)
        freeAceCanvas = Canvas(freeAceButtonBitmap)
        val fddr = ContextCompat.getDrawable(context, R.drawable.free_ace_no_numbers)
        spriteDrawable = fddr
        spriteDrawable?.setBounds(0, 0, FreeAceButton.WIDTH, FreeAceButton.HEIGHT)
        spriteDrawable?.draw(freeAceCanvas)

        magnetButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val magnetCanvas = Canvas(magnetButtonBitmap)
        val magnetDrawable = R.drawable.magnet_no_numbers
        val mcdr = ContextCompat.getDrawable(context, magnetDrawable)
        spriteDrawable = mcdr
        spriteDrawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        spriteDrawable?.draw(magnetCanvas)

        xRayButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val xRayCanvas = Canvas(xRayButtonBitmap)
        val xRayDrawable = R.drawable.x_ray_no_numbers
        val xrdr = ContextCompat.getDrawable(context, xRayDrawable)
        spriteDrawable = xrdr
        spriteDrawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        spriteDrawable?.draw(xRayCanvas)

        pluckButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val pluckCanvas = Canvas(pluckButtonBitmap)
        val pluckDrawable = R.drawable.pluck_no_numbers
        val pdr = ContextCompat.getDrawable(context, pluckDrawable)
        spriteDrawable = pdr
        spriteDrawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        spriteDrawable?.draw(pluckCanvas)

        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight, Bitmap.Config.ARGB_8888)
        val arrowCanvas = Canvas(arrowBitmap)
        val arrow2 = R.drawable.arrow_above_card2
        val addr = ContextCompat.getDrawable(context, arrow2)
        spriteDrawable = addr
        spriteDrawable?.setBounds(0, 0, Proportions.arrowWidth, Proportions.arrowHeight)
        spriteDrawable?.draw(arrowCanvas)
    }

    /**
     * Builds the Vegas set: back, glow, hint, magic, the end-game button with its caption, the
     * power-ups and the arrow. The step, flips, plain placeholder and menu bitmaps keep what
     * drawBlankButtons made.
     */
    fun drawVegasButtons() {
        backButtonBitmap = Bitmap.createBitmap(BackButton.WIDTH, BackButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val backCanvas = Canvas(backButtonBitmap)
        val backButtonShape = R.drawable.back
        val bbdr = ContextCompat.getDrawable(context, backButtonShape)
        var spriteDrawable: Drawable? = bbdr
        spriteDrawable?.setBounds(0, 0, BackButton.WIDTH, BackButton.HEIGHT)
        spriteDrawable?.draw(backCanvas)

        glowBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(glowBitmap)
        val glowDrawer = R.drawable.glowing
        val gddr = ContextCompat.getDrawable(context, glowDrawer)
        spriteDrawable = gddr
        spriteDrawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        spriteDrawable?.draw(canvas)

        hintButtonBitmap = Bitmap.createBitmap(HintButton.WIDTH, HintButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val hintCanvas = Canvas(hintButtonBitmap)
        val hintShape = R.drawable.hint
        val hddr = ContextCompat.getDrawable(context, hintShape)
        spriteDrawable = hddr
        spriteDrawable?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        spriteDrawable?.draw(hintCanvas)

        magicButtonBitmap = Bitmap.createBitmap(MagicButton.WIDTH, MagicButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val magicCanvas = Canvas(magicButtonBitmap)
        val magicShape = R.drawable.magic_button
        val mddr = ContextCompat.getDrawable(context, magicShape)
        spriteDrawable = mddr
        spriteDrawable?.setBounds(0, 0, MagicButton.WIDTH, MagicButton.HEIGHT)
        spriteDrawable?.draw(magicCanvas)

        endGameButtonBitmap = Bitmap.createBitmap(EndGameButton.WIDTH, EndGameButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val endGameCanvas = Canvas(endGameButtonBitmap)
        val endGameShape = R.drawable.end_game
        val eddr = ContextCompat.getDrawable(context, endGameShape)
        spriteDrawable = eddr
        spriteDrawable?.setBounds(0, 0, EndGameButton.WIDTH, EndGameButton.HEIGHT)
        spriteDrawable?.draw(endGameCanvas)

        val egStr = resources.getString(R.string.end_game_button)
        // The caption's size and baseline are fixed fractions of the button height, so 130 gives
        // 40 and 62, and it is centred horizontally. textPaint keeps that size for later text
        // draws that do not reset it.
        textPaint.textSize = (EndGameButton.HEIGHT * 40 / 130).toFloat()
        val egStrLength = textPaint.measureText(egStr, 0, egStr.length)
        endGameCanvas.drawText(egStr, (EndGameButton.WIDTH - egStrLength) / 2, (EndGameButton.HEIGHT * 62 / 130).toFloat(), textPaint)

        flipButtonBitmap = Bitmap.createBitmap(FlipButton.WIDTH, FlipButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipButtonCanvas = Canvas(flipButtonBitmap)
        val flip1 = R.drawable.flip_no_numbers
        val fdr = ContextCompat.getDrawable(context, flip1)
        spriteDrawable = fdr
        spriteDrawable?.setBounds(0, 0, FlipButton.WIDTH, FlipButton.HEIGHT)
        spriteDrawable?.draw(flipButtonCanvas)

        freeAceButtonBitmap = Bitmap.createBitmap(FreeAceButton.WIDTH, FreeAceButton.HEIGHT, Bitmap.Config.ARGB_8888)
        freeAceCanvas = Canvas(freeAceButtonBitmap)
        val fddr = ContextCompat.getDrawable(context, R.drawable.free_ace_no_numbers)
        spriteDrawable = fddr
        spriteDrawable?.setBounds(0, 0, FreeAceButton.WIDTH, FreeAceButton.HEIGHT)
        spriteDrawable?.draw(freeAceCanvas)

        magnetButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val magnetCanvas = Canvas(magnetButtonBitmap)
        val magnetDrawable = R.drawable.magnet_no_numbers
        val mcdr = ContextCompat.getDrawable(context, magnetDrawable)
        spriteDrawable = mcdr
        spriteDrawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        spriteDrawable?.draw(magnetCanvas)

        xRayButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val xRayCanvas = Canvas(xRayButtonBitmap)
        val xRayDrawable = R.drawable.x_ray_no_numbers
        val xrdr = ContextCompat.getDrawable(context, xRayDrawable)
        spriteDrawable = xrdr
        spriteDrawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        spriteDrawable?.draw(xRayCanvas)

        pluckButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val pluckCanvas = Canvas(pluckButtonBitmap)
        val pluckDrawable = R.drawable.pluck_no_numbers
        val pdr = ContextCompat.getDrawable(context, pluckDrawable)
        spriteDrawable = pdr
        spriteDrawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        spriteDrawable?.draw(pluckCanvas)

        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight, Bitmap.Config.ARGB_8888)
        val arrowCanvas = Canvas(arrowBitmap)
        val arrow2 = R.drawable.arrow_above_card2
        val addr = ContextCompat.getDrawable(context, arrow2)
        spriteDrawable = addr
        spriteDrawable?.setBounds(0, 0, Proportions.arrowWidth, Proportions.arrowHeight)
        spriteDrawable?.draw(arrowCanvas)
    }


    /**
     * Builds the 1-vs-1 set: buttons, chat, arrow, the centre board with its versus label, both
     * avatars with level badges, both name plates with flags, and the balance plates and icons
     * that drawStatic1VS1Board reads. chatButtonBitmap is assigned only here.
     */
    fun draw1VS1Buttons(opponentInfo: PlayerInfo, userData: Data){

        var drawable = ContextCompat.getDrawable(context, R.drawable.back)
        drawable?.setBounds(0, 0, BackButton.WIDTH, BackButton.HEIGHT)
        backButtonBitmap = Bitmap.createBitmap(
                BackButton.WIDTH,
                BackButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        var canvas = Canvas(backButtonBitmap)
        drawable?.draw(canvas)
        drawable = ContextCompat.getDrawable(context, R.drawable.glowing)
        drawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        glowBitmap = Bitmap.createBitmap(
                Card.WIDTH,
                Card.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(glowBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.hint)
        drawable?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        hintButtonBitmap = Bitmap.createBitmap(
                HintButton.WIDTH,
                HintButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(hintButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.magic_button)
        drawable?.setBounds(0, 0, MagicButton.WIDTH, MagicButton.HEIGHT)
        magicButtonBitmap = Bitmap.createBitmap(
                MagicButton.WIDTH,
                MagicButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(magicButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.flip_no_numbers)
        drawable?.setBounds(0, 0, FlipButton.WIDTH, FlipButton.HEIGHT)
        flipButtonBitmap = Bitmap.createBitmap(
                FlipButton.WIDTH,
                FlipButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(flipButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.free_ace_no_numbers)
        drawable?.setBounds(0, 0, FreeAceButton.WIDTH, FreeAceButton.HEIGHT)
        freeAceButtonBitmap = Bitmap.createBitmap(
                FreeAceButton.WIDTH,
                FreeAceButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(freeAceButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.magnet_no_numbers)
        drawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        magnetButtonBitmap = Bitmap.createBitmap(
                MagnetButton.WIDTH,
                MagnetButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(magnetButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.x_ray_no_numbers)
        drawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        xRayButtonBitmap = Bitmap.createBitmap(
                MagnetButton.WIDTH,
                MagnetButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(xRayButtonBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context, R.drawable.pluck_no_numbers)
        drawable?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        pluckButtonBitmap = Bitmap.createBitmap(
                MagnetButton.WIDTH,
                MagnetButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(pluckButtonBitmap)
        drawable?.draw(canvas)

        //chat

        drawable = ContextCompat.getDrawable(context, R.drawable.chat_btn)
        drawable?.setBounds(0, 0, ChatButton.WIDTH, ChatButton.HEIGHT)
        chatButtonBitmap = Bitmap.createBitmap(
                ChatButton.WIDTH,
                ChatButton.HEIGHT,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(chatButtonBitmap)
        drawable?.draw(canvas)

        // arrow
        drawable = ContextCompat.getDrawable(context,
                R.drawable.arrow_above_card2)

        drawable?.setBounds(0, 0, Proportions.arrowWidth, Proportions.arrowHeight)
        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(arrowBitmap)
        drawable?.draw(canvas)

        // The centre board is built at the holder size, matching the size boardBounds and the
        // points boxes are computed from.
        drawable = ContextCompat.getDrawable(context, R.drawable.center_board)
        drawable?.setBounds(0, 0, Proportions.timeChipsHolderWidth, Proportions.timeChipsHolderHeight)
        centerBoardBitmap = Bitmap.createBitmap(Proportions.timeChipsHolderWidth, Proportions.timeChipsHolderHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(centerBoardBitmap)
        drawable?.draw(canvas)

        val vs = resources.getString(R.string.vs)

        // canvas still points at centerBoardBitmap, so the versus label is baked into the centre
        // board image.
        drawBetText(canvas, vs)


        // USER AVATAR
        drawable = ContextCompat.getDrawable(context,
                R.drawable.ring_avatar)

        // The ring image is the shared base of both avatars; each avatar bitmap starts as a copy
        // of it before AvatarHelper.drawAvatarDrawable is called on its canvas.
        drawable?.setBounds(0, 0, Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
        val ringAvatar = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(ringAvatar)
        drawable?.draw(canvas)

        userAvatarBitmap = Bitmap.createBitmap(
                Proportions.ringAvatarWidth,
                Proportions.ringAvatarHeight,
                Bitmap.Config.ARGB_8888
        )
        val canvasUA = Canvas(userAvatarBitmap)
        canvasUA.drawBitmap(ringAvatar, 0f, 0f, null)

        AvatarHelper.drawAvatarDrawable(userData.info?.avatar, context, canvasUA)

        /// OPPONENT AVATAR

        opponentAvatarBitmap = Bitmap.createBitmap(
                Proportions.ringAvatarWidth,
                Proportions.ringAvatarHeight,
                Bitmap.Config.ARGB_8888
        )
        // avatarOpponentCanvas is kept in a field because drawOpponentAvatar draws through it.
        avatarOpponentCanvas = Canvas(opponentAvatarBitmap)
        avatarOpponentCanvas.drawBitmap(ringAvatar, 0f, 0f, null)

        drawable = ContextCompat.getDrawable(context,
                R.drawable.star_avatar)

        drawable?.setBounds(0, 0, Proportions.starAvatarWidth, Proportions.starAvatarWidth)
        val starBitmap = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(starBitmap)
        drawable?.draw(canvas)

        bitmapSlotUa = Bitmap.createBitmap(
                Proportions.starAvatarWidth,
                Proportions.starAvatarWidth,
                Bitmap.Config.ARGB_8888
        )
        val canvasSlotUa = Canvas(bitmapSlotUa)
        canvasSlotUa.drawBitmap(starBitmap, 0f, 0f, null)
        textPaint.textSize = (Proportions.starAvatarWidth / 4).toFloat()
        val levelA = opponentInfo.level.toString()
        val widthA = textPaint.measureText(levelA, 0, levelA.length)
        // The level text is a quarter of the badge size and centred horizontally, with its
        // baseline at (S - S/4) / 2 + S/4, so S = 80 gives size 20 and baseline 50.
        canvasSlotUa.drawText(levelA, (Proportions.starAvatarWidth - widthA) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)

        // Passes drawOpponentAvatar so that the badge in bitmapSlotUa, built just above, can be
        // stamped on the opponent avatar.
        AvatarHelper.drawAvatarDrawable(opponentInfo.avatar, context, avatarOpponentCanvas, ::drawOpponentAvatar)

        // USER LEVEL


        val bitmapSlot = Bitmap.createBitmap(
                Proportions.starAvatarWidth,
                Proportions.starAvatarWidth,
                Bitmap.Config.ARGB_8888
        )
        val canvasSlot = Canvas(bitmapSlot)
        canvasSlot.drawBitmap(starBitmap, 0f, 0f, null)
        textPaint.textSize = (Proportions.starAvatarWidth / 4).toFloat()
        // If any link in the chain is null, toString yields the text null, which is then drawn on
        // the badge.
        val level = userData.info?.stat?.rank?.level.toString()
        val width = textPaint.measureText(level, 0, level.length)
        val width2 = Proportions.namePlaceWidth - Proportions.flagSmallWidth*2 - Proportions.flagSmallMargin*2
        canvasSlot.drawText(level, (Proportions.starAvatarWidth - width) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)
        // The user's badge goes starAvatarWidth / 7 from the left, mirrored against the
        // opponent's.
        canvasUA.drawBitmap(bitmapSlot, (Proportions.starAvatarWidth / 7).toFloat(), 0f, null)


        ////// NAME HOLDER

        drawable = ContextCompat.getDrawable(context,
                R.drawable.plashka_green)

        // Both name plates start as copies of this green plate before a flag and a name are drawn
        // onto them.
        drawable?.setBounds(0, 0, Proportions.namePlaceWidth, Proportions.namePlaceHeight)
        namePlateBitmap = Bitmap.createBitmap(Proportions.namePlaceWidth, Proportions.namePlaceHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(namePlateBitmap)
        drawable?.draw(canvas)


        // Each flag is drawn at the small flag size; a null drawable leaves that flag's bitmap
        // transparent.
        val playerFlag = FlagHelper.getFlagDrawable(context, userData.info?.ccode)

        playerFlag?.setBounds(0, 0, Proportions.flagSmallWidth, Proportions.flagSmallHeight)
        val playerFlagBitmap = Bitmap.createBitmap(Proportions.flagSmallWidth, Proportions.flagSmallHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(playerFlagBitmap)
        playerFlag?.draw(canvas)

        val opponentFlag = FlagHelper.getFlagDrawable(context, opponentInfo.ccode)

        opponentFlag?.setBounds(0, 0, Proportions.flagSmallWidth, Proportions.flagSmallHeight)
        val opponentFlagBitmap = Bitmap.createBitmap(Proportions.flagSmallWidth, Proportions.flagSmallHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(opponentFlagBitmap)
        opponentFlag?.draw(canvas)

            // PLAYER NAME
        playerAvatar = Bitmap.createBitmap(
                Proportions.namePlaceWidth,
                Proportions.namePlaceHeight,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(playerAvatar)
        canvas.drawBitmap(namePlateBitmap, 0f, 0f, null)
        // The cast throws if the name is null. Names longer than 10 characters are cut to their
        // first 9, so an 11-character name shows 9 characters and a 10-character name stays whole.
        var name = userData.name as String
        if(name.length > 10)
            name = name.substring(0, 9)
        // The size is half the plate height. The name is centred horizontally, with its baseline
        // textSize below the top of the vertically centred text box.
        textPaint.textSize = (Proportions.namePlaceHeight / 2).toFloat()
        val widthUA = textPaint.measureText(name, 0, name.length)
        // The flag sits flagSmallMargin from the plate's left edge and is centred vertically.
        canvas.drawBitmap(playerFlagBitmap, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        canvas.drawText(name, (Proportions.namePlaceWidth - widthUA) / 2.toFloat(), (Proportions.namePlaceHeight - (textPaint.descent() - textPaint.ascent())) / 2 + textPaint.textSize, textPaint)

        opponentNameBitmap = Bitmap.createBitmap(
                Proportions.namePlaceWidth,
                Proportions.namePlaceHeight,
                Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(opponentNameBitmap)
        canvas.drawBitmap(namePlateBitmap, 0f, 0f, null)
        var name2 = opponentInfo.name as String
        if(name2.length > 10)
            name2 = name2.substring(0, 9)
        // No text size is set here; it relies on the player's name above having already set half the plate
        // height, so both names render at the same size.
        val widthoA = textPaint.measureText(name2, 0, name2.length)
        canvas.drawBitmap(opponentFlagBitmap, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        canvas.drawText(name2, (Proportions.namePlaceWidth - widthoA) / 2.toFloat(), (Proportions.namePlaceHeight - (textPaint.descent() - textPaint.ascent())) / 2 + textPaint.textSize, textPaint)


        /////// BALANCE

        drawable = ContextCompat.getDrawable(context,
                R.drawable.balance_placeholder)
        // Balance plate and icons, read by drawStatic1VS1Board to place both plates and their
        // icons.
        drawable?.setBounds(0, 0, Proportions.balancePlaceWidth, Proportions.balancePlaceHeight)
        balancePlaceBitmap = Bitmap.createBitmap(Proportions.balancePlaceWidth,
                Proportions.balancePlaceHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(balancePlaceBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context,
                R.drawable.balance_gems)
        drawable?.setBounds(0, 0, Proportions.balanceIconSize, Proportions.balanceIconSize)
        gemsIconBitmap = Bitmap.createBitmap(Proportions.balanceIconSize,
                Proportions.balanceIconSize,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(gemsIconBitmap)
        drawable?.draw(canvas)

        drawable = ContextCompat.getDrawable(context,
                R.drawable.balance_magic)
        drawable?.setBounds(0, 0, Proportions.balanceIconSize, Proportions.balanceIconSize)
        magicIconBitmap = Bitmap.createBitmap(Proportions.balanceIconSize,
                Proportions.balanceIconSize,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(magicIconBitmap)
        drawable?.draw(canvas)
    }

    /**
     * Builds the same set as draw1VS1Buttons except chat, and adds what the tutorial needs: badges
     * stamped directly rather than through a callback, the two hands, the ball, the card backing
     * and two full-screen glow masks. The masks read boardBounds, so drawRectFs must run first.
     */
    fun drawTutorialButtons(opponentInfo: PlayerInfo, userData: Data) {
        //-------------------------------------------------------------------------------------------

        var d1 = ContextCompat.getDrawable(context, R.drawable.back)
        d1?.setBounds(0, 0, BackButton.WIDTH, BackButton.HEIGHT)
        backButtonBitmap = Bitmap.createBitmap(BackButton.WIDTH, BackButton.HEIGHT, Bitmap.Config.ARGB_8888)
        var canvas1 = Canvas(backButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.glowing)
        d1?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        glowBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(glowBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.hint)
        d1?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        hintButtonBitmap = Bitmap.createBitmap(HintButton.WIDTH, HintButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(hintButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.magic_button)
        d1?.setBounds(0, 0, MagicButton.WIDTH, MagicButton.HEIGHT)
        magicButtonBitmap = Bitmap.createBitmap(MagicButton.WIDTH, MagicButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(magicButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.flip_no_numbers)
        d1?.setBounds(0, 0, FlipButton.WIDTH, FlipButton.HEIGHT)
        flipButtonBitmap = Bitmap.createBitmap(FlipButton.WIDTH, FlipButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(flipButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.free_ace_no_numbers)
        d1?.setBounds(0, 0, FreeAceButton.WIDTH, FreeAceButton.HEIGHT)
        freeAceButtonBitmap = Bitmap.createBitmap(FreeAceButton.WIDTH, FreeAceButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(freeAceButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.magnet_no_numbers)
        d1?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        magnetButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(magnetButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.x_ray_no_numbers)
        d1?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        xRayButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(xRayButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.pluck_no_numbers)
        d1?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        pluckButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(pluckButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.arrow_above_card2)
        d1?.setBounds(0, 0, Proportions.arrowWidth, Proportions.arrowHeight)
        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(arrowBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.center_board)
        d1?.setBounds(0, 0, Proportions.timeChipsHolderWidth, Proportions.timeChipsHolderHeight)
        centerBoardBitmap = Bitmap.createBitmap(Proportions.timeChipsHolderWidth, Proportions.timeChipsHolderHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(centerBoardBitmap)
        d1?.draw(canvas1)

        var str = resources.getString(R.string.vs)
        drawBetText(canvas1, str)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.ring_avatar)
        d1?.setBounds(0, 0, Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
        val ringAvatarBitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(ringAvatarBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        userAvatarBitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(userAvatarBitmap)
        canvas1?.drawBitmap(ringAvatarBitmap, 0f, 0f, null)

        // canvas1 was just assigned a new Canvas, so !! only satisfies the nullable type.
        AvatarHelper.drawAvatarDrawable(userData.info?.avatar, context, canvas1!!)

        //-------------------------------------------------------------------------------------------

        opponentAvatarBitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(opponentAvatarBitmap)
        canvas1?.drawBitmap(ringAvatarBitmap, 0f, 0f, null)

        AvatarHelper.drawAvatarDrawable(opponentInfo.avatar, context, canvas1!!)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.star_avatar)
        d1?.setBounds(0, 0, Proportions.starAvatarWidth, Proportions.starAvatarWidth)
        var starAvatarBitmap = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(starAvatarBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        var starAvatarBitmapWithLevel = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(starAvatarBitmapWithLevel)
        canvas1?.drawBitmap(starAvatarBitmap, 0f, 0f, null)

        textPaint.textSize = ((Proportions.starAvatarWidth / 4).toFloat()) // in Pixels
        // As in draw1VS1Buttons, a null anywhere in the chain produces the text null.
        var level = (userData.info?.stat?.rank?.level).toString()

        if (textPaint.measureText(level, 0, level.length) > (Proportions.namePlaceWidth - Proportions.flagSmallWidth * 2 - Proportions.flagSmallMargin * 2)) {

        } else if (textPaint.measureText(level, 0, level.length) == (Proportions.namePlaceWidth - Proportions.flagSmallWidth * 2 - Proportions.flagSmallMargin * 2).toFloat()) {

        } else {

        }

        canvas1?.drawText(level, (Proportions.starAvatarWidth - textPaint.measureText(level, 0, level.length)) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)

        //-------------------------------------------------------------------------------------------

        var starAvatarBitmapWithLevel2 = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(starAvatarBitmapWithLevel2)
        canvas1?.drawBitmap(starAvatarBitmap, 0f, 0f, null)

        textPaint.textSize = ((Proportions.starAvatarWidth / 4).toFloat()) // in Pixels
        var level2 = (opponentInfo.level).toString()

        canvas1?.drawText(level2, (Proportions.starAvatarWidth - textPaint.measureText(level2, 0, level2.length)) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)

        //-------------------------------------------------------------------------------------------

        canvas1 = Canvas(opponentAvatarBitmap)
        // Both badges go on after the avatar pictures: the opponent's near the right edge and the
        // user's at starAvatarWidth / 7.
        canvas1?.drawBitmap(starAvatarBitmapWithLevel2, (Proportions.ringAvatarWidth - Proportions.starAvatarWidth - Proportions.starAvatarWidth / 7).toFloat(), 0f, null)

        canvas1 = Canvas(userAvatarBitmap)
        canvas1?.drawBitmap(starAvatarBitmapWithLevel, (Proportions.starAvatarWidth / 7).toFloat(), 0f, null)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.plashka_green)
        d1?.setBounds(0, 0, Proportions.namePlaceWidth, Proportions.namePlaceHeight)
        namePlateBitmap = Bitmap.createBitmap(Proportions.namePlaceWidth, Proportions.namePlaceHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(namePlateBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = FlagHelper.getFlagDrawable(context, userData.info?.ccode)
        d1?.setBounds(0, 0, Proportions.flagSmallWidth, Proportions.flagSmallHeight)
        var playerFlag = Bitmap.createBitmap(Proportions.flagSmallWidth, Proportions.flagSmallHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(playerFlag)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = FlagHelper.getFlagDrawable(context, opponentInfo.ccode)
        d1?.setBounds(0, 0, Proportions.flagSmallWidth, Proportions.flagSmallHeight)
        var opponentFlag = Bitmap.createBitmap(Proportions.flagSmallWidth, Proportions.flagSmallHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(opponentFlag)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        playerAvatar = Bitmap.createBitmap(Proportions.namePlaceWidth, Proportions.namePlaceHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(playerAvatar)
        canvas1?.drawBitmap(namePlateBitmap, 0f, 0f, null)

        // Names are cut as in draw1VS1Buttons: more than 10 characters keeps the first 9.
        var name = userData.name as String

        if (name.length > 10) {
            name = name.substring(0, 9)
        }

        textPaint.textSize = ((Proportions.namePlaceHeight / 2).toFloat()) // in Pixels
        canvas1?.drawBitmap(playerFlag, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        canvas1?.drawText(name, (Proportions.namePlaceWidth - textPaint.measureText(name, 0, name.length)) / 2, (Proportions.namePlaceHeight - (textPaint.descent() - textPaint.ascent())) / 2 + textPaint.textSize, textPaint)

        //-------------------------------------------------------------------------------------------

        opponentNameBitmap = Bitmap.createBitmap(Proportions.namePlaceWidth, Proportions.namePlaceHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(opponentNameBitmap)
        canvas1?.drawBitmap(namePlateBitmap, 0f, 0f, null)

        var name2 = opponentInfo.name as String

        if (name2.length > 10) {
            name2 = name2.substring(0, 9)
        }

        canvas1?.drawBitmap(opponentFlag, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        canvas1?.drawText(name2, (Proportions.namePlaceWidth - textPaint.measureText(name2, 0, name2.length)) / 2, (Proportions.namePlaceHeight - (textPaint.descent() - textPaint.ascent())) / 2 + textPaint.textSize, textPaint)

        //-------------------------------------------------------------------------------------------
        val handWidth = Card.WIDTH
        // The hand keeps a 168:312 shape at card width, so 168 gives 312 and 100 gives 185.
        val handHeight = handWidth * 312 / 168


        d1 = ContextCompat.getDrawable(context, R.drawable.tutorial_hand_with_shadow)
        d1?.setBounds(0, 0, handWidth, handHeight)
        handWithShadowBitmap = Bitmap.createBitmap(handWidth, handHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(handWithShadowBitmap)
        d1?.draw(canvas1)
        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.tutorial_hand_no_shadow)
        d1?.setBounds(0, 0, handWidth, handHeight)
        handNoShadowBitmap = Bitmap.createBitmap(handWidth, handHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(handNoShadowBitmap)
        d1?.draw(canvas1)
        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.star_original)
        // ballBitmap uses the star size, so drawBall scales it with the same starBallSourceRect as
        // the explosion star.
        d1?.setBounds(0, 0, Proportions.starSize, Proportions.starSize)
        ballBitmap = Bitmap.createBitmap(Proportions.starSize, Proportions.starSize, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(ballBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.card_alpha_60)
        // Card-sized backing drawn under dimmed faces by drawAnimCardHintTutorial.
        d1?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        cardAlphaBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(cardAlphaBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        centerGlowMaskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(centerGlowMaskBitmap)

        val color = Paint()
        color.color = Color.parseColor("#99000000")

        // The window is 10/9 of the holder width wide and 106/200 of the holder width tall, so a
        // 300 holder gives 333 x 159.
        val clockBorderWidth = Proportions.timeChipsHolderWidth * 10 / 9
        val clockBorderHeight = Proportions.timeChipsHolderWidth * 106 / 200

        d1 = ContextCompat.getDrawable(context, R.drawable.tutorial_glow_for_clock)
        d1?.setBounds(0, 0, clockBorderWidth, clockBorderHeight)
        var time2Bitmap = Bitmap.createBitmap(clockBorderWidth, clockBorderHeight, Bitmap.Config.ARGB_8888)
        var canvas2 = Canvas(time2Bitmap)
        d1?.draw(canvas2)

        //---------------

        //make mask
        val eraserPaint = Paint()
        // CLEAR sets every pixel the rect covers to fully transparent, whatever color the paint
        // has.
        eraserPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        canvas1?.drawRect(0f, 0f, canvas1!!.width.toFloat(), canvas1!!.height.toFloat(), color)

        // The window is centred on the screen horizontally and on the middle of boardBounds
        // vertically. With boardBounds running from y 108 to 252 the middle is 180, so the window
        // starts at 180 - 79 = 101.
        canvas1?.drawRect(((Proportions.width - clockBorderWidth) / 2).toFloat(), boardBounds!!.top + boardBounds!!.height() / 2 - clockBorderHeight / 2, (((Proportions.width - clockBorderWidth) / 2 + clockBorderWidth).toFloat()), boardBounds!!.top + boardBounds!!.height() / 2 - clockBorderHeight / 2 + clockBorderHeight, eraserPaint)

        canvas1?.drawBitmap(time2Bitmap, ((Proportions.width - clockBorderWidth) / 2).toFloat(), boardBounds!!.top + boardBounds!!.height() / 2 - clockBorderHeight / 2, null)


        //-------------------------------------------------------------------------------------------

        topGlowMaskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        // The second mask gets a holder-width window whose top is 38/280 of the holder height, so
        // 38 for a holder 280 tall.
        canvas1 = Canvas(topGlowMaskBitmap)

        val clockBorderWidth1 = Proportions.timeChipsHolderWidth
        val clockBorderHeight1 = Proportions.timeChipsHolderWidth * 106 / 200
        d1 = ContextCompat.getDrawable(context, R.drawable.tutorial_glow_for_clock)
        d1?.setBounds(0, 0, clockBorderWidth1, clockBorderHeight1)
        var time2Bitmap1 = Bitmap.createBitmap(clockBorderWidth1, clockBorderHeight1, Bitmap.Config.ARGB_8888)
        var canvas3 = Canvas(time2Bitmap1)
        d1?.draw(canvas3)

        //---------------

        //make mask
        canvas1?.drawRect(0f, 0f, canvas1!!.width.toFloat(), canvas1!!.height.toFloat(), color)

        // Same punch-then-draw order as the first mask: erasing the window first lets the glow
        // image show over a transparent hole rather than over the dark fill.
        canvas1?.drawRect((Proportions.width - clockBorderWidth1) / 2f, Proportions.timeChipsHolderHeight * 38f / 280f, (Proportions.width - clockBorderWidth1) / 2f + clockBorderWidth1, Proportions.timeChipsHolderHeight * 38f / 280f + clockBorderHeight1, eraserPaint)

        canvas1?.drawBitmap(time2Bitmap1, (Proportions.width - clockBorderWidth1) / 2f, Proportions.timeChipsHolderHeight * 38f / 280f, null)


        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.balance_placeholder)
        // Balance plate and icons, read by drawStaticTutorialBoard.
        d1?.setBounds(0, 0, Proportions.balancePlaceWidth, Proportions.balancePlaceHeight)
        balancePlaceBitmap = Bitmap.createBitmap(Proportions.balancePlaceWidth, Proportions.balancePlaceHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(balancePlaceBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.balance_gems)
        d1?.setBounds(0, 0, Proportions.balanceIconSize, Proportions.balanceIconSize)
        gemsIconBitmap = Bitmap.createBitmap(Proportions.balanceIconSize, Proportions.balanceIconSize, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(gemsIconBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.balance_magic)
        d1?.setBounds(0, 0, Proportions.balanceIconSize, Proportions.balanceIconSize)
        magicIconBitmap = Bitmap.createBitmap(Proportions.balanceIconSize, Proportions.balanceIconSize, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(magicIconBitmap)
        d1?.draw(canvas1)
    }

}
