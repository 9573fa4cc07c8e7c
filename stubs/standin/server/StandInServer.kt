/*
 * STAND-IN for the game's server. The real server is not part of this code and can't be had; this
 * is a plain replacement that runs in-process on loopback, for tests and the local start command.
 *
 * Use:   val server = StandInServer.start()          // port 0 = any free port
 *        System.setProperty("solitaire.server.url", "ws://127.0.0.1:${server.port}/socket/")
 *        ...; server.stop()
 * (`StandInServer.start(port, lengthScale)`: lengthScale shortens the cities' game lengths.)
 *
 * Protocol (as the client implies it): text frames `{event, data, type, error, stamp}`; every frame
 * has `stamp` (server ms) and a `data` object; the sub-type of PlayWithFriends, Gifts, Avatar and
 * ShowingPopup replies is the envelope `type`; errors are `{"message", "code"}` with the request's
 * event; an unknown event gets error 111. WebSocket pings go out every 5 s (the client drops a
 * connection that is silent for 15 s). Every reply is computed from the request and the player's
 * state kept here (balances, energy, xp/level, stats, avatars, friends, gifts, weekly points,
 * games); nothing is persisted. There are bot players for opponents, leagues and friends.
 *
 * Purchases: a `Purchase` is credited only when its receipt (the store's purchase JSON) has an
 * `orderId` starting with RECEIPT_PREFIX ("standin.", the prefix the store stand-in gives its
 * orders), that orderId equals the request's `transactionID`, its `productId` equals `purchaseID`
 * and is a product of this catalogue, `purchaseState` is 0, and the orderId was not credited
 * before. Anything else is answered with status 2 (incorrect) and credits nothing.
 *
 * Free chips: a `Bonus` FreeChips is credited only when its video info names a watched placement
 * (`value.mPlacementName`, as the client sends the ad's reward); an ad error or an empty value credits nothing.
 *
 * Sign-in refusals a test can ask for: `minClientVersion` set refuses a SignIn whose client version
 * (`version`, or `info.version`) is lower with error 248; an account signed in from another device
 * (`uid`, or `info.uid`) ends the older session with a SignOut error 208.
 *
 * Test hook (only a test's own call sets it): `newPlayerEnergy` set gives each new account that much energy, as
 * if its games had spent the rest (reaching 0 by play takes a game per point).
 *
 * Facebook friends: the server can't ask Facebook, so a test's own call `facebookFriendsForTest(userID, friends)`
 * names a Facebook user's friends (id to name); those with no account here are that player's invite list,
 * each marked invited once the player's `setInvite` names it. A guest has none.
 *
 * Facebook sign-in: accepted when the request has a non-empty `token` and `userID` (the sign-in
 * stand-in's); the userID keys the account. Guests are keyed by the `sid` this server issued.
 *
 * Popups: each sign-in of a player who has bought no welcome pack is followed by the welcome offer
 * (`ShowingPopup` welcomeOffer, the three packs). When the week ends (`weekEnd` passed, checked on
 * each request), weekly points become last week's, and a player placed 1 to 3 in a league (by
 * those points, above 0) is credited that place's reward; the results (`ShowingPopup` weekly: per
 * league place, points, reward, name) go out at once if the player is connected, else after the
 * next sign-in. Test hook (only a test's own call): `endWeekNow()` ends the week at once.
 *
 * Games: a reported move is checked against the client's rules on this board (else `correct: false`, and the
 * client resyncs), and with Magnet on the board follows the client's magnet. Under 30 s left a 1 vs 1 grants one
 * Magic (`bonus.Magic`), spent before the balance. A ready for a game already started gets its status. A game
 * that ended while its player was away is named in the SignIn reply until its final status has been sent.
 *
 * After a 1 vs 1 the player whose weekly points passed a friend's (friends league) gets the
 * `passedFriend` popup with both, before the game's final status. Test hooks (a test's own call
 * only): `addXpForTest(id, xp)` adds experience as a game's reward does (levels follow `next`);
 * `botLeavesForTest(id)`: the bot opposite that player leaves the running 1 vs 1, as a leaver loses.
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class Session(val conn: WebSocket) { var player: Player? = null; var device: String? = null }

/** A game: Vegas (one side) or City / PWF (two sides, a bot or a second player opposite). */
class Game(val type: String, val gid: String, val id: Long, val city: CityDef?, val bet: Long, val card: Int, val draw: Int, val length: Int) {
    val sides = mutableListOf<Side>()
    var start = 0L
    var started = false
    var ended = false
    val tasks = mutableListOf<ScheduledFuture<*>>()
}

class Side(val game: Game, val player: Player, val board: Board) {
    var points = 0
    var flips = 3
    var magnet = false
    var ready = false
    var magicBonusSpent = false
    /** Whether the final status reached the player (else the sign-in names the game until its status is asked). */
    var resultSent = false
    var end: JsonObject? = null
    val opponent get() = game.sides.firstOrNull { it !== this }
}

class Fail(val code: Int, message: String, val data: JsonObject = JsonObject(), val lacks: Long = 0) : Exception(message)

class Invite(val from: Player, val city: CityDef, val bet: Long)

