/*
 * Visibility helpers that count a view as visible only when it is VISIBLE, and that hide with GONE
 * so the view gives up its layout space.
 */
package com.cyvitia.solitaire.minigames.scratch

import android.view.View

object ViewUtils
{
    fun isVisible(view: View) = view.visibility == View.VISIBLE

    fun setVisible(view: View, visible: Boolean)
    {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun show(view: View) = setVisible(view, true)
    fun hide(view: View) = setVisible(view, false)
}
