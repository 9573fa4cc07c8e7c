/*
 * Adapts Animation.AnimationListener to optional Kotlin lambdas. The setter overloads store a
 * callback, and the overridden interface methods invoke it when the animation reports that event.
 * They do nothing if no callback was stored, and each setter replaces any earlier one.
 */
package com.cyvitia.solitaire.extensions

import android.view.animation.Animation

class AnimListener : Animation.AnimationListener {
    private var onRepeatListener: ((Animation?) -> Unit)? = null
    private var onEndListener: ((Animation?) -> Unit)? = null
    private var onStartListener: ((Animation?) -> Unit)? = null

    override fun onAnimationRepeat(animation: Animation?) {
        onRepeatListener?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animation?) {
        onEndListener?.invoke(animation)
    }

    override fun onAnimationStart(animation: Animation?) {
        onStartListener?.invoke(animation)
    }

    /**
     * Returns Unit, unlike the end and start setters, so it cannot be chained.
     */
    fun onAnimationRepeat(listener: (Animation?) -> Unit) {
        onRepeatListener = listener
    }

    /**
     * apply returns this listener, so setters can be chained.
     */
    fun onAnimationEnd(listener: (Animation?) -> Unit) = apply {
        onEndListener = listener
    }

    fun onAnimationStart(listener: (Animation?) -> Unit) = apply {
        onStartListener = listener
    }
}
