/*
 * Draws a vertical reel of reward rows, five visible at a time, and animates it so a chosen reward
 * stops in the middle row. init turns each reward into a RewardItem with measured text and a
 * cached icon. onLayout splits the view height into five row blocks. onDraw shifts the canvas by
 * currentScrollPosition and paints the rows, repeating the list past its end so the reel wraps.
 * spin scrolls upward through several full passes of the list, then blinkSelectedReward flashes
 * the middle row and notifies the listener after a short delay.
 */
package com.cyvitia.solitaire.minigames.spinner.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.minigames.spinner.SpinAndWinReward

class SpinnerRewardsView : View {

    /**
     * Tuning for a spin: full passes through the list, scroll time in ms, highlight on/off cycles,
     * ms per cycle, and ms to wait before the completion callback. initPaints sets the same values
     * again.
     */
    private var spinLoops = 5
    private var spinDuration = 5 * 1000
    private var blinkCount = 3
    private var blinkDuration = 200
    private var completionDelay = 300

    private lateinit var rewardTextPaint: TextPaint

    private lateinit var selectedRewardTextPaint: TextPaint

    private var gradientShader: Shader? = null

    /**
     * Called once the blink after a spin has finished; SpinnerView installs one that forwards to
     * its own listener.
     */
    private var onSpinScrollingCompletedListener: SpinnerView.OnSpinScrollingCompletedListener? = null

    private val rewards: ArrayList<RewardItem> = ArrayList()
    /**
     * Widest measured text among all rewards, in either paint; it only ever grows.
     */
    private var maxRowWidth: Float = 0f

    /**
     * Size of one reward row: the full view width and a fifth of its height, set in onLayout.
     */
    private var blockWidth: Float = 0f
    private var blockHeight: Float = 0f

    /**
     * Vertical canvas offset in pixels, zero or negative because spinning moves the reel upward.
     * Before the shift, row n sits n * blockHeight below the top.
     */
    private var currentScrollPosition: Float = 0f

    /**
     * Whether the middle row is drawn highlighted; only blinkSelectedReward turns it off, and the
     * blink always ends with it on.
     */
    private var highlightVisible: Boolean = true

    /**
     * One reward row's text, optional icon and the metrics needed to centre both inside a row
     * block.
     */
    private inner class RewardItem(
        val text: String,
        iconResId: Int,
        rewardTextBounds: Rect,
        selectedRewardTextBounds: Rect
    ) {
        val icon: Drawable?
        val rewardTextWidth: Float
        /**
         * Distance from the top of the text bounds down to the baseline, since height - bottom
         * equals -top. For bounds with top -20 and bottom 5 it is 25 - 5 = 20.
         */
        val rewardTextOffset: Float
        val selectedRewardTextWidth: Float
        val selectedRewardTextOffset: Float

        /**
         * The icon sits directly left of the centred text; the value is 0 when there is no icon.
         */
        val iconX: Float
            get() = icon?.let { (blockWidth - rewardTextWidth) / 2 - it.intrinsicWidth } ?: 0f

        val textX: Float
            get() = (blockWidth - rewardTextWidth) / 2

        init {
            // Resource id 0 means the reward type has no icon. Drawables live in the companion
            // iconCache, shared by every instance, with bounds set once to their intrinsic size.
            icon = if (iconResId == 0) null else {
                when {
                    iconCache.containsKey(iconResId) -> iconCache[iconResId]
                    else -> ContextCompat.getDrawable(context, iconResId)?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        iconCache[iconResId] = this
                    }
                }
            }

            rewardTextWidth = rewardTextBounds.width().toFloat()
            rewardTextOffset = (rewardTextBounds.height() - rewardTextBounds.bottom).toFloat()

            selectedRewardTextWidth = selectedRewardTextBounds.width().toFloat()
            selectedRewardTextOffset = (selectedRewardTextBounds.height() - selectedRewardTextBounds.bottom).toFloat()
        }

        /**
         * Centres the icon vertically in its row; only valid when icon is non-null.
         */
        fun getIconY(rowIndex: Int) = getRowOffset(rowIndex) + (blockHeight - icon!!.intrinsicHeight) / 2

        /**
         * Gives the y to translate to before drawing. drawRewardText then draws at y = offset, so
         * the baseline lands at rowOffset + (blockHeight + offset) / 2 and the part above the
         * baseline is centred. Example: blockHeight 100, offset 20, row 2 translates to 200 + 40 =
         * 240, with the baseline at 260.
         */
        fun getTextY(rowIndex: Int, selected: Boolean) =
            getRowOffset(rowIndex) + (blockHeight - if (selected) selectedRewardTextOffset else rewardTextOffset) / 2

