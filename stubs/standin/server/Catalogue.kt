/*
 * Stand-in for the game's server, which is not part of this code (see StandInServer.kt): the
 * catalogue it serves in GetInfo (cities with bets and durations, Vegas bets, store products,
 * avatars, weekly leagues) and the look-ups the other events make in it.
 */
package standin.server

import com.google.gson.JsonObject

/** One city of the 1 vs 1 mode. */
class CityDef(val name: String, val index: Int, val level: Int, val bet: Long, val length: Int) {
    val prizeWin get() = 20 + index * 10
    val prizeLose get() = 5 + index * 2
}

/** One store product; `chips`/`gems`/`magic` is what a verified purchase of it credits. */
class Product(val id: String, val price: Double, val chips: Long = 0, val gems: Long = 0, val magic: Long = 0, val bonus: Int = 0)

class LeagueDef(val id: Int, val name: String, val min: Int, val max: Int, val prize: String, val first: Long)

object Catalogue {
    const val VERSION = "1.1.0"
    const val FACTOR = 2L
    const val GIFT_CHIPS = 100
    const val REFILL_GEMS = 20L
    const val ENERGY_MAX = 5
    const val ENERGY_MINUTES = 30L
    const val FREE_CHIPS = 500L
    const val FREE_CHIPS_VIDEOS = 5L

    /** Power-up prices: Magic is paid in magic, the others in gems. */
    val PRICE = linkedMapOf("FlipInc" to 5, "FreeAce" to 10, "Magnet" to 15, "Pluck" to 5, "XRay" to 5, "Magic" to 1)
    fun price() = obj(*PRICE.map { it.key to it.value }.toTypedArray())

    /** Name, minimum level, bet, game length in seconds; scaled by the server's lengthScale. */
    val CITIES = listOf(
        CityDef("Paris", 0, 1, 100, 60), CityDef("New York", 1, 1, 200, 90),
        CityDef("London", 2, 2, 500, 90), CityDef("Amsterdam", 3, 3, 1000, 120),
        CityDef("Hong Kong", 4, 5, 2500, 120), CityDef("Istanbul", 5, 7, 5000, 150),
        CityDef("Dubai", 6, 10, 10000, 150), CityDef("Singapore", 7, 13, 25000, 180),
        CityDef("Mumbai", 8, 16, 50000, 180), CityDef("Sydney", 9, 20, 100000, 180))

    fun city(name: String?) = CITIES.firstOrNull { it.name == name }

    /** Vegas stakes: the bet and what each card on a foundation pays back. */
    val VEGAS_BETS = listOf(52L to 5, 104L to 10, 260L to 25, 520L to 50, 1040L to 100)

    val EMOJI = listOf("emoji_01", "emoji_02", "emoji_03", "emoji_04", "emoji_05", "emoji_06")
    val CHAT = listOf("Good luck!", "Well played!", "Nice move!", "Hurry up!", "Thanks!", "Oops!")

    fun target(c: CityDef, scale: Double, bet: Long = c.bet) = obj(
        "info" to obj("name" to c.name, "level" to c.level, "magic" to 1, "energy" to 1,
            "timeout" to obj("alive" to 15, "rematch" to 10), "index" to c.index),
        "game" to obj("bet" to bet, "factor" to FACTOR, "price" to price(), "draw" to 1, "flips" to 3,
            "length" to length(c, scale), "blocked" to false),
        "prize" to obj("xp" to obj("win" to c.prizeWin, "lose" to c.prizeLose)),
        "search" to obj("wait" to 10, "auto" to 3, "delay" to 1, "diff" to 2),
        "chat" to obj("message" to CHAT.mapIndexed { i, t -> obj("text" to t, "index" to i) }, "emoji" to EMOJI))

    fun length(c: CityDef, scale: Double) = maxOf(5, (c.length * scale).toInt())

    private fun pack(kind: String, n: Int, base: Long, offer: Boolean): List<Product> = (1..n).map { i ->
        val nominal = base * i * i
        val bonus = if (offer) 50 else (i - 1) * 10
        val total = nominal * (100 + bonus) / 100
        val id = "shop.$kind${if (offer) "offer" else ""}$i"
        val price = listOf(0.99, 2.99, 4.99, 9.99, 19.99, 49.99)[i - 1]
        when (kind) {
            "chips" -> Product(id, price, chips = total, bonus = bonus)
            "gems" -> Product(id, price, gems = total, bonus = bonus)
            else -> Product(id, price, magic = total, bonus = bonus)
        }
    }

    val INAPP = listOf("chips" to 1000L, "gems" to 10L, "magic" to 3L).associate { it.first to pack(it.first, 6, it.second, false) }
    val OFFERS = listOf("chips" to 1000L, "gems" to 10L, "magic" to 3L).associate { it.first to pack(it.first, 3, it.second, true) }
    /**
     * Energy: the fill (its price is in gems, bought with Refill), six hours unlimited, a tank of 10
     * (store products). Ids carry their kind at characters 6..12.
     */
    val ENERGY = listOf(Product("shop.energyrefill1", REFILL_GEMS.toDouble()), Product("shop.energyunlim6h", 2.99), Product("shop.energyupgrade", 4.99))
    val NOADS = Product("shop.noads", 2.99)
    val WELCOME = (1..3).map { Product("shop.welcome$it", listOf(1.99, 4.99, 9.99)[it - 1], chips = 5000L * it, gems = 20L * it, magic = 5L * it) }

