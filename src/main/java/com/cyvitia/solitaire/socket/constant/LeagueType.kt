/*
 * Two kinds of strings share this object: six camelCase selectors from WORLD to PLAYER_INFO, then
 * ten league names, each written with a capital letter and a space.
 */
package com.cyvitia.solitaire.socket.constant

object LeagueType {
    const val WORLD = "world"
    const val FRIENDS = "friends"
    const val COUNTRY = "country"
    const val LAST_WEEK = "lastWeekly"
    const val MY_LEAGUE = "myLeague"
    const val PLAYER_INFO = "playerInfo"
    /**
     * Match these league names exactly, including the case and the space before "league".
     */
    const val SILVER_LEAGUE = "Silver league"
    const val BRONZE_LEAGUE = "Bronze league"
    const val GOLD_LEAGUE = "Gold league"
    const val PLATINUM_LEAGUE = "Platinum league"
    const val RUBY_LEAGUE = "Ruby league"
    const val SAPPHIRE_LEAGUE = "Sapphire league"
    const val EMERALD_LEAGUE = "Emerald league"
    const val AMETHYST_LEAGUE = "Amethyst league"
    const val DIAMOND_LEAGUE = "Diamond league"
    const val BRASS_LEAGUE = "Brass league"
}
