/*
 * Holds the allowed Vegas bets in sorted order and a cursor into them. plus and minus move the
 * cursor within the list's ends, and every move redraws the bet text, the chips per card and both
 * buttons' enabled state. Until initValues runs, the list is empty, so bet reads 0 and both
 * buttons end disabled on any redraw.
 */
package com.cyvitia.solitaire.controllers

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.setResource
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Bet
import com.cyvitia.solitaire.socket.constant.Bet as BetValue

/**
 * Steps the Vegas bet through the bets GetInfo allows (modes.Vegas.bets), from the smallest up to
 * all-in, and writes the bet and the chips paid per card into the dialog. minus is disabled on
 * the smallest bet and plus on the largest.
 */
class VegasDialogController(
    private val betTv: TextView,
    private val eachCardCountTv: TextView,
    private val minusButton: ImageView,
    private val plusButton: ImageView,
    private val activity: Activity
) {
    /**
     * Sorted by sortBets, so index 0 is the smallest amount and all-in, when offered, is last.
     */
    private var bets: List<Bet> = emptyList()
    private var index = 0

    /** The chosen bet; Bet.ALL_IN for all-in, 0 while no bets are known. */
    val bet: Long
        get() = bets.getOrNull(index)?.value ?: 0L

    /** Reloads the allowed bets and goes back to the smallest one. */
    fun initValues() {
        bets = sortBets(UserData.getGetInfoModesData(activity)?.vegas?.bets ?: emptyList())
        index = 0
        showValues()
    }

    fun plus() {
        // On the last bet plus only redraws; with an empty list size - 1 is -1, so index stays 0.
        if (index < bets.size - 1) index++
        showValues()
    }

    fun minus() {
        if (index > 0) index--
        showValues()
    }

    private fun showValues() {
        val current = bets.getOrNull(index)
        if (current?.value == BetValue.ALL_IN) {
            // All-in stakes the whole balance.
            betTv.setResource(UserData.getData(activity)?.info?.balance?.chips ?: 0L)
        } else {
            betTv.setResource(current?.value ?: 0L)
        }
        eachCardCountTv.setResource(current?.card ?: 0)
        if (index > 0) minusButton.enable() else minusButton.disable()
        if (index < bets.size - 1) plusButton.enable() else plusButton.disable()
    }

    /**
     * Example: values 500, ALL_IN, 100 come out as 100, 500, ALL_IN; a null value counts as 0.
     */
    companion object {
        /** Ascending by amount, with all-in (a negative sentinel) after every real amount. */
        fun sortBets(bets: List<Bet>): List<Bet> =
            bets.sortedBy { if (it.value == BetValue.ALL_IN) Long.MAX_VALUE else it.value ?: 0L }
    }
}
