/*
 * Stand-in for the game's server, which is not part of this code (see StandInServer.kt): the state
 * it keeps per player (balance, energy, xp and level, stats, avatars, friends, gifts, weekly
 * points) and the JSON views of it that the replies carry.
 */
package standin.server

import com.google.gson.JsonObject

/** A gift in a player's inbox: request 0 = chips to accept, 1 = a request to confirm. */
class Gift(val uid: String, val from: Player, val value: Int, val request: Int)

class Games { var total = 0; var won = 0; var lose = 0; var play = 0; var streak = 0
    fun json() = obj("total" to total, "won" to won, "lose" to lose, "play" to play, "streak" to streak)
    fun add(result: Int) { total++; play++; if (result > 0) { won++; streak++ } else { if (result < 0) lose++; streak = 0 } }
}

class Player(val id: String, var name: String, var type: String, val bot: Boolean = false) {
    var sid = "s-$id"
    var deviceUid: String? = null
    var fbId: String? = null
    var ccode = "US"
    val cdate = System.currentTimeMillis()

    var chips = 10000L
    var gems = 50L
    var magic = 5L
    var noads = false
    var energyCur = Catalogue.ENERGY_MAX
    var energyMax = Catalogue.ENERGY_MAX
    var energyTick = cdate
    var unlimitedUntil = 0L

    var level = 1
    var xp = 0
    var tutorialDone = false
    val games = Games()
    val vegas = Games()
    var streakMax = 0
    var winnings = 0L

    var avatar = "men.1"
    val owned = Catalogue.AVATAR_GROUPS.map { "$it.1" }.toMutableSet()

    val friends = linkedSetOf<Player>()
    val gifts = mutableListOf<Gift>()
    /** Friend id -> day (epoch days) a gift was last sent to them. */
    val giftSent = mutableMapOf<String, Long>()
    /** Ids of the Facebook friends this player has invited (setInvite). */
    val invited = mutableSetOf<String>()
    var allowFriend = true

    var freeChipsCount = Catalogue.FREE_CHIPS_VIDEOS
    var freeChipsReset = cdate + 3600_000L

    var weekPoints = 0L
    var lastWeekPoints = 0L
    /** Last week's prizes (`ShowingPopup weekly`) not yet sent; `welcomeBought`: a welcome pack was bought. */
    var weeklyResult: JsonObject? = null
    var welcomeBought = false
    var lastLogin = cdate

    var session: Session? = null
    var side: Side? = null
    var lastSide: Side? = null

    val online get() = bot || session != null
    val unlimited get() = unlimitedUntil > System.currentTimeMillis()

    /** Energy grows one point every ENERGY_MINUTES up to the tank. */
    fun tickEnergy(now: Long = System.currentTimeMillis()) {
        val step = Catalogue.ENERGY_MINUTES * 60_000L
        while (energyCur < energyMax && now >= energyTick + step) { energyCur++; energyTick += step }
        if (energyCur >= energyMax) energyTick = now
    }

    fun useEnergy(n: Int) {
        tickEnergy()
        if (unlimited) return
        if (energyCur >= energyMax) energyTick = System.currentTimeMillis()
        energyCur -= n
    }

    fun addXp(n: Int) {
        xp += n
        while (xp >= level * 100) { xp -= level * 100; level++ }
    }

    fun freeChips(now: Long = System.currentTimeMillis()) {
        if (now >= freeChipsReset) { freeChipsCount = Catalogue.FREE_CHIPS_VIDEOS; freeChipsReset = now + 3600_000L }
    }

    fun energyJson(): JsonObject {
        tickEnergy()
        return obj("cur" to energyCur, "max" to energyMax,
            "delay" to unlimitedUntil.takeIf { unlimited },
            "next" to (energyTick + Catalogue.ENERGY_MINUTES * 60_000L).takeIf { energyCur < energyMax && !unlimited })
    }

    fun balance() = obj("chips" to chips, "gems" to gems, "magic" to magic, "energy" to energyJson(), "noads" to noads)

