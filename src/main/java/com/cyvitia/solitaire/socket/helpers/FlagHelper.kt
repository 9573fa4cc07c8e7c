/*
 * Turns a country code into a flag drawable by building a resource name and looking it up at
 * runtime. It falls back to the flag_none image when the code is null or no matching drawable
 * exists.
 */
package com.cyvitia.solitaire.socket.helpers

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.cyvitia.solitaire.R

object FlagHelper {
    fun getFlagDrawable(context: Context, ccode: String?): Drawable? {
        ccode ?: return ContextCompat.getDrawable(context, R.drawable.flag_none)
        val fileName = "flag_" + ccode.toLowerCase()
        // Returns 0 if flag_<code> is absent, e.g. code XX gives flag_xx; getDrawable then throws,
        // and the catch below handles it.
        val resId = context.resources.getIdentifier(fileName, "drawable", context.packageName)
        var drawable:Drawable? = null
        try{
            drawable = ContextCompat.getDrawable(context, resId)

        }catch (r:Resources.NotFoundException){
            r.printStackTrace()
        }

        return drawable ?: ContextCompat.getDrawable(context, R.drawable.flag_none)
    }
}
