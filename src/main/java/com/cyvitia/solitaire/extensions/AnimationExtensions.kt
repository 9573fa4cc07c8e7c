/*
 * Provides small animation helpers. Each listener builder creates a fresh listener, runs the block
 * so it can register callbacks, then attaches the listener.
 */
package com.cyvitia.solitaire.extensions

import android.animation.Animator
import android.content.Context
import android.support.annotation.AnimRes
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/**
 * Uses the application context; !! throws if the loader returns null.
 */
fun Context.loadAnimation(@AnimRes id: Int): Animation = AnimationUtils.loadAnimation(applicationContext, id)!!

/**
 * setAnimationListener replaces any listener already on the Animation.
 */
fun Animation.animListener(init: AnimListener.() -> Unit) {
    val animListener = AnimListener()
    init(animListener)
    setAnimationListener(animListener)
}

/**
 * addListener appends, so earlier listeners on the Animator keep firing.
 */
fun Animator.addAnimListener(init: AnimatorListener.() -> Unit) {
    val animatorListener = AnimatorListener()
    init(animatorListener)
    addListener(animatorListener)
}
