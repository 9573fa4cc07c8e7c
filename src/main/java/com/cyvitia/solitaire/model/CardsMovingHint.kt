package com.cyvitia.solitaire.model

/**
 * The cards the hint animation moves: copies of real cards, never taken from a place, so release
 * only empties the group.
 */
class CardsMovingHint : CardsMoving()
