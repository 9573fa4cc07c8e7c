/*
 * Compound gifts button whose count text and badge image appear only for a non-null, non-zero
 * count; makeGrayScale grays the button image and turns the count text gray.
 */
package com.cyvitia.solitaire.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible

class GiftsButtonView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        View.inflate(context, R.layout.view_gifts_button, this)
        findViewById<TextView>(R.id.viewGiftsInboxCountTv).setSizeAndTypeFace(0, 80, 1)
    }

    /**
     * The text is set before the check, so null writes "null", which is then hidden. Example: 3
     * shows "3" with its badge, while 0 or null hides both; negative counts are shown as they are.
     */
    fun setGiftsCount(count: Int?) {
        findViewById<TextView>(R.id.viewGiftsInboxCountTv).text = count.toString()
        if (count == null || count == 0) {
            setViewsGone(findViewById(R.id.viewGiftsInboxCountTv), findViewById(R.id.viewGiftsInboxCountIv))
        }
        else {
            setViewsVisible(findViewById(R.id.viewGiftsInboxCountTv), findViewById(R.id.viewGiftsInboxCountIv))
        }
    }

    fun makeGrayScale() {
        findViewById<ImageView>(R.id.viewGiftsButtonIv).makeGrayScale()
        // Only the button image and the count text change here; the badge image keeps its colors.
        findViewById<TextView>(R.id.viewGiftsInboxCountTv).setTextColor(ContextCompat.getColor(context, R.color.gray))
    }
}
