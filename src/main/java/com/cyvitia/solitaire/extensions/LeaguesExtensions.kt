/*
 * Binds league display data to views: it maps a league name to its badge drawable, writes the
 * prize and level labels, and picks the place marker for a rank. Unknown league names fall back to
 * the brass badge, and unknown prize types fall back to the chips icon.
 */
package com.cyvitia.solitaire.extensions

import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R

/**
 * Gets the drawable id for appropriate league.
 */
fun String.getDrawableForLeague() : Int {
    // Matching is exact and case-sensitive, so any unlisted spelling gets the brass badge.
    return when (this) {
        "Brass league" -> R.drawable.league_brass
        "Bronze league" -> R.drawable.league_bronze
        "Silver league" -> R.drawable.league_silver
        "Gold league" -> R.drawable.league_gold
        "Platinum league" -> R.drawable.league_platinum
        "Emerald league" -> R.drawable.league_emerald
        "Sapphire league" -> R.drawable.league_sapphire
        "Ruby league" -> R.drawable.league_ruby
        "Diamond league" -> R.drawable.league_diamond
        "Amethyst league" -> R.drawable.league_amethyst
        else -> R.drawable.league_brass
    }
}

/**
 * Sets league prize.
 * @param prize prize
 * @param value prize value
 * @param iconIv icon image view
 */fun TextView.setLeaguePrize(prize : String?, value : Long?, iconIv : ImageView) {
    val builder = StringBuilder()
    builder.append(context.getString(R.string.league_prize))
    builder.append(" ")
        builder.append(value?.let { it.toLetterFormat() })
    text = builder

    // A null or unlisted prize type shows the chips icon.
    when (prize) {
        "gems" -> iconIv.setImageResource(R.drawable.resource_placeholder_gems_ic)
        "chips" -> iconIv.setImageResource(R.drawable.resource_placeholder_chips_ic)
        "magic" -> iconIv.setImageResource(R.drawable.resource_placeholder_magic_ic)
        else -> iconIv.setImageResource(R.drawable.resource_placeholder_chips_ic)
    }
}

/**
 * Sets league level.
 * @param minLvl lowest level
 * @param maxLvl max level
 */
fun TextView.setLeagueLevel(minLvl : Int?, maxLvl : Int?) {
    val builder = StringBuilder()
    builder.append(context.getString(R.string.league_level))
    builder.append(" ")
    // Only a minimum of exactly 100 prints as open-ended, as "100+"; any other minimum prints a
    // range such as "10 - 19".
    if (minLvl != null && minLvl == 100) {
        builder.append(minLvl)
        builder.append("+")
    } else {
        builder.append(minLvl)
        builder.append(" - ")
        builder.append(maxLvl)
    }
    text = builder
}

/**
 * Sets place icon.
 * @param iconIv icon image view
 * @param otherIconIv image view for text
 * @param otherIconTv text for other place
 */
fun Int.setPlaceIcon(iconIv : ImageView, otherIconIv : ImageView?, otherIconTv : TextView?) {
    // The receiver is the rank: places 1 to 3 get a medal image and hide the optional views, while
    // every other value, including 0 or negatives, hides the image and shows the number as text,
    // so 7 gives "7".
    when (this) {
        // Each branch sets the visibility of all the views, so none keep a state from an earlier
        // call.
        1 -> {
            iconIv.setImageResource(R.drawable.league_first_place)
            iconIv.visible()
            otherIconIv?.gone()
            otherIconTv?.gone()
        }
        2 -> {
            iconIv.setImageResource(R.drawable.league_second_place)
            iconIv.visible()
            otherIconIv?.gone()
            otherIconTv?.gone()
        }
        3 -> {
            iconIv.setImageResource(R.drawable.league_third_place)
            iconIv.visible()
            otherIconIv?.gone()
            otherIconTv?.gone()
        }
        else -> {
            iconIv.gone()
            otherIconIv?.visible()
            otherIconTv?.visible()
            otherIconTv?.text = this.toString()
        }
    }
}
