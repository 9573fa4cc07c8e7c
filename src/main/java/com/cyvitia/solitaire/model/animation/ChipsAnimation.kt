/*
 * Spawns a short burst of chip images inside a ConstraintLayout and throws each one with
 * support-library fling animations, so it jumps up, spins and shrinks, then falls and is removed.
 * Each tick of the timer builds one randomly sized and offset ImageView, pins it to all four edges
 * of main, and starts five independent flings on it. The vertical fling's end listener turns the
 * upward jump into a fall and takes the view out of main once it has dropped to the screen height.
 */
package com.cyvitia.solitaire.model.animation

import android.app.Activity
import android.support.animation.DynamicAnimation
import android.support.animation.FlingAnimation
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.widget.ImageView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Random
import java.util.concurrent.TimeUnit

class ChipsAnimation (private val activity: Activity, private val main: ConstraintLayout){

    fun startPhysicsAnimation(){

        // Emits 25 ticks, the first at once and then one every 20 ms, so chips keep appearing for
        // about half a second; each tick is moved to the main thread because views may only be
        // added there.
        Observable.intervalRange(0, 25, 0,20, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { animateChip() }
            .subscribe()
    }

    private fun animateChip(){
        //drawable size
        val height = Proportions.height
        val width = Proportions.width
        val constraintSet = ConstraintSet()
        val chip = ImageView(activity)

        // Random.nextInt needs a positive bound, so Proportions.height and width must both be at
        // least 20. With height 1000 the size falls between 66 and 115 px.
        val chipSize = (height/15) + Random().nextInt(height/20)
        val layoutParams = ConstraintLayout.LayoutParams(chipSize, chipSize)
        val marginXSign = if (Random().nextInt(2) == 1) -1 else 1
        val marginYSign = if (Random().nextInt(2) == 1) -1 else 1
        layoutParams.leftMargin = marginXSign * Random().nextInt(width/20)
        layoutParams.topMargin = marginYSign * Random().nextInt(height/20)
        chip.layoutParams = layoutParams

        // The random id lets ConstraintSet refer to this chip when connecting its edges.
        chip.id = Random().nextInt()
        chip.setImageResource(R.drawable.chips_green)

        // Index 0 puts the chip behind the layout's existing children.
        main.addView(chip, 0)

        // Set all edges to the same as the parent's edges.
        constraintSet.clone(main)
        constraintSet.connect(chip.id, ConstraintSet.TOP,
            main.id, ConstraintSet.TOP, 0)
        constraintSet.connect(chip.id, ConstraintSet.LEFT,
            main.id, ConstraintSet.LEFT, 0)
        constraintSet.connect(chip.id, ConstraintSet.RIGHT,
            main.id, ConstraintSet.RIGHT, 0)
        constraintSet.connect(chip.id, ConstraintSet.BOTTOM,
            main.id, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(main)

        //animations
        val startVelocityY = height + (Random().nextInt(20) * height).toFloat() / 20
        val direction = if (Random().nextInt(2) == 1) -1 else 1
        val startVelocityX = (Random().nextInt(20) * direction * height).toFloat() / 10

        val flingAnimationX = FlingAnimation(chip, DynamicAnimation.TRANSLATION_X).apply {
            setStartVelocity(startVelocityX)
            setFriction(1f)
        }

        val flingAnimationY = FlingAnimation(chip, DynamicAnimation.TRANSLATION_Y).apply {
            setStartVelocity(-startVelocityY)
            setMaxValue(height.toFloat() + chip.height)
            setFriction(4f)
            // When the upward fling stops with the chip still above height, the same animation
            // restarts downward at half the launch speed with almost no friction, and sideways
            // drift is damped. This listener runs again at the end of the fall, and once y has
            // reached height the view is removed from main.
            addEndListener { _, _, _, _ ->
                if(chip.y < height){
                    this.setStartVelocity(startVelocityY/2)
                    setFriction(0.01f)
                    start()
                    flingAnimationX.setFriction(0.7f)
                }else{
                    main.removeView(chip)
                }
            }
        }

        val flingAnimationRotate = FlingAnimation(chip, DynamicAnimation.ROTATION).apply {
            // Spin direction follows the horizontal direction.
            setStartVelocity(360f*direction)
            setFriction(0.2f)
        }

        val flingAnimationScaleX = FlingAnimation(chip, DynamicAnimation.SCALE_X).apply {
            // A negative velocity shrinks the chip while it flies; both axes use equal values so
            // it keeps its aspect.
            setStartVelocity(-2f)
            setFriction(1.5f)
        }

        val flingAnimationScaleY = FlingAnimation(chip, DynamicAnimation.SCALE_Y).apply {
            setStartVelocity(-2f)
            setFriction(1.5f)
        }

        flingAnimationX.start()
        flingAnimationY.start()
        flingAnimationRotate.start()
        flingAnimationScaleX.start()
        flingAnimationScaleY.start()

    }
}
