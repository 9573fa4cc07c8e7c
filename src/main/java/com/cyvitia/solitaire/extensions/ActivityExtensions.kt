/*
 * Reaches the SolitaireApplication through unchecked casts; an Activity receiver resolves to the
 * more specific Activity extension.
 */
package com.cyvitia.solitaire.extensions

import android.app.Activity
import android.content.Context
import com.cyvitia.solitaire.application.SolitaireApplication

val Activity.app: SolitaireApplication
    get() = application as SolitaireApplication

/**
 * Casts the Context itself rather than its application, so it works only on the application object
 * and throws ClassCastException otherwise.
 */
val Context.app : SolitaireApplication
get() = this as SolitaireApplication
