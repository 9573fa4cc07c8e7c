/*
 * Writes each frame's animated integer into the TextView, followed by the suffix character at
 * suffixIndex in TextViewInscreasingAnimation.suffixes, or alone when that index is negative.
 */
package com.cyvitia.solitaire.model.animation

import android.animation.ValueAnimator
import android.widget.TextView

internal class AnimatedTextUpdater(private val suffixIndex: Int, private val textView: TextView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (suffixIndex >= 0)
            textView.text = animation.animatedValue.toString() + TextViewInscreasingAnimation.suffixes[suffixIndex]
        else
            textView.text = animation.animatedValue.toString()
    }
}
