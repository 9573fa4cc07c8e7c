/*
 * Checks that the sizes Proportions derives from a screen size keep every board layout on screen.
 * Proportions is shared state, so each check calls setProportions before it reads any size. The
 * layout formulas of the game rules and of DrawHelper are rebuilt here in integer pixels, and the
 * font widths are measured with the app's own font files through java.awt.
 */
package com.cyvitia.solitaire.constant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.awt.Font
import java.awt.font.FontRenderContext
import java.io.File

class ProportionsTest {

    /**
     * Landscape screens from 800x480 to 2960x1440, including both 16:9 and 4:3 shapes.
     */
    private val shapes = listOf(800 to 480, 1920 to 1080, 2960 to 1440, 1024 to 768, 2400 to 1080)

    private fun assertBoardFits(width: Int, height: Int) {
        Proportions.setProportions(width, height)
        assertEquals(width, Proportions.width)
        assertEquals(height, Proportions.height)
        // The classic rules lay out seven columns, eight gaps and the power-up column.
        val row = 7 * Proportions.cardWidth + 8 * Proportions.horSpaceCards + Proportions.powerUpWidth
        assertTrue("row $row wider than $width", row <= width)
        // Integer arithmetic: at 1080 px high a card may be at most 1080 * 26 / 100 = 280 px.
        assertTrue(Proportions.cardHeight <= height * 26 / 100)
        assertTrue(Proportions.cardWidth > 0 && Proportions.cardHeight > Proportions.cardWidth)
        assertTrue(Proportions.cardWidthSmall < Proportions.cardWidth)
        // The float card width must match the integer one exactly, so code that uses either form
        // lays out the same.
        assertEquals(Proportions.cardWidth.toFloat(), Proportions.cardWidthFloat, 0f)
        // The bottom bar (menu at the left, magic/hint/back at the right) stays on screen.
        assertTrue(Proportions.menuWidth + Proportions.magicWidth + Proportions.hintWidth + Proportions.backWidth < width)
    }

    @Test
    fun boardFitsWideAndNarrowScreens() {
        assertBoardFits(1920, 1080)
        assertBoardFits(2960, 1440)
        assertBoardFits(1024, 768)
    }

    /**
     * As Rules1VS1.resize and RulesTutorial.resize lay the board out: seven columns, the waste and the
     * stock are ten card widths with eleven equal gaps; under the stock the power-up column holds Magic
     * over Back and Hint, centred side by side, above the row of power-ups and the balance at the bottom.
     */
    @Test
    fun oneVsOneAndTutorialBoardsFitTheScreen() {
        for ((width, height) in shapes) {
            Proportions.setProportions(width, height)
            val at = "at ${width}x$height"
            // Integer division spreads what ten cards leave over eleven equal gaps, and a result
            // of 0 or less means the cards fill the screen.
            val gap = (width - Proportions.cardWidth * 10) / 11
            assertTrue("gap $gap between ten cards $at", gap > 0)
            // Half of what the power-up column leaves beside two Back widths, which puts the Back
            // and Hint pair in the middle of the column.
            val inset = (Proportions.powerUpWidth - Proportions.backWidth * 2) / 2
            // The left edge of the power-up column, which sits half a gap in from the right edge
            // of the screen.
            val column = width - Proportions.powerUpWidth - gap / 2
            // The left edge of Back, which is laid out left of Hint. It must not start left of the
            // column.
            val back = width - Proportions.hintWidth - Proportions.backWidth - inset - gap / 2
            val hintEnd = width - inset - gap / 2
            assertTrue("Back at $back left of the power-up column at $column $at", back >= column)
            assertTrue("Hint ends at $hintEnd past the power-up column $at", hintEnd <= width - gap / 2)

            val stockBottom = Proportions.topScreenSpace + Proportions.cardsRowSpace1VS1 + 2 * Proportions.cardHeight
            // The free height below the stock, minus two power-up heights and the Back height, is
            // halved to centre the panel below the stock. The division by 2f makes the result a
            // float.
            val panel = (height - 2 * Proportions.powerUpHeight - stockBottom - Proportions.backHeight) / 2f + stockBottom
            val magic = panel + Proportions.powerUpBottom
            val backBottom = magic + Proportions.powerUpHeight + Proportions.backHeight
            val powerUpRow = height - Proportions.powerUpHeight + Proportions.powerUpBottom
            // Top of the balance icons: two balance heights and a third of one above the bottom,
            // moved down by powerUpBottom.
            val balanceIcons = height - 2 * Proportions.balancePlaceHeight - Proportions.balancePlaceHeight / 3 + Proportions.powerUpBottom
            assertTrue("Magic at $magic over the stock ending at $stockBottom $at", magic >= stockBottom)
            assertTrue("Back and Hint end at $backBottom, under the power-ups at $powerUpRow $at", backBottom <= powerUpRow)
            assertTrue("Back and Hint end at $backBottom, under the balance at $balanceIcons $at", backBottom <= balanceIcons)
            assertTrue("the power-ups end at ${powerUpRow + Proportions.powerUpHeight} $at", powerUpRow + Proportions.powerUpHeight <= height)
        }
    }

