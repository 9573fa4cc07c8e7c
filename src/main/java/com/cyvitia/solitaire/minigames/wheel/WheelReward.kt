/*
 * Holds one wheel reward's amount, position, type and jackpot flag, all mutable.
 */
package com.cyvitia.solitaire.minigames.wheel

class WheelReward(var size: Int,
                  var position: Int,
                  var type: RewardType?,
                  var isJackpot: Boolean)
