/*
 * Builds Step records for a move log, mapping local place indices to server places through
 * CardPlaceAdapter. Plain moves put from, to and card on the Step itself. The four-argument
 * power-up variant nests these in a Move next to power, while the other variants carry only power,
 * or power with a layout.
 */
package com.cyvitia.solitaire.socket.helpers

import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.bean.general.Move
import com.cyvitia.solitaire.socket.bean.general.Step

object LogHelper {
    fun addMove(from: Int, to: Int, card: Int): Step {
        val result = Step()
        result.from = CardPlaceAdapter.getServerPlace(from)
        result.to = CardPlaceAdapter.getServerPlace(to)
        result.card = card
        return result
    }

    fun addPowerUpMove(from: Int, to: Int, card: Int, powerup: Int): Step {
        val result = Step()
        result.power = powerup

        val move = Move()

        move.from = CardPlaceAdapter.getServerPlace(from)
        move.to = CardPlaceAdapter.getServerPlace(to)
        move.card = card
        result.move = move

        return result
    }

    /**
     * Produces the same Step as addMove; no power value is set.
     */
    fun addPowerUpMove(from: Int, to: Int, card: Int): Step {
        val result = Step()

        result.from = CardPlaceAdapter.getServerPlace(from)
        result.to = CardPlaceAdapter.getServerPlace(to)
        result.card = card
        return result
    }

    fun addPowerUpNoMove(powerup: Int): Step {
        val result = Step()
        result.power = powerup
        result.move = null
        return result
    }

    fun addPowerUpLayout(layout: List<List<Layout>>, powerup: Int): Step{
        val result = Step()
        result.power = powerup
        // Copies each row and the outer list, so later edits to the caller's lists don't reach
        // this Step; Layout objects stay shared.
        result.layout = layout.map { it.toMutableList() }.toMutableList()
        return result
    }
}