    fun welcomeOffer() = WELCOME.mapIndexed { i, p -> obj("id" to p.id, "price" to p.price, "prize" to obj("chips" to p.chips, "gems" to p.gems, "magic" to p.magic), "pos" to i) }

    /** A store product (the energy fill is not one). */
    fun product(id: String?) = (INAPP.values.flatten() + OFFERS.values.flatten() + ENERGY.drop(1) + NOADS + WELCOME).firstOrNull { it.id == id }

    private fun item(p: Product, pos: Int) = obj("id" to p.id, "price" to p.price,
        "prize" to obj("nominal" to (p.chips + p.gems + p.magic) * 100 / (100 + p.bonus), "bonus" to p.bonus, "total" to p.chips + p.gems + p.magic),
        "bage" to if (pos == 2) 1 else 0, "pos" to pos)

    private fun inApp(m: Map<String, List<Product>>, energy: Boolean) = obj(
        *m.map { (k, v) -> k to v.mapIndexed { i, p -> item(p, i) } }.toTypedArray(),
        "energy" to if (energy) ENERGY.mapIndexed { i, p -> item(p, i) } else null,
        "ads" to if (energy) listOf(item(NOADS, 0)) else null)

    /** Offers for the out-of-balance popup of a currency. */
    fun outOf(kind: String) = (OFFERS[kind] ?: emptyList()).mapIndexed { i, p -> item(p, i) }

    /** Avatars: four groups of eight; number 1 of each is free. */
    val AVATAR_GROUPS = listOf("men", "women", "boys", "girls")
    fun avatarPrice(name: String?): Int? {
        val parts = name?.split(".") ?: return null
        val n = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return if (parts[0] in AVATAR_GROUPS && n in 1..8) (n - 1) * 10 else null
    }

    val LEAGUES = listOf("Brass", "Bronze", "Silver", "Gold", "Platinum", "Ruby", "Sapphire", "Emerald", "Amethyst", "Diamond")
        .mapIndexed { i, n -> LeagueDef(i + 1, "$n league", i * 3 + 1, if (i == 9) 999 else i * 3 + 3, listOf("chips", "gems", "magic")[i % 3], 1000L * (i + 1)) }
    val FRIENDS_LEAGUE = LeagueDef(11, "friends", 1, 999, "gems", 50)
    val COUNTRY_LEAGUE = LeagueDef(12, "country", 1, 999, "chips", 20000)
    val WORLD_LEAGUE = LeagueDef(13, "world", 1, 999, "chips", 50000)

    fun league(level: Int) = LEAGUES.first { level in it.min..it.max || it.id == 10 }
    fun rewards(l: LeagueDef) = (1..3).map { obj("value" to l.first / it, "place" to it) }
    fun leagueInfo(l: LeagueDef) = obj("reward" to rewards(l), "prize" to l.prize, "id" to l.id, "name" to l.name, "min" to l.min, "max" to l.max)
    fun cfg(l: LeagueDef) = obj("name" to l.name, "reward" to rewards(l), "prize" to l.prize)

    fun rank(level: Int) = when {
        level < 5 -> "Novice"; level < 10 -> "Amateur"; level < 20 -> "Pro"; level < 30 -> "Expert"; else -> "Master"
    }

    /** The GetInfo sections; `filter` (comma list) keeps only the asked ones. */
    fun getInfo(filter: String?, scale: Double, avatars: JsonObject, now: Long): JsonObject {
        val all = linkedMapOf<String, () -> Any>(
            "version" to { VERSION },
            "renew" to { now + 24 * 3600_000L },
            "modes" to {
                obj("City" to obj("target" to CITIES.map { target(it, scale) }),
                    "Vegas" to obj("bets" to VEGAS_BETS.map { (v, c) -> obj("type" to "chips", "value" to v, "card" to c) }),
                    "Friend" to obj("target" to CITIES.map { target(it, scale) }),
                    "Tournament" to JsonObject(),
                    "Tutorial" to target(CITIES[0], scale))
            },
            "inapp" to { inApp(INAPP, true) },
            "offerInapp" to { inApp(OFFERS, false) },
            "welcomeOffer" to { welcomeOffer() },
            "avatars" to { avatars },
            "weekly" to {
                obj("myLeague" to LEAGUES.map { leagueInfo(it) }, "friends" to leagueInfo(FRIENDS_LEAGUE),
                    "country" to leagueInfo(COUNTRY_LEAGUE), "world" to leagueInfo(WORLD_LEAGUE))
            })
        val keys = filter?.split(",")?.map { it.trim() }?.filter { it in all }?.takeIf { it.isNotEmpty() } ?: all.keys.toList()
        return obj(*keys.map { it to all.getValue(it)() }.toTypedArray())
    }
}
