/*
 * Runs one online Vegas solitaire game. It relays each move and power-up from the game view to the
 * socket server, then applies the server's replies back to the view. The OnGameViewAction
 * callbacks built in initGameViewAction turn player actions into MessageHelper messages sent
 * through sendMessage. handleMessage parses incoming events with gson and posts view updates to
 * handlerUi. The flags endGame, boomShowed, allCardsInFoundation and winChips are shared by these
 * paths and decide which of the end-game, collect, you-won and out-of dialogs comes next. Socket
 * errors show a reconnect overlay and retry on a timer; if the overlay outlasts the alive timeout,
 * the activity leaves for MainActivity.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.AnimationUtils
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseShopActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isGone
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsDisabled
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.layout.dialogs.EndGameDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.OutOfDialog
import com.cyvitia.solitaire.layout.dialogs.VegasCollectDialog
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.animation.ChipsAnimation
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.general.GameDataVegas
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.bean.signin.response.CurrentGame
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.constant.Draw
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import com.cyvitia.solitaire.views.game.OneVSOneGameView
import com.cyvitia.solitaire.views.game.VegasOnlineGameView
import kotlinx.android.synthetic.main.activity_solitaire_vegas_online.*
import timber.log.Timber

/**
 * The lazy dialogs below capture vegasOnlineGameView and other layout views from the synthetic
 * import, so none of them may be touched before setContentView has run in onCreate.
 */
class SolitaireVegasOnlineActivity : BaseShopActivity() {

    /**
     * Assigned once by initGameViewAction in onCreate. onStart hands it to loadSave or initGame,
     * so onStart depends on onCreate having built it first, which the activity lifecycle ensures.
     */
    private lateinit var gameViewAction: OnGameViewAction

    /**
     * Becomes true once the game is over, either from a server end block in handleGameStatus or
     * handleGameResume, or from the end-game dialog's leave button.
     */
    private var endGame = false
    /**
     * Chips won, copied from end.reward.playerReward.chips. It stays 0 until an end block carries
     * a value, and the collect button plays the chip animation only when it is above 0.
     */
    private var winChips = 0L
    /**
     * False while onStart loads or creates the board. Server layouts are only pushed into the view
     * when it is true, so a status that arrives during setup is not applied.
     */
    private var started = false
    /**
     * Set by the Boom event. After that, moves and power-ups are no longer sent, back press cannot
     * open the end-game dialog, and the end paths go through the you-won message before the
     * collect dialog.
     */
    private var boomShowed = false
    /**
     * Set by onMenuButtonClick. restoreCurrentGame checks it together with boomShowed to decide
     * whether a missing current game still leads to the collect dialog.
     */
    private var allCardsInFoundation = false
    /**
     * Reply carried by the Boom event. It is kept until the boom message animation ends and is
     * then handed to startEndGameAnimation.
     */
    private var stepBoom: StepReply? = null

    /**
     * Retry loop: connectionRunnable calls scheduleReconnect(true), which reposts it every 7000
     * while the network is up, or every 1000 while it is down, until the socket connects or the
     * activity is hidden.
     */
    private val connectionHandler = Handler()
    private val connectionRunnable = Runnable { scheduleReconnect(true) }

    private val reconnectHandler = Handler()
    /**
     * Fires when the reconnect overlay has stayed up past the alive timeout. It leaves for
     * MainActivity with the online flag stored as false.
     */
    private val timeoutRunnable = Runnable { exitToMain(false) }
    /**
     * Cleared when the server signs the user out with code 50 or 208. handleError then stops
     * showing the reconnect overlay and stops restarting the retry loop.
     */
    private var needReconnect = true

    /**
     * Shared for server notices, sign-out messages and the collect dialog's follow-up notice; it
     * is created with no listener and gets one per show call.
     */
    private val notificationDialog: NotificationDialog by lazy {
        NotificationDialog(this, null)
    }

    private val endGameDialog: EndGameDialog by lazy {
        EndGameDialog(this,
                object : EndGameDialog.OnActionListener {
                    // Sends the Leave message built from the stored Vegas game's gid and id, then
                    // marks the game as ended.
                    override fun onEndGameClick() {
                        sendLeaveMessage()
                        endGame = true
                    }

                    // Triggers the view's magic power-up only after the dialog has finished
                    // hiding, so the power-up starts with the dialog out of the way.
                    override fun onHideAnimationEndWithMagic() {
                        vegasOnlineGameView.magicPowerUpOnClick()
                    }

                    // A null chip count is ignored, so the collect dialog never opens without a
                    // known amount.
                    override fun showCollectDialog(chipsCount: Long?) {
                        chipsCount?.let {
                            vegasCollectDialog.show(it)
                        }
                    }

                    override fun onHideAnimationEnd(chipsCount: Long?) {}
                }, vegasOnlineGameView)
    }

