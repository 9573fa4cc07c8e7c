/*
 * Tests the format helpers used for chips, countdowns, user ids and city targets, calling both
 * their extension and their plain-function forms.
 */
package com.cyvitia.solitaire.extensions

import com.cyvitia.solitaire.socket.bean.general.Game
import com.cyvitia.solitaire.socket.bean.general.Info
import com.cyvitia.solitaire.socket.bean.general.Target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FormatExtensionsTest {

    @Test
    fun letterFormatShortensChips() {
        assertEquals("999", 999L.toLetterFormat())
        assertEquals("1K", 1000L.toLetterFormat())
        assertEquals("1.2K", 1250L.toLetterFormat())
        // The value is cut to one decimal rather than rounded, so 999,999 shows as 999.9K and not
        // 1M. A zero decimal is dropped, so 1000 shows as 1K.
        assertEquals("999.9K", 999_999L.toLetterFormat())
        assertEquals("3.4M", 3_400_000L.toLetterFormat())
        assertEquals("2B", 2_000_000_000L.toLetterFormat())
        // The Int form gives the same result as the Long form.
        assertEquals("15K", 15_000.toLetterFormat())
        assertEquals("-1.5K", toLetterFormat(-1500L))
    }

    @Test
    fun weeklyCountdownShowsDays() {
        // 2 days and 5 hours make 53 hours, or 190,800 s. Adding 14 min and 9 s gives 191,649 s,
        // which is then turned into milliseconds.
        val millis = ((2 * 24 + 5) * 3600 + 14 * 60 + 9) * 1000L
        // Hours, minutes and seconds are padded to two digits, but the days are not.
        assertEquals("2d:05h:14m:09s", millis.formatToDays())
        assertEquals("0d:00h:00m:00s", 0L.formatToDays())
    }

    @Test
    fun uidMustBeFourDashedBlocks() {
        // Four blocks of three digits joined by dashes pass. Three blocks, missing dashes, or a
        // letter fail.
        assertTrue("123-456-789-012".isUIDValid())
        assertFalse("123-456-789".isUIDValid())
        assertFalse("123456789012".isUIDValid())
        assertFalse("12a-456-789-012".isUIDValid())
    }

    @Test
    fun cityHelpersReadTheTarget() {
        val paris = Target(info = Info(name = "Paris", level = 7), game = Game(bet = 25_000L, draw = 3, length = 185))
        assertEquals(7, paris.getCityGoalLvl())
        assertEquals(7, getCityGoalLvl(paris))
        // A null target gives level 0.
        assertEquals(0, getCityGoalLvl(null))
        assertEquals(25_000L, getCityBetLong(paris))
        assertEquals("25K", paris.getCityBet())
        // A length of 185 s shows as 3:05, minutes then seconds padded to two digits.
        assertEquals("3:05", paris.getCityGameDuration())
        // A target with no game gives a bet of 0.
        assertEquals(0L, getCityBetLong(Target()))
    }
}
