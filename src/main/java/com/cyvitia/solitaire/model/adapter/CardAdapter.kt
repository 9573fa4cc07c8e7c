/*
 * Converts cards between the client's Card model and the server's Layout, translating suit codes
 * in both directions.
 */
package com.cyvitia.solitaire.model.adapter

import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.socket.bean.general.Layout

object CardAdapter {
    private val SERVER_SUIT_1 = 0x1
    private val SERVER_SUIT_2 = 0x2
    private val SERVER_SUIT_3 = 0x3
    private val SERVER_SUIT_4 = 0x4

    /**
     * Server suits 1, 2, 3 and 4 become client suits 3, 1, 0 and 2; getServerSuit is the exact
     * inverse, and both return -1 for any other code.
     */
    fun getClientSuit(serverSuit: Int): Int =
        when (serverSuit) {
            SERVER_SUIT_1 -> 3
            SERVER_SUIT_2 -> 1
            SERVER_SUIT_3 -> 0
            SERVER_SUIT_4 -> 2

            else          -> -1
        }

    fun getServerSuit(clientSuit: Int): Int =
        when (clientSuit) {
            3    -> SERVER_SUIT_1
            1    -> SERVER_SUIT_2
            2    -> SERVER_SUIT_4
            0    -> SERVER_SUIT_3

            else -> -1
        }

    /**
     * A card converted this way is always marked shown.
     */
    fun getLayoutFromCard(card: Card): Layout = Layout().apply {
        cost = card.value
        suit = getServerSuit(card.suit)
        show = true
    }

    /**
     * A null cost or suit throws; an unknown suit still yields a Card with suit -1.
     */
    fun getCardFromLayout(layout: Layout): Card {
        val intValue = layout.cost as Int
        val suit = layout.suit!!

        val clientSuit = getClientSuit(suit)

        return Card(intValue, clientSuit)
    }
}
