/*
 * Turns numbers and bitmaps into display form: shortened chip amounts, countdown text, a player-id
 * check and square avatar crops.
 */
package com.cyvitia.solitaire.extensions

import android.graphics.Bitmap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shortens an amount for display: below 1000 it stays as it is, then one decimal with K
 * (thousands), M (millions) or B (billions), a ".0" dropped: 1234 -> "1.2K", 3400000 -> "3.4M".
 */
fun Long.toLetterFormat(): String {
    // The magnitude picks the unit, so negatives shorten like positives: -1234 gives tenths -12
    // and shows "-1.2K".
    val abs = Math.abs(this)
    val (divider, letter) = when {
        abs >= 1_000_000_000L -> 1_000_000_000L to "B"
        abs >= 1_000_000L -> 1_000_000L to "M"
        abs >= 1_000L -> 1_000L to "K"
        else -> return toString()
    }
    // Truncated, not rounded, so 999999 never shows as "1000.0K".
    val tenths = this * 10 / divider
    // Example: 999999 gives tenths 9999, whole 999, decimal 9, so "999.9K"; 2000 gives tenths 20
    // and shows "2K".
    val whole = tenths / 10
    val decimal = Math.abs(tenths % 10)
    return if (decimal == 0L) "$whole$letter" else "$whole.$decimal$letter"
}

fun Int.toLetterFormat(): String = toLong().toLetterFormat()

@JvmName("toLetterFormatOf")
fun toLetterFormat(value: Long): String = value.toLetterFormat()

/** A countdown in milliseconds as days, hours, minutes and seconds: "2d:05h:14m:09s". */
fun Long.formatToDays(): String {
    // Each unit after days is taken modulo the next larger one; 90061000 ms is 1 day, 1 h, 1 min
    // and 1 s, shown "1d:01h:01m:01s".
    val days = TimeUnit.MILLISECONDS.toDays(this)
    val hours = TimeUnit.MILLISECONDS.toHours(this) % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % 60
    return String.format(Locale.US, "%dd:%02dh:%02dm:%02ds", days, hours, minutes, seconds)
}

/** A player's unique id as typed in the search field: four blocks of three digits, "123-456-789-012". */
fun String.isUIDValid(): Boolean = matches(Regex("\\d{3}-\\d{3}-\\d{3}-\\d{3}"))

/** The centred square of [bitmap], as big as its shorter side, for round avatars. */
@JvmName("createSquaredBitmapOf")
fun createSquaredBitmap(bitmap: Bitmap): Bitmap = bitmap.createSquaredBitmap()

fun Bitmap.createSquaredBitmap(): Bitmap {
    val side = Math.min(width, height)
    // A square bitmap comes back as the same object, not a copy.
    if (width == height) return this
    // Example: a 400x300 bitmap crops from x 50, y 0, giving 300x300.
    return Bitmap.createBitmap(this, (width - side) / 2, (height - side) / 2, side, side)
}
