/*
 * Counts a TextView up from zero or down to zero, shortening large numbers to a leading number
 * plus a thousands letter. scaleValue reduces the non-zero end to that number and a suffix index.
 * animateTextView then chains one ValueAnimator per suffix level through startAnimator. Each stage
 * is delayed by the durations before it, so the stages play back to back in about four seconds,
 * and only the last stage reports to the caller's listener.
 */
package com.cyvitia.solitaire.model.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.widget.TextView

object TextViewInscreasingAnimation {

    /**
     * Each startAnimator call overwrites this, so after a chain it refers only to the final stage.
     */
    private var animator: ValueAnimator? = null
    /**
     * Index 0 stands for thousands and each later letter for another factor of 1000; scaleValue on
     * any Long reaches index 5 at most, the highest case animateTextView handles.
     */
    internal val suffixes = charArrayOf('k', 'M', 'B', 'T', 'P', 'E')

    /**
     * Pairs a scaled number with its suffix index; -1 means the value was under 1000 and is shown
     * without a suffix.
     */
    class InnerAnimClass(private val value: Double, val iterations: Int) {

        // Truncates the fraction, so a scaled 2.5 is displayed as 2.
        fun getValue(): Int {
            return value.toInt()
        }
    }

    interface TextViewAnimListener {
        fun onAnimationEnd(view: TextView)
    }

    /**
     * Animation happens only when one end is zero, and any other pair starts nothing; two zeros
     * run both blocks, each with a 0-to-0 animation.
     */
    fun animateTextView(initialValue: Long, finalValue: Long, textView: TextView, textViewAnimListener: TextViewAnimListener?) {
        if (initialValue == 0L) {
            val iac = scaleValue(finalValue.toDouble())

            // Counting up, the first stage runs 0 to 999 with no suffix, each middle stage runs 1
            // to 999 under the next suffix, and the last runs 1 to the scaled value and carries
            // the listener; for 2,500,000 (iterations 1) that gives 0–999, 1k–999k, then 1M–2M
            // over 1000, 1000 and 2000 ms.
            when (iac.iterations) {
                -1 -> startAnimator(0, iac.getValue(), textView, 4000, 0, iac.iterations, textViewAnimListener)
                0 -> {
                    startAnimator(0, 999, textView, 2000, 0, -1, null)
                    startAnimator(1, iac.getValue(), textView, 2000, 2000, iac.iterations, textViewAnimListener)
                }
                1 -> {
                    startAnimator(0, 999, textView, 1000, 0, -1, null)
                    startAnimator(1, 999, textView, 1000, 1000, 0, null)
                    startAnimator(1, iac.getValue(), textView, 2000, 2000, iac.iterations, textViewAnimListener)
                }
                2 -> {
                    startAnimator(0, 999, textView, 1000, 0, -1, null)
                    startAnimator(1, 999, textView, 1000, 1000, 0, null)
                    startAnimator(1, 999, textView, 1000, 2000, 1, null)
                    startAnimator(1, iac.getValue(), textView, 1000, 3000, iac.iterations, textViewAnimListener)
                }
                3 -> {
                    startAnimator(0, 999, textView, 800, 0, -1, null)
                    startAnimator(1, 999, textView, 800, 800, 0, null)
                    startAnimator(1, 999, textView, 800, 1600, 1, null)
                    startAnimator(1, 999, textView, 800, 2400, 2, null)
                    startAnimator(1, iac.getValue(), textView, 800, 3200, iac.iterations, textViewAnimListener)
                }
                4 -> {
                    startAnimator(0, 999, textView, 665, 0, -1, null)
                    startAnimator(1, 999, textView, 665, 665, 0, null)
                    startAnimator(1, 999, textView, 665, 1330, 1, null)
                    startAnimator(1, 999, textView, 665, 1995, 2, null)
                    startAnimator(1, 999, textView, 665, 2660, 3, null)
                    startAnimator(1, iac.getValue(), textView, 665, 3325, iac.iterations, textViewAnimListener)
                }
                5 -> {
                    startAnimator(0, 999, textView, 570, 0, -1, null)
                    startAnimator(1, 999, textView, 570, 570, 0, null)
                    startAnimator(1, 999, textView, 570, 1140, 1, null)
                    startAnimator(1, 999, textView, 570, 1710, 2, null)
                    startAnimator(1, 999, textView, 570, 2280, 3, null)
                    startAnimator(1, 999, textView, 570, 2850, 4, null)
                    startAnimator(1, iac.getValue(), textView, 570, 3420, iac.iterations, textViewAnimListener)
                }
            }
        }
        if (finalValue == 0L) {
            val iac = scaleValue(initialValue.toDouble())

            // Counting down, the first stage runs the scaled value down to 1 under its own suffix,
            // the middle stages run 999 to 1 under lower suffixes, and the last stage runs 999 to
            // 0 without a suffix and carries the listener.
            when (iac.iterations) {
                -1 -> startAnimator(iac.getValue(), 0, textView, 4000, 0, iac.iterations, textViewAnimListener)
                0 -> {
                    startAnimator(iac.getValue(), 1, textView, 2000, 0, iac.iterations, null)
                    startAnimator(999, 0, textView, 2000, 2000, -1, textViewAnimListener)
                }
                1 -> {
                    startAnimator(iac.getValue(), 1, textView, 2000, 0, iac.iterations, null)
                    startAnimator(999, 1, textView, 1000, 2000, 0, null)
                    startAnimator(999, 0, textView, 1000, 3000, -1, textViewAnimListener)
                }
                2 -> {
                    startAnimator(iac.getValue(), 1, textView, 1000, 0, iac.iterations, null)
                    startAnimator(999, 1, textView, 1000, 1000, 1, null)
                    startAnimator(999, 1, textView, 1000, 2000, 0, null)
                    startAnimator(999, 0, textView, 1000, 3000, -1, textViewAnimListener)
                }
                3 -> {
                    startAnimator(iac.getValue(), 1, textView, 800, 0, iac.iterations, null)
                    startAnimator(999, 1, textView, 800, 800, 2, null)
                    startAnimator(999, 1, textView, 800, 1600, 1, null)
                    startAnimator(999, 1, textView, 800, 2400, 0, null)
                    startAnimator(999, 0, textView, 800, 3200, -1, textViewAnimListener)
                }
                4 -> {
                    startAnimator(iac.getValue(), 1, textView, 665, 0, iac.iterations, null)
                    startAnimator(999, 1, textView, 665, 665, 3, null)
                    startAnimator(999, 1, textView, 665, 1330, 2, null)
                    startAnimator(999, 1, textView, 665, 1995, 1, null)
                    startAnimator(999, 1, textView, 665, 2660, 0, null)
                    startAnimator(999, 0, textView, 665, 3325, -1, textViewAnimListener)
                }
                5 -> {
                    startAnimator(iac.getValue(), 1, textView, 570, 0, iac.iterations, null)
                    startAnimator(999, 1, textView, 570, 570, 3, null)
                    startAnimator(999, 1, textView, 570, 1140, 2, null)
                    startAnimator(999, 1, textView, 570, 1710, 1, null)
                    startAnimator(999, 1, textView, 570, 2280, 0, null)
                    startAnimator(999, 1, textView, 570, 2850, 0, null)
                    startAnimator(999, 0, textView, 570, 3420, -1, textViewAnimListener)
                }
            }
        }
    }

