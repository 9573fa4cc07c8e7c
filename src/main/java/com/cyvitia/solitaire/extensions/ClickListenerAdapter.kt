/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view straight to the
 * callback.
 */
package com.cyvitia.solitaire.extensions

import android.view.View

internal class ClickListenerAdapter(private val onClickCallback: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        onClickCallback(view)
    }
}
