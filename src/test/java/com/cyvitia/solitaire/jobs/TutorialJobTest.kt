package com.cyvitia.solitaire.jobs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.PostGameActivity
import com.cyvitia.solitaire.activity.PreGameActivity
import com.cyvitia.solitaire.activity.SolitaireTutorialActivity
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.adapter.CardPlaceAdapter
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.PluckButton
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.support.AppHarness
import com.cyvitia.solitaire.views.game.GameView
import com.cyvitia.solitaire.views.game.TutorialGameView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_post_game.*
import kotlinx.android.synthetic.main.activity_tutorial_game.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Issue 9 job 9: the tutorial game, played as its hints show, to the completion dialog and the post-game screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class TutorialJobTest {
    private lateinit var app: AppHarness

    @After
    fun stop() = app.stop()

    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, action, x, y, 0))
        }
    }

    /** The gesture a user makes for the scripted [step] (server place numbers, as the log has them). */
    private fun play(view: TutorialGameView, rules: Rules, step: Step) {
        val places = rules.cardPlaces
        fun tap(x: Float, y: Float) = touch(view, x to y, x to y)
        fun card(place: Int, idx: Int) = places[place].cards!![idx]!!
        when (step.power) {
            2 -> tap(FreeAceButton.x + FreeAceButton.WIDTH / 2, FreeAceButton.y + FreeAceButton.HEIGHT / 2)
            6 -> tap(MagicButton.x + MagicButton.WIDTH / 2, MagicButton.y + MagicButton.HEIGHT / 2)
            4 -> if (step.card == null) tap(XrayButton.x + XrayButton.WIDTH / 2, XrayButton.y + XrayButton.HEIGHT / 2)
                 else tap(places[12].x + Card.WIDTH / 2, places[12].y + 2)
            5 -> if (step.move == null) tap(PluckButton.x + PluckButton.WIDTH / 2, PluckButton.y + PluckButton.HEIGHT / 2)
                 else step.move!!.let { m ->
                     val from = CardPlaceAdapter.getLocalPlace(m.from!!)
                     tap(card(from, m.card!!).x + Card.WIDTH / 2, (card(from, m.card!!).y + card(from, m.card!! + 1).y) / 2) }
            else -> if (step.from == 0) tap(places[0].x + Card.WIDTH / 2, places[0].y + Card.HEIGHT / 2) else {
                // Drag: down on the card, past the drag threshold, then the card's corner onto the target's top card.
                val from = card(CardPlaceAdapter.getLocalPlace(step.from!!), step.card!!)
                val target = places[CardPlaceAdapter.getLocalPlace(step.to!!)]
                val (x, y) = target.cards?.getOrNull(target.cardCount - 1)?.let { it.x to it.y } ?: (target.x to target.y)
                val start = from.x + Card.WIDTH / 2 to from.y + 35
                val end = start.first + x - from.x to start.second + y - from.y
                touch(view, start.first to from.y + 5, start, end, end)
            }
        }
    }

    @Test
    fun tutorialPlayedThroughShowsTheRewardThenTheWonPostGameScreen() {
        app = AppHarness()
        val main = app.signIn()
        app.pumpUntil("tutorial icon") { main.mainTutorialOneVsOneIconLayout.isEnabled }
        // The tutorial's dark overlay takes the taps on the rest of the screen: the Vegas card and the weekly
        // competition button beneath it open nothing.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        while (started.nextStartedActivity != null) Unit
        app.tap(main, (main.mainScrollLinearLayout.getChildAt(1) as ViewGroup).getChildAt(1))
        app.tap(main, main.mainWeeklyCompetitionButton)
        app.pump(500)
        assertFalse(main.vegasMainConstraint.isShown)
        assertNull(started.nextStartedActivity)
        app.tap(main, main.mainTutorialOneVsOneIconLayout)
        val city = app.follow(CityActivity::class.java)
        app.playCentredCity(city)
        app.follow(PreGameActivity::class.java)
        // The saved city's game config blocks the foundations ("blocked"), as a server may send it.
        UserData.save1VS1City(UserData.get1VS1City(city)!!.apply { game!!.blocked = true }, city)
        val game = app.follow(SolitaireTutorialActivity::class.java)
        // The completion dialog's stars turn without end (Animation.INFINITE).
        app.pauseFrames()
        val gems = { UserData.getData(game)!!.info!!.balance!!.gems!! }
        val before = gems()
        val view = game.tutorialGameView
        val rules = GameView::class.java.getDeclaredField("rules").apply { isAccessible = true }.get(view) as Rules
        assertTrue(rules.cardPlaces.slice(2..5).all { it.isBlocked })
        val overlays = listOf(game.clockTickingConst, game.messageYouEarnedBonusMainConstraint, game.letsTryMainLayout)
        val done = game.findViewById<View>(R.id.tutorialCompletedButton)
        val hinted = GameView::class.java.getDeclaredField("step").apply { isAccessible = true }
        var played: Step? = null
        var playedAt = 0L
        app.pumpUntil("the tutorial completed dialog", 45_000) {
            // The board steps its card animations as it draws (onDraw); Robolectric draws no frames, so the test does.
            repeat(if (view.mode == GameView.MODE_ANIMATE) 20 else 1) { view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))) }
            val overlay = overlays.firstOrNull { it.visibility == View.VISIBLE }
            if (overlay != null) {
                // The user taps a message away once its "tap to continue" shows (the game clock stands meanwhile).
                if (overlay.isEnabled) app.tap(game, overlay) else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            } else if (view.mode in listOf(GameView.MODE_NORMAL, GameView.MODE_ANIMATE_HINT, GameView.MODE_X_RAY, GameView.MODE_PLUCK)) {
                // A pair (power -2) accepts either of its steps; the board hints, and records, the one the waste allows.
                val next = rules.tutorialLog!!.firstOrNull()?.let { if (it.power == -2) hinted.get(view) as Step? else it }
                if (next != null && (next !== played || System.currentTimeMillis() - playedAt > 2000)) {
                    play(view, rules, next)
                    played = next
                    playedAt = System.currentTimeMillis()
                }
            }
            done.isShown && done.isEnabled
        }
        // The completion dialog shows the gems the server's Tutorial reply gave as a bonus, and the balance has them.
        assertEquals("5", game.findViewById<TextView>(R.id.tutorialCompletedWonCountTv).text.toString())
        assertEquals(before + 5, gems())
        assertTrue(UserData.isTutorialComplete(game))
        app.tap(game, done)
        val post = app.follow(PostGameActivity::class.java)
        assertTrue(post.intent.getBooleanExtra("Tutorial", false))
        assertEquals(post.getString(R.string.activities_post_game_won), post.postGameResultTv.text.toString())
        assertEquals("500", post.postGameChipsTv.text.toString())
        assertEquals("10", post.postGameXpTv.text.toString())
    }
}
