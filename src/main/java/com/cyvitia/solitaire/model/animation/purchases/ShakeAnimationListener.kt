/*
 * Restarts the finished animation on the same ImageView each time it ends, repeating the shake
 * until a restart limit is hit.
 */
package com.cyvitia.solitaire.model.animation.purchases

import android.view.animation.Animation
import android.widget.ImageView

class ShakeAnimationListener(private val imageView: ImageView) : Animation.AnimationListener{

    internal var count: Int = 0
    override fun onAnimationStart(animation: Animation) { }
    override fun onAnimationRepeat(animation: Animation) { }
    override fun onAnimationEnd(animation: Animation) {
        // The check comes before the increment, so from count 0 the animation restarts 18 times,
        // 19 runs in all. count is internal, so code in the module can reset it to replay.
        if(count < 6 * 3) {
            imageView.startAnimation(animation)
            count++
        }
    }
}
