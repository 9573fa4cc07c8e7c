package com.cyvitia.solitaire.controllers

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.helpers.FlagHelper

import javax.inject.Inject

class DrawHelper(private val context: Context) {

    @Inject
    lateinit var resources: Resources

    private var state = 0

    private lateinit var glowBitmap: Bitmap
    private lateinit var opponentAvatarBitmap: Bitmap
    private lateinit var opponentNameBitmap: Bitmap
    private lateinit var playerAvatar: Bitmap
    private lateinit var userAvatarBitmap: Bitmap
    private lateinit var namePlateBitmap: Bitmap
    private lateinit var centerBoardBitmap: Bitmap
    private lateinit var arrowBitmap: Bitmap
    private lateinit var bitmapSlotUa: Bitmap
    private lateinit var balancePlaceBitmap: Bitmap
    private lateinit var gemsIconBitmap: Bitmap
    private lateinit var magicIconBitmap: Bitmap

    /**
     * Kept as a field so the canvas outlives this call. It is the canvas handed to AvatarHelper
     * together with drawOpponentAvatar.
     */
    private lateinit var avatarOpponentCanvas: Canvas

    private val textPaint = Paint()

    private lateinit var backButtonBitmap: Bitmap
    private lateinit var hintButtonBitmap: Bitmap
    private lateinit var magicButtonBitmap: Bitmap
    private lateinit var flipButtonBitmap: Bitmap
    private lateinit var freeAceButtonBitmap: Bitmap
    private lateinit var magnetButtonBitmap: Bitmap
    private lateinit var xRayButtonBitmap: Bitmap
    private lateinit var pluckButtonBitmap: Bitmap
    private lateinit var chatButtonBitmap: Bitmap


