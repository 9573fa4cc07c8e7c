package com.cyvitia.solitaire.minigames.spinner.views

import android.animation.ValueAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.cyvitia.solitaire.R

/**
 * Lets the user drag the lever ball down its bar; on release the ball animates back to the top,
 * and a listener is notified if the ball was let go at the bottom limit.
 */
class SpinnerLeverView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * The ball's top margin in pixels, measured from the top of this view; updateBallPosition
     * keeps it between 0 and the view height minus the ball height.
     */
    private var currentBallPosition : Int = 0
    private var lastTouchY : Float = 0f
    private var isDragging : Boolean = false

    /**
     * Duration in milliseconds of the return animation, set once in init.
     */
    private var animationDuration : Int = 0

    private var leverPulledListener: OnLeverPulledListener? = null

    init {
        init()
    }

    private fun init() {

        animationDuration = 250

        inflate(context, R.layout.view_spinner_lever, this)
    }

    /**
     * Returns true for every event while enabled, so this view keeps receiving the move and up
     * events of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        val touchY: Float = event.y
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the parent from taking over the gesture while the lever is handled.
                parent.requestDisallowInterceptTouchEvent(true)
                if (isBallTouched(event)) {
                    isDragging = true
                    lastTouchY = touchY
                }
            }
            // A drag only starts when the down event lands inside the ball, so moves elsewhere are
            // ignored.
            MotionEvent.ACTION_MOVE -> if (isDragging) {
                // Calculate the delta touch event y-pos
                val deltaY: Int = Math.round(touchY - lastTouchY)
                // Adds the change since the last event, so the ball follows the finger by relative
                // movement rather than jumping to the touch point.
                currentBallPosition += deltaY
                lastTouchY = touchY

                updateBallPosition()
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // A pull counts only when the ball is released exactly at the lower clamp limit,
                // for example at 300 when the view is 400 tall and the ball 100.
                if (isDragging) {
                    isDragging = false

                    // Animate the lever ball back
                    animateBallBack()

                    // Check if the lever has been pulled
                    if (currentBallPosition == height - findViewById<ImageView>(R.id.spinnerLeverBall).height) {
                        notifyLeverPulled()
                    }
                }
            }
        }
        return true
    }

    private fun isBallTouched(event: MotionEvent): Boolean {
        val spinnerLeverBall : ImageView = findViewById<ImageView>(R.id.spinnerLeverBall);

        return isPointInView(spinnerLeverBall, event)
    }

    /**
     * Uses the view's x and y, which include translation, in this layout's coordinates; touches
     * exactly on an edge do not count.
     */
    private fun isPointInView(view: View, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val left = view.x
        val top = view.y
        val right = left + view.width
        val bottom = top + view.height
        return x > left && y > top && x < right && y < bottom
    }

    /**
     * Also called on every animation frame, so the clamp and bar image stay in step while the ball
     * returns.
     */
    private fun updateBallPosition() {
        // Ensure the ball remains within the bounds of the lever bar
        currentBallPosition = Math.max(0, Math.min(currentBallPosition, height - findViewById<ImageView>(R.id.spinnerLeverBall).getHeight()))
        // With a 400 view height and a 100 ball, the flipped bar image shows once the position
        // passes 150, the middle of the travel.
        if (currentBallPosition > height / 2 - findViewById<ImageView>(R.id.spinnerLeverBall).getHeight() / 2) {
            findViewById<ImageView>(R.id.spinnerLeverBar).setImageResource(R.drawable.spinner_lever_bar_flipped)
        } else {
            findViewById<ImageView>(R.id.spinnerLeverBar).setImageResource(R.drawable.spinner_lever_bar)
        }

        // The ball is placed by its top margin, so requestLayout is needed for the new margin to
        // take effect.
        val params = findViewById<ImageView>(R.id.spinnerLeverBall).getLayoutParams() as MarginLayoutParams
        params.topMargin = currentBallPosition
        findViewById<ImageView>(R.id.spinnerLeverBall).requestLayout()
    }

    /**
     * Animates from wherever the ball was released back to 0, feeding each value through
     * updateBallPosition.
     */
    private fun animateBallBack() {
        val animator: ValueAnimator = ValueAnimator.ofInt(currentBallPosition, 0)
        animator.setDuration(animationDuration.toLong())
        animator.addUpdateListener { animation ->
            currentBallPosition = animation.animatedValue as Int
            updateBallPosition()
        }
        animator.start()
    }

    private fun notifyLeverPulled() {
        if (leverPulledListener != null) {
            leverPulledListener?.onLeverPulled()
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnLeverPulledListener(listener: OnLeverPulledListener) {
        this.leverPulledListener = listener
    }

    interface OnLeverPulledListener {
        fun onLeverPulled()
    }
}
