/*
 * Extension helpers that set up Android views for the game screens: fonts and pixel text sizes
 * derived from Proportions, press-scaling touch plus click listeners, drawable lookup by name with
 * fallbacks, Picasso avatar loading into a circular drawable, and formatted or styled text for
 * counts, prices, bonuses and XP. The sizing helpers read Proportions on each call, so the sizes
 * follow whatever values it holds at that moment. The vararg helpers apply the single-view
 * visibility and enabled helpers to each argument in order.
 */
package com.cyvitia.solitaire.extensions

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.model.animation.ScalingOnTouchAnimationListener
import com.cyvitia.solitaire.socket.constant.PurchaseType
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.Locale
import kotlin.math.max

/**
 * Inflates with this group as parent so the layout root gets this group's layout params;
 * attachToRoot defaults to false, so the caller adds the returned view itself.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

// fontStyle: 0 = bold, 1 = extra bold; aspect: 0 = screen height, 1 = screen width, otherwise a pixel size
fun TextView.setSizeAndTypeFace(fontStyle: Int, sizeDivider: Int, aspect: Int) {
    // Any fontStyle other than 1 falls back to the bold face, the same as 0.
    when(fontStyle) {
        0 -> {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        }
        1 -> {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        }
        else -> {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        }
    }

    // Sizes are set in raw pixels from integer division, so fractions are dropped: a height of
    // 1920 with sizeDivider 20 gives 96 px, and aspect 300 with divider 7 gives 42 px. Because 0
    // and 1 select screen dimensions, they cannot be passed as pixel sizes, and sizeDivider must
    // be nonzero.
    when(aspect) {
        0 -> {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (Proportions.height / sizeDivider).toFloat())
        }
        1 -> {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (Proportions.width / sizeDivider).toFloat())
        }
        else -> {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (aspect / sizeDivider).toFloat())
        }
    }
}

/**
 * Uses the same font choice as setSizeAndTypeFace, but instead of a fixed size it turns on uniform
 * auto-sizing, which shrinks the text to fit between 1 and the derived maximum in steps of 2.
 */
fun AppCompatTextView.setAutoSizeAndTypeFace(fontStyle: Int, sizeDividerMax: Int, aspect: Int) {
    when(fontStyle) {
        0 -> {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        }
        1 -> {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_extrabold)
        }
        else -> {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
        }
    }

    // The maximum uses the same integer division as setSizeAndTypeFace, e.g. a width of 1080 with
    // sizeDividerMax 12 gives a cap of 90.
    when(aspect) {
        0 -> {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                    1,  // minimum size
                    (Proportions.height / sizeDividerMax), // maximum size
                    2, // step-granularity
                    0)
        }
        1 -> {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                    1,  // minimum size
                    (Proportions.width / sizeDividerMax), // maximum size
                    2, // step-granularity
                    0)
        }
        else -> {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                    1,  // minimum size
                    (aspect / sizeDividerMax), // maximum size
                    2, // step-granularity
                    0)
        }
    }
}

/**
 * Installs a ScalingOnTouchAnimationListener for the press effect and wraps the lambda in
 * ClickListenerAdapter; each call replaces any touch or click listener already on the view.
 */
fun View.setOnClickAndScalingTouchListener(onClickListener: (view: View) -> Unit) {
    setOnTouchListener(ScalingOnTouchAnimationListener())
    setOnClickListener(ClickListenerAdapter(onClickListener))
}

/**
 * Adds touch feedback only, for views whose clicks are handled elsewhere or not at all.
 */
fun View.setScalingTouchListener() {
    setOnTouchListener(ScalingOnTouchAnimationListener())
}

fun ImageView.makeGrayScale() {

    val matrix = ColorMatrix(floatArrayOf(0.5f, 0.5f, 0.5f, 0f, 0f,
                                          0.5f, 0.5f, 0.5f, 0f, 0f,
                                          0.5f, 0.5f, 0.5f, 0f, 0f,
                                          0f, 0f, 0f, 1f, 0f,
                                          0f, 0f, 0f, 0f, 0f, 1f, 0f))
    // Saturation 0 maps each pixel to a gray of matching luminance while keeping alpha; the filter
    // changes only how the drawable is drawn, and clearColorFilter undoes it, as
    // setAvatarShopButton does.
    matrix.setSaturation(0F)
    colorFilter = ColorMatrixColorFilter(matrix)
}

