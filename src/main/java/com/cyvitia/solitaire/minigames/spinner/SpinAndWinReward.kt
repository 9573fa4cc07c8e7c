/*
 * Holds a spin-and-win reward's text and type, and maps the type to the drawable shown next to it.
 */
package com.cyvitia.solitaire.minigames.spinner

import com.cyvitia.solitaire.R

class SpinAndWinReward
{
    // region Properties

    var reward: String? = null

    var rewardType: String? = null

    val rewardImageResourceId: Int
        get() {
            // Only CHIPS and SCRATCH map to a drawable; any other type, null included, returns 0.
            var result = 0

            when (rewardType) {
                "CHIPS" -> result = R.drawable.spin_and_win_chip
                "SCRATCH" -> result = R.drawable.spin_and_win_scratch_icon
            }

            return result
        }

    // endregion

    constructor(reward: String?, rewardType: String?)
    {
        this.reward = reward
        this.rewardType = rewardType
    }
}
