package com.cyvitia.solitaire.controllers

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.StepCountButton

import javax.inject.Inject

class DrawHelper {

    companion object {
        val CARD_GLOWING_PADDING = 5
        val STATE_NONE = -1
        val STATE_LAYERS = 1
        val STATE_MENU = 2
    }

    @Inject
    lateinit var resources: Resources
    private val context: Context

    private lateinit var hiddenCardBitmap: Bitmap
    /**
     * These 50x50 bitmaps are only placeholders until drawCards replaces each slot. The loop there
     * writes 52 slots, so SUITS_AND_RANKS_COUNT must be at least 52.
     */
    private val cardFaceBitmaps: Array<Bitmap> = Array(Card.SUITS_AND_RANKS_COUNT, { index: Int -> Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) })
    private val cardTopBitmaps: Array<Bitmap> = Array(Card.SUITS_AND_RANKS_COUNT, { index: Int -> Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) })
    private val smallCardBitmaps: Array<Bitmap> = Array(Card.SUITS_AND_RANKS_COUNT, { index: Int -> Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) })

    //betting
    private val highlightTextPaint: Paint
    private var betBounds: RectF? = null
    private var betTextBounds: RectF? = null

    //menu
    private lateinit var avatarOpponentCanvas: Canvas
    private var drawState: Int = 0
    private var restoreState: Int = 0

    private lateinit var backButtonBitmap: Bitmap
    private lateinit var hintButtonBitmap: Bitmap
    private lateinit var stepCountButtonBitmap: Bitmap
    private lateinit var menuButtonBitmap: Bitmap
    private lateinit var smallCoverAPlaceholderBitmap: Bitmap
    private lateinit var flipsCountButtonBitmap: Bitmap
    private lateinit var uniPlaceholderBitmap: Bitmap
    private var starAvatarBitmap: Bitmap? = null
    private lateinit var explosionStarBitmap: Bitmap
    private lateinit var hiddenCardTopBitmap: Bitmap
    private lateinit var coverPlaceholderBitmap: Bitmap
    private lateinit var coverAPlaceholderBitmap: Bitmap
    private lateinit var moreFlipsBitmap: Bitmap
    private lateinit var noMoreFlipsBitmap: Bitmap
    private lateinit var glowBitmap: Bitmap


    init {
        context = App.provideApplicationContext()
        //betting
        highlightTextPaint = Paint()
        highlightTextPaint.color = Color.YELLOW
        highlightTextPaint.style = Paint.Style.FILL
        betBounds = RectF()
        betTextBounds = RectF()
        // Both states start as STATE_NONE rather than the field default 0.
        drawState = STATE_NONE
        restoreState = STATE_NONE
    }

    ///////////////////////////////////////////
    //region Betting
    fun drawOwnPoints(canvas: Canvas, pointsOwn: String, textSize: Float = 0f) {

        // The box is given as fractions of a 302 x 280 holder image. With a holder width of 604,
        // left = 66 and right = 260.
        betBounds?.left = Proportions.timeChipsHolderWidth * 33f / 302
        betBounds?.top = Proportions.timeChipsHolderHeight * 68f / 280
        betBounds?.right = Proportions.timeChipsHolderWidth * 130f / 302
        betBounds?.bottom = Proportions.timeChipsHolderHeight * 158f / 280
        betTextBounds?.left = betBounds?.left!!
        betTextBounds?.top = betBounds?.top!!

        // A textSize of 0 means automatic sizing. Fewer than 3 characters get 2/9 of the holder
        // height and longer strings get 1/6, so a height of 270 gives 60 or 45.
        if (textSize != 0f)
            highlightTextPaint.textSize = textSize
        else {
            if (pointsOwn.length < 3)
                highlightTextPaint.textSize = (Proportions.timeChipsHolderHeight * 2 / 9).toFloat()
            else
                highlightTextPaint.textSize = (Proportions.timeChipsHolderHeight / 6).toFloat()
        }
        // Until the two lines after next, right and bottom hold the text's width and height, not
        // coordinates.
        betTextBounds?.right = highlightTextPaint.measureText(pointsOwn, 0, pointsOwn.length)
        betTextBounds?.bottom = highlightTextPaint.descent() - highlightTextPaint.ascent()
        // Centers the text in the box. A box 97 wide with text 40 wide moves left by 28.5.
        betTextBounds!!.left += (betBounds!!.width() - betTextBounds!!.right) / 2.0f
        betTextBounds!!.top += (betBounds!!.height() - betTextBounds!!.bottom) / 2.0f
        // Offsets x by the holder's left edge, with the holder centered on screen. ascent is
        // negative, so top - ascent is the baseline.
        canvas.drawText(pointsOwn, ((Proportions.width - Proportions.timeChipsHolderWidth) / 2 + betTextBounds!!.left), betTextBounds!!.top - highlightTextPaint.ascent(), highlightTextPaint)
    }

    fun drawOpponentPoints(canvas: Canvas, pointsOpponent: String, textSize: Float = 0f) {

        // Same layout as drawOwnPoints but with the right-hand box (172..269 of 302).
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
     * Builds every card bitmap from the current Card and Proportions sizes. A zero size makes
     * createBitmap throw, so call this after those sizes are known and again whenever they change.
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

        // Crops the top strip of the card back, 2 * HIDDEN_SPACING tall. It needs the back already
        // drawn and HIDDEN_SPACING * 2 <= Card.HEIGHT, or createBitmap throws.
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
        smallCoverAPlaceholderBitmap = Bitmap.createBitmap(Card.WIDTH_SMALL, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        // Reuses the cover_a drawable with small bounds after its full-size draw.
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

        // The array index is suit * 13 + rank, with rank 0 named "a" and rank 12 named "k", so
        // index 14 is "b2". The loop below depends on this order and on the 52-entry length.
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

                // The face was already drawn at full size, so the same drawable is resized here
                // and drawn again for the small copy. Keep this after the full-size draw.
                drawable?.setBounds(0, 0, Card.WIDTH_SMALL, Card.HEIGHT_SMALL)
                // Crops the top third of the finished face bitmap. It must come after the face is
                // drawn onto cardFaceBitmaps.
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
    }

    private fun drawOpponentAvatar() {
        // Places the star near the right edge, inset by a seventh of its width. A ring 140 wide
        // and a star 70 wide give x = 140 - 70 - 10 = 60.
        avatarOpponentCanvas.drawBitmap(starAvatarBitmap, (Proportions.ringAvatarWidth - Proportions.starAvatarWidth - Proportions.starAvatarWidth / 7).toFloat(), 0f, null)
    }


    /**
     * Builds the button and glow bitmaps from each button's WIDTH and HEIGHT, so those sizes must
     * be set first.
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
        // The plain placeholder uses the flips button size, not a size of its own.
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
}
