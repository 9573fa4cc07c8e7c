package com.cyvitia.solitaire.model

import com.cyvitia.solitaire.model.adapter.CardAdapter
import com.cyvitia.solitaire.socket.bean.general.Layout
import java.util.Random

/**
 * Holds one shared deck for the whole process; init, initFromServer, clean and loadSave all
 * replace the same arrays.
 */
object Deck {

    //An array of cards
    private var cards: Array<Card?>? = null

    //Saved copy of the shuffled deck
    var saveCards: Array<Card?>? = null

    //Number of cards in the deck
    var cardCount = 52


    //Initializing of deck
    fun init() {

        //Create deck
        cards = arrayOfNulls(52)
        saveCards = arrayOfNulls(52)
        cardCount = 52

        var i = 0

        //Go through the suits
        while (i < 4) {

            var j = 0
            //Go through the values
            while (j < 13) {
                // Index i*13+j keeps each suit in one block of 13; e.g. suit 2, value 5 lands at
                // 2*13+4 = 30.
                cards!![i * 13 + j] = Card(j + 1, i)
                j++
            }

            i++
        }

        //Mix the deck
        shuffle()
        shuffle()
        shuffle()

        //Keep a copy of the deck
        System.arraycopy(cards!!, 0, saveCards!!, 0, cardCount)
    }

    fun initFromServer(listList: List<List<Layout>>)
    {
        //Create deck
        cards = arrayOfNulls(52)
        cardCount = 52

        //Fill the deck from the end with the stock layout
        var k = cardCount-1

        // Stock cards fill from index 51 downward, so popCard hands them out first, in the list's
        // order.
        listList[0].forEach {

            val (iValue, iSuit) = it

            var card: Card? = null

            if(iSuit != null && iValue != null)
                // Card gets the layout's first field as value and its mapped second field as suit,
                // matching Card(j + 1, i) in init.
                card = Card(iSuit, CardAdapter.getClientSuit(iValue))

            cards!![k--] = card
        }

        //Then the tableau piles, row by row
        for(i: Int in 0..6)
        {
            // Tableau lists come from listList indices 8 down to 2, so listList must hold at least
            // 9 lists.
            val lists: List<List<Layout>> = (0..6).asSequence().map { 8-it }.map { listList[it] }.toList()

            for(j: Int in 0..6)
            {
                // Shorter piles are skipped at deeper rows; with a start layout, 24 stock plus 28
                // tableau cards fill all 52 slots.
                if(i < lists[j].size)
                {
                    val layout = lists[j][i]

                    val iValue: Int? = layout.suit
                    val iSuit: Int? = layout.cost

                    var card: Card? = null

                    if(iSuit != null && iValue != null)
                        card = Card(iSuit, CardAdapter.getClientSuit(iValue))

                    cards!![k--] = card
                }
            }
        }
    }

    fun isStartLayout(listList: List<List<Layout>>?): Boolean
    {
        if(listList == null)
            return false

        // A start layout has 24 stock cards, an empty second list and piles of 7 down to 1 cards.
        if(listList[0].size != 24)
            return false

        if(listList[1].isNotEmpty())
            return false

        for(i: Int in 0..6)
        {
            if(listList[i+2].size != 7-i)
                return false
        }

        return true
    }


    //Cleaning of deck
    fun clean() {
        cardCount = 0
        cards = arrayOfNulls(52)
    }

    //Load the deck from save data
    fun loadSave() {
        cards = arrayOfNulls(52)
        cardCount = 52
        // Throws if saveCards is still null, which holds until init has run.
        System.arraycopy(saveCards!!, 0, cards!!, 0, cardCount)
    }

    //Get a card from the deck
    fun popCard(): Card? {

        //If the number of cards is zero, nothing to return
        if (cardCount <= 0)
            return null

        cards?.let {
            cardCount--
            return it[cardCount]
        }

        return null
    }

    //Check if deck is empty
    fun isEmpty(): Boolean =
        cardCount < 1

    //Shuffle the deck
    private fun shuffle() {

        var n = cardCount - 1

        val random = Random()

        // Stops at n > 1 and draws from 0 until n, so index 0 is never a swap target of its own
        // and a card never stays put by choice.
        while (n > 1) {
            val k = random.nextInt(n) //Get a random value for changing
            val one = cards?.get(k) as Card

            cards!![k] = cards!![n]// We replace with the last card
            cards!![n] = one//We put from the replacement in the end
            n--
        }
    }
}
