/*
 * Hosts classicGameView and passes the activity lifecycle on to it. onStart starts the view and
 * either loads a saved classic game or deals a new one; resume, pause and stop are passed to the
 * view. gameViewAction is the view's callback, and only its menu button does anything: it opens
 * ClassicModeDialog. The dialog's Play button hides the dialog, and its hide listener deals a new
 * game by running the start, init and resume steps in the same order as a normal start.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.layout.dialogs.ClassicModeDialog
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.bean.general.Step
import kotlinx.android.synthetic.main.activity_solitaire_classic.*

/**
 * Classic solitaire, played offline: a saved game is taken up again, otherwise a new one is
 * dealt. The menu button (and a win) show the mode dialog over the game: its Play deals a new game
 * in the chosen mode, its cross resumes the game. Back leaves for the main screen; a won game is
 * not kept.
 */
class SolitaireClassicActivity : BaseSocketActivity() {

    // The online callbacks (timer, power-ups, moves, chat, avatars) have nothing to do in this
    // game and stay empty.
    private val gameViewAction = object : OnGameViewAction {
        override fun onMenuButtonClick(win: Boolean) {
            // The dialog deletes the saved game; a won one is not saved again when the screen stops.
            if (win) classicGameView.needSave = false
            classicModeDialog.show(classicGameView)
        }

        override fun onBoomShow() {}
        override fun onTimeTick(millis: Long) {}
        override fun onTimeOver() {}
        override fun onPowerUp(event: String) {}
        override fun onMove(step: Step) {}
        override fun onXRay(stack: Int) {}
        override fun onPluck(step: Step?) {}
        override fun onEndGameButtonClick() {}
        override fun onPlayerAvatarClick() {}
        override fun onOpponentAvatarClick() {}
        override fun onXrayCheck() {}
        override fun onPluckCheck() {}
        override fun onChatButtonClick() {}
    }

    // Lazy, so the listeners can refer to classicModeDialog itself, and the dialog is first built
    // on a menu click, after the layout and its view exist.
    private val classicModeDialog: ClassicModeDialog by lazy {
        ClassicModeDialog(this, object : ClassicModeDialog.OnClickListener {
            override fun onClassicPlayButtonClick() {
                classicModeDialog.hideClassicDialog(true, classicGameView)
            }
        }, object : ClassicModeDialog.OnHideAnimationEndListener {
            override fun onHide() {
                // A new deal in the mode the dialog stored, with the counters reset as on a start.
                classicGameView.needSave = true
                classicGameView.onStart()
                classicGameView.initGame(Rules.CLASSIC, gameViewAction, false)
                classicGameView.onResume()
            }
        }, classicGameView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_classic)
    }

    override fun onStart() {
        super.onStart()
        classicGameView.onStart()
        // A false from loadSave leads to a new deal; a true keeps the game that was loaded.
        if (!classicGameView.loadSave(Rules.CLASSIC, gameViewAction)) {
            classicGameView.initGame(Rules.CLASSIC, gameViewAction, false)
        }
    }

    override fun onResume() {
        super.onResume()
        classicGameView.onResume()
    }

    override fun onPause() {
        // The view is paused and stopped before the activity's own callbacks run, and resumed
        // after them.
        classicGameView.onPause()
        super.onPause()
    }

    override fun onStop() {
        classicGameView.onStop()
        super.onStop()
    }

    override fun onBackPressed() {
        openMainActivity()
    }

    private fun openMainActivity() {
        // The main screen starts before this one finishes, so the game view's onStop runs as part
        // of leaving.
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
}