    private val vegasCollectDialog: VegasCollectDialog by lazy {
        VegasCollectDialog(this,
                object : VegasCollectDialog.OnActionListener {

                    // When the collect dialog's hide asks for a notice, the notice is shown with
                    // mode 2. After the notice's animation, the collect dialog reopens with the
                    // current winChips, returning the player to collecting.
                    override fun onHideAnimationEnd(show: Boolean, title: String, message: String) {
                        if (show) notificationDialog.show(title, message, 2,
                                object : NotificationDialog.OnAnimationEndListener {
                                    override fun onAnimationEnd() {
                                        vegasCollectDialog.show(winChips)
                                    }
                                })
                    }

                    override fun onCollectButtonClick() {
                        // Both collect buttons are disabled first, so a second tap cannot start
                        // finishMission again while the animation runs.
                        setViewsDisabled(collectCloseButton, collectButton)
                        // With winnings above 0, the physics chip animation plays and
                        // finishMission runs 1800 later. The try/catch prints any exception from
                        // that delayed block instead of letting it propagate.
                        if (winChips > 0) {
                            chipsAnimConstLayout.visible()
                            ChipsAnimation(this@SolitaireVegasOnlineActivity, chipsAnimConstLayout).startPhysicsAnimation()
                            handlerUi.postDelayed({
                                try {
                                    chipsAnimConstLayout.gone()
                                    finishMission()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }, 1800)
                        } else {
                            // A zero or negative winChips skips the animation and finishes
                            // straight away.
                            finishMission()
                        }
                    }

                    override fun onCloseButtonClick() {
                        setViewsDisabled(collectCloseButton, collectButton)
                        finishMission()
                    }

                }, vegasOnlineGameView)
    }

    private val outOfDialog: OutOfDialog by lazy {
        OutOfDialog(this, vegasOnlineGameView)
    }

    private val noticeMessage: NoticeMessage by lazy {
        NoticeMessage(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade transition is set before super.onCreate so the activity enters with the same
        // fade used when leaving through finishMission and exitToMain.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_vegas_online)
        // The order matters: initViews and initGameViewAction need the inflated layout, and
        // gameViewAction must exist before onStart passes it to the view.
        initViews()
        initGameViewAction()
        setupNoop()
        updateCurrentLevel()
        recordMissionStarted()
    }

    /**
     * Logs a missionStarted analytics event with the stored game's gid passed in two slots, mode
     * "Vegas", the bet value and the draw type. If no Vegas game is stored, those values simply go
     * through as null.
     */
    private fun recordMissionStarted() {
        val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
        DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionStarted", false,
                vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null,
                vegasGameData?.game?.bet?.value, Draw.getDraw(vegasGameData?.game?.draw),
                null, null, null, null)
    }

    private fun initGameViewAction() {
        // Translates view callbacks into socket messages; the callbacks marked No need are left
        // empty for this mode.
        gameViewAction = object : OnGameViewAction {

            override fun onPowerUp(event: String) {
                // waitMagnet is true only for Magnet, Magic, Pluck and FreeAce, while needMagnet
                // is true for every event except Undo. For example, "Magic" sets both true, "Undo"
                // sets both false, and "FlipInc" gives waitMagnet false and needMagnet true.
                vegasOnlineGameView.waitMagnet =
                        event == "Magnet"
                                || event == "Magic"
                                || event == "Pluck"
                                || event == "FreeAce"
                vegasOnlineGameView?.needMagnet = event != "Undo"
                // After Boom the view flags above still change, but the power-up request is not
                // sent.
                if (!boomShowed) {
                    sendPowerUp(event)
                }
            }

            override fun onPluck(step: Step?) {
                // With magnet enabled, the view is told to expect and wait for a magnet follow-up
                // after the pluck reply.
                if (vegasOnlineGameView.magnetEnabled) {
                    vegasOnlineGameView.waitMagnet = true
                    vegasOnlineGameView?.needMagnet = true
                }
                sendPluck(step)
            }

            // Asks the server before a pluck; the CheckPluck reply's correct flag is passed to
            // pluckPowerUpAfterClick.
            override fun onPluckCheck() {
                sendCheckPluck()
            }

            // Asks the server before an x-ray; the CheckXRay reply's correct flag is passed to
            // xRayPowerUpAfterClick.
            override fun onXrayCheck() {
                sendCheckXray()
            }

            override fun onXRay(stack: Int) {
                sendXRay(stack)
            }

            override fun onPlayerAvatarClick() {
                //No need
            }

            override fun onOpponentAvatarClick() {
                //No need
            }

            override fun onChatButtonClick() {
                //No need
            }

            // Sets allCardsInFoundation, then chooses the next screen on handlerUi. If the
            // end-game dialog is hidden, it shows the you-won message after Boom, or the collect
            // dialog otherwise. If the dialog is visible, it is hidden first and the same choice
            // is made from its hide-end callback.
            override fun onMenuButtonClick(win: Boolean) {
                allCardsInFoundation = true
                handlerUi.post {
                    when {
                        endGameDialog.isHidden -> {
                            if (boomShowed) {
                                showYouWonMessage()
                            } else {
                                vegasCollectDialog.show(winChips)
                            }
                        }
                        boomShowed -> {
                            endGameDialog.hideWithListener(winChips, object : EndGameDialog.OnActionListener {

                                override fun showCollectDialog(chipsCount: Long?) {}

                                override fun onEndGameClick() {}

                                override fun onHideAnimationEndWithMagic() {}

                                override fun onHideAnimationEnd(chipsCount: Long?) {
                                    showYouWonMessage()
                                }
                            })
                        }
                        else -> {
                            endGameDialog.hideWithListener(winChips, object : EndGameDialog.OnActionListener {

                                override fun showCollectDialog(chipsCount: Long?) {}

                                override fun onEndGameClick() {}

                                override fun onHideAnimationEndWithMagic() {}

                                override fun onHideAnimationEnd(chipsCount: Long?) {
                                    vegasCollectDialog.show(winChips)
                                }
                            })
                        }
                    }
                }
            }

            override fun onEndGameButtonClick() {
                // Opens the end-game dialog with the view's current magic price.
                endGameDialog.show(vegasOnlineGameView.newMagicPrice)
            }

            override fun onTimeTick(millis: Long) {
                //No need
            }

            override fun onTimeOver() {
                //No need
            }

            override fun onMove(step: Step) {
                // The move sound plays even after Boom, but the move is only sent before it.
                SoundPoolManager.playSound(vegasOnlineGameView.context, R.raw.card_move_turn)
                if (!boomShowed) {
                    if (vegasOnlineGameView.magnetEnabled) {
                        vegasOnlineGameView.waitMagnet = true
                        // With magnet on, needMagnet is false when step.from lies in 9..12
                        // inclusive. For example, from 10 gives false, while from 8 or 13 gives
                        // true.
                        vegasOnlineGameView.needMagnet = (step.from !in (9..12))
                    }
                    // Stale magnet points are cleared before each sent move, so the Magnet reply
                    // handler can set fresh ones.
                    vegasOnlineGameView?.lastMagnetPoints = null
                    sendMove(step)
                }
            }

            override fun onBoomShow() {
                //No need
            }

        }
    }

    private fun updateCurrentLevel() {
        // Nothing is stored when any link from info through stat and rank to level is null.
        val currentLevel = UserData.getData(this)?.info?.stat?.rank?.level
        currentLevel?.let {
            UserData.setCurrentLevel(this, it)
        }
    }

    private fun sendLeaveMessage() {
        // gid.toString() on a missing gid yields the text "null", so the leave message is still
        // built and sent in that case.
        val leaveMessage = MessageHelper.getLeaveMessage(UserData.getVegasGameData(this)?.info?.gid.toString(),
                "Vegas", UserData.getVegasGameData(this)?.info?.id)
        sendMessage(leaveMessage)
    }

    private fun sendPowerUp(event: String) {
        // Each send helper builds its message with MessageHelper, logs the JSON at debug level and
        // passes it to sendMessage.
        val powerUpMessage = MessageHelper.getPowerUpMessage(event)
        Timber.d("on" + event + "->" + gson.toJson(powerUpMessage))
        sendMessage(powerUpMessage)
    }

    private fun sendPluck(step: Step?) {
        val pluckMessage = MessageHelper.getPluckMessage(step)
        Timber.d("onPluck ->" + gson.toJson(pluckMessage))
        sendMessage(pluckMessage)
    }

    private fun sendCheckPluck() {
        val pluckMessage = MessageHelper.getCheckPluckMessage()
        Timber.d("onCheckPluck ->" + gson.toJson(pluckMessage))
        sendMessage(pluckMessage)
    }

    private fun sendCheckXray() {
        val xrayMessage = MessageHelper.getCheckXrayMessage()
        Timber.d("onCheckXray ->" + gson.toJson(xrayMessage))
        sendMessage(xrayMessage)
    }

    private fun sendXRay(stack: Int) {
        val xRayMessage = MessageHelper.getXRayMessage(stack)
        Timber.d("onXray ->" + gson.toJson(xRayMessage))
        sendMessage(xRayMessage)
    }

    private fun sendMessage(message: Message) {
        // Messages are dropped when the socket is not connected; nothing queues them for later.
        // The listed game-action events use the two-argument send with 3500 as the extra argument,
        // and all other events use the one-argument form.
        if (socketConnection.isConnected()) {
            when (message.event) {
                "FlipInc",
                "FreeAce",
                "Move",
                "Magic",
                "Magnet",
                "Pluck",
                "CheckPluck",
                "CheckXRay",
                "XRay" -> socketConnection.sendMessage(gson.toJson(message), 3500)

                else -> {
                    socketConnection.sendMessage(gson.toJson(message))
                }
            }
        }
    }

    private fun sendMove(step: Step) {
        val moveMessage = MessageHelper.getMoveMessage(step)
        Timber.d("onMove ->" + gson.toJson(moveMessage))
        sendMessage(moveMessage)
    }

    /**
     * An end block saves the data, marks the game ended, updates the stored player and records
     * winChips. Unless Boom has taken over, it then opens the collect dialog if the end-game
     * dialog is hidden, or otherwise hides that dialog and passes it the chips.
     */
    private fun handleGameStatus(vegasGameData: GameDataVegas) {
        if (vegasGameData.end != null) {
            UserData.saveVegasGameData(vegasGameData, this)
            endGame = true
            vegasGameData.player?.let {
                UserData.updateUserData(it, this, realm)
            }
            vegasGameData.end?.reward?.playerReward?.chips?.let {
                winChips = it
            }
            handlerUi.post {
                if (!boomShowed) {
                    when {
                        // If the dialog is hidden and the reward has no chip count, nothing is
                        // shown.
                        endGameDialog.isHidden -> vegasGameData.end?.reward?.playerReward?.chips?.let {
                            vegasCollectDialog.show(it)
                        }
                        else -> endGameDialog.hide(true, false, vegasGameData.end?.reward?.playerReward?.chips)
                    }
                }
            }
        } else if (Deck.isEmpty() && started) {
            vegasGameData.game?.layout?.let {
                UserData.saveVegasGameData(vegasGameData, this@SolitaireVegasOnlineActivity)
                handlerUi.post {
                    vegasOnlineGameView.updateData(vegasGameData)
                    hideReconnectDialog()
                }
            }
        }
    }

    /**
     * Same as handleGameStatus except that the no-end branch does not require game.layout. onStart
     * calls this with the stored Vegas data to reapply it once the board is ready.
     */
    private fun handleGameResume(vegasGameData: GameDataVegas) {
        if (vegasGameData.end != null) {
            UserData.saveVegasGameData(vegasGameData, this)
            endGame = true
            vegasGameData.player?.let {
                UserData.updateUserData(it, this, realm)
            }
            vegasGameData.end?.reward?.playerReward?.chips?.let {
                winChips = it
            }
            handlerUi.post {
                if (!boomShowed) {
                    when {
                        endGameDialog.isHidden -> vegasGameData.end?.reward?.playerReward?.chips?.let {
                            vegasCollectDialog.show(it)
                        }
                        else -> endGameDialog.hide(true, false, vegasGameData.end?.reward?.playerReward?.chips)
                    }
                }
            }
        } else if (Deck.isEmpty() && started) {
            UserData.saveVegasGameData(vegasGameData, this@SolitaireVegasOnlineActivity)
            handlerUi.post {
                vegasOnlineGameView.updateData(vegasGameData)
                hideReconnectDialog()
            }
        }
    }

    private fun initViews() {
        // Applies the text sizing and typeface to the reconnect overlay's title and message.
        reccTitleTv.setSizeAndTypeFace(0, 35, 0)
        reconnectingTv.setSizeAndTypeFace(0, 27, 0)

        // A tap disables the overlay at once so repeated taps do nothing. It then fades the
        // overlay out, with fillAfter false, and sets it gone when the animation ends.
        moveToFoundationMainLayout.setOnClickListener {
            moveToFoundationMainLayout.disable()
            val animFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)!!
            animFadeOut.fillAfter = false
            animFadeOut.setAnimationListener(AnimListener().apply {
                onAnimationEnd {
                    moveToFoundationMainLayout.gone()
                }
            })
            moveToFoundationMainLayout.startAnimation(animFadeOut)
        }
        // The overlay starts disabled; only showMoveToFoundationMessage enables it, 2000 after
        // showing it.
        moveToFoundationMainLayout.disable()
    }

