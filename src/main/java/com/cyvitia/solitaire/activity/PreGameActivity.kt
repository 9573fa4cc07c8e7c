/*
 * Shows the wait between choosing a 1 vs 1 game and the table itself. onCreate reads the game type
 * and shows both names. For online types, onResume sends the ready message once, and handleMessage
 * then stores the PlayerInfo and GameStatus replies and opens the next screen. The tutorial skips
 * the server and opens its table after 1.5 s, with cancel hidden and back ignored. Every exit
 * starts the next activity and finishes this one.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.PlayerInfo
import com.cyvitia.solitaire.socket.constant.GameType
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import kotlinx.android.synthetic.main.activity_pre_game.*

/**
 * Between the city (or a friend's challenge) and the 1 vs 1 table: the player against the
 * opponent. "Type" is 1on1, Tutorial or PWF. Online it tells the server it is ready and opens the
 * table when the start GameStatus comes; the tutorial opponent is local, so the tutorial game
 * opens at once.
 */
class PreGameActivity : BaseSocketActivity() {

    // Read from the GameType.TYPE extra; a missing extra gives null, which the code treats like
    // any online type, so cancel then goes to the cities.
    private var type: String? = null
    // Limits the ready message to one per screen instance, since onResume runs again after every
    // pause.
    private var readySent = false

    private val notificationDialog by lazy { NotificationDialog(this, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_game)
        type = intent.getStringExtra(GameType.TYPE)
        preGamePlayerNameTv.text = UserData.getData(this)?.name
        showOpponent(UserData.get1VSPlayerInfo(this))
        if (type == GameType.TUTORIAL) {
            preGameCancelButton.gone()
            // With the cancel button hidden and back ignored, the player has no way out during
            // these 1.5 s.
            handlerUi.postDelayed({ openGame(SolitaireTutorialActivity::class.java) }, 1500)
        } else {
            preGameCancelButton.setOnClickAndScalingTouchListener { cancel() }
        }
    }

    override fun onResume() {
        super.onResume()
        if (type != GameType.TUTORIAL && !readySent) {
            readySent = true
            send(MessageHelper.getGameReadyMessage())
        }
    }

    private fun showOpponent(playerInfo: PlayerInfo?) {
        // Until the opponent is known, the searching text is shown in place of the name.
        preGameOpponentNameTv.text = playerInfo?.name ?: getString(R.string.activities_pre_game_searching)
    }

    private fun send(message: Message) {
        sendSocketMessage(1, null, gson.toJson(message))
    }

    /**
     * Leaves the search: the server is told, and the player goes back where the game was chosen.
     */
    private fun cancel() {
        send(MessageHelper.getOpponentSearchCancelMessage())
        // PWF games go back to the main screen; any other type goes back to the cities.
        startActivity(Intent(this, if (type == GameType.PWF) MainActivity::class.java else CityActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onBackPressed() {
        if (type != GameType.TUTORIAL) cancel()
    }

    override fun handleMessage(message: Message, connectionMode: Int) {
        // An error ends the wait. The dialog is shown through the UI handler, and its end
        // animation calls cancel, which also tells the server the search is over.
        if (message.error != null) {
            handlerUi.post {
                notificationDialog.show(getString(R.string.error), message.error?.message
                        ?: getString(R.string.error_occurred), 1, object : NotificationDialog.OnAnimationEndListener {
                    override fun onAnimationEnd() = cancel()
                })
            }
            return
        }
        // Events other than these two are ignored.
        when (message.event) {
            "PlayerInfo" -> {
                val playerInfo = gson.fromJson(message.data, PlayerInfo::class.java)
                UserData.save1VS1PlayerInfo(playerInfo, this)
                handlerUi.post { showOpponent(playerInfo) }
            }
            "GameStatus" -> {
                val gameStatus = gson.fromJson(message.data, GameStatus::class.java)
                UserData.save1VSGameStatus(gameStatus, this)
                handlerUi.post {
                    // A status that already carries an end skips the table and opens the result
                    // screen directly.
                    openGame(if (gameStatus.end == null) Solitaire1VS1Activity::class.java else PostGameActivity::class.java)
                }
            }
        }
    }

    /**
     * Without a connection no game can start: the player goes to the offline main screen.
     */
    override fun handleError(error: Int, connectionMode: Int) {
        changeToOffline()
    }

    private fun openGame(cls: Class<*>) {
        // The no-animation flag drops the system transition, so only the fade set on the next line
        // plays.
        startActivity(Intent(this, cls).apply { addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) })
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
}
