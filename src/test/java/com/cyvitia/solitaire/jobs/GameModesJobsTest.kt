/*
 * Plays the game modes from the main menu under Robolectric: Vegas online against the server,
 * which can refuse a bet or a move, the offline Classic game with its saved deal, and the
 * tournaments list. Game state is read straight from GameView's card places, indexed stock 0,
 * waste 1, foundations 2 to 5 and columns 6 to 12. Game touches go to GameView directly at card or
 * button coordinates, while dialog buttons go through AppHarness's tap. After each game input the
 * view is drawn frame by frame until it is back in MODE_NORMAL, and server balances are set and
 * read through app.account().
 */
package com.cyvitia.solitaire.jobs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.SolitaireClassicActivity
import com.cyvitia.solitaire.activity.SolitaireVegasOnlineActivity
import com.cyvitia.solitaire.activity.TournamentBoardActivity
import com.cyvitia.solitaire.activity.TournamentsActivity
import com.cyvitia.solitaire.model.CardPlace
import com.cyvitia.solitaire.model.GameState
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.support.AppHarness
import com.cyvitia.solitaire.views.game.GameView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_solitaire_classic.*
import kotlinx.android.synthetic.main.activity_solitaire_vegas_online.*
import kotlinx.android.synthetic.main.activity_tournament_board.*
import kotlinx.android.synthetic.main.activity_tournaments.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class GameModesJobsTest {
    private val app = AppHarness()

    @After
    fun tearDown() = app.stop()

    /**
     * Returns only once the user data carries a chips balance, so tests start from the server's
     * figures.
     */
    private fun signIn(): MainActivity {
        val main = app.signIn()
        app.pumpUntil("the server's balance") { chips(main) != null }
        return main
    }

    private fun chips(a: Activity) = UserData.getData(a)?.info?.balance?.chips

    /**
     * Each menu entry is a group whose second child takes the click; index 1 opens Vegas and index
     * 2 opens Classic.
     */
    private fun menuItem(main: MainActivity, index: Int) =
        (main.mainScrollLinearLayout.getChildAt(index) as ViewGroup).getChildAt(1)

    /**
     * Reads GameView's cardPlaces field by reflection with access checks off. The array is the
     * view's own, so CardPlace objects taken from it follow later moves, and a new deal shows up
     * as a different array.
     */
    private fun places(view: GameView): Array<CardPlace> {
        val f = GameView::class.java.getDeclaredField("cardPlaces").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return f.get(view) as Array<CardPlace>
    }

    /**
     * Sends a down and an up 50 ms apart at the same point, in the view's own coordinates,
     * straight to the view rather than through the window.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Pumps while drawing [view] frame by frame, as the system does on its invalidations (its animations step in onDraw). */
    private fun frames(view: View, what: String, done: () -> Boolean) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        app.pumpUntil(what) { view.draw(canvas); done() }
    }

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * After a deal, columns 6 to 12 hold 1+2+…+7 = 28 cards, which leaves 24 in the stock.
     */
    private fun dealt(view: GameView) = places(view).drop(6).sumOf { it.cardCount } == 28 && view.mode == GameView.MODE_NORMAL

    /** Opens the main menu's mode at [index], whose dialog ([dialog]) starts [cls] with its Play button ([play]). */
    private fun <T : Activity> playFromMenu(main: MainActivity, index: Int, dialog: Int, play: Int, cls: Class<T>): T {
        menuItem(main, index).performClick()
        app.pumpUntil("the mode's dialog") { shown(main, dialog) }
        app.tap(main, main.findViewById(play))
        return app.follow(cls)
    }

    private fun tapMenu(view: GameView) = tap(view, MenuButton.x + MenuButton.WIDTH / 2, MenuButton.y + MenuButton.HEIGHT / 2)

    @Test
    fun vegasOnlineWithABet() {
        val main = signIn()
        // A player who has 500 chips left on the server.
        app.account().chips = 500
        menuItem(main, 1).performClick()
        app.pumpUntil("the bet dialog") { shown(main, R.id.vegasMainConstraint) }
        val plus = main.findViewById<ImageView>(R.id.vegasPlusButtonIv)
        // Raises the bet to the largest value the dialog allows; reading only the digits ignores
        // any grouping in the text.
        while (plus.isEnabled) app.tap(main, plus)
        assertEquals("1040", main.findViewById<TextView>(R.id.vegasMainBetTv).text.filter { it.isDigit() }.toString())
        // The mistake: a bet above the balance. The server refuses it and the bet dialog gives way to the out-of-chips offer.
        app.tap(main, main.findViewById(R.id.vegasPlayButton))
        app.pumpUntil("the out-of-chips offer") { main.findViewById<View>(R.id.outOfMainTv).isShown }
        assertEquals(main.getString(R.string.out_of_chips), main.findViewById<TextView>(R.id.outOfMainTv).text.toString())
        // 540 equals the 1040 bet minus the 500-chip balance.
        assertEquals("540", main.findViewById<TextView>(R.id.outOfCountTv).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.vegasMainConstraint).visibility)

        // The smallest bet, which the balance covers, starts the game.
        app.pumpUntil("the offer's cross") { main.findViewById<View>(R.id.outOfCloseButton).isEnabled }
        app.tap(main, main.findViewById(R.id.outOfCloseButton))
        menuItem(main, 1).performClick()
        app.pumpUntil("the bet dialog") { shown(main, R.id.vegasMainConstraint) }
        // The dialog reopens at 52, the bet taken below: 500 − 52 = 448 chips left on the server.
        assertEquals("52", main.findViewById<TextView>(R.id.vegasMainBetTv).text.filter { it.isDigit() }.toString())
        app.tap(main, main.findViewById(R.id.vegasPlayButton))
        val vegas = app.follow(SolitaireVegasOnlineActivity::class.java)
        assertEquals(500L - 52, UserData.getVegasGameData(vegas)!!.player!!.balance!!.chips)
        val view = vegas.vegasOnlineGameView
        val (stock, waste) = places(view).let { it[0] to it[1] }
        // A stock of 24 means the deal is in place, and one stock tap should then leave 23 there
        // and one card on the waste.
        app.pumpUntil("the dealt board") { stock.cardCount == 24 }
        tap(view, stock.x + 5, stock.y + 5)
        // The server accepts the move: its answer clears the wait and the card lies on the waste.
        frames(view, "the server's answer to the move") {
            stock.cardCount == 23 && waste.cardCount == 1 && !view.waitReply && view.mode == GameView.MODE_NORMAL
        }
        // The free ace (paid in gems): the server lays an ace on a foundation, a card the leave then pays for.
        tap(view, FreeAceButton.x + FreeAceButton.WIDTH / 2, FreeAceButton.y + FreeAceButton.HEIGHT / 2)
        // Foundations 2 to 5 together hold exactly one card, the ace the server laid.
        frames(view, "the freed ace") { places(view).slice(2..5).sumOf { it.cardCount } == 1 && !view.waitReply && view.mode == GameView.MODE_NORMAL }

        // The player's first Vegas game opened with a hint over the board (the moves above reached the game
        // directly), which a tap takes away.
        app.pumpUntil("the hint to take a tap") { vegas.moveToFoundationMainLayout.isEnabled }
        app.tap(vegas, vegas.moveToFoundationMainLayout)
        app.pumpUntil("the hint gone") { !shown(vegas, R.id.moveToFoundationMainLayout) }
        // The collect dialog's glow and stars animate without end.
        app.pauseFrames()
        // Back opens the end-game dialog; "end game" leaves, the server credits the cards on the foundations.
        vegas.onBackPressed()
        // The end-game button must be enabled as well as shown, since taps land only on enabled
        // views.
        app.pumpUntil("the end-game dialog") { vegas.findViewById<View>(R.id.endGameButton).isEnabled && shown(vegas, R.id.endGameMainConstraint) }
        // A tap inside a dialog's panel stays in the dialog: the game beneath gets no touch. Each dialog's button
        // takes a finger's tap at its middle.
        var gameTouches = 0
        // The listener counts every touch that reaches GameView and returns false, so the view
        // still handles the touches itself.
        view.setOnTouchListener { _, _ -> gameTouches++; false }
        app.tap(vegas, vegas.findViewById(R.id.endGameMainTv))
        assertEquals(0, gameTouches)
        app.tap(vegas, vegas.findViewById(R.id.endGameButton))
        app.pumpUntil("the collect dialog") { vegas.findViewById<View>(R.id.collectButton).isEnabled && shown(vegas, R.id.collectMainConstraint) }
        // The credit is read from the end message the server stored for its side of the game.
        val credited = app.account().lastSide!!.end!!.getAsJsonObject("reward").getAsJsonObject("player").get("chips").asLong
        assertEquals(5L, credited) // one card, at the 52 bet's 5 chips a card
        assertEquals(credited.toString(), vegas.findViewById<TextView>(R.id.collectWonCountTv).text.toString())
        app.tap(vegas, vegas.findViewById(R.id.collectMainTv))
        assertEquals(0, gameTouches)
        app.tap(vegas, vegas.findViewById(R.id.collectButton))
        val back = app.follow(MainActivity::class.java)
        // With one card credited, the server balance is 500 − 52 + 5 = 453 chips.
        assertEquals(500L - 52 + credited, app.account().chips)
        app.pumpUntil("the collected chips") { back.findViewById<TextView>(R.id.viewChipsCountTv).text.toString() == app.account().chips.toString() }
        assertEquals(app.account().chips, chips(back))
        // The server still offers the finished game at sign-in as if its result had not reached the app: the login
        // screen goes on to the main screen.
        app.account().lastSide!!.resultSent = false
        app.signIn()
    }

    /** A move the server's board does not allow is refused, and the app takes the server's board. */
    @Test
    fun moveRefusedByTheServerResyncsTheBoard() {
        val vegas = playFromMenu(signIn(), 1, R.id.vegasMainConstraint, R.id.vegasPlayButton, SolitaireVegasOnlineActivity::class.java)
        val view = vegas.vegasOnlineGameView
        val stock = places(view)[0]
        // The deal must be complete and the view idle before the server's board is changed under
        // the app.
        frames(view, "the deal") { dealt(view) }
        // The server's board has gone one turn of the stock ahead: the app's turn names a card no longer on top there.
        val board = app.account().side!!.board
        board.apply(0, 1, null)
        tap(view, stock.x + 5, stock.y + 5)
        // Server pile i is compared with the app's place CardPlaceAdapter.getLocalPlace(i) for all
        // 13 piles, once no reply is awaited.
        frames(view, "the server's board") { !view.waitReply && (0..12).map { places(view)[CardPlaceAdapter.getLocalPlace(it)].cardCount } == board.piles.map { it.size } }
        // 23 is the server's stock after its single turn; the refused tap adds no second turn.
        assertEquals(23, stock.cardCount)
    }

    @Test
    fun classicOffline() {
        val classic = playFromMenu(signIn(), 2, R.id.classicMainConstraint, R.id.classicPlayButton, SolitaireClassicActivity::class.java)
        val view = classic.classicGameView
        frames(view, "the deal") { dealt(view) }
        val stock = places(view)[0]
        tap(view, stock.x + 5, stock.y + 5)
        frames(view, "a card turned from the stock") { stock.cardCount == 23 && view.mode == GameView.MODE_NORMAL }
        // These are the card counts of all 13 places, kept to show that closing the dialog changes
        // nothing.
        val board = places(view).map { it.cardCount }
        // The menu button shows the mode dialog over the game; its cross resumes the same game, menu button and all.
        tapMenu(view)
        assertTrue(shown(classic, R.id.classicMainConstraint))
        app.tap(classic, classic.findViewById(R.id.classicCloseButton))
        frames(view, "the game resumed") { !shown(classic, R.id.classicMainConstraint) && view.mode == GameView.MODE_NORMAL }
        assertEquals(board, places(view).map { it.cardCount })
        // Play in the three-card mode deals a new game, whose stock turns three cards at a time.
        tapMenu(view)
        assertTrue(shown(classic, R.id.classicMainConstraint))
        app.tap(classic, classic.findViewById(R.id.classicThreeModeButton))
        app.tap(classic, classic.findViewById(R.id.classicPlayButton))
        val old = places(view)
        // A new game replaces the places array, so identity with the old array tells the old board
        // from the new deal.
        frames(view, "the new deal") { places(view) !== old && dealt(view) && !shown(classic, R.id.classicMainConstraint) }
        val (stock3, waste3) = places(view).let { it[0] to it[1] }
        tap(view, stock3.x + 5, stock3.y + 5)
        // In three-card mode one stock tap takes the stock from 24 to 21 and puts 3 cards on the
        // waste.
        frames(view, "three cards turned from the stock") { stock3.cardCount == 21 && waste3.cardCount == 3 && view.mode == GameView.MODE_NORMAL }
        val board3 = places(view).map { it.cardCount }
        classic.onBackPressed()
        // The activity is closed through the harness, after which the main screen reports a
        // Classic save to load.
        app.close(classic)
        val back = app.follow(MainActivity::class.java)
        assertTrue(UserData.isNeedLoadClassicSave(back))
        // With a saved game the Classic item skips the mode dialog and takes the game up again.
        menuItem(back, 2).performClick()
        val again = app.follow(SolitaireClassicActivity::class.java)
        assertEquals(board3, places(again.classicGameView).map { it.cardCount })
        // A win (as the rules signal it) shows the mode dialog over the game, and the won game is not kept.
        again.classicGameView.displayWin()
        assertTrue(shown(again, R.id.classicMainConstraint))
        again.onBackPressed()
        val last = app.follow(MainActivity::class.java)
        assertFalse(UserData.isNeedLoadClassicSave(last))
        // Without a save, the Classic item opens the mode dialog again.
        menuItem(last, 2).performClick()
        app.pumpUntil("the classic dialog for a new deal") { shown(last, R.id.classicMainConstraint) }
    }

    /** A king moved by the player while the app waits to finish a won deal by itself: the finish still ends in the win. */
    @Test
    fun classicFinishWithAKingMovedByThePlayer() {
        val main = signIn()
        // A saved deal near its end: foundations clubs, diamonds to 10, spades to Q, hearts to J; the queen of hearts
        // covers the last hidden card (the king of spades); the other columns hold the rest face up.
        val places = listOf(listOf(), listOf(), (1..10).map { it to 0 }, (1..10).map { it to 1 }, (1..12).map { it to 2 },
            (1..11).map { it to 3 }, listOf(13 to 2, 12 to 3), listOf(13 to 1, 12 to 0, 11 to 1), listOf(13 to 0, 12 to 1, 11 to 0),
            listOf(13 to 3), listOf(), listOf(), listOf())
        // cardCount splits the flattened value and suit arrays into the 13 places in order, spaces
        // are all zero, and movings and log start empty. The foundations hold 10+10+12+11 = 43
        // cards, place 6 holds 2 with hiddenCount[6] = 1 hiding its bottom card, and places 7 to 9
        // hold 3+3+1, for 52 in all.
        UserData.saveClassicGame(main, GameState().apply {
            cardCount = places.map { it.size }.toIntArray()
            hiddenCount = IntArray(13).also { it[6] = 1 }
            spaces = FloatArray(13)
            value = places.flatten().map { it.first }.toIntArray()
            suit = places.flatten().map { it.second }.toIntArray()
            movings = ArrayList()
            log = ArrayList()
        })
        menuItem(main, 2).performClick()
        val classic = app.follow(SolitaireClassicActivity::class.java)
        val view = classic.classicGameView
        val column = places(view)[6]
        fun tapTop(place: CardPlace) = place.topCard!!.let { tap(view, it.x + it.width / 2, it.y + it.height / 2) }
        frames(view, "the saved deal") { column.cardCount == 2 && view.mode == GameView.MODE_NORMAL }
        // The first tap plays the queen from place 6 onto the foundation holding 1 to 11 of its
        // suit; the wait then requires the column to keep only the king, face up.
        tapTop(column)
        frames(view, "the last hidden card turned") { column.hiddenCardCount == 0 && column.cardCount == 1 && view.mode == GameView.MODE_NORMAL }
        // Before the app's own finish starts, the player moves the king of spades home himself.
        tapTop(column)
        // The win shows the mode dialog, and four foundations of 13 mean the app finished places 7
        // to 9 by itself.
        frames(view, "the win") { shown(classic, R.id.classicMainConstraint) }
        assertEquals(listOf(13, 13, 13, 13), places(view).slice(2..5).map { it.cardCount })
        assertFalse(UserData.isNeedLoadClassicSave(classic))
    }

    @Test
    fun tournaments() {
        val main = signIn()
        // No menu item of the main screen makes this call.
        main.presenter.onTournamentsMenuItemClick()
        val tournaments = app.follow(TournamentsActivity::class.java)
        val list = tournaments.tournamentsRecyclerView
        app.pumpUntil("the tournaments") { list.childCount > 0 }
        // The child under the list's horizontal middle at its top edge is the centred card.
        val card = list.findChildViewUnder((list.width / 2).toFloat(), list.top.toFloat())!!
        // The card in the middle shows its prize, city (its board), entry fee, length and draw whole.
        for (id in listOf(R.id.cityPrizeCountTv, R.id.cityMainIv, R.id.cityEntryFeeCountTv, R.id.cityGameDurationCountTv, R.id.cityDrawIv)) {
            val v = card.findViewById<View>(id)
            // Each part must be visible to its full height as scaled with the card, with one pixel
            // allowed for rounding.
            assertTrue(tournaments.resources.getResourceEntryName(id), Rect().let { v.getGlobalVisibleRect(it) && it.height() >= v.height * card.scaleY - 1 })
        }
        // A tap on the city in the middle opens its board.
        card.performClick()
        val board = app.follow(TournamentBoardActivity::class.java)
        // The board starts no game; its back button returns to the tournaments.
        board.tournamentBoardBackButton.performClick()
        // Back finishes only the board, and the tournaments list stays open.
        assertTrue(board.isFinishing)
        assertFalse(tournaments.isFinishing)
    }
}
