/*
 * Builds the server's 13-place table layout from the client's card places, translating place
 * indexes with getLocalPlace and getServerPlace because the two sides order places differently.
 */
package com.cyvitia.solitaire.model.adapter

import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.socket.bean.general.Layout

object CardPlaceAdapter {
    fun getLayout(cardPlaces: Array<CardPlace>): List<List<Layout>> {
        val list = arrayListOf<List<Layout>>()
        // The outer list is in server order: entry i holds the cards of local place
        // getLocalPlace(i), so cardPlaces needs at least 13 entries.
        for (i in 0..12) {
            val place = cardPlaces[getLocalPlace(i)]
            val list1 = arrayListOf<Layout>()
            for (i1 in 0..place.cardCount - 1) {
                // With hiddenCardCount 2 and five cards, cards 2 to 4 are shown. A place whose
                // hiddenCardCount is 0 has every card marked hidden, except server places 9 to 12,
                // which are always shown.
                var show = i1 >= place.hiddenCardCount && place.hiddenCardCount != 0
                if (i >= 9 && i <= 12) show = true
                list1.add(Layout().apply {
                    cost = place.cards?.get(i1)?.value
                    suit = place.cards?.get(i1)?.let { CardAdapter.getServerSuit(it.suit) }
                    this.show = show
                })
            }

            list.add(list1)
        }

        return list
    }

    /**
     * Places 0 and 1 keep their index, server 2 to 8 reverse onto local 12 to 6 (7 staying 7), and
     * server 9 to 12 map to local 2 to 5; getServerPlace below is the inverse.
     */
    fun getLocalPlace(serverPlace: Int): Int =
        when (serverPlace) {
            0  -> 0
            1  -> 1
            2  -> 12
            3  -> 11
            4  -> 10
            5  -> 9
            6  -> 8
            7  -> 7
            8  -> 6
            9  -> 2
            10 -> 3
            11 -> 4
            12 -> 5

            else -> -1
        }

    fun getServerPlace(localPlace: Int): Int =
        when (localPlace) {
            0  -> 0
            1  -> 1
            2  -> 9
            3  -> 10
            4  -> 11
            5  -> 12
            6  -> 8
            7  -> 7
            8  -> 6
            9  -> 5
            10 -> 4
            11 -> 3
            12 -> 2

            else -> -1
        }
}