    /** The game's own avatars are of the type "inbuilt", the one the client draws from its resources. */
    fun avatarJson() = obj("type" to "inbuilt", "name" to avatar)

    fun stat() = obj(
        "rank" to obj("level" to level, "rank" to Catalogue.rank(level), "xp" to xp, "next" to level * 100),
        "games" to games.json(), "streak" to obj("cur" to games.streak, "max" to streakMax),
        "tournaments" to obj("play" to 0, "won" to 0), "winings" to winnings,
        "vegas" to vegas.json(), "CLASSIC" to Games().json())

    fun giftJson(g: Gift) = obj("value" to g.value, "fname" to g.from.name, "sname" to "", "uid" to g.uid,
        "avatar" to g.from.avatarJson(), "request" to g.request, "facebookId" to (g.from.fbId ?: g.from.id))

    fun giftsJson() = obj("config" to obj("chips" to Catalogue.GIFT_CHIPS), "gifts" to gifts.map { giftJson(it) })

    fun json() = obj("id" to id, "league" to JsonObject(), "ccode" to ccode, "avatar" to avatarJson(),
        "balance" to balance(), "stat" to stat(), "tutorial" to if (tutorialDone) null else JsonObject(),
        "cdate" to cdate, "gifts" to giftsJson())

    /** The profile others see (opponent, friend, weekly player); `play` is the city target. */
    fun info(bet: Long? = null, play: JsonObject? = null) = obj("id" to id, "name" to name, "level" to level,
        "ccode" to ccode, "avatar" to avatarJson(), "stat" to stat(), "bet" to bet, "play" to play)

    fun fbStats() = obj("level" to level, "rank" to Catalogue.rank(level), "won" to games.won, "lose" to games.lose,
        "refill" to 0, "winnings" to winnings.coerceAtMost(Int.MAX_VALUE.toLong()))

    fun guestFriend() = obj("name" to name, "avatar" to avatarJson(), "online" to if (online) 1 else 0,
        "last_login" to lastLogin, "stats" to fbStats(), "sid" to sid, "uid" to id)

    fun fbPlaying(of: Player) = obj("name" to name, "facebook_id" to fbId, "avatar" to avatarJson(),
        "online" to if (online) 1 else 0, "last_login" to lastLogin, "stats" to fbStats(), "sid" to sid,
        "request_gift" to gifts.none { it.from == of && it.request == 1 },
        "send_gift" to (of.giftSent[id] != System.currentTimeMillis() / 86_400_000L), "uid" to id)

    /** The friend lists every friends reply carries whole; `invitable`: Facebook friends (id to name) with no account here. */
    fun friendLists(invitable: Map<String, String>) = obj("invite" to invitable.entries.mapIndexed { i, (id, name) ->
            obj("id" to id, "name" to name, "invited" to (id in invited), "index" to i) },
        "playing" to friends.filter { it.fbId != null && fbId != null }.map { it.fbPlaying(this) },
        "guest" to friends.filter { it.fbId == null || fbId == null }.map { it.guestFriend() })

    fun avatars() = obj(*Catalogue.AVATAR_GROUPS.map { g ->
        g to (1..8).map { "$g.$it" }.map { avatarItem(it) }
    }.toTypedArray(), "owned" to owned.sorted().map { avatarItem(it) })

    /** Shop avatars are the game's own ("inbuilt"): the shop's use button sends the id only for that type. */
    private fun avatarItem(n: String) = obj("price" to Catalogue.avatarPrice(n), "id" to n, "type" to "inbuilt",
        "status" to when { n == avatar -> 2; n in owned -> 1; else -> 0 })

    fun leaguePlayer(pos: Int, me: Player) = obj("id" to id, "pos" to pos, "name" to name, "avatar" to avatarJson(),
        "ccode" to ccode, "stats" to obj("level" to level, "rank" to Catalogue.rank(level)),
        "chips" to weekPoints, "is_player" to (this == me), "online" to online)
}