        private fun getRowOffset(rowIndex: Int) = blockHeight * rowIndex
    }


    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }


    /**
     * Row size depends only on the view size, so it is recomputed only when the bounds change.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            blockWidth = width.toFloat()
            blockHeight = (height.toFloat() / VISIBLE_REWARD_COUNT)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Shifting the whole canvas lets each row be drawn at its unscrolled position.
        canvas.translate(0f, currentScrollPosition)


        val count = rewards.size

        if (count == 0) {
            return
        }

        // Rows 0..count-1 are drawn at their own positions, whether visible or not.
        for (rowIndex in 0 until count) {
            drawReward(canvas, rewards[rowIndex], rowIndex)
        }

        // Once the window runs past the end of the list, rows from count up to the last visible
        // one show rewards[row % count]. Example: with 8 rewards and first visible row 43, rows
        // 8..47 are drawn, and row 45 shows rewards[5].
        val lastVisibleRowIndex = getLastVisibleRewardIndex()

        if (count <= lastVisibleRowIndex) {
            var rowIndex = count
            while(true) {
                drawReward(canvas, rewards[rowIndex % count], rowIndex)

                if (rowIndex == lastVisibleRowIndex) {
                    break
                }

                rowIndex++
            }
        }
    }


    /**
     * Appends rather than replaces, so a second call lists every reward twice. Text is measured
     * separately with each paint because each row keeps offsets for both the normal and the
     * selected style.
     */
    fun init(rewardsList: List<SpinAndWinReward>) {
        for (i in 0 until rewardsList.size) {
            val rewardBounds = Rect()
            val rewardText = rewardsList[i].reward
            rewardTextPaint.getTextBounds(rewardText, 0, rewardText?.length as Int, rewardBounds)

            val selectedRewardBounds = Rect()
            selectedRewardTextPaint.getTextBounds(rewardText, 0, rewardText.length, selectedRewardBounds)

            val item = RewardItem(rewardText,
                    getIconResForType(rewardsList[i].rewardType as String),
                    rewardBounds,
                    selectedRewardBounds)
            rewards.add(item)

            if (item.rewardTextWidth > maxRowWidth) {
                maxRowWidth = item.rewardTextWidth
            }
            if (item.selectedRewardTextWidth > maxRowWidth) {
                maxRowWidth = item.selectedRewardTextWidth
            }
        }
    }


    fun setOnSpinScrollingCompletedListener(listener: SpinnerView.OnSpinScrollingCompletedListener) {
        onSpinScrollingCompletedListener = listener
    }

    /**
     * First jumps to the same picture within the first pass of the list. It then scrolls spinLoops
     * full passes plus the distance from the current middle reward to segment. Example: 8 rewards
     * and first visible 0 give middle reward 2; segment 5 gives 40 + 3 = 43 blocks, ending with
     * the middle row at 45, which is rewards[45 % 8] = rewards[5]. The list must not be empty,
     * because the index math takes a remainder by its size.
     */
    fun spin(segment: Int) {
        currentScrollPosition = -(getRealFirstVisibleRewardIndex() * blockHeight)
        val blocksToScroll = (spinLoops * rewards.size) + (segment - getRealSelectedRewardIndex())

        val animator = ValueAnimator.ofFloat(
            currentScrollPosition,
            currentScrollPosition - (blocksToScroll * blockHeight))

        animator.run {
            duration = spinDuration.toLong()
            // Decelerating lets the reel slow into its stopping row; the end listener then starts
            // the blink.
            interpolator = DecelerateInterpolator()
            // Each frame stores the new offset and redraws, so the highlight follows whichever row
            // is nearest the centre.
            addUpdateListener { currentScrollPosition = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { blinkSelectedReward() }
            })
            start()
        }
    }


    /**
     * Runs from every constructor, before any layout or init. Text size is a thirty-fifth of
     * Proportions.width. Normal text gets a shadow layer here, while the selected paint's shadow
     * is added only while drawing.
     */
    private fun initPaints() {
        spinLoops = 5
        blinkCount = 3
        blinkDuration = 200
        spinDuration = 5 * 1000
        completionDelay = 300

        rewardTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
            color = TEXT_COLOR
            textSize = (Proportions.width / 35).toFloat()
            setShadowLayer(SHADOW_RADIUS, 0f, SHADOW_DY.toFloat(), SHADOW_COLOR)
        }

        selectedRewardTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
            color = SELECTED_TEXT_COLOR
            textSize = (Proportions.width / 35).toFloat()
        }

        // The gradient runs top to bottom over the height of the digit glyphs, starting at y 0,
        // which is the text's top after the translate in drawReward; beyond that it is clamped.
        val shaderBounds = Rect()
        selectedRewardTextPaint.getTextBounds(DIGITS, 0, DIGITS.length, shaderBounds)
        gradientShader = LinearGradient(
            0f, 0f, 0f, shaderBounds.height().toFloat(),
            GRADIENT_START_COLOR, GRADIENT_END_COLOR,
            Shader.TileMode.CLAMP)
    }

    private fun applySelectedShadow() {
        selectedRewardTextPaint.setShadowLayer(SELECTED_SHADOW_RADIUS, 0f, SELECTED_SHADOW_DY, SELECTED_SHADOW_COLOR)
    }

    /**
     * Unknown types map to 0, which RewardItem treats as having no icon.
     */
    private fun getIconResForType(rewardType: String) =
        when (rewardType) {
            "SCRATCH" -> R.drawable.spin_and_win_scratch_icon
            "CHIPS" -> R.drawable.spin_and_win_chip
            else -> 0
        }

    private fun drawReward(canvas: Canvas, item: RewardItem, i: Int) {
        item.icon?.let { icon ->
            canvas.save()
            canvas.translate(item.iconX, item.getIconY(i))
            icon.draw(canvas)
            canvas.restore()
        }

        // Selection compares the unwrapped row number, so only the row in the middle slot is
        // highlighted, not every copy of that reward.
        val selected = isSelectedReward(i)

        canvas.save()
        canvas.translate(item.textX, item.getTextY(i, selected))
        drawRewardText(canvas, item, selected)
        canvas.restore()
    }

    private fun drawRewardText(canvas: Canvas, item: RewardItem, selected: Boolean) {
        // The text is drawn twice. The first pass uses the plain selected colour with its shadow;
        // the second draws the gradient on top with no shadow, so the shadow shows only around the
        // gradient text. While highlightVisible is false, the selected row looks like any other.
        if (highlightVisible && selected) {
            applySelectedShadow()
            selectedRewardTextPaint.shader = null
            canvas.drawText(item.text, 0f, item.selectedRewardTextOffset, selectedRewardTextPaint)

            selectedRewardTextPaint.clearShadowLayer()
            selectedRewardTextPaint.shader = gradientShader
            canvas.drawText(item.text, 0f, item.selectedRewardTextOffset, selectedRewardTextPaint)
        }
        else {
            canvas.drawText(item.text, 0f, item.rewardTextOffset, rewardTextPaint)
        }
    }

    private fun isSelectedReward(index: Int) = getSelectedRewardIndex() == index

    /**
     * Rounds to the nearest row, so a row stops counting as first visible once more than half of
     * it has scrolled off. Example: an offset of -2.6 blocks gives row 3.
     */
    private fun getFirstVisibleRewardIndex() = -Math.round(currentScrollPosition / blockHeight)

    /**
     * The middle of the five slots, two below the first.
     */
    private fun getSelectedRewardIndex() = getFirstVisibleRewardIndex() + (VISIBLE_REWARD_COUNT / 2)

    private fun getLastVisibleRewardIndex() = getFirstVisibleRewardIndex() + VISIBLE_REWARD_COUNT - 1

    /**
     * Folds unwrapped row numbers back into list positions; this holds for non-negative indices,
     * which the non-positive offset keeps.
     */
    private fun getRealFirstVisibleRewardIndex() = getFirstVisibleRewardIndex() % rewards.size

    private fun getRealSelectedRewardIndex() = getSelectedRewardIndex() % rewards.size


    /**
     * Counts from 1 to blinkCount * 2 over blinkCount * blinkDuration ms; even values show the
     * highlight and odd values hide it. With the defaults it runs 1..6 over 600 ms and ends on 6,
     * so the highlight stays on.
     */
    private fun blinkSelectedReward() {

        val blinkAnimator = ValueAnimator.ofInt(1, blinkCount * 2)
        blinkAnimator.run {
            interpolator = LinearInterpolator()
            duration = blinkCount * blinkDuration.toLong()
            addUpdateListener {
                highlightVisible = (it.animatedValue as Int) % 2 == 0
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Waits completionDelay ms after the last blink before notifying.
                    postDelayed({ onSpinScrollingCompletedListener?.onSpinScrollingCompleted() }, completionDelay.toLong())
                }
            })
            start()
        }
    }


    companion object {
        private const val DIGITS = "0123456789"

        private val TEXT_COLOR = Color.parseColor("#7a011f")
        private const val SHADOW_DY = 2
        private const val SHADOW_RADIUS = 1f
        private val SHADOW_COLOR = Color.parseColor("#ffffffff")


        private val SELECTED_TEXT_COLOR = Color.parseColor("#fec109")
        private val SELECTED_SHADOW_COLOR = Color.parseColor("#c54a001e")
        private const val SELECTED_SHADOW_DY = 5f
        private const val SELECTED_SHADOW_RADIUS = 11f

        private val GRADIENT_START_COLOR = Color.parseColor("#fec109")
        private val GRADIENT_END_COLOR = Color.parseColor("#f09603")
        private const val VISIBLE_REWARD_COUNT = 5

        /**
         * Shared by all instances and keyed by resource id, so each icon drawable is loaded once
         * and then reused.
         */
        private val iconCache = HashMap<Int, Drawable>()
    }
}