    /**
     * start is called at once, but startDelay holds each stage back until its turn, so the stages
     * still play in order; an end listener is attached only when one is given, so the intermediate
     * stages report nothing.
     */
    private fun startAnimator(startVal: Int, endVal: Int, textView: TextView, duration: Int, startDelay: Int, suffixPos: Int, textViewAnimListener: TextViewAnimListener?) {
        animator = ValueAnimator.ofInt(startVal, endVal)
        animator?.duration = duration.toLong()
        animator?.startDelay = startDelay.toLong()
        animator?.addUpdateListener(AnimatedTextUpdater(suffixPos, textView))
        if (textViewAnimListener != null) {
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    textViewAnimListener.onAnimationEnd(textView)
                }
            })
        }
        animator?.start()
    }

    /**
     * Each level drops three digits: 12,345 yields parsed 12.3 and suffix index 0, shown as 12k;
     * 2,500,000 yields 2500.0, which recurses with suffixPos 1 to parsed 2.5 and returns (2.5, 1),
     * shown as 2M.
     */
    private fun scaleValue(value: Double, suffixPos: Int = 0): InnerAnimClass {
        if (value < 1e3) return InnerAnimClass(value, -1)
        // Integer division by 100 before the division by 10.0 keeps exactly one decimal digit and
        // drops the rest, so 12,399 becomes 12.3.
        val parsed = value.toLong() / 100 / 10.0
        val isRound = parsed * 10 % 10 == 0.0
        return if (parsed < 1e3)
            InnerAnimClass(if (parsed > 99.9 || isRound || !isRound && parsed > 9.99) (parsed * 10).toInt() / 10.0 else parsed, suffixPos)
        else
            scaleValue(parsed, suffixPos + 1)
    }

    /**
     * Removes only the update listeners of the last animator started, so that stage stops writing
     * text; it is not cancelled, its end listener can still fire, and earlier stages keep their
     * update listeners.
     */
    fun clearAnimation() {
        animator?.removeAllUpdateListeners()
    }
}
