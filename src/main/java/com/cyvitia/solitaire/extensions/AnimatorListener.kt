/*
 * Adapts Animator.AnimatorListener to four optional lambdas that the setters store and the
 * interface methods invoke. A missing callback is skipped. Every setter returns Unit, so inside
 * addAnimListener's block they are called one per line rather than chained. Setting a callback
 * again replaces the earlier one.
 */
package com.cyvitia.solitaire.extensions

import android.animation.Animator

class AnimatorListener : Animator.AnimatorListener {
    private var onRepeatListener: ((Animator?) -> Unit)? = null
    private var onEndListener: ((Animator?) -> Unit)? = null
    private var onStartListener: ((Animator?) -> Unit)? = null
    private var onCancelListener: ((Animator?) -> Unit)? = null

    override fun onAnimationRepeat(animator: Animator?) {
        onRepeatListener?.invoke(animator)
    }

    override fun onAnimationEnd(animator: Animator?) {
        onEndListener?.invoke(animator)
    }

    /**
     * A cancelled Animator reports cancel and then end, so both the stored cancel and end
     * callbacks run.
     */
    override fun onAnimationCancel(animator: Animator?) {
        onCancelListener?.invoke(animator)
    }

    override fun onAnimationStart(animator: Animator?) {
        onStartListener?.invoke(animator)
    }

    fun onAnimationRepeat(listener: (Animator?) -> Unit) {
        onRepeatListener = listener
    }

    fun onAnimationEnd(listener: (Animator?) -> Unit){
        onEndListener = listener
    }

    fun onAnimationStart(listener: (Animator?) -> Unit){
        onStartListener =listener
    }

    fun onAnimationCancel(listener: (Animator?) -> Unit){
        onCancelListener =listener
    }

}
