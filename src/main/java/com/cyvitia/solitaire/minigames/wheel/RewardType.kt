/*
 * Maps each reward kind to a raw string code and a database string code, and back again. The
 * companion fills two hash maps once from all the constants. Both lookups throw
 * IllegalStateException for an unknown code instead of returning null.
 */
package com.cyvitia.solitaire.minigames.wheel

import java.util.EnumSet

/**
 * Enum containing reward types and their corresponding raw and database counterparts.
 */
enum class RewardType(val rawType: String, val databaseType: String) {

    COINS("coin", "coins"),
    GEMS("gem", "gems"),
    SPINNER_TICKETS("spin", "spinner_tickets"),
    SCRATCHERS_TICKETS("scratch", "scratchers_tickets"),
    WHEEL_OF_FORTUNE_TICKETS("wheel", "wheel_of_fortune_tickets");

    companion object {

        private val rawTypeLookup = HashMap<String, RewardType>()
        private val databaseTypeLookup = HashMap<String,RewardType>()

        init {
            // Each map keeps one constant per code, so a repeated code would leave only the later
            // constant findable.
            EnumSet.allOf(RewardType::class.java).forEach {
                rawTypeLookup[it.rawType] = it
                databaseTypeLookup[it.databaseType] = it
            }
        }

        fun findByRawType(rawType: String): RewardType {
            return rawTypeLookup[rawType] ?:
                    throw IllegalStateException(String.format("Cant find reward type for raw type '%s'", rawType))
        }

        fun findByDatabaseType(databaseType: String): RewardType {
            return databaseTypeLookup[databaseType] ?:
                    throw IllegalStateException(String.format("Cant find reward type for database type '%s'", databaseType))
        }
    }
}