fun TextView.setResource(value: Long) {
    // The French locale groups digits in threes with a space-like separator, so 1234567 is shown
    // as 1 234 567 rather than with commas.
    val number = String.format(Locale.FRANCE, "%,d", value)
    this.text = number
}

fun TextView.setResource(value: Int) {
    val number = String.format(Locale.FRANCE, "%,d", value)
    this.text = number
}

/**
 * A non-empty url shows the default avatar while loading and on failure; an empty url loads the
 * default avatar directly.
 */
fun ImageView.loadImageWithPicasso(context: Context, url: String) {
    if (url.isNotEmpty()) {
        Picasso.with(context).load(url).placeholder(R.drawable.default_avatar).into(this, object : Callback {
            override fun onError() {
                this@loadImageWithPicasso.setImageResource(R.drawable.default_avatar)
            }

            override fun onSuccess() {
                // On success the loaded bitmap is squared and rounded into a circle; the radius is
                // half the larger side, e.g. 100 px for a 200 px square.
                val bitmap = (drawable as BitmapDrawable).bitmap
                val squaredBitmap = createSquaredBitmap(bitmap)
                RoundedBitmapDrawableFactory.create(context.resources, squaredBitmap).apply {
                    isCircular = true
                    cornerRadius = max(squaredBitmap.width, squaredBitmap.height) / 2f
                    this@loadImageWithPicasso.setImageDrawable(this)
                }
            }
        })
    } else {
        Picasso.with(context).load(R.drawable.default_avatar).into(this)
    }
}

fun ImageView.setEmojiImage(id: String?) {
    if (id == null) {
        this.setImageResource(R.drawable.emoji_01)
    } else {
        // Resource names cannot contain dots, so an id such as emoji.05 is looked up as emoji_05;
        // getIdentifier returns 0 when no drawable has that name, which falls back to emoji_01, as
        // a null id does.
        val name = id.replace(".", "_")
        val resource = this.context.resources
        var resourceId = resource.getIdentifier(name,"drawable",context.packageName)
        try {
            this.setImageResource(if (resourceId != 0) resourceId else R.drawable.emoji_01)
        } catch (e: Exception) {
            this.setImageResource(R.drawable.emoji_01)
        }
    }
}

fun TextView.setPrice(price : Double?) {
    val string = StringBuilder()
    // The dollar sign is prefixed to the Double's default string form, so 4.99 shows as $4.99 and
    // 5.0 as $5.0.
    string.append("$")
    string.append(price)
    this.text = string
}

fun TextView.setBonus(bonus : Int?) {
    val string = StringBuilder()
    string.append(bonus)
    string.append("% ")
    string.append(context.getString(R.string.more))
    val spannable = SpannableString(string)
    // Enlarges the first three characters by 1.2x, which covers the number and percent sign for a
    // two-digit bonus: 20 gives 20% followed by the more string, with 20% enlarged.
    spannable.setSpan(RelativeSizeSpan(1.2f), 0, 3, 0)
    this.text = spannable
}

fun TextView.setResourceCount(count : Int?, type : String) {

    val number = String.format(Locale.FRANCE, "%,d", count)
    val countString : SpannableString

    // A null count shows the zero string instead of the formatted value.
    countString = if (count != null) {
        SpannableString(number)
    } else {
        SpannableString(context.getString(R.string.zero))
    }

    var typeString : SpannableString? = null

    // Only the three PurchaseType values get a label; any other type leaves typeString null.
    when (type) {
        PurchaseType.CHIPS -> typeString = SpannableString(" ${context.getString(R.string.chips)}")
        PurchaseType.GEMS -> typeString = SpannableString(" ${context.getString(R.string.gems)}")
        PurchaseType.MAGIC -> typeString = SpannableString(" ${context.getString(R.string.magic)}")
    }

    // Only the count is colored yellow; the type label is appended afterwards, outside the span.
    countString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow)), 0, countString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = countString
    append(typeString)
}

