/*
 * Renders every game view against a signed-in session. The test stores in the preferences the
 * board and the game data each online view reads, then builds each view and runs onStart,
 * initGame, an exact 1600x960 measure and layout, a draw onto a bitmap, and onStop. It has no
 * assertions, so it passes when no view throws while dealing or drawing.
 */
package com.cyvitia.solitaire.controllers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.support.AppHarness
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.views.game.ClassicGameView
import com.cyvitia.solitaire.views.game.ClassicOnlineGameView
import com.cyvitia.solitaire.views.game.GameView
import com.cyvitia.solitaire.views.game.OneVSOneGameView
import com.cyvitia.solitaire.views.game.TutorialGameView
import com.cyvitia.solitaire.views.game.VegasOnlineGameView
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.Board
import standin.server.Player
import kotlin.random.Random

/** Issue 3: each game view deals its board and draws it through DrawHelper in its own onDraw. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class DrawHelperTest {

    @Test
    fun everyGameViewDrawsADealtBoard() {
        val app = AppHarness()
        try {
            // The online boards draw the signed-in player's data and what the server sent for the game.
            val activity: Activity = app.signIn()
            // The seeded Random(1) deals the same board on every run, so a failure can be
            // repeated.
            val layout = Gson().toJson(Board.deal(Random(1)).json())
            SharedPreferencesUtil.getInstance(activity).apply {
                // The same layout goes to the 1v1 status and to the Vegas game, each wrapped in
                // the JSON shape that mode stores.
                putString("one_vs_one_game_status", """{"status":{"layout":$layout}}""")
                putString("game_data_vegas", """{"game":{"layout":$layout}}""")
                // What the tutorial screen stores from its asset before its view deals.
                putString("tutorial/log.txt", activity.assets.open("tutorial/log.txt").reader().readText())
                putString("one_vs_one_opponent", Gson().toJson(Player("bot1", "Bot", "Guest", bot = true).info()))
            }
            val attrs = Robolectric.buildAttributeSet().build()
            // Each view is made by a lambda, so no view is built until the preferences above are
            // in place.
            val views = listOf<Pair<Int, () -> GameView>>(
                Rules.CLASSIC to { ClassicGameView(activity, attrs) },
                Rules.CLASSIC_ONLINE to { ClassicOnlineGameView(activity, attrs) },
                Rules.ONE_VS_ONE to { OneVSOneGameView(activity, attrs) },
                Rules.TUTORIAL to { TutorialGameView(activity, attrs) },
                Rules.VEGAS_ONLINE to { VegasOnlineGameView(activity, attrs) })
            for ((type, make) in views) {
                val view = make()
                // onStart comes before initGame, and onStop closes the pair before the next view
                // is made.
                view.onStart()
                view.initGame(type, null, false)
                // Exact specs make the view take the whole 1600x960 bitmap it is drawn into.
                view.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
                view.layout(0, 0, 1600, 960)
                view.draw(Canvas(Bitmap.createBitmap(1600, 960, Bitmap.Config.ARGB_8888)))
                view.onStop()
            }
        } finally {
            app.stop()
        }
    }
}
