/*
 * Models a playing card by value and suit, plus a float position and size that callers can move
 * and resize. Equality and hashing use only value and suit. The companion holds suit and rank
 * codes and shared card dimensions, which setConstantSizes overwrites from Proportions.
 */
package com.cyvitia.solitaire.model

import com.cyvitia.solitaire.constant.Proportions

class Card : Cloneable {
  var value: Int = 0
  var suit: Int = 0

  var x: Float = 1.0f
    set(value) {
      field = value
    }

  var y: Float = 1.0f
    set(value) {
      field = value
    }

  var width: Float = 0.0f
  var height: Float = 0.0f

  constructor(value: Int, suit: Int) {
    this.value = value
    this.suit = suit
  }

  /**
   * Copies every field. A null argument throws NullPointerException at the !! check.
   */
  constructor(card: Card?) {
    this.value = card!!.value
    this.suit = card.suit
    this.x = card.x
    this.y = card.y
    this.width = card.width
    this.height = card.height
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    return super.clone()
  }

  fun setPosition(x: Float, y: Float) {
    this.x = x
    this.y = y
  }

  /**
   * Subtracts the deltas, so with x = 100, a dx of 5 gives x = 95.
   */
  fun movePosition(dx: Float, dy: Float) {
    x -= dx
    y -= dy
  }

  fun setSize(width: Float, height: Float) {
    this.width = width
    this.height = height
  }

  fun scale(dx: Float, dy: Float) {
    width -= dx
    height -= dy
  }


  /**
   * Cards are equal when value and suit match, whatever their position or size. A subclass
   * instance never equals a Card, because javaClass must match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    val card = other as Card?
    return if (this.value != card!!.value) false else this.suit == card.suit
  }

  /**
   * The queen of hearts hashes to 31 * 12 + 3 = 375.
   */
  override fun hashCode(): Int {
    var result: Int = value
    result = 31 * result + suit
    return result
  }

  companion object {

    const val CLUBS = 0
    const val DIAMONDS = 1
    const val SPADES = 2
    const val HEARTS = 3

    const val KING = 13
    const val QUEEN = 12
    const val JACK = 11
    const val ACE = 1

    const val SUITS_AND_RANKS_COUNT = 52

    var WIDTH = 45
    var HEIGHT = 64

    var WIDTH_SMALL: Int = 0
    var HEIGHT_SMALL: Int = 0

    var HIDDEN_SPACING = 12


    /**
     * Until this runs, the dimensions keep their defaults and the small sizes stay 0.
     */
    fun setConstantSizes() {
      WIDTH = Proportions.cardWidth
      HEIGHT = Proportions.cardHeight
      HIDDEN_SPACING = Proportions.cardHiddenSpace
      WIDTH_SMALL = Proportions.cardWidthSmall
      HEIGHT_SMALL = Proportions.cardHeightSmall
    }
  }
}