    /**
     * The path is relative to the working directory, so the test must run from the module folder
     * that holds src/main/res.
     */
    private fun font(name: String) = Font.createFont(Font.TRUETYPE_FONT, File("src/main/res/font/$name.ttf"))

    /**
     * Width in pixels at the given size, measured with antialiasing and fractional metrics turned
     * on.
     */
    private fun Font.width(text: String, size: Number) =
        deriveFont(size.toFloat()).getStringBounds(text, FontRenderContext(null, true, true)).width.toFloat()

    /**
     * The Vegas bottom row as DrawHelper draws it: "End game" at 40/130 of the button's height inside the
     * end-game button (magicWidth x magicHeight), the "Win:" label after it, spaced by its width at the
     * count size, and the win strip after the label, centred 82/130 of the button's height above the bottom;
     * above them the column of power-ups (RulesVegasOnline.resize), each with its price.
     */
    @Test
    fun vegasLabelsAndPricesShow() {
        val bold = font("open_sans_bold")
        val extraBold = font("open_sans_extrabold")
        for ((width, height) in shapes) {
            Proportions.setProportions(width, height)
            val at = "at ${width}x$height"
            // The text size is 40/130 of the button height, in integer division when magicHeight
            // is an Int. For example, a 130 px button gives 40 px text.
            val endGame = bold.width("End game", Proportions.magicHeight * 40 / 130)
            assertTrue("\"End game\" $endGame wide on a button ${Proportions.magicWidth} wide $at", endGame <= Proportions.magicWidth)
            val spacing = bold.width("Win:", Proportions.textCountSize)
            val label = extraBold.width("Win:", Proportions.winTextSize)
            // The label starts a third of the spacing in, and the strip starts at 11/6 of it, so
            // the label must end before the strip starts.
            assertTrue("\"Win:\" ends at ${spacing / 3 + label}, under the strip at ${spacing * 11 / 6} $at", spacing / 3 + label <= spacing * 11 / 6)
            // Top of the win strip, computed from the screen height, the button height and the
            // strip height in the same way as in the drawing code described above.
            val strip = Proportions.height + 2 * Proportions.winBackHeight / 87 - 82 * Proportions.magicHeight / 130 - Proportions.winBackHeight / 2
            assertTrue("the win strip ends at ${strip + Proportions.winBackHeight} $at", strip + Proportions.winBackHeight <= height)
            // The power-up column at the left: each button covers the bottom topScreenSpace of the one above.
            val pitch = Proportions.powerUpHeight - Proportions.topScreenSpace
            assertTrue("a price ends at ${Proportions.powerUpTextBottomMargin}, under the next power-up at $pitch $at", Proportions.powerUpTextBottomMargin <= pitch)
            // Five buttons: four steps from the top of the first button, plus the full height of
            // the last one.
            val columnEnd = Proportions.topScreenSpace + 4 * pitch + Proportions.powerUpHeight
            assertTrue("the power-ups end at $columnEnd, under End game $at", columnEnd <= height - Proportions.magicHeight)
        }
    }

    @Test
    fun sizesFollowTheScreen() {
        Proportions.setProportions(1280, 720)
        val small = Proportions.cardHeight
        Proportions.setProportions(2560, 1440)
        // Doubling both sides should double the card height. The 2 px tolerance allows for
        // rounding at each size.
        assertEquals(small * 2.0, Proportions.cardHeight.toDouble(), 2.0)
    }
}
