package com.cyvitia.solitaire.constant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProportionsTest {

    private fun assertBoardFits(width: Int, height: Int) {
        Proportions.setProportions(width, height)
        assertEquals(width, Proportions.width)
        assertEquals(height, Proportions.height)
        // The classic rules lay out seven columns, eight gaps and the power-up column.
        val row = 7 * Proportions.cardWidth + 8 * Proportions.horSpaceCards + Proportions.powerUpWidth
        assertTrue("row $row wider than $width", row <= width)
        assertTrue(Proportions.cardHeight <= height * 26 / 100)
        assertTrue(Proportions.cardWidth > 0 && Proportions.cardHeight > Proportions.cardWidth)
        assertTrue(Proportions.cardWidthSmall < Proportions.cardWidth)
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

    @Test
    fun sizesFollowTheScreen() {
        Proportions.setProportions(1280, 720)
        val small = Proportions.cardHeight
        Proportions.setProportions(2560, 1440)
        assertEquals(small * 2.0, Proportions.cardHeight.toDouble(), 2.0)
    }
}
