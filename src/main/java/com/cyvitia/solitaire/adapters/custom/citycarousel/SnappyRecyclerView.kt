/*
 * A RecyclerView that cuts every fling to a small share of its horizontal speed.
 * enableHorizontalScroll can turn off the horizontal scroll range and touch interception.
 */
package com.cyvitia.solitaire.adapters.custom.citycarousel

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class SnappyRecyclerView : RecyclerView {

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)

    private var mIsHorizontalScrollEnabled: Boolean = true

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Keeps 4% of the horizontal velocity and drops the vertical one. A 5000 px/s fling
        // becomes 200, with any fraction truncated toward zero.
        val multiplier = 0.04
        val newVelX = (velocityX * multiplier).toInt()
        return super.fling(newVelX, 0)
    }

    fun enableHorizontalScroll(enabled: Boolean) {
        mIsHorizontalScrollEnabled = enabled
    }

    private val isHorizontalScrollEnabled: Boolean
        get() = mIsHorizontalScrollEnabled

    /**
     * When disabled, the view reports no horizontal scroll range.
     */
    override fun computeHorizontalScrollRange(): Int {
        if (isHorizontalScrollEnabled) {
            return super.computeHorizontalScrollRange()
        } else return 0
    }

    /**
     * When disabled, this view never claims a touch stream here, so the gesture is left to the
     * child under it.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (isHorizontalScrollEnabled) {
            return super.onInterceptTouchEvent(e)
        } else return false
    }

}
