/*
 * Blinks winning cells by setting their visibility from each animated integer: odd values show
 * them and even values hide them.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.animation.ValueAnimator

internal class WinningCellBlinker(val cells: List<ScratchersCellView>): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val updateCount = animation.animatedValue as Int
        // The animator ends on an odd value, so the cells finish visible.
        val isVisible = (updateCount % 2 == 1)
        if (isVisible) {
            cells[0].isWinningCellVisible
        }
        cells.forEach { it.setWinningCellVisible(isVisible) }
    }
}
