/*
 * Builds one main-menu tile as a FrameLayout with three stacked images: a glow background, a
 * clickable icon, and a bottom-aligned place image. All sizes are derived from the screen width.
 * The grayscale flag greys all three images and disables the icon.
 */
package com.cyvitia.solitaire.layout.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.model.interfaces.IOnMainMenuItemClick

@SuppressLint("ViewConstructor")
class MainMenuItem(context: Context,
                   screenWidth: Int,
                   private val icon: Int,
                   private val place: Int,
                   private val grayScale: Boolean,
                   private val exclamation: Boolean,
                   private val iOnMainMenuItemClick: IOnMainMenuItemClick
) : FrameLayout(context) {

    /**
     * layoutViews assigns the lateinit views declared below. Because it runs during construction,
     * setOnClickEnabled can rely on imageView being set.
     */
    init {
        layoutViews(context, screenWidth)
    }

    private lateinit var imageView: ImageView
    private lateinit var backGlovingIv: ImageView

    private fun layoutViews(context: Context, screenWidth: Int) {
        // Worked example for screenWidth 1080: widthPadding = 135/8 = 16, width = 270, height =
        // 121500/384 = 316, imgHeight = 43200/350 = 123, and allHeight = 316 + 123 - 41 = 398.
        val widthPadding = (screenWidth.div(8)).div(8)
        val width = (screenWidth.div(4))
        val height = (width * 450).div(384)
        val imgHeight = (width * 160).div(350)
        // The tile is shorter than icon plus place image by a third of imgHeight. The
        // bottom-aligned place image therefore overlaps the lower part of the icon.
        val allHeight = (height + imgHeight) - (imgHeight / 3)
        layoutParams = LayoutParams(width, allHeight)
        backGlovingIv = ImageView(context)
        backGlovingIv.layoutParams = LayoutParams(width, height)
        if(!exclamation) {
            backGlovingIv.setImageResource(R.drawable.glowing_stars_smaller2)
        } else {
            backGlovingIv.setImageResource(R.drawable.glowing_stars_smaller2_exp)
        }
        imageView = ImageView(context)
        imageView.layoutParams = LinearLayout.LayoutParams(width, height)
        imageView.setImageResource(icon)
        imageView.setPadding(widthPadding, 0, widthPadding, 0)
        imageView.setOnClickAndScalingTouchListener {
            iOnMainMenuItemClick.onMenuItemClick()
        }
        val placeImg = ImageView(context)
        placeImg.layoutParams = LayoutParams(width, imgHeight).apply {
            this.gravity = Gravity.BOTTOM
        }
        placeImg.setImageResource(place)
        // The place image gets double the icon's side padding, so it draws narrower than the icon.
        placeImg.setPadding(widthPadding * 2, 0, widthPadding * 2, 0)

        if(grayScale) {
            imageView.makeGrayScale()
            placeImg.makeGrayScale()
            backGlovingIv.makeGrayScale()
            // Only the icon is disabled, since it is the only view with a click listener.
            imageView.disable()
        }

        // Add order sets the drawing order: the glow is behind, the icon is over it, and the place
        // image is on top.
        this.addView(backGlovingIv)
        this.addView(imageView)
        this.addView(placeImg)
    }

    /**
     * This changes only the icon's enabled state, so it can re-enable an icon disabled by
     * grayScale while leaving it grey.
     */
    fun setOnClickEnabled(enabled: Boolean) {
        imageView.isEnabled = enabled
    }
}
