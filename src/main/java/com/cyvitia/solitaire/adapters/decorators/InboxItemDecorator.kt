/*
 * Gives every card of the gift inbox the same bottom offset, the last card included, taken from
 * the shorter screen side.
 */
package com.cyvitia.solitaire.adapters.decorators

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvitia.solitaire.constant.Proportions

/**
 * Spaces the gift inbox cards: a gap under each card. Gaps scale with the screen height from Proportions, like the
 * lists' paddings.
 */
class InboxItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 1080 gives 10 (10.8 truncated); 0 before setProportions runs.
        outRect.bottom = Proportions.height / 100
    }
}
