/*
 * Lays out a horizontal list like LinearLayoutManager and shrinks each child by how far its center
 * sits from the middle of the list. The scaling runs after every horizontal scroll and every
 * layout pass. Layout passes a zero offset to the scroll method, so the scale is set even when
 * nothing moves. Smooth scrolls use a fixed, slower speed, and a flag can switch horizontal
 * scrolling off.
 */
package com.cyvitia.solitaire.adapters.custom.citycarousel

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View

class CityZoomLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * When false, canScrollHorizontally reports false, so the RecyclerView no longer scrolls this
     * list sideways.
     */
    var isScrollEnabled: Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // A zero offset moves nothing but still runs the scaling loop, so freshly laid-out
        // children are sized before the first scroll.
        scrollHorizontallyBy(0, recycler, state)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@CityZoomLayoutManager.computeScrollVectorForPosition(targetPosition)
            }
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel. At 480 dpi this gives 75 / 480 ≈ 0.16 ms per pixel, so
                // 1000 px of travel takes about 156 ms.
                return 75f / displayMetrics.densityDpi
            }
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation == RecyclerView.HORIZONTAL) {
            /* Scale down */
            val scrollBy = super.scrollHorizontallyBy(dx, recycler, state)

            // Each child is scaled by the distance from its center to the middle of the layout
            // width, capped at half the width.
            val midpoint = width / 2f

            val d0 = 0f
            val d1 = 1.0f * midpoint

            val s0 = 1f
            val s1 = 0.65f

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val childMidpoint = (getDecoratedRight(child!!) + getDecoratedLeft(child)) / 2f
                val d = Math.min(d1, Math.abs(midpoint - childMidpoint))
                // Scale falls linearly from 1 at the center to 0.65 at half the width or more.
                // With width 1000 the midpoint is 500, so a child centered at 750 has d = 250 and
                // scale 1 - 0.35 * 250 / 500 = 0.825.
                val scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0)
                child.scaleX = scale
                child.scaleY = scale
            }
            // This is the distance LinearLayoutManager actually scrolled, which can be less than
            // dx at either end.
            return scrollBy
        }
        // In vertical orientation nothing scrolls sideways and no scaling is applied.
        return 0
    }

    override fun canScrollHorizontally(): Boolean {
        return isScrollEnabled && super.canScrollHorizontally()
    }

}