class StandInServer(port: Int = 0, private val lengthScale: Double = 1.0) :
    WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), port)) {

    companion object {
        const val RECEIPT_PREFIX = "standin."
        private const val DAY = 86_400_000L

        /**
         * Starts a server on loopback and returns it once it listens; `port` 0 picks a free one,
         * `server.port` is the bound port, `server.stop()` ends it. (From Java: StandInServer.Companion.start(...).)
         */
        @JvmOverloads
        fun start(port: Int = 0, lengthScale: Double = 1.0): StandInServer =
            StandInServer(port, lengthScale).apply { isReuseAddr = true; connectionLostTimeout = 5; start(); listening.await() }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.getOrNull(0)?.toInt() ?: 0)
            println("stand-in game server on ws://127.0.0.1:${s.port}/socket/")
        }
    }

    @Volatile var minClientVersion: String? = null
    @Volatile var newPlayerEnergy: Int? = null

    fun facebookFriendsForTest(userID: String, friends: Map<String, String>) = synchronized(lock) { fbFriends[userID] = friends }

    fun addXpForTest(id: String, xp: Int) = synchronized(lock) { find(id)!!.addXp(xp) }

    fun botLeavesForTest(id: String) = synchronized(lock) { find(id)!!.side!!.opponent!!.let { endMatch(it.game, -2, it) } }

    private val listening = CountDownLatch(1)
    private val lock = Any()
    private val gson = Gson()
    private val rnd = Random(System.nanoTime())
    private val sched = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in-server").apply { isDaemon = true } }
    private val players = mutableListOf<Player>()
    private val invites = mutableMapOf<String, Invite>()
    private val credited = mutableSetOf<String>()
    private val fbFriends = mutableMapOf<String, Map<String, String>>()
    private var counter = 0L
    private var weekEnd = weekEnd()

    private val handlers: Map<String, (Session, JsonObject) -> Unit> = mapOf(
        "SignIn" to ::signIn, "GetInfo" to ::getInfo, "Bonus" to ::bonus, "Stat" to ::stat, "Setting" to ::setting,
        "SignOut" to ::signOut, "Tutorial" to ::tutorial, "Play" to ::play, "Move" to ::move, "Undo" to ::undo,
        "Magic" to ::magic, "FreeAce" to ::freeAce, "Magnet" to ::magnet, "FlipInc" to ::flipInc, "XRay" to ::xRay,
        "CheckXRay" to { s, _ -> check(s, "XRay") }, "Pluck" to ::pluck, "CheckPluck" to { s, _ -> check(s, "Pluck") }, "Leave" to ::leave,
        "GameStatus" to ::gameStatus, "Chat" to ::chat, "Gifts" to ::gifts, "PlayWithFriends" to ::friends,
        "Weekly" to ::weekly, "Avatar" to ::avatar, "Refill" to ::refill, "Purchase" to ::purchase)

    init {
        val names = listOf("Ann", "Bob", "Cleo", "Dan", "Eva", "Finn", "Gus", "Hana", "Ivo", "Jill", "Kai", "Lena",
            "Max", "Nora", "Otto", "Pia", "Quin", "Rosa", "Sam", "Tara", "Uli", "Vera", "Walt", "Xena", "Yuri", "Zoe")
        val countries = listOf("US", "GB", "DE", "FR", "IN", "BR")
        names.forEachIndexed { i, n ->
            players.add(Player("100-000-000-%03d".format(i + 1), "$n (bot)", "Guest", bot = true).apply {
                level = 1 + i; ccode = countries[i % countries.size]
                avatar = "${Catalogue.AVATAR_GROUPS[i % 4]}.${1 + i % 8}"
                weekPoints = (i * 7919L % 50) * 100; lastWeekPoints = (i * 104_729L % 50) * 100
                games.total = 10 + i * 3; games.won = 5 + i; games.lose = games.total - games.won
            })
        }
    }

    private val now get() = System.currentTimeMillis()

    // ---------------------------------------------------------------- transport

    override fun onStart() = listening.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        if (!conn.resourceDescriptor.startsWith("/socket")) conn.close(1008, "Unknown path") else conn.setAttachment(Session(conn))
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) = synchronized(lock) {
        val s = conn.getAttachment<Session>() ?: return@synchronized
        s.player?.let { p -> if (p.session === s) { p.session = null; noticeFriends(p, 0) } }
        s.player = null
    }

    override fun onError(conn: WebSocket?, ex: Exception) = ex.printStackTrace()

    override fun stop(timeout: Int, closeMessage: String) {
        sched.shutdownNow()
        super.stop(timeout, closeMessage)
    }

    override fun onMessage(conn: WebSocket, text: String) = synchronized(lock) {
        val s = conn.getAttachment<Session>() ?: return@synchronized
        var event = ""
        try {
            val m = try { JsonParser().parse(text) } catch (e: JsonParseException) { null }
            if (m == null || !m.isJsonObject) throw Fail(109, "Incorrect JSON request")
            event = m.asJsonObject.str("event") ?: throw Fail(100, "Missing parameter: event")
            val handler = handlers[event] ?: throw Fail(111, "No such event: $event")
            if (event != "SignIn" && s.player == null) throw Fail(110, "Authorization required for $event")
            rollWeek()
            handler(s, m.asJsonObject.objOrEmpty("data"))
        } catch (f: Fail) {
            fail(s, event, f)
        } catch (e: Exception) {
            e.printStackTrace()
            fail(s, event, Fail(1001, "Server error: $e"))
        }
    }

    private fun send(s: Session?, event: String, data: JsonObject, type: String? = null, error: JsonObject? = null) {
        if (s == null || !s.conn.isOpen) return
        s.conn.send(gson.toJson(obj("event" to event, "data" to data, "type" to type, "error" to error, "stamp" to now)))
    }

    private fun push(p: Player, event: String, data: JsonObject, type: String? = null) = send(p.session, event, data, type)

    /** The error envelope; a lack of chips, magic or gems also pushes the out-of-balance offer. */
    private fun fail(s: Session, event: String, f: Fail) {
        send(s, event, f.data, null, obj("message" to (f.message ?: ""), "code" to f.code))
        val kind = mapOf(103 to "chips", 104 to "magic", 105 to "gems")[f.code] ?: return
        send(s, "ShowingPopup", obj("name" to kind, "lacks" to f.lacks, "inapps" to Catalogue.outOf(kind)), "outOfBalance")
    }

    /** An error pushed to a player who did not ask (the other side of a cancelled game). */
    private fun cancelled(p: Player, event: String, f: Fail) = send(p.session, event, f.data, null, obj("message" to (f.message ?: ""), "code" to f.code))

    private fun later(ms: Long, g: Game? = null, task: () -> Unit) {
        val f = sched.schedule({ synchronized(lock) { try { task() } catch (e: Exception) { e.printStackTrace() } } }, ms, TimeUnit.MILLISECONDS)
        g?.tasks?.add(f)
    }

    private fun me(s: Session) = s.player!!

    // ---------------------------------------------------------------- account

    private fun newPlayer(fb: Boolean): Player {
        val n = ++counter
        // Ids in the form the client's find-by-id field takes (FormatExtensions.isUIDValid: ddd-ddd-ddd-ddd).
        val p = Player("200-000-%03d-%03d".format(n / 1000 % 1000, n % 1000), if (fb) "Player $n" else "Guest $n", if (fb) "Facebook" else "Guest")
        p.sid = "s$n-${rnd.nextLong(1_000_000_000L)}"
        newPlayerEnergy?.let { p.energyCur = it }
        players.add(p)
        // A new account starts with three bot friends, a gift from the first, a request from the second.
        players.filter { it.bot }.take(3).forEach { p.friends.add(it); it.friends.add(p) }
        p.gifts.add(Gift("g${++counter}", players[0], Catalogue.GIFT_CHIPS, 0))
        p.gifts.add(Gift("g${++counter}", players[1], Catalogue.GIFT_CHIPS, 1))
        return p
    }

    private fun signIn(s: Session, d: JsonObject) {
        val sid = d.str("sid")
        val version = (d.str("version") ?: d.objOrEmpty("info").str("version"))?.split('.')?.map { it.toIntOrNull() ?: 0 }
        minClientVersion?.split('.')?.map { it.toIntOrNull() ?: 0 }?.let { min ->
            if (version == null || (0 until maxOf(version.size, min.size)).map { version.getOrElse(it) { 0 } - min.getOrElse(it) { 0 } }
                    .firstOrNull { it != 0 }.let { it != null && it < 0 }) throw Fail(248, "Old client version")
        }
        s.device = d.str("uid") ?: d.objOrEmpty("info").str("uid")
        val p = when (d.str("type")) {
            "Guest" -> players.firstOrNull { !it.bot && it.fbId == null && sid != null && it.sid == sid } ?: newPlayer(false)
            "Facebook" -> {
                val userId = d.str("userID")
                if (d.str("token").isNullOrBlank() || userId.isNullOrBlank()) throw Fail(241, "Facebook token is not valid")
                players.firstOrNull { it.fbId == userId } ?: newPlayer(true).also { it.fbId = userId }
            }
            else -> throw Fail(321, "Can't define authorization type")
        }
        s.player?.takeIf { it !== p && it.session === s }?.session = null
        p.session?.takeIf { it !== s }?.let { old ->
            old.player = null
            if (old.device != s.device) send(old, "SignOut", JsonObject(), null, obj("message" to "Logged in on another device", "code" to 208))
        }
        s.player = p; p.session = s; p.lastLogin = now
        val running = p.side?.takeIf { it.game.started && !it.game.ended } ?: p.lastSide?.takeIf { !it.resultSent }
        send(s, "SignIn", obj("type" to p.type, "sid" to p.sid, "name" to p.name, "player" to p.json(),
            "game" to running?.let { obj("id" to p.id, "type" to it.game.type, "gid" to it.game.gid, "opponent" to it.opponent?.player?.info(it.game.bet)) },
            "weekly" to obj("end" to weekEnd), "setting" to obj("allowFriend" to p.allowFriend)))
        if (!p.welcomeBought) send(s, "ShowingPopup", obj("name" to "welcome", "inapps" to Catalogue.welcomeOffer()), "welcomeOffer")
        sendWeeklyResult(p)
        noticeFriends(p, 1)
    }

    private fun noticeFriends(p: Player, status: Int) = p.friends.filter { !it.bot }.forEach {
        push(it, "Notice", obj("type" to "FriendStatus", "body" to obj("uid" to p.id, "status" to status, "lastLogin" to p.lastLogin,
            "sid" to p.sid, "name" to p.name, "avatar" to p.avatarJson(), "type" to if (p.fbId != null) "facebook" else "guest")))
    }

    private fun getInfo(s: Session, d: JsonObject) =
        send(s, "GetInfo", Catalogue.getInfo(d.str("filter"), lengthScale, me(s).avatars(), now))

    private fun bonus(s: Session, d: JsonObject) {
        val p = me(s)
        p.freeChips()
        val type = d.get("type")
        val video = d.objOrEmpty("data").let { it.str("type") != null && !it.objOrEmpty("value").str("mPlacementName").isNullOrBlank() }
        if (type != null && type.isJsonPrimitive && type.asString != "FreeChips") throw Fail(101, "Wrong parameter: type")
        var reward: JsonObject? = null
        if (type != null && type.isJsonPrimitive && video) {
            if (p.freeChipsCount <= 0) throw Fail(400, "No free chips now")
            p.freeChipsCount--
            p.chips += Catalogue.FREE_CHIPS
            reward = obj("type" to "chips", "value" to Catalogue.FREE_CHIPS)
        }
        // `next`: when free chips can be had (now while videos are left, else when the count renews).
        val next = if (p.freeChipsCount > 0) now else p.freeChipsReset
        val info = obj("count" to p.freeChipsCount, "next" to next, "prize" to obj("type" to "chips", "value" to Catalogue.FREE_CHIPS))
        send(s, "Bonus", obj("FreeChips" to obj("next" to next, "reward" to reward, "info" to info), "player" to p.json()))
    }

    private fun stat(s: Session, d: JsonObject) = send(s, "Stat", obj("player" to me(s).json()))

    private fun setting(s: Session, d: JsonObject) {
        val p = me(s)
        d.get("allowFriend")?.takeIf { it.isJsonPrimitive }?.let { p.allowFriend = it.asBoolean }
        send(s, "Setting", obj("allowFriend" to p.allowFriend))
    }

    private fun signOut(s: Session, d: JsonObject) {
        val p = me(s)
        send(s, "SignOut", obj("result" to "ok"))
        p.session = null; s.player = null
        noticeFriends(p, 0)
    }

    private fun tutorial(s: Session, d: JsonObject) {
        val p = me(s)
        val finish = d.str("action") == "finish" && !p.tutorialDone
        val reward = if (finish) Triple(10, 0, 500L) else Triple(0, 0, 0L)
        val gems = if (finish) 5 else 0
        p.tutorialDone = true
        p.addXp(reward.first); p.chips += reward.third; p.gems += gems
        send(s, "Tutorial", obj("action" to d.str("action"), "reward" to obj("xp" to reward.first, "gems" to reward.second, "chips" to reward.third),
            "bonus" to obj("gems" to gems), "player" to p.json()))
    }

    // ---------------------------------------------------------------- shop

    private fun avatar(s: Session, d: JsonObject) {
        val p = me(s)
        val name = d.str("name") ?: throw Fail(100, "Missing parameter: name")
        val price = Catalogue.avatarPrice(name) ?: throw Fail(101, "Wrong parameter: name")
        val type = d.str("type")
        when (type) {
            "purchase" -> if (name !in p.owned) {
                if (p.gems < price) throw Fail(105, "Not enough gems", lacks = price - p.gems)
                p.gems -= price; p.owned.add(name)
            }
            "set" -> if (name !in p.owned) throw Fail(101, "Avatar is not bought")
            else -> throw Fail(101, "Wrong parameter: type")
        }
        p.avatar = name
        send(s, "Avatar", obj("avatar" to p.avatarJson(), "avatars" to p.avatars(), "balance" to p.balance()), type)
    }

    private fun refill(s: Session, d: JsonObject) {
        val p = me(s)
        p.tickEnergy()
        if (p.unlimited) throw Fail(300, "Energy is already unlimited")
        if (p.energyCur >= p.energyMax) throw Fail(301, "Energy is full, can't refill")
        if (p.gems < Catalogue.REFILL_GEMS) throw Fail(105, "Not enough gems", lacks = Catalogue.REFILL_GEMS - p.gems)
        p.gems -= Catalogue.REFILL_GEMS
        p.energyCur = p.energyMax
        send(s, "Refill", obj("player" to p.json(), "balance" to p.balance()))
    }

    private fun purchase(s: Session, d: JsonObject) {
        val p = me(s)
        val receipt = try { d.str("receipt")?.let { JsonParser().parse(it) }?.takeIf { it.isJsonObject }?.asJsonObject } catch (e: JsonParseException) { null }
        val orderId = receipt?.str("orderId")
        val product = Catalogue.product(receipt?.str("productId"))
        val valid = orderId != null && orderId.startsWith(RECEIPT_PREFIX) && orderId == d.str("transactionID") &&
                product != null && product.id == d.str("purchaseID") && receipt.int("purchaseState") == 0 && orderId !in credited
        if (valid) {
            when (product!!.id) {
                "shop.energyunlim6h" -> { p.unlimitedUntil = maxOf(p.unlimitedUntil, now) + 6 * 3600_000L; p.energyCur = p.energyMax }
                "shop.energyupgrade" -> { if (p.energyMax >= 10) throw Fail(283, "Energy already upgraded"); p.energyMax = 10; p.energyCur = 10 }
                "shop.noads" -> { if (p.noads) throw Fail(284, "No ads already bought"); p.noads = true }
            }
            p.chips += product.chips; p.gems += product.gems; p.magic += product.magic
            if (product in Catalogue.WELCOME) p.welcomeBought = true
            credited.add(orderId!!)
        }
        send(s, "Purchase", obj("info" to obj("status" to if (valid) 1 else 2, "purchaseID" to d.str("purchaseID"),
            "transactionID" to d.str("transactionID"), "token" to (receipt?.str("purchaseToken") ?: receipt?.str("token"))),
            "player" to p.json()))
    }

    // ---------------------------------------------------------------- games

    private fun play(s: Session, d: JsonObject) {
        val p = me(s)
        when {
            d.str("type") == "Vegas" -> playVegas(s, p, d)
            d.str("type") == "City" -> playCity(s, p, d)
            d.has("ready") -> {
                val side = p.side?.takeIf { !it.game.ended } ?: throw Fail(261, "Incorrect game id")
                // A ready for the running game (a friend game starts on its timer) gets its status.
                if (side.game.started) return gameStatus(s, JsonObject())
                side.ready = true
                // The ready screen gets the bot's profile (again: the first may have come between two screens);
                // a bot's game starts on its timer.
                side.opponent?.takeIf { it.player.bot && side.game.type == "City" }?.let { o ->
                    send(s, "PlayerInfo", o.player.info(side.game.bet, Catalogue.target(side.game.city!!, lengthScale))) }
                if (side.game.sides.all { it.ready }) startMatch(side.game)
            }
            else -> {
                val side = p.side?.takeIf { !it.game.started } ?: throw Fail(261, "Incorrect game id")
                side.game.ended = true
                side.game.tasks.forEach { it.cancel(false) }
                side.game.sides.forEach { it.player.side = null; if (it !== side) cancelled(it.player, "Play", Fail(204, "Invitation canceled")) }
                send(s, "Play", obj("cancel" to true, "gid" to side.game.gid))
            }
        }
    }

    private fun busy(p: Player) { if (p.side?.game?.ended == false) throw Fail(116, "Game already started") }

    private fun playVegas(s: Session, p: Player, d: JsonObject) {
        busy(p)
        val draw = d.int("draw").takeIf { it == 1 || it == 3 } ?: throw Fail(101, "Wrong parameter: draw")
        val asked = d.long("bet") ?: throw Fail(100, "Missing parameter: bet")
        val (bet, card) = if (asked == -1L) p.chips to maxOf(1, (p.chips / 10).toInt())
            else Catalogue.VEGAS_BETS.firstOrNull { it.first == asked } ?: throw Fail(360, "Incorrect bet")
        if (bet <= 0 || p.chips < bet) throw Fail(103, "Not enough chips", lacks = bet - p.chips)
        p.chips -= bet
        val g = Game("Vegas", "v${++counter}", counter, null, bet, card, draw, 0).apply { start = now; started = true }
        val side = Side(g, p, Board.deal(rnd)).apply { points = -bet.toInt(); flips = if (draw == 3) 3 else 1 }
        g.sides.add(side)
        p.side = side
        send(s, "Play", obj("info" to vegasInfo(g), "game" to vegasGame(side), "player" to p.json()))
    }

    private fun vegasInfo(g: Game) = obj("type" to "Vegas", "id" to g.id, "gid" to g.gid)

    private fun vegasGame(side: Side) = side.game.let { g ->
        obj("type" to "Vegas", "bet" to obj("type" to "chips", "value" to g.bet, "card" to g.card), "gid" to g.gid,
            "layout" to side.board.json(), "layoutID" to g.id, "draw" to g.draw, "flips" to side.flips, "blocked" to false,
            "help" to (side.player.vegas.total == 0), "magnet" to side.magnet, "price" to Catalogue.price(), "start" to g.start, "points" to side.points)
    }

    private fun playCity(s: Session, p: Player, d: JsonObject) {
        val city = Catalogue.city(d.str("target")) ?: throw Fail(101, "Wrong parameter: target")
        busy(p)
        canPlay(p, city, city.bet)
        val bot = players.filter { it.bot }.sortedBy { Math.abs(it.level - p.level) }.take(3).random(rnd)
        val g = newMatch("City", city, city.bet, p, bot)
        send(s, "Play", Catalogue.target(city, lengthScale))
        later(1000, g) { push(p, "PlayerInfo", bot.info(city.bet, Catalogue.target(city, lengthScale))) }
        later(4000, g) { startMatch(g) }
    }

    private fun canPlay(p: Player, city: CityDef, bet: Long, friend: Boolean = false) {
        p.tickEnergy()
        if (p.level < city.level) throw Fail(if (friend) 203 else 113, "Level ${city.level} needed")
        if (!p.unlimited && p.energyCur < 1) throw Fail(if (friend) 205 else 106, "Not enough energy")
        if (p.chips < bet) throw Fail(if (friend) 202 else 103, "Not enough chips", lacks = bet - p.chips)
    }

    private fun newMatch(type: String, city: CityDef, bet: Long, a: Player, b: Player): Game {
        val g = Game(type, "c${++counter}", counter, city, bet, 0, 1, Catalogue.length(city, lengthScale))
        val deal = Board.deal(rnd)
        listOf(a, b).forEach { pl -> g.sides.add(Side(g, pl, deal.copy())); if (!pl.bot) pl.side = g.sides.last() }
        return g
    }

    private fun startMatch(g: Game) {
        if (g.started || g.ended) return
        g.sides.filter { !it.player.bot }.forEach { side ->
            val p = side.player
            try { canPlay(p, g.city!!, g.bet) } catch (f: Fail) {
                g.ended = true; g.tasks.forEach { it.cancel(false) }
                g.sides.forEach { it.player.side = null; cancelled(it.player, "Play", f) }
                return
            }
        }
        g.started = true; g.start = now
        g.sides.forEach { side -> if (!side.player.bot) { side.player.chips -= g.bet; side.player.useEnergy(1) } }
        g.sides.filter { !it.player.bot }.forEach { push(it.player, "GameStatus", cityStatus(it)) }
        // The bot's first step waits out the app's deal (a card up to its foundation then makes the app deal one more).
        g.sides.filter { it.player.bot }.forEach { botTick(it, 8000L) }
        // 30 s before the end the status grants the Magic bonus (a shorter game has it from the start); sent 100 ms
        // past the mark, as the scheduler's clock is not the wall clock that magicBonus reads (on the mark it gave 0).
        if (g.length > 30) later((g.length - 30) * 1000L + 100, g) { g.sides.filter { !it.player.bot }.forEach { push(it.player, "GameStatus", cityStatus(it)) } }
        later(g.length * 1000L, g) { endMatch(g, 1, null) }
    }

    private fun botTick(side: Side, wait: Long = 2500L + rnd.nextLong(2000)): Unit = later(wait, side.game) {
        if (side.game.ended) return@later
        side.points += side.board.botStep(side.game.draw)
        side.opponent?.let { push(it.player, "StatusOpponent", opponentJson(side)) }
        if (side.board.foundationCount() == 52) endMatch(side.game, 2, null) else botTick(side)
    }

    /** The last-30-seconds Magic of a 1 vs 1: one, until it is spent. */
    private fun magicBonus(side: Side) = if (!vegas(side) && !side.magicBonusSpent && side.game.start + side.game.length * 1000L - now < 30_000) 1 else 0

    private fun opponentJson(side: Side) = obj("points" to side.points, "userID" to side.player.id, "status" to side.board.tops())

    private fun cityStatus(side: Side) = side.game.let { g ->
        obj("type" to g.type, "target" to g.city?.name, "gid" to g.gid, "start" to g.start,
            "config" to obj("length" to g.length, "timeout" to 20, "blocked" to false),
            "status" to obj("points" to side.points, "flips" to side.flips, "layout" to side.board.json(), "powerup" to JsonObject(),
                "price" to Catalogue.price(), "bonus" to obj("FlipInc" to 0, "Magic" to magicBonus(side)), "magnet" to side.magnet),
            "opponent" to side.opponent?.let { opponentJson(it) }, "end" to side.end, "player" to side.player.json())
    }

    /** Ends a 1 vs 1: reason 1 time, 2 all cards up, -2 left (the leaver loses). Credits both sides. */
    private fun endMatch(g: Game, reason: Int, leaver: Side?) {
        if (g.ended) return
        g.ended = true
        g.tasks.forEach { it.cancel(false) }
        val results = g.sides.associateWith { side ->
            val o = side.opponent!!
            when {
                leaver != null -> if (side === leaver) -1 else 1
                reason == 2 -> if (side.board.foundationCount() == 52) 1 else -1
                else -> side.points.compareTo(o.points)
            }
        }
        val above = g.sides.associateWith { side -> friendsRanking(side.player).takeWhile { it !== side.player } }
        val rewards = g.sides.associateWith { side ->
            val r = results.getValue(side)
            val chips = when (r) { 1 -> g.bet * Catalogue.FACTOR; 0 -> g.bet; else -> 0L }
            obj("xp" to if (r > 0) g.city!!.prizeWin else g.city!!.prizeLose, "gems" to 0, "chips" to chips)
        }
        g.sides.forEach { side ->
            val p = side.player
            val r = results.getValue(side)
            val chips = rewards.getValue(side).long("chips")!!
            p.chips += chips; p.addXp(rewards.getValue(side).int("xp")!!)
            p.games.add(r); p.streakMax = maxOf(p.streakMax, p.games.streak)
            p.winnings += maxOf(0, chips - g.bet); p.weekPoints = maxOf(0, p.weekPoints + chips - g.bet)
            side.end = obj("time" to now, "reason" to reason, "result" to r, "rematch" to obj("time" to 10),
                "reward" to obj("player" to rewards.getValue(side), "opponent" to rewards.getValue(side.opponent!!)), "totalBet" to g.bet * 2)
        }
        g.sides.filter { !it.player.bot }.forEach { side -> side.player.let { p ->
            p.side = null; p.lastSide = side; side.resultSent = p.session != null
            passedFriend(p, above.getValue(side)); push(p, "GameStatus", cityStatus(side)) } }
    }

    /** The player's friends and the player, best weekly points first (ties in this order), as the friends league ranks them. */
    private fun friendsRanking(p: Player) = (p.friends + p).sortedByDescending { it.weekPoints }

    /** Of the friends who were above the player, the best placed one now below: the popup shows the two at their new places. */
    private fun passedFriend(p: Player, above: List<Player>) {
        val ranking = friendsRanking(p)
        val friend = above.filter { ranking.indexOf(it) > ranking.indexOf(p) }.minByOrNull { ranking.indexOf(it) } ?: return
        push(p, "ShowingPopup", obj("info" to listOf(p, friend).map { it.leaguePlayer(ranking.indexOf(it) + 1, p) }), "passedFriend")
    }

    private fun endVegas(side: Side, reason: Int) {
        val g = side.game
        if (g.ended) return
        g.ended = true
        val p = side.player
        val cards = if (reason == 2) 52 else side.board.foundationCount()
        val chips = g.card.toLong() * cards
        val r = chips.compareTo(g.bet)
        p.chips += chips; p.addXp(cards / 4)
        p.vegas.add(r); p.winnings += maxOf(0, chips - g.bet); p.weekPoints = maxOf(0, p.weekPoints + chips - g.bet)
        side.points = (chips - g.bet).toInt()
        side.end = obj("time" to now, "reason" to reason, "result" to r, "reward" to obj("player" to obj("xp" to cards / 4, "gems" to 0, "chips" to chips)), "totalBet" to g.bet)
        p.side = null; p.lastSide = side; side.resultSent = p.session != null
        push(p, "GameStatus", vegasStatus(side))
    }

    private fun vegasStatus(side: Side) = obj("info" to vegasInfo(side.game), "game" to vegasGame(side), "end" to side.end, "player" to side.player.json())

    /** The caller's running game, or error 114. */
    private fun side(s: Session) = me(s).side?.takeIf { it.game.started && !it.game.ended } ?: throw Fail(114, "Game already ended")

    private fun vegas(side: Side) = side.game.type == "Vegas"

    private fun score(side: Side, points: Int) {
        if (vegas(side)) side.points = (side.game.card.toLong() * side.board.foundationCount() - side.game.bet).toInt()
        else side.points += points
    }

    private fun reply(side: Side, correct: Boolean, vararg extra: Pair<String, Any?>) = obj("correct" to correct, "points" to side.points,
        "price" to Catalogue.price(), "flips" to side.flips, "balance" to side.player.balance(),
        "opponent" to side.opponent?.let { opponentJson(it) }, *extra)

    /** After a change of the board: tell the opponent, end the game when all cards are up. */
    private fun after(side: Side) {
        val g = side.game
        if (vegas(side)) {
            if (side.board.foundationCount() == 52) endVegas(side, 2)
            else if (side.board.solvable()) {
                push(side.player, "Boom", obj("correct" to true, "points" to (g.card * 52 - g.bet).toInt()))
                endVegas(side, 2)
            }
        } else {
            side.opponent?.takeIf { !it.player.bot }?.let { push(it.player, "StatusOpponent", opponentJson(side)) }
            if (side.board.foundationCount() == 52) endMatch(g, 2, null)
        }
    }

    private fun move(s: Session, d: JsonObject) {
        val side = side(s)
        val from = d.int("from") ?: throw Fail(100, "Missing parameter: from")
        val to = d.int("to") ?: throw Fail(100, "Missing parameter: to")
        // A move against the rules (or a turn of the waste with no flip left) is refused; the client then resyncs.
        val turn = from == 1 && to == 0
        if (!side.board.allowed(from, to, d.int("card"), side.game.draw) || turn && side.flips <= 0) return send(s, "Move", reply(side, false))
        if (turn) side.flips--
        score(side, side.board.apply(from, to, d.int("card"), side.game.draw))
        if (from !in Board.FOUNDATIONS) magnetMoves(side)
        send(s, "Move", reply(side, true))
        after(side)
    }

    private fun undo(s: Session, d: JsonObject) {
        val side = side(s)
        val done = side.board.undo() ?: return send(s, "Undo", reply(side, false))
        score(side, -done.points)
        send(s, "Undo", reply(side, true, "move" to obj("close" to done.revealed, "from" to done.to, "to" to done.from,
            "card" to side.board.piles[done.to].size)))
        after(side)
    }

    private fun pay(side: Side, event: String) {
        val p = side.player
        val cost = Catalogue.PRICE.getValue(event).toLong()
        if (event == "Magic") {
            if (p.magic < cost) throw Fail(104, "Not enough magic", reply(side, false), cost - p.magic)
            p.magic -= cost
        } else {
            if (p.gems < cost) throw Fail(105, "Not enough gems", reply(side, false), cost - p.gems)
            p.gems -= cost
        }
    }

    /** As the client's magnet does after a move (not an undo, nor a move off a foundation): what fits a foundation goes up. */
    private fun magnetMoves(side: Side) { if (side.magnet) score(side, side.board.magnet()) }

    private fun magic(s: Session, d: JsonObject) {
        val side = side(s)
        val step = side.board.bestMove() ?: return send(s, "Magic", reply(side, false))
        // The last-30-seconds bonus is spent before the balance.
        if (magicBonus(side) > 0) side.magicBonusSpent = true else pay(side, "Magic")
        score(side, side.board.apply(step.from, step.to, step.card))
        magnetMoves(side)
        send(s, "Magic", reply(side, true, "move" to obj("from" to step.from, "to" to step.to, "card" to step.card)))
        after(side)
    }

    private fun freeAce(s: Session, d: JsonObject) {
        val side = side(s)
        val step = side.board.freeAce() ?: return send(s, "FreeAce", reply(side, false))
        pay(side, "FreeAce")
        score(side, side.board.lift(step.from, step.card, step.to))
        magnetMoves(side)
        send(s, "FreeAce", reply(side, true, "move" to obj("from" to step.from, "to" to step.to, "card" to step.card)))
        after(side)
    }

    private fun magnet(s: Session, d: JsonObject) {
        val side = side(s)
        if (!side.magnet) { pay(side, "Magnet"); side.magnet = true; magnetMoves(side) }
        send(s, "Magnet", reply(side, true))
        after(side)
    }

    private fun flipInc(s: Session, d: JsonObject) {
        val side = side(s)
        pay(side, "FlipInc")
        side.flips++
        send(s, "FlipInc", reply(side, true))
    }

    /** CheckXRay / CheckPluck: whether the gems cover the power-up; nothing is charged yet. */
    private fun check(s: Session, name: String) {
        val side = side(s)
        val cost = Catalogue.PRICE.getValue(name).toLong()
        if (side.player.gems < cost) throw Fail(105, "Not enough gems", reply(side, false), cost - side.player.gems)
        send(s, "Check$name", reply(side, true))
    }

    private fun xRay(s: Session, d: JsonObject) {
        val side = side(s)
        val stack = d.int("stack") ?: throw Fail(100, "Missing parameter: stack")
        pay(side, "XRay")
        send(s, "XRay", reply(side, true, "layout" to json(listOf(side.board.piles.getOrNull(stack)?.map { it.json() } ?: emptyList()))))
    }

    private fun pluck(s: Session, d: JsonObject) {
        val side = side(s)
        val from = d.int("from") ?: throw Fail(100, "Missing parameter: from")
        val card = d.int("card") ?: throw Fail(100, "Missing parameter: card")
        if (from !in 0..8 || card !in side.board.piles[from].indices) return send(s, "Pluck", reply(side, false))
        pay(side, "Pluck")
        score(side, side.board.lift(from, card, 1))
        magnetMoves(side)
        send(s, "Pluck", reply(side, true))
        after(side)
    }

    private fun leave(s: Session, d: JsonObject) {
        val side = side(s)
        send(s, "Leave", obj("ok" to true, "gid" to side.game.gid))
        if (vegas(side)) endVegas(side, -2) else endMatch(side.game, -2, side)
    }

    private fun gameStatus(s: Session, d: JsonObject) {
        val p = me(s)
        val gid = d.str("gid")
        val side = listOfNotNull(p.side, p.lastSide).firstOrNull { gid == null || it.game.gid == gid } ?: throw Fail(261, "Incorrect game id")
        send(s, "GameStatus", if (vegas(side)) vegasStatus(side) else cityStatus(side))
        if (side.end != null) side.resultSent = true
    }

    private fun chat(s: Session, d: JsonObject) {
        val side = side(s)
        val type = d.str("type") ?: throw Fail(100, "Missing parameter: type")
        val value = d.str("value") ?: throw Fail(100, "Missing parameter: value")
        send(s, "Chat", JsonObject())
        val o = side.opponent ?: return
        if (!o.player.bot) return push(o.player, "Chat", obj(type to value))
        // The bot answers an emoji with the same one and a message (sent as its index) with the next message's text.
        val answer = if (type == "emoji") value else Catalogue.CHAT[((value.toIntOrNull() ?: 0) + 1) % Catalogue.CHAT.size]
        later(2000, side.game) { push(side.player, "Chat", obj(type to answer)) }
    }

    // ---------------------------------------------------------------- friends, gifts, weekly

    /** A Facebook player's friends who have no account here (the invite list); a guest has none. */
    private fun friendLists(p: Player) = p.friendLists(p.fbId?.let { fbFriends[it] }.orEmpty().filterKeys { id -> players.none { it.fbId == id } })

    private fun find(id: String?) = players.firstOrNull { id != null && (it.id == id || it.fbId == id || it.sid == id) }

    private fun gifts(s: Session, d: JsonObject) {
        val p = me(s)
        val type = d.str("type")
        when (type) {
            "get" -> send(s, "Gifts", p.giftsJson(), type)
            "set" -> {
                val request = d.get("request")?.asBoolean == true
                val today = now / DAY
                val sent = d.getAsJsonArray("friends")?.map { it.asJsonObject }?.map { f ->
                    val id = f.str("facebookId")
                    val to = find(id)?.takeIf { it in p.friends }
                    val ok = to != null && (request || p.giftSent[to.id] != today)
                    if (ok) {
                        to!!.gifts.add(Gift("g${++counter}", p, Catalogue.GIFT_CHIPS, if (request) 1 else 0))
                        if (!request) p.giftSent[to.id] = today
                        if (request && to.bot) later(2000) { answerRequest(to, listOf(to.gifts.last().uid)) }
                    }
                    obj("facebookId" to id, "save" to ok, "value" to Catalogue.GIFT_CHIPS)
                } ?: throw Fail(100, "Missing parameter: friends")
                if (sent.isNotEmpty() && sent.none { it.get("save").asBoolean }) throw Fail(if (request) 381 else 384, "Gift not sent")
                send(s, "Gifts", obj("data" to sent, *friendLists(p).entrySet().map { it.key to it.value }.toTypedArray()), type)
            }
            "accept" -> {
                val taken = pick(p, d, 0)
                taken.forEach { p.chips += it.value }
                send(s, "Gifts", obj("data" to taken.map { obj("facebookId" to (it.from.fbId ?: it.from.id), "save" to true, "value" to it.value) },
                    "gifts" to p.giftsJson(), "balance" to p.balance()), type)
            }
            "confirm_request" -> {
                val taken = answerRequest(p, d.getAsJsonArray("uids")?.map { it.asString } ?: emptyList())
                send(s, "Gifts", obj("data" to taken.map { obj("facebookId" to (it.from.fbId ?: it.from.id), "save" to true, "value" to it.value) },
                    "gifts" to p.giftsJson(), "balance" to p.balance()), type)
            }
            else -> throw Fail(101, "Wrong parameter: type")
        }
    }

    private fun pick(p: Player, d: JsonObject, request: Int): List<Gift> {
        val uids = d.getAsJsonArray("uids")?.map { it.asString } ?: throw Fail(100, "Missing parameter: uids")
        val taken = p.gifts.filter { it.uid in uids && it.request == request }
        if (taken.isEmpty()) throw Fail(382, "Gift uid not found")
        p.gifts.removeAll(taken)
        return taken
    }

    /** `p` answers gift requests: each requester gets the chips as a gift to accept. */
    private fun answerRequest(p: Player, uids: List<String>): List<Gift> {
        val taken = p.gifts.filter { it.uid in uids && it.request == 1 }
        if (taken.isEmpty()) throw Fail(382, "Gift uid not found")
        p.gifts.removeAll(taken)
        taken.forEach { it.from.gifts.add(Gift("g${++counter}", p, it.value, 0)) }
        return taken
    }

    private fun friends(s: Session, d: JsonObject) {
        val p = me(s)
        val type = d.str("type")
        when (type) {
            "getFriends" -> send(s, "PlayWithFriends", friendLists(p), type)
            "setInvite" -> {
                d.getAsJsonArray("friends")?.forEach { f -> f.asJsonObject.str("id")?.let { p.invited.add(it) } }
                send(s, "PlayWithFriends", friendLists(p), type)
            }
            "playerInfo" -> {
                val o = find(d.str("id")) ?: throw Fail(213, "Player not found")
                send(s, "PlayWithFriends", obj("player" to o.info()), type)
            }
            "searchPlayer" -> {
                val o = find(d.str("uid"))?.takeIf { it.id == d.str("uid") } ?: throw Fail(213, "Player not found")
                if (o === p) throw Fail(215, "You can't invite yourself")
                send(s, "PlayWithFriends", obj("name" to o.name, "avatar" to o.avatarJson(), "level" to o.level, "winnings" to o.winnings,
                    "type" to if (o.fbId != null) "facebook" else "guest", "uid" to o.id), type)
            }
            "setInviteGuest" -> {
                val o = find(d.str("uid"))?.takeIf { it.id == d.str("uid") } ?: throw Fail(213, "Player not found")
                if (o === p) throw Fail(215, "You can't invite yourself")
                if (o in p.friends) throw Fail(212, "Player is already your friend")
                if (!o.allowFriend) throw Fail(214, "Player does not allow adding as friend")
                p.friends.add(o); o.friends.add(p)
                push(o, "Notice", obj("type" to "addToFriend", "body" to obj("name" to p.name, "avatar" to p.avatarJson(), "uid" to p.id)))
                send(s, "PlayWithFriends", obj("save" to true, "guest" to o.guestFriend()), type)
            }
            "dropInviteGuest" -> {
                val o = find(d.str("uid"))?.takeIf { it in p.friends } ?: throw Fail(213, "Player not found")
                p.friends.remove(o); o.friends.remove(p)
                send(s, "PlayWithFriends", obj("drop" to true, "uid" to o.id), type)
            }
            "requestInviteToPlay" -> challenge(s, p, d)
            "responseInviteToPlay" -> {
                val from = find(d.str("sid"))
                val inv = invites[p.id]?.takeIf { it.from === from } ?: throw Fail(211, "Invitation timed out")
                invites.remove(p.id)
                if (d.int("accept") == 1) accept(p, inv) else {
                    push(inv.from, "PlayWithFriends", obj("accept" to 0, "sid" to p.sid, "name" to p.name, "city" to inv.city.name, "bet" to inv.bet), type)
                    send(s, "PlayWithFriends", friendLists(p), "getFriends")
                }
            }
            else -> throw Fail(101, "Wrong parameter: type")
        }
    }

    private fun challenge(s: Session, p: Player, d: JsonObject) {
        val friend = find(d.str("sid"))?.takeIf { it in p.friends } ?: throw Fail(200, "Friend's session is not found")
        if (d.int("cancel") == 1) {
            if (invites[friend.id]?.from === p) {
                invites.remove(friend.id)
                cancelled(friend, "PlayWithFriends", Fail(204, "Invitation canceled"))
            }
            return send(s, "PlayWithFriends", obj("send" to false), "requestInviteToPlaySend")
        }
        val city = Catalogue.city(d.str("city")) ?: throw Fail(101, "Wrong parameter: city")
        val bet = d.long("bet")?.takeIf { it > 0 } ?: city.bet
        busy(p)
        canPlay(p, city, bet)
        if (!friend.online) throw Fail(200, "Friend's session is not found")
        if (friend.side?.game?.ended == false) throw Fail(201, "Friend is already playing")
        if (invites.values.any { it.from === p } || invites.containsKey(friend.id)) throw Fail(210, "Friend is already challenged")
        canPlay(friend, city, bet, friend = true)
        val inv = Invite(p, city, bet)
        invites[friend.id] = inv
        send(s, "PlayWithFriends", obj("send" to true), "requestInviteToPlaySend")
        if (friend.bot) later(1500) { if (invites.remove(friend.id) === inv) accept(friend, inv) }
        else {
            push(friend, "PlayWithFriends", obj("sid" to p.sid, "name" to p.name, "bet" to bet, "city" to city.name), "requestInviteToPlay")
            later(30_000) {
                if (invites[friend.id] === inv) {
                    invites.remove(friend.id)
                    cancelled(p, "PlayWithFriends", Fail(211, "Invitation timed out"))
                }
            }
        }
    }

    /** `p` took the challenge: both get the other's profile, the PWF game starts when both are ready. */
    private fun accept(p: Player, inv: Invite) {
        val from = inv.from
        if (from.side?.game?.ended == false || p.side?.game?.ended == false) {
            cancelled(from, "PlayWithFriends", Fail(201, "Friend is already playing"))
            return
        }
        push(from, "PlayWithFriends", obj("accept" to 1, "sid" to p.sid, "name" to p.name, "city" to inv.city.name, "bet" to inv.bet), "responseInviteToPlay")
        val g = newMatch("PWF", inv.city, inv.bet, from, p)
        val target = Catalogue.target(inv.city, lengthScale, inv.bet)
        push(from, "FriendPlayerInfo", p.info(inv.bet, target))
        push(p, "FriendPlayerInfo", from.info(inv.bet, target))
        later(4000, g) { startMatch(g) }
    }

    private fun weekEnd(): Long = LocalDate.now(ZoneOffset.UTC).plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        .atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()

    /** Test hook (only a test's own call): the week ends now. */
    fun endWeekNow() = synchronized(lock) { weekEnd = now; rollWeek() }

    /** A new week moves the weekly points to last week's and credits last week's first three places. */
    private fun rollWeek() {
        if (now < weekEnd) return
        players.forEach { it.lastWeekPoints = it.weekPoints; it.weekPoints = 0 }
        weekEnd = weekEnd()
        players.filter { !it.bot && it.lastWeekPoints > 0 }.forEach { p ->
            val won = listOf("myLeague", "friends", "country", "world").mapNotNull { t ->
                val (list, cfg) = board(p, t, true)
                val place = list.first { it.get("is_player").asBoolean }.int("pos")
                val value = cfg.getAsJsonArray("reward").map { it.asJsonObject }.firstOrNull { it.int("place") == place }?.long("value")
                    ?: return@mapNotNull null
                when (cfg.str("prize")) { "chips" -> p.chips += value; "gems" -> p.gems += value; "magic" -> p.magic += value }
                t to obj("place" to place, "winnings" to p.lastWeekPoints, "reward" to obj("type" to cfg.str("prize"), "value" to value), "name" to cfg.str("name"))
            }
            if (won.isNotEmpty()) { p.weeklyResult = obj(*won.toTypedArray()); sendWeeklyResult(p) }
        }
    }

    private fun sendWeeklyResult(p: Player) {
        val result = p.weeklyResult ?: return
        if (p.session?.conn?.isOpen != true) return
        push(p, "ShowingPopup", result, "weekly")
        p.weeklyResult = null
    }

    private fun board(p: Player, type: String, last: Boolean): Pair<List<JsonObject>, JsonObject> {
        val (members, league) = when (type) {
            "myLeague" -> Catalogue.league(p.level).let { l -> players.filter { Catalogue.league(it.level) == l } to l }
            "friends" -> (p.friends + p) to Catalogue.FRIENDS_LEAGUE
            "country" -> players.filter { it.ccode == p.ccode } to Catalogue.COUNTRY_LEAGUE
            "world" -> players to Catalogue.WORLD_LEAGUE
            else -> throw Fail(101, "Wrong parameter: type")
        }
        val points = { o: Player -> if (last) o.lastWeekPoints else o.weekPoints }
        val sorted = members.sortedByDescending(points)
        val shown = sorted.take(50).let { if (p in it || p !in sorted) it else it + p }
        return shown.map { o -> o.leaguePlayer(sorted.indexOf(o) + 1, p).apply { addProperty("chips", points(o)) } } to Catalogue.cfg(league)
    }

    private fun weekly(s: Session, d: JsonObject) {
        val p = me(s)
        when (val type = d.str("type")) {
            "lastWeekly" -> send(s, "Weekly", obj("type" to type, "leagues" to obj(*listOf("world", "myLeague", "country", "friends").map { t ->
                board(p, t, true).let { (list, cfg) -> t to obj("players" to list, "cfg" to cfg) } }.toTypedArray())))
            "playerInfo" -> {
                val o = find(d.str("id")) ?: throw Fail(213, "Player not found")
                send(s, "Weekly", obj("type" to type, "id" to o.id, "player" to o.info()))
            }
            else -> board(p, type ?: "", false).let { (list, cfg) ->
                send(s, "Weekly", obj("type" to type, "players" to list, "cfg" to cfg, "end" to weekEnd))
            }
        }
    }
}
