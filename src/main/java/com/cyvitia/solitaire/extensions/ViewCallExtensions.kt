/*
 * Adapters that re-expose helpers defined elsewhere in this package under other call shapes:
 * view-first functions, array receivers and one ImageView receiver. Each delegates straight to its
 * counterpart, so behaviour changes belong there, not here. The argument forms differ from the
 * receiver forms by where the view sits, which is what lets both share a name.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

// Other call forms of the helpers in this package, as the screens and dialogs call them.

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

/**
 * Spreading the array makes these calls pick the vararg helpers rather than recurse, since the
 * array receiver versions take no arguments.
 */
fun Array<out View>.setViewsVisible() = setViewsVisible(*this)

fun Array<out View>.setViewsInvisible() = setViewsInvisible(*this)

fun Array<out View>.setViewsEnabled() = setViewsEnabled(*this)

fun Array<out View>.setViewsDisabled() = setViewsDisabled(*this)

/**
 * One image as receiver and the others as arguments: all of them gone, as the leagues' prize icons call it.
 * An image receiver only: inside a custom layout (an implicit View receiver), setViewsGone(a, b) stays the
 * plain call that hides its arguments alone.
 */
fun ImageView.setViewsGone(vararg views: View): Unit = arrayOf(this, *views).setViewsGone()

// The view (or text, or context) as first argument, as several screens call these helpers:
// each is the same as the receiver form in ViewExtensions.kt, LeaguesExtensions.kt,
// FriendsExtensions.kt, JsonExtensions.kt, PurchaseExtensions.kt or AppsFlyerExtensions.kt.

fun visible(view: View) = view.visible()

fun invisible(view: View) = view.invisible()

fun gone(view: View) = view.gone()

fun enable(view: View) = view.enable()

fun disable(view: View) = view.disable()

/**
 * The lambda is passed on unchanged; how a touch becomes a click is decided by the receiver form.
 */
fun setOnClickAndScalingTouchListener(view: View, onClickListener: (view: View) -> Unit) =
    view.setOnClickAndScalingTouchListener(onClickListener)

fun setScalingTouchListener(view: View) = view.setScalingTouchListener()

fun makeGrayScale(imageView: ImageView) = imageView.makeGrayScale()

fun setEmojiImage(imageView: ImageView, id: String?) = imageView.setEmojiImage(id)

fun setPrice(textView: TextView, price: Double?) = textView.setPrice(price)

fun setResource(textView: TextView, value: Int) = textView.setResource(value)

fun setResource(textView: TextView, value: Long) = textView.setResource(value)

fun setBeatingTv(textView: TextView, won: Int, lose: Int) = textView.setBeatingTv(won, lose)

/**
 * iconIv keeps its place as the last argument after the text view moved to the front.
 */
fun setLeaguePrize(textView: TextView, prize: String?, value: Long?, iconIv: ImageView) =
    textView.setLeaguePrize(prize, value, iconIv)

fun setLeagueLevel(textView: TextView, minLvl: Int?, maxLvl: Int?) = textView.setLeagueLevel(minLvl, maxLvl)

/**
 * Name or text first: these turn a String receiver into a plain argument for callers that prefer
 * that form.
 */
fun getDrawableForLeague(leagueName: String) = leagueName.getDrawableForLeague()

fun replaceJsonEmptyToNull(json: String) = json.replaceJsonEmptyToNull()

fun getKindOfPurchase(sku: String) = sku.getKindOfPurchase()

/**
 * eventValues may be null; it goes through as is, and what null means is up to the receiver form.
 */
fun appsFlyerEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) =
    context.appsFlyerEvent(eventName, eventValues)

/**
 * Same as above, with the game mode and games count passed through unchanged.
 */
fun appsFlyerEventGame(context: Context, mode: Int, eventValues: Map<String, Any>?, games: Int) =
    context.appsFlyerEventGame(mode, eventValues, games)
