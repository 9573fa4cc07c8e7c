/*
 * Snaps a horizontal RecyclerView so that one child ends up centered. When snapping an existing
 * view, it picks the child whose center is closest to the container center. For a fling, it picks
 * a child at the visible edge, chosen by the sign of the horizontal velocity. SnapHelper then
 * scrolls by the offset between that child's center and the container center. Every measurement
 * goes through a horizontal OrientationHelper, whatever the layout manager's orientation.
 */
package com.cyvitia.solitaire.adapters.custom.citycarousel

import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.view.View

class HorizontalPagerSnapHelper : SnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager,
            targetView: View): IntArray? {
        // Only the x offset is computed; y is always 0. A positive value means the child's center
        // lies right of the container center, so the list scrolls forward to bring it to the
        // middle.
        return intArrayOf(calculateDistanceToCenter(layoutManager, targetView,
                createOrientationHelper(layoutManager)), 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return findCenterChild(layoutManager, createOrientationHelper(layoutManager))
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int): Int {
        // An empty adapter has no position to target.
        if (layoutManager.itemCount == 0) return RecyclerView.NO_POSITION

        // Zero or negative velocity counts as backward.
        val isForward = velocityX > 0
        val edgeChild = findEdgeChild(layoutManager, createOrientationHelper(layoutManager), isForward)
        if (edgeChild != null) {
            val position = layoutManager.getPosition(edgeChild)
            if (position == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION
            return position
        }
        return RecyclerView.NO_POSITION
    }

    private fun calculateDistanceToCenter(manager: RecyclerView.LayoutManager,
            targetView: View,
            helper: OrientationHelper): Int {
        // Integer division: a child starting at 100 with width 301 has its center at 100 + 150 =
        // 250.
        val childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
        val containerCenter: Int
        // With clipToPadding, the center of the padded area is used. For example, width 1080 with
        // 40 px padding on each side gives 40 + 1000 / 2 = 540. Without clipToPadding, half of the
        // full end edge is used.
        if (manager.clipToPadding) {
            containerCenter = helper.startAfterPadding + helper.totalSpace / 2
        } else {
            containerCenter = helper.end / 2
        }
        return childCenter - containerCenter
    }

    private fun findEdgeChild(manager: RecyclerView.LayoutManager,
            helper: OrientationHelper,
            forward: Boolean): View? {
        val childCount = manager.childCount
        if (childCount == 0) return null

        // When forward is false, the loop keeps the child with the smallest decorated start, the
        // leftmost one. Ties go to the earlier child.
        var edgeChild: View? = null
        var edgeStart = Integer.MAX_VALUE
        for (i in 0..childCount - 1) {
            val child = manager.getChildAt(i)
            val childStart = helper.getDecoratedStart(child)
            if (childStart < edgeStart) {
                edgeStart = if (forward) edgeStart else childStart
                edgeChild = child
            }
        }
        return edgeChild
    }

    private fun findCenterChild(manager: RecyclerView.LayoutManager,
            helper: OrientationHelper): View? {
        val childCount = manager.childCount
        if (childCount == 0) return null

        var closestChild: View? = null
        var center: Int
        // The center rule matches calculateDistanceToCenter, so the child found here has the
        // smallest snap distance.
        if (manager.clipToPadding) {
            center = helper.startAfterPadding + helper.totalSpace / 2
        } else {
            center = helper.end / 2
        }
        var absClosest = Integer.MAX_VALUE

        for (i in 0..childCount - 1) {
            val child = manager.getChildAt(i)
            val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            val absDistance = Math.abs(childCenter - center)

            // The strict comparison keeps the first child in layout order when two are equally
            // close.
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    private fun createOrientationHelper(manager: RecyclerView.LayoutManager): OrientationHelper {
        // The helper is always horizontal, even if the layout manager is vertical.
        return OrientationHelper.createHorizontalHelper(manager)
    }
}
