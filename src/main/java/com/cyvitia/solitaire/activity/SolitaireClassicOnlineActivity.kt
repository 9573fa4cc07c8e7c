/*
 * Runs one online classic solitaire match against a server over the socket connection inherited
 * from BaseSocketActivity. The game view reports player actions through the OnGameViewAction built
 * in subscribeToEvents, and each action becomes a MessageHelper message that is sent only while
 * the socket is connected. Server replies arrive in handleMessage and are dispatched by event
 * name, with game-view updates posted through handlerUi. When a status carries an end, the result
 * is stored, user data is updated, and the flow goes to a win animation or to PostGameActivity;
 * while the end-game dialog is open, that step waits for its hide callback. When the connection is
 * lost, a reconnect overlay is shown with a timeout that returns to MainActivity, while a
 * repeating check tries to reopen the socket.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.layout.dialogs.EndGameDialog
import com.cyvitia.solitaire.layout.dialogs.GameProfileDialog
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.bean.signin.response.CurrentGame
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.views.game.ClassicOnlineGameView
import kotlinx.android.synthetic.main.activity_solitaire_classic_online.*
import timber.log.Timber

class SolitaireClassicOnlineActivity : BaseSocketActivity() {

    /**
     * Created in setupViews. Its isHidden state decides whether end-of-game and Boom results run
     * at once or wait for onHideAnimationEnd.
     */
    private lateinit var endGameDialog: EndGameDialog

    private lateinit var gameProfileDialog: GameProfileDialog

    private lateinit var noticeMessage: NoticeMessage

    /**
     * Built in subscribeToEvents during onCreate, so it is non-null by the time onStart hands it
     * to loadSave or initGame.
     */
    private var gameViewAction: OnGameViewAction? = null

    /**
     * Set when a status carries an end or when the player confirms leaving. onHideAnimationEnd
     * reads it to decide whether to go on to the results.
     */
    private var gameEnded = false

    /**
     * Each of these two flags lets its bonus branch in applyGameStatus run only once. The branch
     * returns early without calling updateData.
     */
    private var magicBonusShown = false
    private var flipIncShown = false

    /**
     * Copied from status.end.result. A value of 1 leads to the win message, and any other value,
     * including the initial 0, opens PostGameActivity.
     */
    private var result = 0

    /**
     * Stays false while onStart loads or deals the board. Both status handlers ignore non-final
     * statuses until it is true.
     */
    private var started = false

    /**
     * Set by the Boom event. From then on onMove no longer sends moves, and the win message is
     * suppressed because the boom animation takes over.
     */
    private var boomShowed: Boolean = false
    private var stepBoom: StepReply? = null
    /**
     * Set when a Boom arrives while the end-game dialog is open. onHideAnimationEnd consumes it to
     * play the boom message after the dialog closes.
     */
    private var boomPending = false
    private val handler = Handler()
    /**
     * Re-runs the check with start = true, so every scheduled tick may open a new socket.
     */
    private val connectionCheck = Runnable { scheduleConnectionCheck(true) }

    /**
     * A separate handler lets the reconnect timeout be cancelled without touching the
     * connection-check loop.
     */
    private val reconnectHandler = Handler()
    private val reconnectTimeout = Runnable {
        exitToMainMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_classic_online)

        // setupViews creates endGameDialog. The lateinit would throw if any callback or lifecycle
        // method used it before this call.
        setupViews()

        subscribeToEvents()
        initPlaceholder()
        // Requires stored user data with a rank level. A null anywhere in that chain makes the Int
        // cast throw.
        clearUserData()
    }

    private fun subscribeToEvents() {
        gameViewAction = object : OnGameViewAction {
            override fun onMenuButtonClick(win: Boolean) {
                // If the dialog is open, it is only hidden here; its onHideAnimationEnd then
                // carries on with any pending boom or end result.
                if (!endGameDialog.isHidden) {
                    handlerUi.post { endGameDialog.hide(false, false, null) }
                } else {
                    // Before any end status result is still 0, so this branch opens
                    // PostGameActivity.
                    if (result == 1) {
                        handlerUi.post {
                            showYouWonMessage()
                        }
                    } else {
                        handlerUi.post { openPostGame() }
                    }
                }
            }

            override fun onEndGameButtonClick() {
                endGameDialog.show(classicOnlineGameView.newMagicPrice)
            }

            override fun onMove(step: Step) {
                // The sound plays for every move, but after a Boom the move is no longer sent to
                // the server.
                SoundPoolManager.playSound(classicOnlineGameView.context, R.raw.card_move_turn)
                if (!boomShowed) {
                    sendMove(step)
                }
            }

            override fun onPluck(step: Step?) {
                sendPluck(step)
            }

            override fun onPluckCheck() {
                sendCheckPluck()
            }

            override fun onXrayCheck() {
                sendCheckXray()
            }

            override fun onPowerUp(event: String) {
                sendPowerUp(event)
            }

            override fun onXRay(stack: Int) {
                sendXRay(stack)
            }

            override fun onTimeOver() {
                // When still connected, nothing happens here and the server is expected to report
                // the outcome.
                if (!socketConnection.isConnected()) {
                    exitToMainMenu()
                }
            }

            override fun onPlayerAvatarClick() {
                gameProfileDialog.showPlayerProfileDialog()
            }

            override fun onOpponentAvatarClick() {
                gameProfileDialog.showOpponentProfileDialog()
            }

            override fun onBoomShow() {}

            override fun onChatButtonClick() {
            }

            override fun onTimeTick(millis: Long) {
            }
        }
    }

    /**
     * Resets the current level to the level from the stored rank.
     */
    private fun clearUserData() {
        var level = UserData.getData(this)?.info?.stat?.rank?.level
        UserData.setCurrentLevel(this, level as Int)
    }

    private fun sendLeaveMessage() {
        // The gid comes from the last 1VS1 status saved through UserData. The cast throws if no
        // status or gid is stored.
        var gid = UserData.get1VS1GameStatus(this)?.gid
        sendMessage(MessageHelper.getLeaveMessage(gid as String, null, null))
    }

    private fun sendPowerUp(type: String) {
        var message = MessageHelper.getPowerUpMessage(type)
        Timber.d("on" + type + "->" + gson.toJson(message))
        sendMessage(message)
    }

    private fun sendPluck(step: Step?) {
        var message = MessageHelper.getPluckMessage(step)
        Timber.d("onPluck ->" + gson.toJson(message))
        sendMessage(message)
    }

    private fun sendCheckPluck() {
        var message = MessageHelper.getCheckPluckMessage()
        Timber.d("onCheckPluck ->" + gson.toJson(message))
        sendMessage(message)
    }
    private fun sendCheckXray() {
        var message = MessageHelper.getCheckXrayMessage()
        Timber.d("onCheckXray ->" + gson.toJson(message))
        sendMessage(message)
    }
    private fun sendXRay(cardCounts: Int) {
        var message = MessageHelper.getXRayMessage(cardCounts)
        Timber.d("onXray ->" + gson.toJson(message))
        sendMessage(message)
    }

    /**
     * Messages are dropped, not queued, while the socket is disconnected.
     */
    private fun sendMessage(message: Message?) {
        if (socketConnection.isConnected()) {
            socketConnection.sendMessage(gson.toJson(message))
        }
    }

    private fun sendMove(step: Step?) {
        // Throws on a null step. onMove always passes a non-null Step.
        var message = MessageHelper.getMoveMessage(step!!)
        Timber.d("onMove ->" + gson.toJson(message))
        sendMessage(message)
    }

    /**
     * Handles a live GameStatus event. A status with an end finishes the match. Otherwise the
     * board is updated only when Deck.isEmpty() holds and onStart has finished, and at most two
     * early statuses are consumed by the one-time bonus branches.
     */
    private fun applyGameStatus(status: GameStatus) {
        status.end.also {
            if (it != null) {
                // The cast throws if end.result is absent.
                result = it.result as Int
                UserData.save1VSGameStatus(status, this)
                val player = status.player
                gameEnded = true
                if (player != null)
                    UserData.updateUserData(player, this, realm)

                // With the dialog open, hiding it hands control to onHideAnimationEnd, which sees
                // gameEnded = true and shows the result.
                if (!endGameDialog.isHidden) {
                    handlerUi.post {


                            endGameDialog.hide(false, false, null)

                    }
                } else {
                    if (result == 1) {
                        // If a Boom has already been shown, nothing is posted, and the boom
                        // animation drives the ending instead.
                        if (!boomShowed) {
                            handlerUi.post  {

                                    showYouWonMessage()

                            }
                        }
                    } else {
                        handlerUi.post  {
                            openPostGame()
                        }
                    }
                }

            } else {
                if (Deck.isEmpty() && started) {
                    UserData.save1VSGameStatus(status, this)
                    val bonus = status.status?.bonus
                    // The elvis binds tighter than >, so a missing bonus counts as 0. Example: the
                    // first status has magic 2 and flipInc 1, so only magicBonusShown is set and
                    // the method returns. The next such status takes the flipInc branch, and only
                    // the third reaches updateData.
                    if (bonus?.magic ?: 0 > 0 && !magicBonusShown) {
                        magicBonusShown = true
                        return
                    } else if (bonus?.flipInc ?: 0 > 0 && !flipIncShown) {
                        flipIncShown = true
                        // The flipInc bonus changes the rules only. The board data waits for a
                        // later status.
                        classicOnlineGameView.updateRules(status)
                        return
                    }

                    // The overlay is hidden in the same post that applies the new status, so it
                    // disappears only once fresh state is shown.
                    handlerUi.post {
                        classicOnlineGameView.updateData(status)
                        hideReconnectDialog()
                    }
                }
            }
        }
    }

    /**
     * Replays a status stored in UserData, from onStart. It follows the same end and update rules
     * as applyGameStatus but without the one-time bonus checks.
     */
    private fun refreshGameStatus(status: GameStatus) {
        status.end.also {
            if (it != null) {
                result = it.result as Int
                UserData.save1VSGameStatus(status, this)
                val player = status.player
                gameEnded = true
                if (player != null)
                    UserData.updateUserData(player, this, realm)

                if (!endGameDialog.isHidden) {
                    handlerUi.post  { endGameDialog.hide(false, false, null) }
                } else {
                    if (result == 1) {
                        if (!boomShowed) {
                            handlerUi.post  { showYouWonMessage() }
                        }
                    } else {
                        handlerUi.post  {
                            openPostGame()
                        }
                    }
                }

            } else {
                if (Deck.isEmpty() && started) {
                    UserData.save1VSGameStatus(status, this)

                    handlerUi.post {
                        classicOnlineGameView.updateData(status)
                        hideReconnectDialog()
                    }
                }
            }
        }
    }

    private fun openPostGame() {
        // Clears the start-message flag that onStart sets when a new game is dealt.
        UserData.set1VS1StartMessageShowed(this, false)
        startActivity(Intent(this, PostGameActivity::class.java))
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun setupViews() {
        reccTitleTv.setSizeAndTypeFace(0, 35, 0)
        reconnectingTv.setSizeAndTypeFace(0, 27, 0)

        endGameDialog = EndGameDialog(this, object : EndGameDialog.OnActionListener {
            override fun onEndGameClick() {
                // Marks the match finished locally. result keeps its current value, which is 0
                // unless an end status arrived, so a later onHideAnimationEnd opens
                // PostGameActivity.
                sendLeaveMessage()
                gameEnded = true
            }

            override fun showCollectDialog(chipsCount: Long?) {

            }

            override fun onHideAnimationEnd(chipsCount: Long?) {
                // A pending boom takes precedence. The end result is handled only when no boom is
                // waiting.
                if (boomPending) {
                    boomPending = false
                    showBoomMessage()
                } else if (gameEnded) {
                    if (result == 1) {
                        if (!boomShowed) showYouWonMessage()
                    } else {
                        openPostGame()
                    }
                }
            }

            override fun onHideAnimationEndWithMagic() {
                // Called when the dialog closes through its magic option, and forwards the magic
                // power-up to the game view.
                classicOnlineGameView.magicPowerUpOnClick()
            }
        }, null)

        noticeMessage = NoticeMessage(this)
    }

    override fun onStart() {
        super.onStart()
        // Cleared first so that statuses arriving during loading are ignored by both status
        // handlers.
        started = false

        classicOnlineGameView.onStart()
        // The mode argument is passed unchanged to both loadSave and initGame. A fresh deal
        // happens only when no saved game could be loaded.
        if (!classicOnlineGameView.loadSave(Rules.CLASSIC_ONLINE, gameViewAction)) {
            classicOnlineGameView.initGame(Rules.CLASSIC_ONLINE, gameViewAction, false)
            if (!UserData.is1VS1StartMessageShowed(this)) {
                UserData.set1VS1StartMessageShowed(this, true)
            }
        }
        started = true
        // onStop cancels the reconnect timeout. If the overlay is still visible on return, the
        // timeout is armed again.
        if (classicReconnectDialog.visibility == View.VISIBLE) {
            scheduleReconnectTimeout()
        }
        // check connection
        if (!socketConnection.isConnected()) {
            // Connected with Deck.isEmpty(): the stored status is replayed instead of waiting for
            // the server. The cast throws if none is stored.
            scheduleConnectionCheck(true)
        } else if (Deck.isEmpty()) {
            val status = UserData.get1VS1GameStatus(this) as GameStatus
            refreshGameStatus(status)
        }
    }

    /**
     * The win animation always ends by opening PostGameActivity, so a win never returns to the
     * board.
     */
    private fun showYouWonMessage() {
        youWonMainLayout.visibility = View.VISIBLE
        val messageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_you_won)!!
        messageAnimation.setAnimationListener(AnimListener().apply { onAnimationEnd {
                youWonMainLayout.visibility = View.GONE
                openPostGame()
            }}
        )
        youWonMainLayout.startAnimation(messageAnimation)
    }

    /**
     * Reuses the start-game animation. Only when it ends does the view play the end-game animation
     * and apply points from the stored stepBoom.
     */
    private fun showBoomMessage() {
        boomMainLayout.visibility = View.VISIBLE
        val messageAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)!!
        messageAnimation.setAnimationListener(
                AnimListener().apply { onAnimationEnd {
                    boomMainLayout.visibility = View.GONE
                    stepBoom?.let {
                        classicOnlineGameView.startEndGameAnimation(it)
                        classicOnlineGameView.updatePoints(it)
                    }
                }})
        boomMainLayout.startAnimation(messageAnimation)
    }

    override fun onResume() {
        super.onResume()

        classicOnlineGameView.onResume()
    }

    override fun showNoticeMessage(noticeItem: NoticeItem) {
        // Shows a notice only when none is visible, then removes the first element from
        // NoticeController's queue.
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    override fun onStop() {
        super.onStop()

        classicOnlineGameView.onStop()
        // Both callbacks are cancelled so that neither the check loop nor the timeout runs while
        // stopped. onStart arms them again when needed.
        handler.removeCallbacks(connectionCheck)
        reconnectHandler.removeCallbacks(reconnectTimeout)
    }

    /**
     * Also marks the user offline in UserData before returning to MainActivity.
     */
    private fun exitToMainMenu() {
        finish()
        UserData.setOnline(this, false)
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * With a current game, asks for its status when connected, or opens the socket in mode 1
     * otherwise. A null current game simply closes the activity.
     */
    private fun handleSignIn(currentGame: CurrentGame?) {
        if (currentGame != null) {
            if (socketConnection.isConnected()) {
                socketConnection.sendMessage(gson.toJson(MessageHelper.getGameStatus(currentGame)))
            } else {
                startSocketConnection(1, null)
            }
        } else {
            finish()
        }
    }

    /**
     * Example: disconnected, visible, network up and start = true clears the mode, opens the
     * socket, and checks again after 7000 ms. With the network down, it checks again after 1000 ms
     * without connecting. Once connected or hidden, the loop stops.
     */
    private fun scheduleConnectionCheck(start: Boolean) {
        if (!socketConnection.isConnected() && activityVisible) {
            if (isNetworkConnected(this)) {
                if (start) {
                    ModeHelper.clearConnectionMode()
                    startSocketConnection(1, null)
                }
                handler.postDelayed(connectionCheck, 7000)
            } else {
                handler.postDelayed(connectionCheck, 1000)
            }
        } else {
            handler.removeCallbacks(connectionCheck)
        }
    }

    private fun showReconnectDialog() {
        // The GONE check stops repeated errors from stacking extra timeouts or restarting the
        // animation.
        if (classicReconnectDialog.visibility == View.GONE) {
            scheduleReconnectTimeout()
            reccLoadingIv.startAnimation(LoadingAnimation.animation)
            classicReconnectDialog.visibility = View.VISIBLE
        }
    }

    private fun hideReconnectDialog() {
        if (classicReconnectDialog.visibility == View.VISIBLE) {
            reconnectHandler.removeCallbacks(reconnectTimeout)
            reccLoadingIv.clearAnimation()
            classicReconnectDialog.visibility = View.GONE
        }
    }

    private fun scheduleReconnectTimeout() {
        val city = UserData.get1VS1City(this)
        // alive is read as seconds. Example: alive = 30 gives 30000 ms, and with no stored city
        // the delay is 15000 ms. The cast throws if a city exists without an alive value.
        val delay = if (city != null) (city.info?.timeout?.alive as Int) * 1000 else 15000
        reconnectHandler.postDelayed(reconnectTimeout, delay.toLong())
    }

    /**
     * super is never called, so Back never closes the activity directly. It opens the dialog only
     * when Deck.isEmpty(), closes it if open, and otherwise does nothing.
     */
    override fun onBackPressed() {
        if (endGameDialog.isHidden && Deck.isEmpty()) {
            endGameDialog.show(classicOnlineGameView.newMagicPrice)
        } else if (!endGameDialog.isHidden) {
            endGameDialog.hide(false, false, null)
        }
    }

    /**
     * Goes through handleSignIn, so a disconnected socket triggers a reconnect instead of a status
     * request.
     */
    private fun sendCurrentGameRequest() {
        val gameStatus = UserData.get1VS1GameStatus(this)
        val userId = getData(this)?.info?.id
        handleSignIn(MessageHelper.getCurrentGame(gameStatus as GameStatus, userId as String))
    }

    override fun handleMessage(message: Message, connectionMode: Int) {
        // Messages that arrive while the activity is not visible are dropped. onStart later
        // replays the stored status.
        if (!activityVisible) {
            return
        }
        message.data?.also {
            when (message.event) {
                "GameStatus" -> {
                    Timber.d("event ->" + message.event)
                    applyGameStatus(gson.fromJson(message.data, GameStatus::class.java))
                }
                "Play" -> {

                }
                "Boom" -> {
                    stepBoom = gson.fromJson(message.data, StepReply::class.java)

                    // Set before the post, so moves stop being sent and the win message is
                    // suppressed even before the animation starts.
                    boomShowed = true
                    // While the dialog is open, the boom only becomes pending and plays from
                    // onHideAnimationEnd.
                    handlerUi.post  { if (endGameDialog.isHidden) showBoomMessage() else boomPending = true }
                }
                "Leave" -> {

                }
                "SignOut" -> {
                    onSignOut(message)
                }
                "SignIn" -> {
                    val data = gson.fromJson<Data>(message.data, Data::class.java)
                    handleSignIn(data.currentGame)
                }
                "Move" -> {
                    val reply = gson.fromJson(message.data, StepReply::class.java)
                    // A move the server rejects triggers a full status request, so the board
                    // resyncs instead of undoing locally. As with the other replies, updatePoints
                    // is posted through handlerUi.
                    if (reply.correct as Boolean) {
                        handlerUi.post { classicOnlineGameView.updatePoints(reply) }
                    } else sendCurrentGameRequest()
                    Timber.d("event ->" + message.event)
                }
                "Undo" -> {
                    val stepUndo = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post  { classicOnlineGameView.performUndo(stepUndo) }
                }
                "FreeAce" -> {
                    val stepFreeAce = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post  { classicOnlineGameView.performFreeAce(stepFreeAce) }
                }
                "XRay" -> {
                    val stepXRay = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post  { classicOnlineGameView.performXRay(stepXRay) }
                }
                "Pluck" -> {
                    val stepPluck = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post  {
                        classicOnlineGameView.performPluck(stepPluck)
                        if (!(stepPluck.correct as Boolean))
                            // The pluck is applied first. A rejected pluck then requests the
                            // current game to resync the board.
                            sendCurrentGameRequest()
                    }
                }
                "Magic" -> {
                    val stepMagic = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post { classicOnlineGameView.performMagic1VS1Click(stepMagic) }
                }
                "FlipInc" -> {
                    val stepFlip = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post { classicOnlineGameView.performFlipClick(stepFlip) }
                }
                "ShowingPopup" -> {
                    // The raw message is always saved. Only the names gems and magic also set
                    // their out-of flags.
                    UserData.saveOutOfDialogData(this, message)
                    val data: OutOfData? = gson.fromJson(message.data, OutOfData::class.java)

                    if (data != null && data.name.equals("gems")) {
                        UserData.saveOutOfGemsCall(this, true)
                    } else if (data != null && data.name.equals("magic")) {
                        UserData.saveOutOfMagicCall(this, true)
                    }
                }
                "CheckPluck" -> {
                    val reply = gson.fromJson(message.data, StepReply::class.java)
                    // The server's correct flag tells the view whether the pluck power-up may
                    // proceed.
                    handlerUi.post { classicOnlineGameView.pluckPowerUpAfterClick(reply.correct as Boolean) }
                }
                "CheckXRay" -> {
                    val reply = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post { classicOnlineGameView.xRayPowerUpAfterClick(reply.correct as Boolean) }
                }
            }
        }
                ?: run {
                    // Only SignIn errors are handled. Code 248 stops the socket and opens login
                    // with true, while any other code clears the stored auth and user data before
                    // closing.
                    if (message.error != null && message.event == "SignIn") {
                        if (message.error?.code == 248) {
                            stopSocketConnection()
                            startLoginActivity(true)
                        } else {
                            UserData.clearAuthType(this)
                            UserData.deleteUserData(this)
                            startLoginActivity(false)
                            finish()
                        }
                    }
                }
    }

    override fun handleError(error: Int, connectionMode: Int) {
        if (!activityVisible) {
            return
        }
        // Every socket error shows the reconnect overlay, which also arms the exit timeout.
        handlerUi.post { showReconnectDialog() }
        when (error) {
            3 -> {
                handler.removeCallbacks(connectionCheck)
                // activityVisible is already true here, so start matches the network state. With
                // no network, the loop only polls every second.
                scheduleConnectionCheck(activityVisible && isNetworkConnected(this))
            }
        }
    }

    private fun initPlaceholder() {}

    companion object {
        const val TAG = "1VS1Activity"
    }
}
