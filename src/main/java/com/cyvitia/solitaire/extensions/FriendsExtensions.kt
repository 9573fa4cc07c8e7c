/*
 * Fills text views on a friend screen: a head-to-head summary from win and loss counts, and a
 * "last seen" phrase built from a millisecond duration. It also formats a name string. Each text
 * is assembled from string resources, and the "last seen" phrase shows only the largest non-zero
 * time unit.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import android.widget.TextView
import com.cyvitia.solitaire.R
import java.util.Calendar
import java.util.TimeZone

/**
 * Sets the text telling who is winning against a friend.
 */
fun TextView.setBeatingTv(won : Int, lose : Int) {
    visible()
    // The no-games case must come before the tie case, since 0 and 0 are also equal; the four
    // branches cover every pair of counts.
    when {
        (won == 0) && (lose == 0) -> { // no games together
            text = resources.getString(R.string.no_matches_yet)
        }
        (won > lose) -> { // you are winning
            text = resources.getString(R.string.you_are_winning)
        }
        (won < lose) -> { // beating you
            text = resources.getString(R.string.beating_you)
        }
        (won == lose) -> { // tie
            text = resources.getString(R.string.tied_at)
        }
    }
}

fun TextView.setLastOnline(time: Long, context: Context) {
    val builder = StringBuilder()
    builder.append(context.getString(R.string.last_seen))
    builder.append(" ")

    // The elapsed time is split into calendar fields counted from the epoch
    val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    // The duration is read as a moment after the epoch in UTC, so no zone offset leaks into the
    // hour field; 90000 ms becomes 00:01:30 on the first day, giving a minutes value of 1 and zero
    // for every larger field.
    c.timeInMillis = time
    val years = c.get(Calendar.YEAR) - 1970
    // MONTH is zero-based and days are calendar days, so 40 days lands on 10 February and shows as
    // one month, with the leftover days dropped.
    val months = c.get(Calendar.MONTH)
    val days = c.get(Calendar.DAY_OF_MONTH) - 1
    val hours = c.get(Calendar.HOUR_OF_DAY)
    val minutes = c.get(Calendar.MINUTE)
    val seconds = c.get(Calendar.SECOND)

    when {
        years > 0 -> {
            builder.append(years)
            builder.append(" ")
            if (years == 1) builder.append(context.getString(R.string.year_ago)) else builder.append(context.getString(R.string.years_ago))
        }
        months > 0 -> {
            builder.append(months)
            builder.append(" ")
            if (months == 1) builder.append(context.getString(R.string.month_ago)) else builder.append(context.getString(R.string.months_ago))
        }
        days > 0 -> {
            builder.append(days)
            builder.append(" ")
            if (days == 1) builder.append(context.getString(R.string.day_ago)) else builder.append(context.getString(R.string.days_ago))
        }
        hours > 0 -> {
            builder.append(hours)
            builder.append(" ")
            if (hours == 1) builder.append(context.getString(R.string.hour_ago)) else builder.append(context.getString(R.string.hours_ago))
        }
        minutes > 0 -> {
            builder.append(minutes)
            builder.append(" ")
            if (minutes == 1) builder.append(context.getString(R.string.minute_ago)) else builder.append(context.getString(R.string.minutes_ago))
        }
        // Five seconds or fewer fall through to the moment-ago text.
        seconds > 5 -> {
            builder.append(seconds)
            builder.append(" ")
            builder.append(context.getString(R.string.seconds_ago))
        }
        else -> builder.append(context.getString(R.string.a_moment_ago))
    }
    text = builder
}
/**
 * Capitalizes Full name.
 */
fun String.capitalizedName() : String {
    var capitalizedName = ""
    // Splitting on single spaces yields empty pieces for repeated spaces, which the loop skips;
    // each word gets a trailing space, so "RED_fox" becomes "Red Fox ".
    val names = replace('_', ' ').toLowerCase().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    for (i in names.indices) if(names[i].isNotEmpty())
        capitalizedName += names[i].substring(0, 1).toUpperCase() + names[i].substring(1) + " "
    return capitalizedName
}
