package com.cyvitia.solitaire.controllers

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v4.content.ContextCompat

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.helpers.FlagHelper

import javax.inject.Inject

/**
 * Rasterises drawables into fixed-size ARGB_8888 bitmaps held in fields. Each call to
 * drawTutorialButtons replaces every cached bitmap.
 */
class DrawHelper(private val context: Context) {

    private var ballBitmap: Bitmap? = null

    private var handWithShadowBitmap: Bitmap? = null
    private var handNoShadowBitmap: Bitmap? = null
    private var centerGlowMaskBitmap: Bitmap? = null
    private var topGlowMaskBitmap: Bitmap? = null

    /**
     * This must be injected before drawTutorialButtons runs. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var resources: Resources
    /**
     * One Paint is shared by every text step. Its textSize carries over from one step to the next,
     * so the order of the steps matters.
     */
    private val textPaint = Paint()
    private var cardAlphaBitmap: Bitmap? = null

    private var backButtonBitmap: Bitmap? = null
    private var glowBitmap: Bitmap? = null
    private var hintButtonBitmap: Bitmap? = null
    private var magicButtonBitmap: Bitmap? = null
    private var flipButtonBitmap: Bitmap? = null
    private var freeAceButtonBitmap: Bitmap? = null
    private var magnetButtonBitmap: Bitmap? = null
    private var xRayButtonBitmap: Bitmap? = null
    private var pluckButtonBitmap: Bitmap? = null

    private var arrowBitmap: Bitmap? = null
    private var centerBoardBitmap: Bitmap? = null
    private var playerAvatar: Bitmap? = null
    private var opponentAvatar: Bitmap? = null
    private var balancePlaceBitmap: Bitmap? = null

    private var namePlateBitmap: Bitmap? = null
    private var playerNameBitmap: Bitmap? = null
    private var opponentNameBitmap: Bitmap? = null
    private var gemsIconBitmap: Bitmap? = null
    private var magicIconBitmap: Bitmap? = null
    private var cachedHeight = 0
    private var drawState = 0
    private var boardBounds: RectF? = null


