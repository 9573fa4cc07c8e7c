/*
 * Tests how VegasDialogController orders the bets and steps through them. The bets are given out
 * of order, with all-in listed first. sortBets is checked on its own, and then a controller reads
 * the same bets from the stored modes data and is stepped with plus and minus.
 */
package com.cyvitia.solitaire.controllers

import android.app.Activity
import android.app.Application
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Bet
import com.cyvitia.solitaire.socket.bean.general.Modes
import com.cyvitia.solitaire.socket.bean.general.Vegas
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.cyvitia.solitaire.socket.constant.Bet as BetValue

@RunWith(RobolectricTestRunner::class)
// A plain Application: the app's own one starts Dagger, analytics and the socket.
@Config(application = Application::class)
class VegasDialogControllerTest {

    /**
     * All-in is listed first and the other values out of order, so sorting has real work to do.
     */
    private val bets = listOf(
        Bet("allIn", BetValue.ALL_IN, 0), Bet("b", 5000L, 100), Bet("a", 1000L, 20), Bet("c", 10000L, 200)
    )

    @Test
    fun betsAscendWithAllInLast() {
        // All-in must come last whatever its numeric value, with the other bets in ascending
        // order.
        assertEquals(listOf(1000L, 5000L, 10000L, BetValue.ALL_IN), VegasDialogController.sortBets(bets).map { it.value })
    }

    @Test
    fun plusAndMinusStayWithinTheAllowedBets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // initValues reads the bets from this stored modes record.
        SharedPreferencesUtil.getInstance(activity)
            .putString(UserData.GET_INFO_MODES_DATA, Gson().toJson(Modes(vegas = Vegas(bets))))
        val minus = ImageView(activity)
        val plus = ImageView(activity)
        val controller = VegasDialogController(TextView(activity), TextView(activity), minus, plus, activity)

        // Starts at the smallest bet, so minus is disabled from the start.
        controller.initValues()
        assertEquals(1000L, controller.bet)
        assertFalse(minus.isEnabled)
        // At the lowest bet, minus changes nothing.
        controller.minus()
        assertEquals(1000L, controller.bet)
        // Two steps up: 1000 to 5000, then 5000 to 10000.
        controller.plus()
        controller.plus()
        assertEquals(10000L, controller.bet)
        controller.plus()
        // The all-in step is the top one, so plus is disabled there, and a further plus is
        // ignored.
        assertEquals(BetValue.ALL_IN, controller.bet)
        assertFalse(plus.isEnabled)
        controller.plus()
        assertEquals(BetValue.ALL_IN, controller.bet)
        // One step down from all-in lands on the largest numeric bet, and both buttons are enabled
        // again.
        controller.minus()
        assertEquals(10000L, controller.bet)
        assertTrue(minus.isEnabled && plus.isEnabled)
    }
}
