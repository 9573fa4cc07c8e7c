/*
 * Turns the city targets of the stored GetInfo modes data into what a city card shows. That covers
 * lookup by name, unlock level, entry fee, draw rule, prize factor, game length, and per-city
 * drawables and text colour. Every reader falls back to a default when a field is null, so a
 * partly filled target still renders. The name-keyed helpers compare against the City constants
 * and send any unmatched name to the New York resource.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Target
import com.cyvitia.solitaire.socket.constant.City
import java.util.Locale

/** The city target named [cityName] (a socket.constant.City name) in the stored GetInfo modes. */
fun getCity(cityName: String, context: Context): Target? =
    UserData.getGetInfoModesData(context)?.city?.target?.firstOrNull { it.info?.name == cityName }

/** The player level a city needs before it unlocks; an unknown city or level needs none. */
@JvmName("getCityGoalLvlOf")
fun getCityGoalLvl(target: Target?): Int = target?.info?.level ?: 0

/**
 * Receiver form of the function above; the JvmName keeps the two from clashing as the same Java
 * static.
 */
fun Target.getCityGoalLvl(): Int = getCityGoalLvl(this)

/** The city's entry fee (bet) in chips; 0 when the target has none. */
fun getCityBetLong(target: Target): Long = target.game?.bet ?: 0L

/** The entry fee as shown on the city card, shortened by toLetterFormat. */
fun Target.getCityBet(): String = getCityBetLong(this).toLetterFormat()

/** The card image for the city's draw rule: one card or three cards at a time. */
fun Target.getCityDraw(): Int = if (game?.draw == 3) R.drawable.three_cards_clear else R.drawable.one_card_clear

/** The prize multiplier: the double-chips text for a factor of 2, otherwise "x" and the factor. */
fun Target.getCityFactor(context: Context): String {
    // A missing factor counts as 1, giving "x1"; a factor of 3 shows as "x3".
    val factor = game?.factor ?: 1L
    return if (factor == 2L) context.getString(R.string.double_chips_singapore) else "x$factor"
}

/** The game length (seconds on the server) as minutes and seconds, "3:00". */
fun Target.getCityGameDuration(): String {
    // A missing length shows as "0:00".
    val length = game?.length ?: 0
    // Example: 185 seconds gives 3 and 5, shown "3:05"; Locale.US keeps the digits ASCII whatever
    // the device locale.
    return String.format(Locale.US, "%d:%02d", length / 60, length % 60)
}

/** The board picture of a city, by its name; unknown names get the first city's. */
fun String.getDrawableForCityBoard(): Int = when (this) {
    // Matching is exact and case-sensitive against the City constants; any other string falls to
    // the else branch.
    City.LONDON -> R.drawable.city_london
    City.AMSTERDAM -> R.drawable.city_amsterdam
    City.HONG_KONG -> R.drawable.city_hong_kong
    City.ISTANBUL -> R.drawable.city_istanbul
    City.DUBAI -> R.drawable.city_dubai
    City.SINGAPORE -> R.drawable.city_singapore
    City.MUMBAI -> R.drawable.city_mumbai
    City.SYDNEY -> R.drawable.city_sydney
    City.PARIS -> R.drawable.city_paris
    else -> R.drawable.city_new_york
}

/** The game background of a city is its board picture. */
fun String.getDrawableForCity(): Int = getDrawableForCityBoard()

/**
 * Argument form taking the name as a parameter; the JvmName stops it compiling to the same static
 * as the String receiver version.
 */
@JvmName("getDrawableForCityOf")
fun getDrawableForCity(city: String): Int = city.getDrawableForCityBoard()

/** The logo of a city, by its name; unknown names get the first city's. */
fun getDrawableForCityLogo(city: String): Int = when (city) {
    // Same name order and fallback as the board pictures, so a city's logo and board stay in step.
    City.LONDON -> R.drawable.city_logo_london
    City.AMSTERDAM -> R.drawable.city_logo_amsterdam
    City.HONG_KONG -> R.drawable.city_logo_hong_kong
    City.ISTANBUL -> R.drawable.city_logo_istanbul
    City.DUBAI -> R.drawable.city_logo_dubai
    City.SINGAPORE -> R.drawable.city_logo_singapore
    City.MUMBAI -> R.drawable.city_logo_mumbai
    City.SYDNEY -> R.drawable.city_logo_sydney
    City.PARIS -> R.drawable.city_logo_paris
    else -> R.drawable.city_logo_new_york
}

/** The city's logo spins as its loading picture. */
fun String.getDrawableForCityLoading(): Int = getDrawableForCityLogo(this)

/** The text colour of a city card's labels, by the city's name. */
fun String.getTextColorForCity(): Int = when (this) {
    // Returns a colour resource id, which still has to be resolved to a colour value before use.
    City.LONDON -> R.color.city_text_london
    City.AMSTERDAM -> R.color.city_text_amsterdam
    City.HONG_KONG -> R.color.city_text_hong_kong
    City.ISTANBUL -> R.color.city_text_istanbul
    City.DUBAI -> R.color.city_text_dubai
    City.SINGAPORE -> R.color.city_text_singapore
    City.MUMBAI -> R.color.city_text_mumbai
    City.SYDNEY -> R.color.city_text_sydney
    City.PARIS -> R.color.city_text_paris
    else -> R.color.city_text_new_york
}
