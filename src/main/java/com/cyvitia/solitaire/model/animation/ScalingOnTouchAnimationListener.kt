/*
 * Touch listener that gives a view press feedback. On touch down it shrinks the view to 95% and
 * plays a press sound; on cancel or release it grows the view back, and only a release fires the
 * click.
 */
package com.cyvitia.solitaire.model.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager

class ScalingOnTouchAnimationListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                scaleDown(v)
                SoundPoolManager.playSound(v.context, R.raw.press_button)
            }
            MotionEvent.ACTION_CANCEL -> scaleUp(v)
            MotionEvent.ACTION_UP -> {
                scaleUp(v)
                v.performClick()
            }
        }
        // Consuming every event keeps later up and cancel events coming to this listener. Because
        // the view's own touch handling never sees them, performClick is called by hand.
        return true
    }

    private fun scaleDown(view: View){
        // With a single target value the animator starts from the current scale, so a release
        // during the shrink reverses smoothly from wherever the view is.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.95f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.95f)
        scaleXAnimator.setDuration(100)
        scaleYAnimator.setDuration(100)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        animatorSet.start()
    }

    private fun scaleUp(view: View){
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f)
        scaleXAnimator.setDuration(100)
        scaleYAnimator.setDuration(100)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        animatorSet.start()

    }
}