    private fun finishMission() {
        val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
        // Duration is end.time minus game.start when both are stored, otherwise 0. For example,
        // start 1000 and end 61000 give 60000.
        var durationTime = 0L
        val endTime = vegasGameData?.end?.time
        val startTime = vegasGameData?.game?.start
        if (startTime != null && endTime != null) {
            durationTime = endTime - startTime
        }
        // The missionCompleted event carries the duration and winChips. MainActivity is then
        // started with a fade, and this activity finishes.
        DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionCompleted", false,
                vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null,
                vegasGameData?.game?.bet?.value, Draw.getDraw(vegasGameData?.game?.draw),
                durationTime, winChips, null, null)
        startActivity(Intent(this@SolitaireVegasOnlineActivity, MainActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onStart() {
        super.onStart()
        // started stays false while the view loads its saved game or, if loadSave returns false,
        // initialises a new one. This keeps server status updates out during setup.
        started = false
        vegasOnlineGameView.onStart()
        vegasOnlineGameView.loadSave(Rules.VEGAS_ONLINE, gameViewAction).let {
            if (!it) {
                vegasOnlineGameView.initGame(Rules.VEGAS_ONLINE, gameViewAction, false).let {
                    val vegasGameData = UserData.getVegasGameData(this)
                    // The move-to-foundation hint is shown only for a freshly initialised game
                    // whose stored data has help set to true.
                    if (vegasGameData?.game?.help == true) {
                        showMoveToFoundationMessage()
                    }
                }
            }
        }
        // Only after the board is ready is the stored Vegas data replayed through
        // handleGameResume, and only if the socket is connected and Deck is empty.
        started = true
        if (socketConnection.isConnected() && Deck.isEmpty()) {
            UserData.getVegasGameData(this)?.let {
                handleGameResume(it)
            }
        }
    }

    private fun showYouWonMessage() {
        // After the you-won animation ends, the collect dialog opens with winChips. This is how
        // the Boom paths reach the collect step.
        youWonMainLayout.visible()
        val animYouWon = AnimationUtils.loadAnimation(applicationContext, R.anim.message_you_won)!!
        animYouWon.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                youWonMainLayout.gone()
                vegasCollectDialog.show(winChips)
            }
        })
        youWonMainLayout.startAnimation(animYouWon)
    }

    private fun showBoomMessage() {
        // The Boom handler stores stepBoom before posting this, so the end-game animation uses the
        // Boom reply. A null stepBoom just skips the animation.
        boomMainLayout.visible()
        val animBoom = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)!!
        animBoom.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                boomMainLayout.gone()
                if (stepBoom != null) {
                    vegasOnlineGameView.startEndGameAnimation(stepBoom!!)
                }
            }
        })
        boomMainLayout.startAnimation(animBoom)
    }

    override fun onResume() {
        super.onResume()
        vegasOnlineGameView.onResume()

        // onStop removed the pending timeout, so while the overlay is still up the timeout
        // restarts from zero here. Without this, the overlay would never time out after returning
        // to the activity.
        if (vegasOnlineReconnectDialog.isVisible()) {
            reconnectHandler.removeCallbacks(timeoutRunnable)
            scheduleReconnectTimeout()
        }
    }

    override fun showNoticeMessage(noticeItem: NoticeItem) {
        // Shows a notice only when none is visible, then drops the first queued element; while one
        // is showing, the call does nothing.
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    override fun onStop() {
        super.onStop()
        vegasOnlineGameView.onStop()
        // Removing both runnables stops any reconnect attempt or timeout exit from firing while
        // the activity is hidden.
        connectionHandler.removeCallbacks(connectionRunnable)
        reconnectHandler.removeCallbacks(timeoutRunnable)
    }

    private fun setupNoop() {
        //No need

    }

    /**
     * Finishes, stores the online flag, then starts MainActivity with CLEAR_TASK and NEW_TASK so
     * it becomes the only activity in a new task. timeoutRunnable passes false and
     * restoreCurrentGame passes true.
     */
    private fun exitToMain(needReconnect: Boolean) {
        finish()
        UserData.setOnline(this, needReconnect)
        val startMain = Intent(this, MainActivity::class.java)
        startMain.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(startMain)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * There are three outcomes. With a current game, it requests that game's status when
     * connected, or starts a socket connection otherwise. With no game after Boom but before the
     * menu win signal, it shows the collect dialog. In every other case it leaves for
     * MainActivity.
     */
    private fun restoreCurrentGame(game: CurrentGame?) {
        if (game != null) {
            if (socketConnection.isConnected()) {
                socketConnection.sendMessage((gson.toJson(MessageHelper.getGameStatus(game))))
            } else {
                startSocketConnection(1, null)
            }
        } else if (!allCardsInFoundation && boomShowed) {
            handlerUi.post {
                vegasCollectDialog.show(winChips)
            }

        } else exitToMain(needReconnect = true)
    }

    /**
     * Ignored entirely while the activity is not visible. Messages with non-empty data are
     * dispatched by event. Messages whose data is null or serialises to "{}" are handled only if
     * they carry an error, and then only for SignOut and SignIn.
     */
    override fun handleMessage(message: Message, connectionMode: Int) {
        if (!activityVisible) return

        if (message.data != null && message.data.toString() != "{}") {
            when (message.event) {
                "SignIn" -> {
                    // A SignIn reply restores the game it reports, or takes the no-game path in
                    // restoreCurrentGame.
                    val data = gson.fromJson(message.data, Data::class.java)
                    restoreCurrentGame(data.currentGame)
                }
                "GameStatus" -> {
                    val status = gson.fromJson(message.data, GameDataVegas::class.java)
                    // magnetEnabled is refreshed from every status before it is handled; a missing
                    // game or magnet value turns it off.
                    vegasOnlineGameView.magnetEnabled = status?.game?.magnet == true
                    handleGameStatus(status)
                }
                "Move" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    // Balance and price from a Move reply are always applied, whatever its correct
                    // value.
                    handlerUi.post {
                        stepReply.balance?.let {
                            vegasOnlineGameView.updateBalance(it)
                        }
                        stepReply.price?.let {
                            vegasOnlineGameView.updatePrices(it)
                        }
                    }
                    // correct true applies the points, parsed again from the same data. False or
                    // null resyncs through requestCurrentGame, so a missing flag is treated like a
                    // rejected move.
                    if (stepReply.correct == true) {
                        handlerUi.post { vegasOnlineGameView.updatePoints(gson.fromJson(message.data, StepReply::class.java)) }
                    } else {
                        requestCurrentGame()
                    }
                    Timber.d("event ->" + message.event)
                }
                "Play" -> {
                }
                "Undo" -> {
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)?.lastMagnetPoints = null
                    // Balance is only applied when the reply also carries a price.
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        vegasOnlineGameView.performUndo(stepReply)
                        stepReply.price?.let {
                            stepReply.balance?.let {
                                vegasOnlineGameView.updateBalance(it)
                            }
                            vegasOnlineGameView.updatePrices(it)
                        }
                    }
                }
                "Magnet" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Error code 105, logged as not enough gems, clears both wait flags so the
                        // view accepts input again.
                        if (message.error != null && message.error?.code == 105) {
                            vegasOnlineGameView.waitReply = false
                            vegasOnlineGameView.waitMagnet = false
                            Timber.d("onMagnet-> Not enough gems")
                        } else {
                            // Points are stored for every non-error reply. The magnet is performed
                            // only when the reply has no move, and it is logged as an item use
                            // only when correct is true.
                            vegasOnlineGameView.lastMagnetPoints = stepReply.points
                            if (stepReply.move == null) {
                                vegasOnlineGameView.performMagnet(stepReply)
                                if (stepReply.correct == true) {
                                    val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
                                    DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionItemUsed", false,
                                            vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null, null,
                                            Draw.getDraw(vegasGameData?.game?.draw), null, null, "Magnet",
                                            vegasOnlineGameView.newMagnetPrice)
                                }
                            }
                        }
                        // Balance and price are applied only for replies without a move, and this
                        // happens even after an error.
                        if (stepReply.move == null) {
                            stepReply.balance?.let {
                                vegasOnlineGameView.updateBalance(it)
                            }
                            stepReply.price?.let {
                                vegasOnlineGameView.updatePrices(it)
                            }
                        }
                    }
                }
                "CheckXRay" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    // Unlike most handlers, CheckXRay and CheckPluck apply balance and price
                    // directly rather than through handlerUi, and they do so before the error
                    // check.
                    stepReply.balance?.let {
                        vegasOnlineGameView.updateBalance(it)
                    }
                    stepReply.price?.let {
                        vegasOnlineGameView.updatePrices(it)
                    }
                    // On error 105 the wait flags are cleared; otherwise the correct flag, when
                    // present, is posted to the view's after-click handler.
                    if (message.error != null && message.error?.code == 105) {
                        vegasOnlineGameView.waitReply = false
                        vegasOnlineGameView.waitMagnet = false
                        Timber.d("onCheckXray-> Not enough gems")
                    } else {
                        handlerUi.post {
                            stepReply.correct?.let {
                                vegasOnlineGameView.xRayPowerUpAfterClick(it)
                            }
                        }
                    }
                }
                "CheckPluck" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    stepReply.balance?.let {
                        vegasOnlineGameView.updateBalance(it)
                    }
                    stepReply.price?.let {
                        vegasOnlineGameView.updatePrices(it)
                    }
                    // Same error 105 handling as CheckXRay; otherwise the correct flag, when
                    // present, is posted to pluckPowerUpAfterClick.
                    if (message.error != null && message.error?.code == 105) {
                        vegasOnlineGameView.waitReply = false
                        vegasOnlineGameView.waitMagnet = false
                        Timber.d("onCheckPluck-> Not enough gems")
                    } else {
                        handlerUi.post {
                            stepReply.correct?.let {
                                vegasOnlineGameView.pluckPowerUpAfterClick(it)
                            }
                        }
                    }
                }
                "Pluck" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        // correct false resyncs through requestCurrentGame, while true or null is
                        // logged as an item use. Balance, price and performPluck are applied in
                        // both cases.
                        if (stepReply.correct == false) {
                            requestCurrentGame()
                        } else {
                            val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
                            DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionItemUsed", false,
                                    vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null, null,
                                    Draw.getDraw(vegasGameData?.game?.draw), null, null, "Pluck",
                                    vegasOnlineGameView.newPluckPrice)
                        }
                        stepReply.balance?.let {
                            vegasOnlineGameView.updateBalance(it)
                        }
                        stepReply.price?.let {
                            vegasOnlineGameView.updatePrices(it)
                        }
                        vegasOnlineGameView.performPluck(stepReply)
                    }
                }
                "FreeAce" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Error 105 only clears the wait flags. Any other reply performs the free
                        // ace and is logged only when correct is true. Balance and price are
                        // applied either way.
                        if (message.error != null && message.error?.code == 105) {
                            vegasOnlineGameView.waitReply = false
                            vegasOnlineGameView.waitMagnet = false
                            Timber.d("onFreeAce-> Not enough gems")
                        } else {
                            vegasOnlineGameView.performFreeAce(stepReply)
                            if (stepReply.correct == true) {
                                val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
                                DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionItemUsed", false,
                                        vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null, null,
                                        Draw.getDraw(vegasGameData?.game?.draw), null, null, "FreeAce",
                                        vegasOnlineGameView.newFreeAcePrice)
                            }
                        }
                        stepReply.balance?.let {
                            vegasOnlineGameView.updateBalance(it)
                        }
                        stepReply.price?.let {
                            vegasOnlineGameView.updatePrices(it)
                        }
                    }
                }
                "Magic" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Magic checks error code 104, logged as not enough magic, rather than
                        // 105; the rest follows the FreeAce pattern.
                        if (message.error != null && message.error?.code == 104) {
                            vegasOnlineGameView.waitReply = false
                            vegasOnlineGameView.waitMagnet = false
                            Timber.d("onMagic-> Not enough magic")
                        } else {
                            vegasOnlineGameView.performMagic1VS1Click(stepReply)
                            if (stepReply.correct == true) {
                                val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
                                DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionItemUsed", false,
                                        vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null, null,
                                        Draw.getDraw(vegasGameData?.game?.draw), null, null, "Magic",
                                        vegasOnlineGameView.newMagicPrice)
                            }
                        }
                        stepReply.balance?.let {
                            vegasOnlineGameView.updateBalance(it)
                        }
                        stepReply.price?.let {
                            vegasOnlineGameView.updatePrices(it)
                        }
                    }
                }
                "FlipInc" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Same pattern as FreeAce: error 105 clears the wait flags, and any other
                        // reply performs the flip and logs it only when correct.
                        if (message.error != null && message.error?.code == 105) {
                            vegasOnlineGameView.waitReply = false
                            vegasOnlineGameView.waitMagnet = false
                            Timber.d("onFlipInc-> Not enough gems")
                        } else {
                            vegasOnlineGameView.performFlipClick(stepReply)
                            if (stepReply.correct == true) {
                                val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)
                                DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionItemUsed", false,
                                        vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", "Vegas", null,
                                        Draw.getDraw(vegasGameData?.game?.draw), null, null, "FlipInc",
                                        vegasOnlineGameView.newFlipPrice)
                            }
                        }
                        stepReply.balance?.let {
                            vegasOnlineGameView.updateBalance(it)
                        }
                        stepReply.price?.let {
                            vegasOnlineGameView.updatePrices(it)
                        }
                    }
                }

                "XRay" -> {
                    val stepReply = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Analytics are logged only when correct is true. Balance, price and
                        // performXRay are always applied, in that order.
                        if (stepReply.correct == true) {
                            val vegasGameData = UserData.getVegasGameData(this@SolitaireVegasOnlineActivity)

                            DeltaDnaUtil.recordMissionEvent(this@SolitaireVegasOnlineActivity, "missionItemUsed", false,
                                    vegasGameData?.info?.gid, vegasGameData?.info?.gid, "Vegas", null, null,
                                    Draw.getDraw(vegasGameData?.game?.draw), null, null, "XRay",
                                    vegasOnlineGameView.newXrayPrice)
                        }

                        stepReply.balance?.let {
                            vegasOnlineGameView.updateBalance(it)
                        }
                        stepReply.price?.let {
                            vegasOnlineGameView.updatePrices(it)
                        }
                        vegasOnlineGameView.performXRay(stepReply)
                    }
                }
                "Leave" -> {
                    Timber.d("event -> Leave")
                }
                "GetInfo" -> {
                    // The raw GetInfo data is stored as it arrives, without parsing.
                    if (message.data != null) {
                        UserData.saveGetInfoData(message.data!!, this)
                        Timber.d("GetInfo->" + message.data)
                    }
                }
                "Boom" -> {
                    // boomShowed is set on this thread before the post, so moves and power-ups
                    // stop being sent at once. waitReply is set true and finalPoints is taken from
                    // the reply; the boom message then plays and starts the end-game animation.
                    stepBoom = gson.fromJson<StepReply>(message.data, StepReply::class.java)
                    boomShowed = true
                    vegasOnlineGameView.finalPoints = stepBoom?.points
                    vegasOnlineGameView.waitReply = true
                    handlerUi.post {
                        showBoomMessage()
                    }
                }
                "ShowingPopup" -> {
                    // A ShowingPopup message without a type ends handleMessage here.
                    val type = message.type ?: return
                    when (type) {
                        "outOfBalance" -> {
                            // The popup data is saved and shown at once if the end-game dialog is
                            // hidden. Otherwise that dialog is hidden first and the out-of dialog
                            // opens from its hide-end callback.
                            UserData.saveOutOfDialogData(this, message)
                            val outOfData = gson.fromJson(message.data, OutOfData::class.java)
                            if (endGameDialog.isHidden) {
                                handlerUi.post {
                                    outOfDialog.show(outOfData.name, outOfData.lacks, outOfData.inApps, null)
                                }
                            } else {
                                endGameDialog.hideWithListener(winChips, object : EndGameDialog.OnActionListener {

                                    override fun showCollectDialog(chipsCount: Long?) {}

                                    override fun onEndGameClick() {}

                                    override fun onHideAnimationEndWithMagic() {}

                                    override fun onHideAnimationEnd(chipsCount: Long?) {
                                        handlerUi.post {
                                            outOfDialog.show(outOfData.name, outOfData.lacks, outOfData.inApps, null)
                                        }
                                    }
                                })
                            }
                        }
                        "welcomeOffer" -> {
                        }
                    }
                }
                "Purchase" -> {
                    handlerUi.post {
                        // Purchase replies are handled on handlerUi by the shop callback.
                        onServerPurchase(message)
                    }
                }
                "SignOut" -> {
                    onSignOut(message)
                }
            }
        } else if (message.error != null) {
            when (message.event) {
                "SignOut" -> {
                    // For codes 50 and 208, reconnecting is switched off and the retry loop
                    // cancelled. A disconnected notice is shown, and logOut runs when its
                    // animation ends. Other codes do nothing.
                    when (message.error?.code) {
                        50 -> {
                            needReconnect = false
                            connectionHandler.removeCallbacks(connectionRunnable)
                            handlerUi.post {
                                notificationDialog.show(getString(R.string.disconnected),
                                        getString(R.string.server_was_restarted), 1,
                                        object : NotificationDialog.OnAnimationEndListener {
                                            override fun onAnimationEnd() {
                                                logOut()
                                            }
                                        })
                            }
                        }
                        208 -> {
                            needReconnect = false
                            connectionHandler.removeCallbacks(connectionRunnable)
                            handlerUi.post {
                                notificationDialog.show(getString(R.string.disconnected),
                                        getString(R.string.logged_on_another_device), 1,
                                        object : NotificationDialog.OnAnimationEndListener {
                                            override fun onAnimationEnd() {
                                                logOut()
                                            }
                                        })
                            }
                        }
                    }
                }
                "SignIn" -> {
                    // Code 248 stops the socket and opens login with true. Code 166 shows the
                    // maintenance notice and then logs out. Any other code clears the auth type
                    // and user data, opens login with false and finishes.
                    when (message.error?.code) {
                        248 -> {
                            stopSocketConnection()
                            startLoginActivity(true)
                        }
                        166 -> {
                            needOffline = false
                            handlerUi.post {
                                notificationDialog.show(resources.getString(R.string.error), resources
                                        .getString(R.string.server_on_maintenance), 1,
                                        object : NotificationDialog.OnAnimationEndListener {
                                            override fun onAnimationEnd() {
                                                logOut()
                                            }
                                        })
                            }
                        }
                        else -> {
                            UserData.clearAuthType(this)
                            UserData.deleteUserData(this)
                            startLoginActivity(false)
                            this.finish()
                        }
                    }
                }
            }
        }
    }

    override fun handleError(error: Int, connectionMode: Int) {
        // Ignored while hidden. The overlay is shown only while reconnecting is allowed.
        if (!activityVisible) return
        handlerUi.post {
            if (needReconnect) {
                showReconnectDialog()
            }
        }
        // Errors 3 and 4 restart the retry loop, forcing an immediate attempt only if the activity
        // is visible and the network is up.
        if ((error == 3 || error == 4) && needReconnect) {
            connectionHandler.removeCallbacks(connectionRunnable)
            handlerUi.post {
                scheduleReconnect(activityVisible && isNetworkConnected())
            }
        }
        // Error 4 also switches to offline, regardless of needReconnect.
        if (error == 4) {
            changeToOffline()
        }
    }

    /**
     * Connected or hidden cancels the loop. With network and force set, it clears the connection
     * mode and starts the socket, then checks again after 7000. Without network it polls every
     * 1000. For example, 3500 without network means three polls before the next attempt.
     */
    private fun scheduleReconnect(forceReconnect: Boolean) {
        if (!socketConnection.isConnected() && activityVisible) {
            if (isNetworkConnected()) {
                if (forceReconnect) {
                    ModeHelper.clearConnectionMode()
                    startSocketConnection(1, null)
                }
                connectionHandler.postDelayed(connectionRunnable, 7000)
            } else {
                connectionHandler.postDelayed(connectionRunnable, 1000)
            }
        } else {
            connectionHandler.removeCallbacks(connectionRunnable)
        }
    }

    private fun showReconnectDialog() {
        // The timeout is started only when the overlay was gone, so repeated errors do not stack
        // timeouts.
        if (vegasOnlineReconnectDialog.isGone()) {
            scheduleReconnectTimeout()
            reccLoadingIv.startAnimation(LoadingAnimation.animation)
            vegasOnlineReconnectDialog.visible()
        }
    }

    private fun hideReconnectDialog() {
        // Hiding the overlay cancels the pending timeout, which is how a received status prevents
        // the exit to MainActivity.
        if (vegasOnlineReconnectDialog.isVisible()) {
            reconnectHandler.removeCallbacks(timeoutRunnable)
            reccLoadingIv.clearAnimation()
            vegasOnlineReconnectDialog.gone()
        }
    }

    private fun scheduleReconnectTimeout() {
        // The timeout is alive times 1000 from the stored 1VS1 city data, or 15000 when any part
        // of that chain is null. For example, alive 20 gives 20000.
        val timeout = UserData.get1VS1City(this)?.info?.timeout?.alive?.let { it * 1000 } ?: 15000
        reconnectHandler.postDelayed(timeoutRunnable, timeout.toLong())
    }

    private fun showMoveToFoundationMessage() {
        val animFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)!!
        // The overlay appears at once but stays disabled; after 2000 the tap hint fades in and
        // taps are accepted.
        moveToFoundationMainLayout.visible()
        handlerUi.postDelayed({
            moveToFoundationTapToContinueIv.visible()
            moveToFoundationTapToContinueIv.startAnimation(animFadeIn)
            moveToFoundationMainLayout.enable()
        }, 2000)
    }

    override fun onBackPressed() {
        // Back never finishes the activity. It opens the end-game dialog when that dialog is
        // hidden, Deck is empty and no Boom has happened; otherwise it only closes an open
        // end-game dialog.
        if (endGameDialog.isHidden && Deck.isEmpty() && !boomShowed) {
            endGameDialog.show(vegasOnlineGameView.newMagicPrice)
        } else {
            if (!endGameDialog.isHidden) {
                endGameDialog.hide(false, false, null)
            }
        }
    }

    override fun hideOfferDialogs() {
        // Closes the out-of dialog only if it is showing.
        if (!outOfDialog.isHidden) {
            outOfDialog.hide()
        }
    }

    private fun requestCurrentGame() {
        // Builds a CurrentGame from the stored Vegas data and the user id, which becomes the text
        // "null" when missing. Without stored Vegas data, restoreCurrentGame receives null and
        // takes its collect or exit path.
        val vegaGameData = UserData.getVegasGameData(this)
        val data = getData()
        var currentGame: CurrentGame? = null
        if (vegaGameData != null) {
            currentGame = MessageHelper.getCurrentGame(vegaGameData, data?.info?.id.toString())
        }
        restoreCurrentGame(currentGame)
    }

    companion object {
        internal val TAG = "VegasOnlineActivity"
    }
}
