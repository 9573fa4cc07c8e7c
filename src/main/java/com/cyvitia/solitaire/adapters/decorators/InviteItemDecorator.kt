/*
 * Offsets each card of the friend grid on three sides, the same for every position, so the outer
 * cards also keep half a gap at the edges.
 */
package com.cyvitia.solitaire.adapters.decorators

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvitia.solitaire.constant.Proportions

/**
 * Spaces the two-column friend grid: a gap under each card and half a gap on either side, so
 * neighbouring cards are one gap apart. Gaps scale with the screen height from Proportions, like
 * the lists' paddings.
 */
class InviteItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 1080 gives 5 px on each side and 10 below.
        outRect.left = Proportions.height / 200
        outRect.right = Proportions.height / 200
        outRect.bottom = Proportions.height / 100
    }
}
