/*
 * Hosts twelve scratch cells under a scratchable overlay and turns the overlay's touch, win and
 * loss callbacks into this view's own listener interfaces. Win and loss are passed on only after a
 * delay read from an integer resource. A round starts with init, which gives each cell its reward
 * in list order, enables the overlay and plays a staggered scale-in of the cells. The overlay is
 * hidden until that animation ends and the cells then switch to their scratched image. reset puts
 * the cells back to zero scale and unscratched, ready for the next init.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.cyvitia.solitaire.R

import java.util.ArrayList

class ScratchersGameFieldView : FrameLayout
{
    interface OnScratchingStartedListener
    {
        fun onScratchingStarted()
    }

    interface OnScratchingEndedListener
    {
        fun onScratchingEnded()
    }

    interface OnWinListener
    {
        fun onWin()
    }

    interface OnLooseListener
    {
        fun onLoose()
    }

    // Each listener is optional; while one is null its event is dropped.
    private var scratchingStartedListener: OnScratchingStartedListener? = null
    private var scratchingEndedListener: OnScratchingEndedListener? = null
    private var winListener: OnWinListener? = null
    private var looseListener: OnLooseListener? = null

    // Delay in milliseconds before win or loss is passed on, read from a resource in initViews.
    private var delayAfterScratched: Int = 0

    // Fixed order sgfCell1 to sgfCell12: index i gets coins[i] in init and a start delay of i
    // times cellStartDelay in the reveal.
    private lateinit var cells: List<ScratchersCellView>

    companion object
    {
        // Per-index stagger in milliseconds, so the twelfth cell (index 11) starts 550 ms after
        // the first.
        private val cellStartDelay: Long = 50
        private fun getCellStartDelay(): Long
        {
            return cellStartDelay
        }

        // Length of each cell's scale-in, applied to the whole set in playRevealAnimation.
        private val animationDuration: Long = 200
        private fun getAnimationDuration(): Long
        {
            return animationDuration
        }
    }

    constructor(context: Context) : super(context)
    {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        initViews()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        initViews()
    }

    fun setOnScratchingStartedListener(listener: OnScratchingStartedListener)
    {
        scratchingStartedListener = listener
    }

    fun setOnScratchingEndedListener(onScratchingEndedListener: OnScratchingEndedListener)
    {
        scratchingEndedListener = onScratchingEndedListener
    }

    fun setOnWinListener(onWinListener: OnWinListener)
    {
        winListener = onWinListener
    }

    fun setOnLooseListener(onLooseListener: OnLooseListener)
    {
        looseListener = onLooseListener
    }

    // The list must hold exactly one reward per cell, twelve; any other size throws before any
    // cell or the overlay is touched.
    fun init(coins: List<Int>)
    {
        val rewardsCount = coins.size
        val cellsCount = cells.size

        if (rewardsCount != cellsCount)
        {
            throw RuntimeException(String.format("Rewards count (%s) should be equal cells count (%s)", coins.size, cells.size))
        }

        for (counter in 0 until rewardsCount)
        {
            cells[counter].init(coins[counter])
        }

        // The overlay is enabled here, but playRevealAnimation hides it at once and shows it only
        // when the cells have finished growing.
        findViewById<ScratchersScratchableView>(R.id.sgfScratchable).enable()

        playRevealAnimation()
    }

    // Clears the overlay and returns every cell to its hidden-winning, zero-scale, unscratched
    // state; the flag chooses whether the overlay stays visible.
    fun reset(showScratchable: Boolean)
    {
        findViewById<ScratchersScratchableView>(R.id.sgfScratchable).reset()

        for (cell in cells)
        {
            cell.reset()
            cell.scaleX = 0f
            cell.scaleY = 0f
            cell.setScratchedState(false)
        }

        ViewUtils.setVisible(findViewById<ScratchersScratchableView>(R.id.sgfScratchable), showScratchable)
    }

    // Same as reset(false): the overlay stays hidden.
    fun reset()
    {
        reset(false)
    }

    private fun initViews()
    {
        // Read before inflating, so it is set before the listeners below can fire.
        delayAfterScratched = resources.getInteger(R.integer.miniGame_scratchers_delayAfterScratched)

        View.inflate(context, R.layout.view_scratchers_game_field, this)
        
        // The order of this list fixes which reward and which stagger each cell gets.
        cells = listOf<ScratchersCellView>(
                findViewById<ScratchersCellView>(R.id.sgfCell1),
                findViewById<ScratchersCellView>(R.id.sgfCell2),

                findViewById<ScratchersCellView>(R.id.sgfCell3),
                findViewById<ScratchersCellView>(R.id.sgfCell4),

                findViewById<ScratchersCellView>(R.id.sgfCell5),
                findViewById<ScratchersCellView>(R.id.sgfCell6),

                findViewById<ScratchersCellView>(R.id.sgfCell7),
                findViewById<ScratchersCellView>(R.id.sgfCell8),

                findViewById<ScratchersCellView>(R.id.sgfCell9),
                findViewById<ScratchersCellView>(R.id.sgfCell10),

                findViewById<ScratchersCellView>(R.id.sgfCell11),
                findViewById<ScratchersCellView>(R.id.sgfCell12)
        )
        
        // The overlay gets the same list, in the same order, so both views refer to the same
        // cells.
        findViewById<ScratchersScratchableView>(R.id.sgfScratchable).setCells(cells)

        if (!isInEditMode)
        {
            // Posted so that it runs after layout, when the grid image has a real size.
            post { adjustContainerSize() }

            // Set listeners
            findViewById<ScratchersScratchableView>(R.id.sgfScratchable).setOnTouchStartedListener(
                        object : ScratchersScratchableView.OnTouchStartedListener
                        {
                            override fun onTouchStarted()
                            {
                                // The touch events are forwarded at once, and only if a listener
                                // has been set.
                                if ((scratchingStartedListener != null) && (scratchingStartedListener != null))
                                {
                                    scratchingStartedListener?.onScratchingStarted()
                                }
                            }
                        })

            findViewById<ScratchersScratchableView>(R.id.sgfScratchable).setOnTouchEndedListener(
                        object : ScratchersScratchableView.OnTouchEndedListener
                        {
                            override fun onTouchEnded()
                            {
                                if ((scratchingEndedListener != null) && (scratchingEndedListener != null))
                                {
                                    scratchingEndedListener?.onScratchingEnded()
                                }
                            }
                        })

            findViewById<ScratchersScratchableView>(R.id.sgfScratchable).setOnWinListener(
                        object : ScratchersScratchableView.OnWinListener
                        {
                            override fun onWin()
                            {
                                // The listener is read when the delayed runnable runs, so one set
                                // during the delay still receives the event.
                                postDelayed( {
                                    if ((winListener != null) && (winListener != null))
                                    {
                                        winListener?.onWin()
                                    }
                                }, delayAfterScratched.toLong())
                            }
                        })

            findViewById<ScratchersScratchableView>(R.id.sgfScratchable).setOnLooseListener(
                        object : ScratchersScratchableView.OnLooseListener
                        {
                            override fun onLoose()
                            {
                                postDelayed( {
                                    if ((looseListener != null) && (looseListener != null))
                                    {
                                        looseListener?.onLoose()
                                    }
                                }, delayAfterScratched.toLong())
                            }
                        })

            // Hide and set zero scale by default
            ViewUtils.hide(findViewById<ScratchersScratchableView>(R.id.sgfScratchable))
            for (cell in cells)
            {
                cell.scaleX = 0f
                cell.scaleY = 0f
            }
        }
    }

    // Copies the grid image's measured width and height onto the container, so that the container
    // matches the grid.
    private fun adjustContainerSize()
    {
        // Container width and height should equal grid width and height

        val containerLayoutParams = findViewById<ConstraintLayout>(R.id.sgfContainer).getLayoutParams()

        // Set layout by grid width and height
        containerLayoutParams.width = findViewById<ImageView>(R.id.sgfGridImage).width
        containerLayoutParams.height = findViewById<ImageView>(R.id.sgfGridImage).height

        // Assigning the params back makes the container lay out again with its new size.
        findViewById<ConstraintLayout>(R.id.sgfContainer).layoutParams = containerLayoutParams
    }

    // Each cell grows from scale 0 to 1 with a linear interpolator, all starting together but
    // offset by their start delays.
    private fun playRevealAnimation()
    {
        for (cell in cells)
        {
            cell.scaleX = 0f
            cell.scaleY = 0f
            cell.setScratchedState(false)
        }

        val scratchableView = findViewById<ScratchersScratchableView>(R.id.sgfScratchable)
        ViewUtils.hide(scratchableView)

        val set = AnimatorSet()
        val animators = ArrayList<Animator>()

        for (index in 0 until cells.size)
        {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                    cells[index],
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f))

            // Example: index 3 starts after 150 ms and index 11 after 550 ms; with a 200 ms
            // duration the last cell finishes at 750 ms.
            animator.startDelay = getCellStartDelay() * index
            animators.add(animator)
        }

        // The set's duration overrides the duration of each child animator, so every cell takes
        // 200 ms.
        set.setDuration(getAnimationDuration())
        set.setInterpolator(LinearInterpolator())

        set.playTogether(animators)

        set.addListener(object : AnimatorListenerAdapter()
        {
            // Runs once all the cell animators have finished. It then shows the overlay and
            // switches every cell to the scratched drawable.
            override fun onAnimationEnd(animation: Animator)
            {
                ViewUtils.show(scratchableView)

                for (cell in cells)
                {
                    cell.setScratchedState(true)
                }
            }
        })

        set.start()
    }
}
