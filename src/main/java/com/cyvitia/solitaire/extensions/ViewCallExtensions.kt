package com.cyvitia.solitaire.extensions

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView

// Other call forms of the view helpers in ViewExtensions.kt, as the screens and dialogs call them.

/**
 * The view as first argument: the same as [textView].setSizeAndTypeFace(typeFace, height, aspect),
 * where height is the divider of the screen side that aspect picks.
 */
fun setSizeAndTypeFace(textView: TextView, typeFace: Int = 0, height: Int, aspect: Int = 0) =
    textView.setSizeAndTypeFace(typeFace, height, aspect)

/** The same form for the auto-sized text views: [textView].setAutoSizeAndTypeFace(...). */
fun setAutoSizeAndTypeFace(textView: AppCompatTextView, typeFace: Int, height: Int, aspect: Int) =
    textView.setAutoSizeAndTypeFace(typeFace, height, aspect)

/** An array of views as receiver: the same as setViewsX(*views). */
fun Array<out View>.setViewsGone(): Unit = setViewsGone(*this)

fun Array<out View>.setViewsVisible() = setViewsVisible(*this)

fun Array<out View>.setViewsInvisible() = setViewsInvisible(*this)

fun Array<out View>.setViewsEnabled() = setViewsEnabled(*this)

fun Array<out View>.setViewsDisabled() = setViewsDisabled(*this)

/** One view as receiver and the others as arguments: all of them gone. */
fun View.setViewsGone(vararg views: View): Unit = arrayOf(this, *views).setViewsGone()