fun TextView.animateXp(xp: Int?, context: Context) {

    val xpLabel = context.getString(R.string.xp)
    if (xp == null) {
        this.text = context.getString(R.string.zero_xp)
    } else {
        // Counts from 0 up to xp over four seconds and rewrites the text on each frame, e.g. + 150
        // followed by the XP label; a null xp shows the zero XP string with no animation.
        ValueAnimator.ofInt(0, xp).apply {
            duration = 4000
            addUpdateListener { animation -> this@animateXp.text = "+ ${animation.animatedValue} $xpLabel" }
        }.start()
    }
}

// state: 0 = can be bought, 1 = owned and can be used, 2 = currently in use
fun setAvatarShopButton(state : Int, context: Context, buyButton: ConstraintLayout, useButton: ConstraintLayout, useButtonIv: ImageView, useButtonTv: TextView, avatarImageBlock : ConstraintLayout) {

    // The same views are reused across states, so each branch sets visibility, enabled state, gray
    // filter and label explicitly; state 1 clears the filter that state 2 applies. Any other state
    // leaves the views unchanged.
    when (state) {
        0 -> {
            buyButton.visible()
            useButton.gone()

            avatarImageBlock.isEnabled = true
        }
        1 -> {
            buyButton.gone()
            useButton.visible()

            useButton.isEnabled = true
            useButtonIv.clearColorFilter()
            useButtonTv.text = context.getString(R.string.use_button)

            avatarImageBlock.isEnabled = true
        }
        2 -> {
            buyButton.gone()
            useButton.visible()

            useButton.isEnabled = false
            useButtonIv.makeGrayScale()
            useButtonTv.text = context.getString(R.string.using_button)

            avatarImageBlock.isEnabled = false
        }
    }
}

fun ImageView.setAvatar(name : String?) {
    if (name == null) {
        this.setImageResource(R.drawable.default_avatar)
    } else {
        // Dots become underscores as in setEmojiImage, and the names default_ava and Unknown are
        // suffixed to resolve to default_ava_avatar and Unknown_avatar; a null or unmatched name
        // shows default_avatar.
        var newName = name.replace(".", "_")

        if (name == "default_ava" || name == "Unknown") newName = name + "_avatar"
        val resource = this.context.resources
        val resourceId = resource.getIdentifier(newName,"drawable",context.packageName)
        try {
            this.setImageResource(if (resourceId != 0) resourceId else R.drawable.default_avatar)
        } catch (e: Exception) {
            this.setImageResource(R.drawable.default_avatar)
        }
    }
}

/**
 * GONE frees the view's layout space, while invisible keeps the space and only hides the view.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible() = visibility == View.VISIBLE

fun View.isGone() = visibility == View.GONE

/**
 * Each setViews helper applies its single-view counterpart to every argument in order; passing no
 * views does nothing.
 */
fun setViewsGone(vararg views: View) {
    for (i in views.indices) {
        views[i].gone()
    }
}

fun setViewsVisible(vararg views: View) {
    for (i in views.indices) {
        views[i].visible()
    }
}

fun setViewsInvisible(vararg views: View) {
    for (i in views.indices) {
        views[i].invisible()
    }
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun setViewsEnabled(vararg views: View) {
    for (i in views.indices) {
        views[i].enable()
    }
}

fun setViewsDisabled(vararg views: View) {
    for (i in views.indices) {
        views[i].disable()
    }
}

/**
 * A selected tab is also disabled so that tapping it again has no effect; deselecting re-enables
 * it.
 */
fun ImageView.setTabSelected(isTabSelected: Boolean) {
    if (isTabSelected) {
        this.isSelected = true
        this.disable()
    } else {
        this.isSelected = false
        this.enable()
    }
}