    /**
     * Renders each drawable into a fixed-size ARGB_8888 bitmap held in a field. This must run
     * before any of those lateinit fields are read, or they throw
     * UninitializedPropertyAccessException. Each call replaces every bitmap, and it reads the
     * injected resources, so injection must happen first.
     */
    fun draw1VS1Buttons(opponentInfo: PlayerInfo, userData: Data){

        // getDrawable may return null. The ?. calls then skip drawing, and the fresh bitmap stays
        // fully transparent rather than failing.
        var drawable = ContextCompat.getDrawable(context, R.drawable.back)
        // The bounds match the bitmap size, so the drawable is scaled to fill the bitmap exactly.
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
                MagicButton.WIDTH,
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

        drawable = ContextCompat.getDrawable(context, R.drawable.center_board)
        drawable?.setBounds(0, 0, Proportions.timeChipsHolderWidth, Proportions.timeChipsHolderHeight)
        centerBoardBitmap = Bitmap.createBitmap(Proportions.timeChipsHolderWidth, Proportions.timeChipsHolderHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(centerBoardBitmap)
        drawable?.draw(canvas)

        val vs = resources.getString(R.string.vs)

        // At this point canvas still wraps centerBoardBitmap, so the text goes onto the board.
        // Moving this call below the next canvas reassignment would put it on another bitmap.
        drawBetText(canvas, vs)


        // USER AVATAR
        drawable = ContextCompat.getDrawable(context,
                R.drawable.ring_avatar)

        drawable?.setBounds(0, 0, Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
        // The ring is rendered once and copied into both the user and opponent avatar bitmaps.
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
        // The ring goes down first so the avatar drawn next on the same canvas lands on top of it.
        canvasUA.drawBitmap(ringAvatar, 0f, 0f, null)

        AvatarHelper.drawAvatarDrawable(userData.info?.avatar, context, canvasUA)

        /// OPPONENT AVATAR

        opponentAvatarBitmap = Bitmap.createBitmap(
                Proportions.ringAvatarWidth,
                Proportions.ringAvatarHeight,
                Bitmap.Config.ARGB_8888
        )
        avatarOpponentCanvas = Canvas(opponentAvatarBitmap)
        avatarOpponentCanvas.drawBitmap(ringAvatar, 0f, 0f, null)

        drawable = ContextCompat.getDrawable(context,
                R.drawable.star_avatar)

        drawable?.setBounds(0, 0, Proportions.starAvatarWidth, Proportions.starAvatarWidth)
        // The star is square, using starAvatarWidth for both sides, and is shared by both level
        // badges.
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
        // Level text is a quarter of the star width.
        textPaint.textSize = (Proportions.starAvatarWidth / 4).toFloat()
        val levelA = opponentInfo.level.toString()
        val widthA = textPaint.measureText(levelA, 0, levelA.length)
        // The level is centered in the star: x uses the measured text width, and the baseline sits
        // at (W - W/4) / 2 + W/4 with integer division, where W is starAvatarWidth and the text
        // size is W/4. For W = 80 the text size is 20 and the baseline is 30 + 20 = 50.
        canvasSlotUa.drawText(levelA, (Proportions.starAvatarWidth - widthA) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)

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
        // If info, stat or rank is null, the safe-call chain yields null and toString() gives the
        // text "null", which is then drawn in the star.
        val level = userData.info?.stat?.rank?.level.toString()
        val width = textPaint.measureText(level, 0, level.length)
        val width2 = Proportions.namePlaceWidth - Proportions.flagSmallWidth*2 - Proportions.flagSmallMargin*2
        canvasSlot.drawText(level, (Proportions.starAvatarWidth - width) / 2, ((Proportions.starAvatarWidth - Proportions.starAvatarWidth / 4) / 2 + Proportions.starAvatarWidth / 4).toFloat(), textPaint)
        // Drawn after the user's avatar, so the level star sits above it, offset W/7 from the left
        // (10 px for W = 70).
        canvasUA.drawBitmap(bitmapSlot, (Proportions.starAvatarWidth / 7).toFloat(), 0f, null)


        ////// NAME HOLDER

        drawable = ContextCompat.getDrawable(context,
                R.drawable.plashka_green)

        drawable?.setBounds(0, 0, Proportions.namePlaceWidth, Proportions.namePlaceHeight)
        namePlateBitmap = Bitmap.createBitmap(Proportions.namePlaceWidth, Proportions.namePlaceHeight,
                Bitmap.Config.ARGB_8888)
        canvas = Canvas(namePlateBitmap)
        drawable?.draw(canvas)


        // When no flag drawable comes back, the flag bitmap stays transparent and the plate shows
        // only the name.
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
        // The cast throws when the name is null, before anything is drawn on the plate.
        var name = userData.name as String
        // Names over 10 characters are cut to their first 9, so a 12-character name shows 9. A
        // name of exactly 10 is kept whole.
        if(name.length > 10)
            name = name.substring(0, 9)
        // Name text is half the plate height. This size also carries over to the opponent's name.
        textPaint.textSize = (Proportions.namePlaceHeight / 2).toFloat()
        val widthUA = textPaint.measureText(name, 0, name.length)
        // The flag sits at the left margin, centered vertically at (H - flagHeight) / 2, so H = 60
        // with a 30 px flag gives y = 15.
        canvas.drawBitmap(playerFlagBitmap, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        // (H - (descent - ascent)) / 2 centers the line height on the plate, and adding textSize
        // moves from that top edge down to the baseline. For H = 60, text size 30 and a line
        // height of 35, the baseline is 12.5 + 30 = 42.5. "2.toFloat()" binds first, so x is
        // (plate width - text width) / 2f.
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
        // No text size is set here; it relies on line 298 having already set half the plate
        // height, so both names render at the same size.
        val widthoA = textPaint.measureText(name2, 0, name2.length)
        canvas.drawBitmap(opponentFlagBitmap, Proportions.flagSmallMargin.toFloat(), ((Proportions.namePlaceHeight - Proportions.flagSmallHeight) / 2).toFloat(), null)
        canvas.drawText(name2, (Proportions.namePlaceWidth - widthoA) / 2.toFloat(), (Proportions.namePlaceHeight - (textPaint.descent() - textPaint.ascent())) / 2 + textPaint.textSize, textPaint)


        /////// BALANCE

        drawable = ContextCompat.getDrawable(context,
                R.drawable.balance_placeholder)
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
}
