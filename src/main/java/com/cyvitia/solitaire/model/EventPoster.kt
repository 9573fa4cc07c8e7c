/*
 * Holds at most one pending event for the rules object: postEvent replaces any earlier one without
 * delivering it, and handleEvent later delivers and clears it, picking the eventProcess overload
 * by which optional arguments were given.
 */
package com.cyvitia.solitaire.model

class EventPoster(private val rules: Rules) {

    //-1 means no event
    private var event: Int = -1

    private var cardPlace: CardPlace? = null
    private var card: Card? = null

    @JvmOverloads
    fun postEvent(event: Int, cardPlace: CardPlace? = null, card: Card? = null) {
        this.event = event
        this.cardPlace = cardPlace
        this.card = card
    }

    fun clearEvent() {
        event = -1
        cardPlace = null
        card = null
    }

    fun hasEvent(): Boolean {
        return event != -1
    }

    fun handleEvent() {
        if (hasEvent()) {

            val event = this.event
            val cardPlace = this.cardPlace
            val card = this.card

            // Clearing before dispatch means an event posted from inside eventProcess stays
            // pending instead of being wiped afterwards.
            clearEvent()

            // A card given without a place falls to the event-only call, so the card is not passed
            // on.
            when {
                cardPlace != null && card != null -> rules.eventProcess(
                    event,
                    cardPlace,
                    card
                )
                cardPlace != null -> rules.eventProcess(event, cardPlace)
                else -> rules.eventProcess(event)
            }
        }
    }
}
