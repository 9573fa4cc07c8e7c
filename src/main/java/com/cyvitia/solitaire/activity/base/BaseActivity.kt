/*
 * Keeps what every screen shares: the display size in pixels, read once in onCreate and 0 before
 * it, and a Handler reference that subclasses and their dialogs post work to.
 */
package com.cyvitia.solitaire.activity.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

/**
 * Root of every screen: the UI handler that screens and their dialogs post to, and the screen size
 * the menus and carousels are laid out from.
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * This class never assigns it, so reading it before a subclass does throws
     * UninitializedPropertyAccessException.
     */
    lateinit var handlerUi: Handler

    var width = 0
    var height = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        width = resources.displayMetrics.widthPixels
        height = resources.displayMetrics.heightPixels
    }

    /**
     * Screens that can offer the Facebook connection override this; elsewhere the feature is
     * simply not offered.
     */
    open fun showFeatureNotAvailableDialog() {}
}
