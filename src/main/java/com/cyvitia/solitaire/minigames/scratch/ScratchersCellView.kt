/*
 * Shows one cell of the scratch game: it inflates its own layout, displays a coin reward with
 * space-grouped thousands and switches between a winning image and a scratched or unscratched cell
 * image. The constructors inflate the layout, so init, the visibility setters and
 * getRewardTextViewBounds can look up their child views right after construction. After the first
 * layout pass the coin icon and reward text are sized from the container's measured size. The game
 * field calls init once per round, reset to clear the winning mark, and setScratchedState around
 * its reveal animation.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.cyvitia.solitaire.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat

class ScratchersCellView: FrameLayout
{
    // Holds the value last passed to init, and 0 until init runs.
    var coins: Int = 0

    companion object
    {
        // One formatter shared by every cell, built once in the companion init below.
        private val coinFormat: NumberFormat
        private fun getCoinFormat(): NumberFormat
        {
            return coinFormat
        }

        init
        {
            val coinFormatPattern = "#,###"
            val coinDecimalFormatSymbols = DecimalFormatSymbols();
            // The grouping separator is forced to a space whatever the default locale uses, so
            // pattern "#,###" turns 12500 into "12 500" and 1234567 into "1 234 567".
            coinDecimalFormatSymbols.groupingSeparator = ' ';
            coinFormat = DecimalFormat(coinFormatPattern, coinDecimalFormatSymbols);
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

    // Stores the reward and writes it, formatted, into the reward text view; negative values keep
    // their minus sign and 0 prints as "0".
    fun init(coins: Int)
    {
        this.coins = coins;

        val rewardTextView = findViewById<TextViewEx>(R.id.scReward)
        rewardTextView.text = getCoinFormat().format(coins.toLong())
    }
    
    // Both positions are taken on screen, so subtracting them gives the reward text's rectangle
    // relative to the passed view's top-left corner. Example: the view at (100, 300) and the text
    // at (160, 380), 80 by 40 px, give Rect(60, 80, 140, 120). Before layout the width and height
    // are 0, so the rectangle is empty.
    fun getRewardTextViewBounds(scratchableView: View): Rect
    {
        val containerViewCoordinates = IntArray(2)
        scratchableView.getLocationOnScreen(containerViewCoordinates)
        val containerViewLeft = containerViewCoordinates[0]
        val containerViewTop = containerViewCoordinates[1]

        val rewardCoordinates = IntArray(2)
        val rewardTextView = findViewById<TextViewEx>(R.id.scReward)
        rewardTextView.getLocationOnScreen(rewardCoordinates)
        
        val rewardLeft = rewardCoordinates[0] - containerViewLeft
        val rewardTop = rewardCoordinates[1] - containerViewTop
        val rewardRight = rewardLeft + rewardTextView.width
        val rewardBottom = rewardTop + rewardTextView.height

        return Rect(rewardLeft, rewardTop, rewardRight, rewardBottom)
    }
    
    val isWinningCellVisible: Boolean
        get()
        {
            val winningCellImageView = findViewById<ImageView>(R.id.scWinningCell)
            return ViewUtils.isVisible(winningCellImageView)
        }
    
    // The winning image and the scratched-cell image are kept mutually exclusive: showing one
    // hides the other.
    fun setWinningCellVisible(visible: Boolean)
    {
        val winningCellImageView = findViewById<ImageView>(R.id.scWinningCell)
        ViewUtils.setVisible(winningCellImageView, visible)
        val scratchedCellImageView = findViewById<ImageView>(R.id.scScratchedCell)
        ViewUtils.setVisible(scratchedCellImageView, !visible)
    }
    
    // Hides the winning image, which brings back the scratched-cell image.
    fun reset()
    {
        setWinningCellVisible(false)
    }
    
    // Only swaps the drawable of the scratched-cell image and leaves its visibility alone. The
    // game field passes false before its reveal animation and true once it ends.
    fun setScratchedState(scratched: Boolean)
    {
        val imageId = if (scratched) R.drawable.scratchers_scratched_cell else R.drawable.scratchers_unscratched_cell
        findViewById<ImageView>(R.id.scScratchedCell).setImageResource(imageId)
    }

    private fun initViews()
    {
        View.inflate(context, R.layout.view_scratchers_cell, this)

        // Sizing is skipped in the layout editor preview.
        if (!isInEditMode)
        {
            // Posted so that it runs after the container has been measured; run directly, the
            // width and height read in resizeViews would still be 0.
            post { resizeViews() }
        }
    }

    private fun resizeViews()
    {
        val containerWidth = findViewById<FrameLayout>(R.id.scContainer).width
        val containerHeight = findViewById<FrameLayout>(R.id.scContainer).height

        // Resize coins icon
        var ratio = resources.getFraction(R.fraction.scratchers_cell_coinsIconSizeFactor, 1, 1)

        val coinsIconParams = findViewById<AutoAdaptImageView>(R.id.scCoinsIcon).layoutParams
        // The layout params can be null if the icon has none, and then its width is left as it is.
        if (coinsIconParams != null)
        {
            coinsIconParams.width = Math.round(containerWidth * ratio)
        }

        findViewById<AutoAdaptImageView>(R.id.scCoinsIcon).requestLayout()
        
        // Resize reward text
        ratio = resources.getFraction(R.fraction.scratchers_cell_rewardSizeFactor, 1, 1)
        // The text size is set in pixels as a share of the container height; a height of 100 px
        // and a factor of 0.25 give 25 px text.
        findViewById<TextViewEx>(R.id.scReward).setTextSize(TypedValue.COMPLEX_UNIT_PX, containerHeight * ratio)
    }
}
