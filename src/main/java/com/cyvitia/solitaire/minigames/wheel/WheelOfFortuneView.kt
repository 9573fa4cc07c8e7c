/*
 * Shows a placeholder wheel image and spins it with a 5-second decelerating rotation.
 * init(segmentsCount) sets the segment width and must be called before spinWheel. spinWheel picks
 * a random angle inside the target segment, away from its edges, and animates five full turns that
 * end on an angle equal to it modulo 360. The optional listener is called when the animation ends.
 */
package com.cyvitia.solitaire.minigames.wheel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.cyvitia.solitaire.R
import java.util.Random

/**
 * View showing the Wheel of Fortune that spins to a given segment.
 */
class WheelOfFortuneView : ImageView {

    private var segmentAngle = 0f
    private var segmentOffset = 0f
    private var spinListener: OnWheelSpinCompletedListener? = null

    /**
     * Runs for every constructor after the superclass constructor. The placeholder image is
     * skipped in the layout editor.
     */
    init {
        initialize()
    }

    interface OnWheelSpinCompletedListener {
        fun onWheelSpinCompleted()
    }

    // region Creation

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr:Int): super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr:Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    // endregion

    // region Properties

    fun setOnWheelSpinCompletedListener(listener: OnWheelSpinCompletedListener) {
        spinListener = listener
    }

    // endregion

    // region Public methods

    fun init(segmentsCount: Int) {
        // For example, 8 segments give 45° each, with 20% of that (9°) kept clear at each edge.
        segmentAngle = fullRotation / segmentsCount
        segmentOffset = segmentAngle * segmentMargin
    }

    fun spinWheel(targetSegment: Int) {
        // With 8 segments and target 2, segmentStart is 99 and the random span is 45 − 18 = 27. So
        // fromDegree falls in [99, 126), and toDegree adds 1800.
        val segmentStart = targetSegment * segmentAngle + segmentOffset
        val fromDegree = segmentStart + (segmentAngle - segmentOffset * 2) * random.nextFloat()
        val toDegree = fromDegree + extraRotations * fullRotation

        // The animation starts at fromDegree, not at the view's current rotation.
        val rotationAnimation = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(View.ROTATION, fromDegree, toDegree))
        rotationAnimation.interpolator = DecelerateInterpolator()
        rotationAnimation.duration = spinDuration
        rotationAnimation.addUpdateListener(NoOpUpdateListener)
        rotationAnimation.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
            }

            // Animator also calls this when the animation is cancelled.
            override fun onAnimationEnd(animation: Animator?) {
                spinListener?.onWheelSpinCompleted()
            }
        })

        rotationAnimation.start()
    }

    // endregion

    //region Private methods

    private fun initialize() {
        if (!isInEditMode) {
            showPlaceholder()
        }
    }

    private fun showPlaceholder() {
        setImageResource(R.drawable.wheel_of_fortune_wheel_placeholder)
    }

    // endregion

    // region Companion object

    companion object {

        val WHEEL_IMAGE_NAME = "wheel_of_fortune_wheel.png"

        /**
         * A single generator is shared by all wheel views and seeded from the clock.
         */
        private val random = Random(System.currentTimeMillis())
        private val fullRotation = 360.0f
        private val segmentMargin = 0.2f
        private val extraRotations = 5
        private val spinDuration = 5000L
    }

    // endregion
}

private object NoOpUpdateListener: ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // Do nothing
    }
}