    /**
     * Builds every bitmap the tutorial screen draws, including both players' avatars, levels,
     * flags and names. When a drawable lookup returns null, the ?. calls skip drawing, and that
     * bitmap stays fully transparent at its full size.
     */
    fun drawTutorialButtons(opponentInfo: PlayerInfo, userData: Data) {
        //-------------------------------------------------------------------------------------------

        var d1 = ContextCompat.getDrawable(context, R.drawable.back)
        // A Drawable's bounds start empty and it draws nothing until they are set. setBounds also
        // scales the art to the bitmap size.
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
        magicButtonBitmap = Bitmap.createBitmap(MagicButton.WIDTH, MagicButton.WIDTH, Bitmap.Config.ARGB_8888)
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
        // The x-ray bitmap uses the MagnetButton dimensions, so changing those dimensions resizes
        // this button as well.
        d1?.setBounds(0, 0, MagnetButton.WIDTH, MagnetButton.HEIGHT)
        xRayButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(xRayButtonBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.pluck_no_numbers)
        // The pluck bitmap also shares the MagnetButton dimensions.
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

        // canvas1 still points at centerBoardBitmap here, so the "vs" text lands on the centre
        // board. This call must stay before canvas1 is reassigned.
        var str = resources.getString(R.string.vs)
        drawBetText(canvas1, str)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.ring_avatar)
        d1?.setBounds(0, 0, Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
        // The ring is kept local and drawn into both avatar bitmaps, so each avatar starts from an
        // identical ring.
        val ringAvatarBitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(ringAvatarBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        playerAvatar = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(playerAvatar)
        // The ring is drawn before the avatar, so the avatar ends up on top of it.
        canvas1?.drawBitmap(ringAvatarBitmap, 0f, 0f, null)

        AvatarHelper.drawAvatarDrawable(userData.info?.avatar, context, canvas1!!)

        //-------------------------------------------------------------------------------------------

        opponentAvatar = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(opponentAvatar)
        canvas1?.drawBitmap(ringAvatarBitmap, 0f, 0f, null)

        AvatarHelper.drawAvatarDrawable(opponentInfo.avatar, context, canvas1!!)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.star_avatar)
        // The star is square: flagged by using starAvatarWidth for both sides.
        d1?.setBounds(0, 0, Proportions.starAvatarWidth, Proportions.starAvatarWidth)
        var starAvatarBitmap = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(starAvatarBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        var starAvatarBitmapWithLevel = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(starAvatarBitmapWithLevel)
        canvas1?.drawBitmap(starAvatarBitmap, 0f, 0f, null)

        // The level text size is a quarter of the star width. Both level labels set the same size.
        textPaint.textSize = ((Proportions.starAvatarWidth / 4).toFloat()) // in Pixels
        // Kotlin's toString() on a null receiver returns the text "null". If info, stat or rank is
        // missing, the star shows that word instead of a number.
        var level = (userData.info?.stat?.rank?.level).toString()

        if (textPaint.measureText(level, 0, level.length) > (Proportions.namePlaceWidth - Proportions.flagSmallWidth * 2 - Proportions.flagSmallMargin * 2)) {

        } else if (textPaint.measureText(level, 0, level.length) == (Proportions.namePlaceWidth - Proportions.flagSmallWidth * 2 - Proportions.flagSmallMargin * 2).toFloat()) {

        } else {

        }

        // The text is centred horizontally. The baseline sits at (W - W/4) / 2 + W/4. For W = 80
        // that is (80 - 20) / 2 + 20 = 50, which roughly centres glyphs of size W/4.
        canvas1?.drawText(level, (Proportions.starAvatarWidth - textPaint.measureText(level, 0, level.length)) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)

        //-------------------------------------------------------------------------------------------

        var starAvatarBitmapWithLevel2 = Bitmap.createBitmap(Proportions.starAvatarWidth, Proportions.starAvatarWidth, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(starAvatarBitmapWithLevel2)
        canvas1?.drawBitmap(starAvatarBitmap, 0f, 0f, null)

        textPaint.textSize = ((Proportions.starAvatarWidth / 4).toFloat()) // in Pixels
        var level2 = (opponentInfo.level).toString()

        canvas1?.drawText(level2, (Proportions.starAvatarWidth - textPaint.measureText(level2, 0, level2.length)) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)

        //-------------------------------------------------------------------------------------------

        canvas1 = Canvas(opponentAvatar)
        // The opponent's star sits at the right edge, inset by W/7. The player's star mirrors it
        // on the left. For a ring of 200 and a star of 70, the x positions are 200 - 70 - 10 = 120
        // and 10.
        canvas1?.drawBitmap(starAvatarBitmapWithLevel2, (Proportions.ringAvatarWidth - Proportions.starAvatarWidth - Proportions.starAvatarWidth / 7).toFloat(), 0f, null)

        canvas1 = Canvas(playerAvatar)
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

        playerNameBitmap = Bitmap.createBitmap(Proportions.namePlaceWidth, Proportions.namePlaceHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(playerNameBitmap)
        canvas1?.drawBitmap(namePlateBitmap, 0f, 0f, null)

        // This cast throws if name is null, so a signed-in user must have a name.
        var name = userData.name as String

        // Names of 11 or more characters keep only their first 9. A name of exactly 10 characters
        // is drawn whole.
        if (name.length > 10) {
            name = name.substring(0, 9)
        }

        // Half the plate height is used as the text size. The opponent plate reuses this size
        // because textPaint is not changed again before it is drawn.
        textPaint.textSize = ((Proportions.namePlaceHeight / 2).toFloat()) // in Pixels
        // The flag sits at flagSmallMargin from the left and is centred vertically in the plate.
        canvas1?.drawBitmap(playerFlag, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        // (descent - ascent) is the line height. Centring that box and adding textSize puts the
        // baseline near the middle. For H = 60, size 30 and a line height of 35, the baseline is
        // 12.5 + 30 = 42.5. The name is centred across the full plate, so the flag can overlap
        // long names.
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
        // This keeps the hand art at a 168:312 width-to-height ratio. The multiply comes before
        // the integer divide, so a width of 100 gives 31200 / 168 = 185, not 100 * 1 = 100.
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
        d1?.setBounds(0, 0, Proportions.starSize, Proportions.starSize)
        ballBitmap = Bitmap.createBitmap(Proportions.starSize, Proportions.starSize, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(ballBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.card_alpha_60)
        d1?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        cardAlphaBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(cardAlphaBitmap)
        d1?.draw(canvas1)

        //-------------------------------------------------------------------------------------------

        centerGlowMaskBitmap = Bitmap.createBitmap(drawState, cachedHeight, Bitmap.Config.ARGB_8888)
        canvas1 = Canvas(centerGlowMaskBitmap)

        val color = Paint()
        color.color = Color.parseColor("#99000000")

        // This is one ninth wider than the holder. For example, 270 * 10 / 9 = 300.
        val clockBorderWidth = Proportions.timeChipsHolderWidth * 10 / 9
        // The height comes from the holder's width, not from clockBorderWidth, so both masks get
        // the same glow height. For a holder width of 270 it is 270 * 106 / 200 = 143 after
        // integer division.
        val clockBorderHeight = Proportions.timeChipsHolderWidth * 106 / 200

        d1 = ContextCompat.getDrawable(context, R.drawable.tutorial_glow_for_clock)
        d1?.setBounds(0, 0, clockBorderWidth, clockBorderHeight)
        var time2Bitmap = Bitmap.createBitmap(clockBorderWidth, clockBorderHeight, Bitmap.Config.ARGB_8888)
        var canvas2 = Canvas(time2Bitmap)
        d1?.draw(canvas2)

        //---------------

        //make mask
        val eraserPaint = Paint()
        // CLEAR mode makes every pixel it touches fully transparent, whatever the paint colour.
        // This cuts a see-through window in the dark overlay.
        eraserPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        // The whole mask is tinted first with #99000000, which is black at alpha 0x99 (153 of
        // 255). The eraser rectangle and the glow must come after this fill, or the fill would
        // cover them again.
        canvas1?.drawRect(0f, 0f, canvas1!!.width.toFloat(), canvas1!!.height.toFloat(), color)

        // The window is centred horizontally on Proportions.width and vertically on the middle of
        // boardBounds. clockBorderHeight / 2 is an integer division, so an odd height shifts the
        // window up by half a pixel.
        canvas1?.drawRect(((Proportions.width - clockBorderWidth) / 2).toFloat(), boardBounds!!.top + boardBounds!!.height() / 2 - clockBorderHeight / 2, (((Proportions.width - clockBorderWidth) / 2 + clockBorderWidth).toFloat()), boardBounds!!.top + boardBounds!!.height() / 2 - clockBorderHeight / 2 + clockBorderHeight, eraserPaint)

        // The glow goes into the cleared window after erasing. It is composited over transparent
        // pixels, not over the dark tint.
        canvas1?.drawBitmap(time2Bitmap, ((Proportions.width - clockBorderWidth) / 2).toFloat(), boardBounds!!.top + boardBounds!!.height() / 2 - clockBorderHeight / 2, null)


        //-------------------------------------------------------------------------------------------

        topGlowMaskBitmap = Bitmap.createBitmap(drawState, cachedHeight, Bitmap.Config.ARGB_8888)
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

        // The top edge is 38/280 of the holder height, computed in floats. A holder height of 280
        // gives 38 px, and 140 gives 19 px.
        canvas1?.drawRect((Proportions.width - clockBorderWidth1) / 2f, Proportions.timeChipsHolderHeight * 38f / 280f, (Proportions.width - clockBorderWidth1) / 2f + clockBorderWidth1, Proportions.timeChipsHolderHeight * 38f / 280f + clockBorderHeight1, eraserPaint)

        canvas1?.drawBitmap(time2Bitmap1, (Proportions.width - clockBorderWidth1) / 2f, Proportions.timeChipsHolderHeight * 38f / 280f, null)


        //-------------------------------------------------------------------------------------------

        d1 = ContextCompat.getDrawable(context, R.drawable.balance_placeholder)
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
