package com.cyvitia.solitaire.controllers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.StepCountButton

import javax.inject.Inject

/**
 * Builds every button, glow and arrow bitmap up front so drawing code only blits ready images.
 * Public bitmaps have private setters; callers read them, and each draw method swaps in new
 * instances.
 */
@SuppressLint("NewApi")
class DrawHelper @Inject
/**
 * The context is used only to load drawables, so each bitmap uses that context's resources and
 * density.
 */
constructor(private val context: Context) {

    private val textPaint: Paint
    // Like the other lateinit bitmaps, reading this before a draw method has assigned it throws
    // UninitializedPropertyAccessException.
    lateinit var magicButtonBitmap: Bitmap; private set

    private lateinit var placeholderBitmap: Bitmap
    private lateinit var flipsPlaceholderBitmap: Bitmap
    lateinit var flipButtonBitmap: Bitmap; private set
    // Kept as a field rather than a local so it always refers to the most recent free-ace bitmap,
    // whichever draw method created it.
    private lateinit var freeAceCanvas: Canvas
    lateinit var freeAceButtonBitmap: Bitmap; private set
    lateinit var magnetButtonBitmap: Bitmap; private set
    private lateinit var xRayButtonBitmap: Bitmap
    private lateinit var pluckButtonBitmap: Bitmap
    lateinit var stepCountButtonBitmap: Bitmap
        private set
    lateinit var glowBitmap: Bitmap
        private set
    lateinit var hintButtonBitmap: Bitmap
        private set
    lateinit var arrowBitmap: Bitmap
        private set
    lateinit var backButtonBitmap: Bitmap
        private set
    private lateinit var menuButtonBitmap: Bitmap
    // Only drawVegasButtons assigns this, so it stays uninitialized after drawBlankButtons or
    // drawOnlineClassicButtons alone.
    private lateinit var endGameButtonBitmap: Bitmap

    // Filled by the inject call in init, not by the constructor; drawVegasButtons needs it for the
    // button label.
    @Inject lateinit var resources: Resources

    init {
        // Must run before any code that reads resources. drawBlankButtons does not use resources,
        // but anything called later that does relies on this having happened.
        Injector.appComponent.inject(this)

        textPaint = Paint()
        // Starting size is two fifths of a card width, e.g. 100 px wide gives 40 px text.
        // drawVegasButtons overwrites it, and the new size stays for later use of this paint.
        textPaint.textSize = Proportions.cardWidthFloat * 2 / 5
        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        // Runs last so that the paint and injected fields already exist. After this every bitmap
        // except endGameButtonBitmap is assigned.
        drawBlankButtons()
    }

    // Default skin set. Each bitmap is a new ARGB_8888 image, which starts fully transparent. If
    // getDrawable returns null, the safe calls skip drawing and the bitmap stays transparent.
    private fun drawBlankButtons() {
        backButtonBitmap = Bitmap.createBitmap(BackButton.WIDTH, BackButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val backCanvas = Canvas(backButtonBitmap)
        // Both branches pick the same drawable, so the UI skin has no effect on this image.
        val backButtonShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.back }
            else -> { R.drawable.back }
        }
        val bbdr = ContextCompat.getDrawable(context, backButtonShape)
        var spriteDrawable: Drawable? = bbdr
        // Bounds equal the bitmap size, so the drawable is scaled to fill the whole image whatever
        // its own intrinsic size.
        spriteDrawable?.setBounds(0, 0, BackButton.WIDTH, BackButton.HEIGHT)
        spriteDrawable?.draw(backCanvas)

        // The glow is card-sized so it can sit exactly over a card.
        glowBitmap = Bitmap.createBitmap(Card.WIDTH, Card.HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(glowBitmap)
        val glowDrawer = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.glowing }
            else -> { R.drawable.glowing }
        }
        val gddr = ContextCompat.getDrawable(context, glowDrawer)
        spriteDrawable = gddr
        spriteDrawable?.setBounds(0, 0, Card.WIDTH, Card.HEIGHT)
        spriteDrawable?.draw(canvas)

        hintButtonBitmap = Bitmap.createBitmap(HintButton.WIDTH, HintButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val hintCanvas = Canvas(hintButtonBitmap)
        val hintShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.hint }
            else -> { R.drawable.hint }
        }
        val hddr = ContextCompat.getDrawable(context, hintShape)
        spriteDrawable = hddr
        spriteDrawable?.setBounds(0, 0, HintButton.WIDTH, HintButton.HEIGHT)
        spriteDrawable?.draw(hintCanvas)

        stepCountButtonBitmap = Bitmap.createBitmap(StepCountButton.WIDTH, StepCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val stepCanvas = Canvas(stepCountButtonBitmap)
        val stepShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.cs_uni_placeholder_cards }
            else -> { R.drawable.cs_uni_placeholder_cards }
        }
        val sbdr = ContextCompat.getDrawable(context, stepShape)
        spriteDrawable = sbdr
        spriteDrawable?.setBounds(0, 0, StepCountButton.WIDTH, StepCountButton.HEIGHT)
        spriteDrawable?.draw(stepCanvas)

        flipsPlaceholderBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipCanvas = Canvas(flipsPlaceholderBitmap)
        val flipShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.cs_uni_placeholder_flip }
            else -> { R.drawable.cs_uni_placeholder_flip }
        }
        val fpdr = ContextCompat.getDrawable(context, flipShape)
        spriteDrawable = fpdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(flipCanvas)

        // The plain placeholder uses the flips-count button dimensions, so it matches
        // flipsPlaceholderBitmap in size.
        placeholderBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val placeholderCanvas = Canvas(placeholderBitmap)
        val placeholderShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.cs_uni_placeholder }
            else -> { R.drawable.cs_uni_placeholder }
        }
        val phdr = ContextCompat.getDrawable(context, placeholderShape)
        spriteDrawable = phdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(placeholderCanvas)

        menuButtonBitmap = Bitmap.createBitmap(MenuButton.WIDTH, MenuButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val menuCanvas = Canvas(menuButtonBitmap)
        val menuShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.menu_button }
            else -> { R.drawable.menu_button }
        }
        val mdr = ContextCompat.getDrawable(context, menuShape)
        spriteDrawable = mdr
        spriteDrawable?.setBounds(0, 0, MenuButton.WIDTH, MenuButton.HEIGHT)
        spriteDrawable?.draw(menuCanvas)

        magicButtonBitmap = Bitmap.createBitmap(MagicButton.WIDTH, MagicButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val magicCanvas = Canvas(magicButtonBitmap)
        val magicShape = when(Variants.uiSkin) {
            UiSkin.Default -> { R.drawable.magic_button }
            else -> { R.drawable.magic_button }
        }
        val mddr = ContextCompat.getDrawable(context, magicShape)
        spriteDrawable = mddr
        spriteDrawable?.setBounds(0, 0, MagicButton.WIDTH, MagicButton.HEIGHT)
        spriteDrawable?.draw(magicCanvas)

        flipButtonBitmap = Bitmap.createBitmap(FlipButton.WIDTH, FlipButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipButtonCanvas = Canvas(flipButtonBitmap)
        // Only the default UI skin gets the drawable. Any other skin gets a solid red fill.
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

        freeAceButtonBitmap = Bitmap.createBitmap(FreeAceButton.WIDTH, FreeAceButton.HEIGHT, Bitmap.Config.ARGB_8888)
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

        // Here magnet, x-ray and pluck are solid red fills. The drawables for them are loaded only
        // by drawOnlineClassicButtons and drawVegasButtons.
        magnetButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val magnetCanvas = Canvas(magnetButtonBitmap)
        magnetCanvas.drawColor(Color.RED)

        // The x-ray and pluck bitmaps reuse the magnet button dimensions.
        xRayButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val xRayCanvas = Canvas(xRayButtonBitmap)
        xRayCanvas.drawColor(Color.RED)

        pluckButtonBitmap = Bitmap.createBitmap(MagnetButton.WIDTH, MagnetButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val pluckCanvas = Canvas(pluckButtonBitmap)
        pluckCanvas.drawColor(Color.RED)

        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight, Bitmap.Config.ARGB_8888)
        val arrowCanvas = Canvas(arrowBitmap)
        when(Variants.uiSkin) {
            UiSkin.Default -> {
                // The card skin matters only for the arrow, and only in this method. The other
                // draw methods always use arrow_above_card2.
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

    // Replaces every bitmap drawBlankButtons made, with no skin checks, using the real magnet,
    // x-ray and pluck drawables. New bitmaps are allocated and the old ones are not recycled here.
    // A caller still holding an old reference keeps drawing the old image.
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

        flipsPlaceholderBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val flipCanvas = Canvas(flipsPlaceholderBitmap)
        val flipShape = R.drawable.cs_uni_placeholder_flip
        val fpdr = ContextCompat.getDrawable(context, flipShape)
        spriteDrawable = fpdr
        spriteDrawable?.setBounds(0, 0, FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT)
        spriteDrawable?.draw(flipCanvas)

        placeholderBitmap = Bitmap.createBitmap(FlipsCountButton.WIDTH, FlipsCountButton.HEIGHT, Bitmap.Config.ARGB_8888)
        val placeholderCanvas = Canvas(placeholderBitmap)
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

    // Replaces back, glow, hint, magic, flip, free-ace, magnet, x-ray, pluck and arrow, and adds
    // the end-game button. Step-count, both placeholders and the menu bitmap are not touched, so
    // they keep whatever an earlier draw method produced.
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

        // The drawable below is bounded by WIDTH by HEIGHT, while the bitmap is created from the
        // sizes given here. Any part of the bounds outside the bitmap is clipped.
        endGameButtonBitmap = Bitmap.createBitmap(EndGameButton.WIDTH, EndGameButton.WIDTH, Bitmap.Config.ARGB_8888)
        val endGameCanvas = Canvas(endGameButtonBitmap)
        val endGameShape = R.drawable.end_game
        val eddr = ContextCompat.getDrawable(context, endGameShape)
        spriteDrawable = eddr
        spriteDrawable?.setBounds(0, 0, EndGameButton.WIDTH, EndGameButton.HEIGHT)
        spriteDrawable?.draw(endGameCanvas)

        // The label is drawn onto the bitmap once. Changing the string resource needs this method
        // to run again before it shows.
        val egStr = resources.getString(R.string.end_game_button)
        // Integer arithmetic runs before toFloat, so the size truncates. HEIGHT 130 gives 40;
        // HEIGHT 100 gives 4000 / 130 = 30.
        textPaint.textSize = (EndGameButton.HEIGHT * 40 / 130).toFloat()
        // The width is measured after the size change, so centring uses the new size.
        val egStrLength = textPaint.measureText(egStr, 0, egStr.length)
        // x centres the text horizontally and goes negative when the text is wider than the
        // button, clipping both sides. y is the baseline at about 62/130 of the height, e.g.
        // HEIGHT 100 gives 6200 / 130 = 47, also truncated.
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

        // This arrow ignores the card skin, unlike the one drawBlankButtons makes.
        arrowBitmap = Bitmap.createBitmap(Proportions.arrowWidth, Proportions.arrowHeight, Bitmap.Config.ARGB_8888)
        val arrowCanvas = Canvas(arrowBitmap)
        val arrow2 = R.drawable.arrow_above_card2
        val addr = ContextCompat.getDrawable(context, arrow2)
        spriteDrawable = addr
        spriteDrawable?.setBounds(0, 0, Proportions.arrowWidth, Proportions.arrowHeight)
        spriteDrawable?.draw(arrowCanvas)
    }

}
