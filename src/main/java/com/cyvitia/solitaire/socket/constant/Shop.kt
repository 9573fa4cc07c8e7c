/*
 * Shop names are display-style strings with spaces and capitals, so comparisons must match them
 * exactly.
 */
package com.cyvitia.solitaire.socket.constant

object Shop {
    const val MAIN_SHOP = "Main Shop"
    const val MINI_GAMES_SHOP = "Mini Games Shop"
    /**
     * Each avatar shop name starts with "AvatarsInApps" and ends with "Shop", with the category
     * word between.
     */
    const val AVATARS_SHOP = "AvatarsInApps Shop"
    const val AVATARS_MEN_SHOP = "AvatarsInApps Men Shop"
    const val AVATARS_WOMEN_SHOP = "AvatarsInApps Women Shop"
    const val AVATARS_BOYS_SHOP = "AvatarsInApps Boys Shop"
    const val AVATARS_GIRLS_SHOP = "AvatarsInApps Girls Shop"
    const val AVATARS_OWNED_SHOP = "AvatarsInApps Owned Shop"
    const val CHIPS_SHOP = "Chips Shop"
    const val GEMS_SHOP = "Gems Shop"
    const val ENERGY_SHOP = "Energy Shop"
    const val MAGIC_SHOP = "Magic Shop"
}
