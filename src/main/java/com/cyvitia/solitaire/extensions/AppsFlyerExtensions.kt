/*
 * Sends AppsFlyer in-app events with this Context and passes eventValues through unchanged. The
 * generic helper takes any event name. The two milestone helpers map a mode and game count, or a
 * level, onto the fixed names below, and send nothing for values they do not list.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import com.appsflyer.AppsFlyerLib

fun Context.appsFlyerEvent(eventName: String, eventValues: Map<String, Any>?) {
    AppsFlyerLib.getInstance().trackEvent(this, eventName, eventValues)
}

/**
 * These strings are the event names sent to AppsFlyer.
 */
const val FB_LOGIN = "af_login_fb"
const val THIRD_LVL_REACHED = "af_3_lvl_reached"
const val FIFTH_LVL_REACHED = "af_5_lvl_reached"
const val TEN_LVL_REACHED = "af_10_lvl_reached"
const val CONVERSION_TO_PAYER = "af_conversion_to_payer"

const val CLASSIC_GAMES_ONE = "af_classic_1x_games"
const val CLASSIC_GAMES_FIVE = "af_classic_5x_games"
const val CLASSIC_GAMES_TEN = "af_classic_10x_games"

const val ONE_VS_ONE_GAMES_ONE = "af_1v1_1x_games"
const val ONE_VS_ONE_GAMES_FIVE = "af_1v1_5x_games"
const val ONE_VS_ONE_GAMES_TEN = "af_1v1_10x_games"

const val VEGAS_GAMES_ONE = "af_vegas_1x_games"
const val VEGAS_GAMES_FIVE = "af_vegas_5x_games"
const val VEGAS_GAMES_TEN = "af_vegas_10x_games"

/**
 * Fires only at the exact counts 1, 5 and 10, for modes 7, 1 and 2. For example, mode 2 with games
 * 5 sends VEGAS_GAMES_FIVE, and games 3 or mode 4 sends nothing.
 */
fun Context.appsFlyerEventGame(mode: Int , eventValues: Map<String, Any>?, games: Int ) {
    when(mode){
        7 -> when (games){
            1 -> AppsFlyerLib.getInstance().trackEvent(this, CLASSIC_GAMES_ONE , eventValues)
            5 -> AppsFlyerLib.getInstance().trackEvent(this, CLASSIC_GAMES_FIVE , eventValues)
            10 -> AppsFlyerLib.getInstance().trackEvent(this, CLASSIC_GAMES_TEN , eventValues)
        }
        1 -> when (games){
            1 -> AppsFlyerLib.getInstance().trackEvent(this, ONE_VS_ONE_GAMES_ONE , eventValues)
            5 -> AppsFlyerLib.getInstance().trackEvent(this, ONE_VS_ONE_GAMES_FIVE , eventValues)
            10 -> AppsFlyerLib.getInstance().trackEvent(this, ONE_VS_ONE_GAMES_TEN , eventValues)
        }
        2 ->when (games){
            1 -> AppsFlyerLib.getInstance().trackEvent(this, VEGAS_GAMES_ONE , eventValues)
            5 -> AppsFlyerLib.getInstance().trackEvent(this, VEGAS_GAMES_FIVE , eventValues)
            10 -> AppsFlyerLib.getInstance().trackEvent(this, VEGAS_GAMES_TEN , eventValues)
        }
    }
}


/**
 * Fires only when lvl is exactly 3, 5 or 10. For example, lvl 5 sends FIFTH_LVL_REACHED and lvl 4
 * sends nothing, so a caller that skips past a milestone never reports it.
 */
fun Context.appsFlyerEventLvl( eventValues: Map<String, Any>?, lvl: Int ) {
    when(lvl){
        3 -> AppsFlyerLib.getInstance().trackEvent(this, THIRD_LVL_REACHED , eventValues)
        5 -> AppsFlyerLib.getInstance().trackEvent(this, FIFTH_LVL_REACHED , eventValues)
        10 -> AppsFlyerLib.getInstance().trackEvent(this, TEN_LVL_REACHED , eventValues)
    }
}
