/*
 * Robolectric tests that play a 1 vs 1 city match against the server's bot through AppHarness,
 * which is built anew for each game with its own length scale. cityGame signs a guest in, leaves
 * the tutorial game, and starts a city game; its deal hook edits the server's board after the
 * match exists and before the app reads the deal. The board animates only while drawn, so frame
 * draws it into a bitmap and tapUntil taps on-canvas buttons between draws. Tests reach private
 * GameView fields by reflection and compare the app's piles, points and balances with the server's
 * account.
 */
package com.cyvitia.solitaire.jobs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.buttons.AvatarOpponentButton
import com.cyvitia.solitaire.model.buttons.AvatarOwnButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.views.game.GameView
import com.cyvitia.solitaire.views.game.OneVSOneGameView
import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.activity.PostGameActivity
import com.cyvitia.solitaire.activity.PreGameActivity
import com.cyvitia.solitaire.activity.Solitaire1VS1Activity
import com.cyvitia.solitaire.activity.SolitaireTutorialActivity
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.support.AppHarness
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_post_game.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.Board

/** Issue 9 jobs 8, 14, 15, 16 and 30: a 1 vs 1 city match against the server's bot (to the post-game screen), an in-game power-up, the profile card and end-game dialog, the chat, the post-game dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class OneVsOneJobsTest {
    /**
     * Assigned only in cityGame, so every test must call it before stop runs, or lateinit access
     * throws.
     */
    private lateinit var app: AppHarness

    /** State that outlives one test's application in this JVM (as the account tests clear it). */
    @After
    fun stop() = app.stop()

    /** A new guest leaves the tutorial game (back), then plays the centred city against a bot ([deal]: before the app reads the deal). */
    private fun cityGame(lengthScale: Double, deal: () -> Unit = {}): Solitaire1VS1Activity {
        // The length scale shortens or stretches the whole game; 0.2 gives the 12 s game the first
        // test plans for.
        app = AppHarness(lengthScale)
        val main = app.signIn()
        // The tutorial icon is tapped only once enabled.
        app.pumpUntil("tutorial icon") { main.mainTutorialOneVsOneIconLayout.isEnabled }
        app.tap(main, main.mainTutorialOneVsOneIconLayout)
        app.playCentredCity(app.follow(CityActivity::class.java))
        app.follow(PreGameActivity::class.java)
        // The first city game is always the tutorial, and back leaves it.
        app.follow(SolitaireTutorialActivity::class.java).onBackPressed()
        app.playCentredCity(app.follow(CityActivity::class.java))
        // The stand-in makes the match as it answers the city's Play, and sends its deal 4 s later.
        app.pumpUntil("the match") { app.account().side?.game?.let { it.type == "City" && !it.started } == true }
        // Runs the caller's board edits in that window.
        deal()
        app.follow(PreGameActivity::class.java)
        val game = app.follow(Solitaire1VS1Activity::class.java)
        // One second of pumping lets the game screen open and ask for the deal.
        app.pump(1000)
        return game
    }

    /** The board steps its card animations as it draws (onDraw); Robolectric draws no frames, so the test draws them. */
    private fun frame(view: OneVSOneGameView) = view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

    /** Taps the drawn board at [x], [y] (when it is still, in [mode]) until [done], drawing its frames meanwhile. */
    private fun tapUntil(what: String, game: Solitaire1VS1Activity, x: Float, y: Float, mode: Int = GameView.MODE_NORMAL, done: () -> Boolean) {
        // Looked up once; tapping and drawing both use this view.
        val view = game.findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)
        // Time of the last tap; 0 lets the first tap happen at once.
        var tapped = 0L
        app.pumpUntil(what) {
            frame(view)
            // Taps only when the condition is still false, the board is in the requested mode, no
            // server reply is awaited, and over a second has passed since the last tap, so a slow
            // answer is not answered by a second tap.
            if (!done() && view.mode == mode && !view.waitReply && System.currentTimeMillis() - tapped > 1000) {
                val t = SystemClock.uptimeMillis()
                // Down and up share one down time, with the up 50 ms later, which the view
                // receives as a short tap.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
                tapped = System.currentTimeMillis()
            }
            // The predicate's value ends the wait, whether or not a tap was made this pass.
            done()
        }
    }

    /**
     * The opponent's name as the app stored it for this game.
     */
    private fun opponentName(game: Solitaire1VS1Activity) = UserData.get1VSPlayerInfo(game)!!.name!!

    /** Puts the card [suit]/[cost] of [board] at [at] (pile, index), in the place of the card there. */
    private fun put(board: Board, suit: Int, cost: Int, at: Pair<Int, Int>) {
        // Swaps the named card with the one at the target; the card's pile is found first, and
        // first throws if no pile holds it.
        val from = board.piles.first { p -> p.any { it.suit == suit && it.cost == cost } }
        // The swap writes both piles in place; the card at the target moves to where the named
        // card was, so a card already at the target stays.
        val i = from.indexOfFirst { it.suit == suit && it.cost == cost }
        from[i] = board.piles[at.first][at.second].also { board.piles[at.first][at.second] = from[i] }
    }

    /** The app's 13 piles and the stand-in's, as suit and rank. */
    private fun piles(view: OneVSOneGameView): Pair<List<List<Pair<Int?, Int?>>>, List<List<Pair<Int?, Int?>>>> {
        // Reads the view's private card places and groups them into the app's piles with
        // CardPlaceAdapter, then pairs them with the server's piles as suit and rank pairs.
        @Suppress("UNCHECKED_CAST")
        val places = GameView::class.java.getDeclaredField("cardPlaces").apply { isAccessible = true }.get(view) as Array<CardPlace>
        return CardPlaceAdapter.getLayout(places).map { p -> p.map { it.suit to it.cost } } to
            app.account().side!!.board.piles.map { p -> p.map { it.suit to it.cost } }
    }

    @Test
    fun cityMatchEndsOnThePostGameScreenWithResultAndReward() {
        // A 12 s game: the bot's first step comes 8 s after the start.
        val game = cityGame(lengthScale = 0.2)
        // The name is read during the game, before the post-game screen replaces it.
        val bot = opponentName(game)
        // The bot's first status shows the match is under way.
        app.pumpUntil("the bot's first status") { UserData.getOpponentStatus(game) != null }
        val post = app.follow(PostGameActivity::class.java, 30_000)
        // The server's end status carries the result and reward shown below.
        val end = UserData.get1VS1GameStatus(post)!!.end!!
        // Result 1 maps to won and -1 to lost; any other value maps to the tie string.
        val result = mapOf(1 to R.string.activities_post_game_won, -1 to R.string.activities_post_game_lost)[end.result] ?: R.string.activities_post_game_tie
        assertEquals(post.getString(result), post.postGameResultTv.text.toString())
        assertEquals(bot, post.postGameOpponentNameTv.text.toString())
        // The chips shown are the reward the server paid.
        assertEquals(end.reward!!.playerReward!!.chips.toString(), post.postGameChipsTv.text.toString())
        // Any finished game shows some experience gained.
        assertTrue(post.postGameXpTv.text.toString().toInt() > 0)
    }

    @Test
    fun lastThirtySecondsMagicIsTheServersBonus() {
        // At 0.6 the game is long enough to reach its last 30 seconds after the deal.
        val game = cityGame(lengthScale = 0.6)
        val view = game.findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)
        // Four draws per pump speed the deal animation; the deal is over when the mode returns to
        // normal.
        app.pumpUntil("the deal") { repeat(4) { frame(view) }; view.mode == GameView.MODE_NORMAL }
        // 30 s before the end the server's status grants one Magic; the app's banners (at a device's pace) then play it.
        app.pauseFrames()
        // Opens a private GameView field by name, for reading below.
        val field = { name: String -> GameView::class.java.getDeclaredField(name).apply { isAccessible = true } }
        // remain is the remaining time in ms; the other two flags record the 30 s banner shown and
        // the bonus Magic played.
        val (remain, banner, fired) = listOf("remain", "is30sLeftShowed", "isMagicBonusComplete").map(field)
        // The app's 30 s banner is seen only by a draw within a 400 ms window, so the test draws there without pause.
        app.pumpUntil("the last 31 s", 30_000) { remain.getInt(view) in 1..31_000 }
        // Draws without pumping until the banner flag is set, stopping once less than 29 s are
        // left.
        while (banner.get(view) == false && remain.getInt(view) > 29_000) frame(view)
        // The bonus counts as done once its Magic has fired and the server's answer has arrived.
        app.pumpUntil("the bonus Magic's answer", 30_000) { frame(view); fired.get(view) == true && !view.waitReply }
        // The server's account and the app's balance both hold 5 Magic.
        assertEquals(5L, app.account().magic)
        assertEquals(5L, UserData.getData(game)!!.info!!.balance!!.magic)
    }

    /** The user leaves the app (its socket closes) and signs in again from the launcher: [next] opens. */
    private fun <T : Activity> leaveAndSignInAgain(game: Activity, next: Class<T>, meanwhile: () -> Unit = {}): T {
        // Closing the activity closes the app's socket, and the server then clears the session.
        app.close(game)
        app.pumpUntil("the app's socket to close") { app.account().session == null }
        // Runs while no session exists, such as a server hook that ends the game meanwhile.
        meanwhile()
        app.start(LoginActivity::class.java).loginGuestButton.performClick()
        // Sign-in goes straight on to next, the game or its end.
        return app.follow(next)
    }

    @Test
    fun gameLeftWithTheAppIsResumedWithItsPointsThenItsEndShownAtSignIn() {
        val game = cityGame(lengthScale = 1.0)
        // The player's id, needed by the server's test hooks.
        val id = UserData.getUserId(game)!!
        // The points the server keeps for the player, as moves would have scored them.
        app.account().side!!.points = 10
        // The points were set on the server before leaving, so the resumed game can show them only
        // if it takes them from the server.
        val resumed = leaveAndSignInAgain(game, Solitaire1VS1Activity::class.java)
        // Reads the view's private own-points text, which holds the score as a string.
        val own = GameView::class.java.getDeclaredField("pointsOwnText").apply { isAccessible = true }
        app.pumpUntil("the server's own points") { own.get(resumed.findViewById(R.id.oneVsOneGameView)) == "10" }
        // Away again, the bot leaves (the server's test hook) and the game ends won; the next sign-in shows its end.
        val post = leaveAndSignInAgain(resumed, PostGameActivity::class.java) { app.server.botLeavesForTest(id) }
        // The bot left while the player was away, so the end shown at sign-in is a win.
        assertEquals(post.getString(R.string.activities_post_game_won), post.postGameResultTv.text.toString())
    }

    @Test
    fun winPassingAFriendShowsFriendPassedThenLevelUp() {
        // A short game, since the bot leaves at once.
        val game = cityGame(lengthScale = 0.05)
        // Rank before the game; next and xp give the points the level-up needs.
        val rank = UserData.getData(game)!!.info!!.stat!!.rank!!
        // One experience point short of the next level (the server's test hook), so this game's reward levels up.
        app.server.addXpForTest(UserData.getUserId(game)!!, rank.next!! - rank.xp!! - 1)
        // The bot leaves (the server's test hook), so the player wins: deterministic, where outscoring the bot is not.
        app.server.botLeavesForTest(UserData.getUserId(game)!!)
        // The bot's leaving ends the game, and the post-game screen follows.
        val post = app.follow(PostGameActivity::class.java, 30_000)
        assertEquals(post.getString(R.string.activities_post_game_won), post.postGameResultTv.text.toString())
        // The win's points pass the new account's bot friend with none (ranked above the player on the tie before).
        app.pumpUntil("the friend-passed dialog") { post.findViewById<View>(R.id.ypfSecondPlaceBlock).isShown }
        // The friend-passed dialog names the player and the bot friend.
        assertTrue(app.visibleTexts(post).containsAll(listOf(UserData.getData(post)!!.name, "Ann (bot)")))
        // The level-up dialog's rotations turn without end.
        app.pauseFrames()
        // Closing it brings the level-up dialog.
        app.tap(post, post.findViewById(R.id.ypfCloseButton))
        // The new level is one above the level before the game.
        val level = (rank.level!! + 1).toString()
        app.pumpUntil("the level-up dialog") { post.findViewById<View>(R.id.levelUpMainConstraint).isShown &&
            post.findViewById<TextView>(R.id.levelUpCountTv).text.toString() == level }
        // The new level is also visible on screen.
        assertTrue(app.visibleTexts(post).contains(level))
        // Its reward is the chips the game paid, beside the chips picture.
        app.pumpUntil("the level-up reward") { post.findViewById<View>(R.id.levelUpRewardBlock).isShown }
        // The level-up reward shows the chips the game paid.
        assertEquals(UserData.get1VS1GameStatus(post)!!.end!!.reward!!.playerReward!!.chips.toString(), post.findViewById<TextView>(R.id.levelUpRewardCountTv).text.toString())
        // The friend-passed dialog has gone by now.
        assertFalse(post.findViewById<View>(R.id.ypfMainConstraint).isShown)
    }

    @Test
    fun xRayIsCheckedThenChargedByTheServer() {
        // A full-length game, so the x-ray steps finish before it ends.
        val game = cityGame(lengthScale = 1.0)
        // Reads the app's gem balance afresh on every call.
        val gems = { UserData.getData(game)!!.info!!.balance!!.gems!! }
        // The balance before any x-ray, the baseline for both checks below.
        val before = gems()
        val view = game.findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)
        // Taps the centre of the drawn X-ray button until the mode becomes X-ray, which happens
        // only after the server's check.
        tapUntil("the x-ray mode after the server's check", game, XrayButton.x + XrayButton.WIDTH / 2, XrayButton.y + XrayButton.HEIGHT / 2) {
            view.mode == GameView.MODE_X_RAY }
        // Entering X-ray mode charges nothing.
        assertEquals(before, gems())
        // The cast reads the private card-place array as typed.
        @Suppress("UNCHECKED_CAST")
        val places = GameView::class.java.getDeclaredField("cardPlaces").apply { isAccessible = true }.get(view) as Array<CardPlace>
        // A tap 5 px inside place 12, in X-ray mode, uses the x-ray; it is repeated until the gems
        // drop.
        tapUntil("the x-ray charge", game, places[12].x + 5, places[12].y + 5, GameView.MODE_X_RAY) { gems() < before }
        // The server charged 5 gems.
        assertEquals(before - 5, gems())
    }

    @Test
    fun dealOnAScreenThatDrawsLateEndsWithTheServersPiles() {
        // The bot's ace of suit 1 on top of its column 2: its first step takes it up.
        val game = cityGame(lengthScale = 1.0) {
            // Edits the bot's board, not the player's.
            val bot = app.account().side!!.opponent!!.board
            // The ace of suit 1 goes to column 2, index 6.
            put(bot, 1, 1, 2 to 6)
            // Only the last card of columns 2 to 8 is face up; every other card is hidden.
            bot.piles.forEachIndexed { p, pile -> pile.forEachIndexed { i, c -> c.show = p in 2..8 && i == pile.lastIndex } }
        }
        // As on a busy phone, no frame for 5 s after the game screen opens (cityGame pumped its first second).
        app.pump(4000)
        val view = game.findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)
        // Then frames come fast (the test's own draws are slow), so the deal ends within the bot's first 8 s.
        app.pumpUntil("the deal's end") { repeat(16) { frame(view) }; view.mode == GameView.MODE_NORMAL }
        // The app's piles must equal the server's after the late deal.
        piles(view).let { assertEquals(it.second, it.first) }
    }

    @Test
    fun eachMagicLeavesTheAppsPilesAsTheServersWithARunOnTheBoard() {
        // Rearranges the player's own dealt board.
        val game = cityGame(lengthScale = 1.0) {
            // The player's side on the server.
            val side = app.account().side!!
            // The stand-in's deal, before the app reads it: column 2 ends in a run (7 of suit 1, 6 of suit 3) on hidden
            // cards, column 3 in a 5 of suit 1 (fits on the 6), column 4 in an 8 of suit 4 (takes the run's 7).
            listOf(Triple(1, 7, 2 to 5), Triple(3, 6, 2 to 6), Triple(1, 5, 3 to 5), Triple(4, 8, 4 to 4)).forEach { (suit, cost, at) -> put(side.board, suit, cost, at) }
            // Column 2's top card and the card at its index 5 are face up, making the 7 and 6 a
            // visible run; other columns show only their last card.
            side.board.piles.forEachIndexed { p, pile -> pile.forEachIndexed { i, c -> c.show = p in 2..8 && i == pile.lastIndex || p == 2 && i == 5 } }
        }
        // The board view, read through its private card places by piles.
        val view = game.findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)
        // The server's columns, read once; the loop re-reads column 2's size on each pass.
        val server = app.account().side!!.board.piles
        // True when the app's piles equal the server's.
        val same = { piles(view).let { it.first == it.second } }
        // Waits for the dealt board to match before the first Magic.
        app.pumpUntil("the dealt board") { repeat(4) { frame(view) }; same() }
        // Magic (after any card up to a foundation) until the stand-in has moved onto or off column 2.
        while (server[2].size == 7) {
            // The server's Magic count before this tap.
            val magic = app.account().magic
            // Taps the Magic button's centre until the server's count drops, one Magic spent.
            tapUntil("a Magic", game, MagicButton.x + MagicButton.WIDTH / 2, MagicButton.y + MagicButton.HEIGHT / 2) { app.account().magic < magic }
            // After each Magic the app's piles must match the server's again.
            app.pumpUntil("the app's piles to equal the stand-in's after a Magic") { frame(view); same() }
        }
    }

    @Test
    fun chatMessageShowsAndTheBotReplies() {
        // A full-length game leaves time for the chat exchange.
        val game = cityGame(lengthScale = 1.0)
        val chat = game.findViewById<View>(R.id.chatMainConstraint)
        // Taps the chat button's centre until the chat dialog is visible.
        tapUntil("the chat dialog", game, ChatButton.x + ChatButton.WIDTH / 2, ChatButton.y + ChatButton.HEIGHT / 2) { chat.visibility == View.VISIBLE }
        // Lets the chat's opening finish before the next tap.
        app.pump(800)
        // A tap inside the chat's panel, off its emojis and messages, leaves the chat open (a tap outside it closes it).
        val panel = game.findViewById<View>(R.id.chatInnerLayout)
        // The panel's window position, the base for the tap below.
        val xy = IntArray(2).also { panel.getLocationInWindow(it) }
        // A tap 2 px inside the panel's top-left corner, away from its emojis and messages.
        app.tapAt(game, xy[0] + 2f, xy[1] + 2f)
        app.pump(800)
        // The chat stays visible.
        assertEquals(View.VISIBLE, chat.visibility)
        val rv = game.findViewById<RecyclerView>(R.id.chatMessageRecyclerView)
        // The city's chat list; the bot answers with the next entry.
        val messages = UserData.get1VS1City(game)!!.chat!!.messages!!.map { it.text!! }
        // Sends the first message by tapping its cloud in the list.
        app.tap(game, rv.getChildAt(0).findViewById(R.id.cloudRvMainConstraint))
        app.pump(300)
        // The sent message shows on screen.
        assertTrue(app.visibleTexts(game).contains(messages[0]))
        // The stand-in's bot answers with the next message of the city's list.
        app.pumpUntil("the bot's reply") { app.visibleTexts(game).contains(messages[1]) }
    }

    @Test
    fun opponentProfileCardThenEndGameDialogLeavesTheGameLost() {
        // A full-length game, so it is still running when the profile cards open.
        val game = cityGame(lengthScale = 1.0)
        // One name view serves both profile cards.
        val name = game.findViewById<TextView>(R.id.playerProfileDialogNameTv)
        // Taps the opponent's avatar until its name shows both on screen and in the card.
        tapUntil("the opponent's profile card", game, AvatarOpponentButton.x + AvatarOpponentButton.WIDTH / 2, AvatarOpponentButton.y + AvatarOpponentButton.HEIGHT / 2) {
            app.visibleTexts(game).contains(opponentName(game)) && name.text.toString() == opponentName(game) }
        // Closes the opponent's card before the player's own is opened.
        app.tapWhenReady(game, R.id.gameProfileCloseButton)
        app.pump(1000)
        // The own card shows the player's name and the end-game button.
        tapUntil("the own profile card", game, AvatarOwnButton.x + AvatarOwnButton.WIDTH / 2, AvatarOwnButton.y + AvatarOwnButton.HEIGHT / 2) {
            name.text.toString() == UserData.getData(game)!!.name && game.findViewById<View>(R.id.gameProfileEndGameButton).isShown }
        app.pump(800)
        // End game opens a confirmation dialog.
        app.tapWhenReady(game, R.id.gameProfileEndGameButton)
        val endGame = game.findViewById<View>(R.id.endGameMainConstraint)
        // Waits until the end-game dialog is visible.
        app.pumpUntil("the end-game dialog") { endGame.visibility == View.VISIBLE }
        app.pump(800)
        // Confirming leaves the game.
        app.tapWhenReady(game, R.id.endGameButton)
        val post = app.follow(PostGameActivity::class.java)
        // Leaving counts as a loss.
        assertEquals(post.getString(R.string.activities_post_game_lost), post.postGameResultTv.text.toString())
    }
}
