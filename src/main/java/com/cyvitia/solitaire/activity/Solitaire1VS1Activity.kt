/*
 * Runs a one-versus-one solitaire match over a socket connection. Player actions in
 * OneVSOneGameView reach the activity through an OnGameViewAction listener; MessageHelper turns
 * them into messages that are sent out, and server replies arriving in handleMessage are parsed
 * with gson and passed back to the view, mostly through handlerUi.post. Game status updates decide
 * whether the match has ended; if so, a win, time's-up or boom animation plays before
 * PostGameActivity opens. Shared flags such as gameEnded, endResult, endReason, boomShowed and
 * boomPending let the end dialog's hide callback and incoming events agree on one end path, while
 * two Handlers run a reconnect loop and an offline timeout that onStop cancels.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.*
import com.cyvitia.solitaire.layout.dialogs.ChatDialog
import com.cyvitia.solitaire.layout.dialogs.EndGameDialog
import com.cyvitia.solitaire.layout.dialogs.GameProfileDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.toasts.UserMessage
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.animation.image.LoadingAnimation
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.outof.OutOfData
import com.cyvitia.solitaire.socket.bean.general.ChatData
import com.cyvitia.solitaire.socket.bean.general.GameStatus
import com.cyvitia.solitaire.socket.bean.general.Opponent
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.StepReply
import com.cyvitia.solitaire.socket.bean.general.Target
import com.cyvitia.solitaire.socket.bean.signin.response.CurrentGame
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.constant.Draw
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.socket.helpers.ModeHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import com.cyvitia.solitaire.views.game.OneVSOneGameView
import kotlinx.android.synthetic.main.activity_solitaire_one_vs_one.*
import timber.log.Timber

/**
 * Overrides handleMessage and handleError from BaseSocketActivity to react to socket traffic and
 * connection errors, and showNoticeMessage to display queued notices.
 */
class Solitaire1VS1Activity : BaseSocketActivity() {
    companion object {
        const val TAG = "1VS1Activity"
    }

    /**
     * Built in setupGameViewListener during onCreate and handed to the game view in onStart, so
     * the view only ever receives a listener that already exists.
     */
    private var gameViewListener: OnGameViewAction? = null
    /**
     * Set when the server reports an end or the player confirms leaving in the end dialog; the
     * dialog's hide callback checks it before choosing an end path.
     */
    private var gameEnded = false
    /**
     * Together with flipBonusShown, makes each bonus branch in handleGameStatus run at most once
     * per activity instance.
     */
    private var magicBonusShown = false
    private var flipBonusShown = false
    /**
     * Copied from status.end.result; the value 1 sends every end path to the win animation, and
     * any other value defers to endReason.
     */
    private var endResult: Int = 0
    /**
     * Copied from status.end.reason and read only when endResult is not 1: the value 1 shows the
     * time's-up animation, and anything else opens the post-game screen directly.
     */
    private var endReason: Int = 0
    /**
     * False while onStart loads or creates the board, true afterwards; both status handlers ignore
     * non-ending updates while it is false.
     */
    private var inGame: Boolean = false
    /**
     * Set by a "Boom" event. After that, onMove stops sending moves, the win animation is skipped,
     * and back press no longer opens the end dialog.
     */
    private var boomShowed: Boolean = false
    /**
     * The parsed "Boom" reply, kept so showBoomMessage can start the view's end-game animation
     * once its own popup finishes.
     */
    private var boomStep: StepReply? = null
    /**
     * Records that a Boom arrived while the end dialog was open, so the dialog's hide callback
     * shows the boom popup instead of an end result.
     */
    private var boomPending = false
    /**
     * Filled in initViews from UserData.get1VS1City. It supplies the chat lists for chatDialog and
     * the bet and draw for analytics; because chatDialog is lazy, the lists are read on first use,
     * after initViews has run.
     */
    private var cityInfo: Target? = null
    private var finishing = false
    /**
     * Mode label sent with analytics events; initViews switches it to "Friends" for "PWF" games
     * and otherwise leaves "1on1".
     */
    private var gameType = "1on1"
    /**
     * Cleared by the SignOut errors 50 and 208, after which handleError neither shows the
     * reconnect dialog nor restarts the reconnect loop.
     */
    private var needReconnect = true
    private val reconnectHandler = Handler()
    /**
     * Each run calls scheduleReconnect(true), which may repost this same runnable, so the two
     * together form a repeating loop until scheduleReconnect removes it or onStop cancels it.
     */
    private val reconnectAction = Runnable { scheduleReconnect(true) }
    private val timeoutHandler = Handler()
    /**
     * Fires after the alive timeout while the reconnect dialog is showing; hideReconnectDialog,
     * onResume and onStop remove it.
     */
    private val offlineRunnable = Runnable { changeToOffline() }
    /**
     * Lazy because the dialog needs findViewById, which only resolves after setContentView in
     * onCreate.
     */
    private val endGameDialog: EndGameDialog by lazy {
        EndGameDialog(this, object : EndGameDialog.OnActionListener {
            override fun onEndGameClick() {
                // The leave message goes out before gameEnded is set; the dialog's later hide
                // callback then sees gameEnded and takes an end path.
                sendLeaveMessage()
                gameEnded = true
            }

            override fun showCollectDialog(chipsCount: Long?) {
            }

            override fun onHideAnimationEndWithMagic() {
                // Runs the magic power-up only after the dialog has finished hiding, so the two
                // animations do not overlap.
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).magicPowerUpOnClick()
            }

            // A pending Boom takes priority over any end result, and nothing happens if the game
            // has not ended. For example, endResult 2 with endReason 1 shows the time's-up popup,
            // while endResult 1 with boomShowed true shows nothing here.
            override fun onHideAnimationEnd(chipsCount: Long?) {
                if (boomPending) {
                    boomPending = false
                    showBoomMessage()
                } else if (gameEnded) {
                    if (endResult == 1) {
                        if (!boomShowed) showYouWonMessage()
                    } else if (endReason == 1) {
                        showTimesUpMessage()
                    } else {
                        openPostGameActivity()
                    }
                }
            }

        }, findViewById(R.id.oneVsOneGameView))
    }

    /**
     * Hiding either profile dialog opens the end-game dialog and passes it the view's current
     * newMagicPrice.
     */
    private val gameProfileDialog: GameProfileDialog by lazy {
        GameProfileDialog(this, findViewById(R.id.oneVsOneGameView), object : GameProfileDialog.OnAnimationEndListener {
            override fun onHide() {
                endGameDialog.show(findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newMagicPrice)
            }
        }, false)
    }

    /**
     * Created without a listener of its own; each show call in the sign-in and sign-out error
     * handling passes the callback that logs out.
     */
    private val notificationDialog: NotificationDialog by lazy {
        NotificationDialog(this, null)
    }

    /**
     * The two lambdas receive the chosen item's index string and send it as a chat message or an
     * emoji.
     */
    private val chatDialog: ChatDialog by lazy {
        ChatDialog(
                this, findViewById(R.id.oneVsOneGameView),
                cityInfo?.chat?.emojis, cityInfo?.chat?.messages,
                { indx -> sendChatMessage(indx) }, { indx -> sendEmojiMessage(indx) })
    }

    private val noticeMessage: NoticeMessage by lazy {
        NoticeMessage(this)
    }

    /**
     * Displays the chat bubbles for both the player's own messages and the opponent's.
     */
    private val userMessage: UserMessage by lazy {
        UserMessage(this)
    }

    /**
     * The order matters: initViews loads cityInfo and gameType before recordMissionStarted reads
     * them, and the listener must exist before onStart hands it to the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_one_vs_one)

        initViews()

        setupGameViewListener()

        prepareLayout()

        updateUserLevel()

        recordMissionStarted()
    }

    /**
     * Sends a "missionStarted" analytics event built from the saved game status and cityInfo; any
     * missing value is passed as null rather than stopping the call.
     */
    private fun recordMissionStarted() {
        val gameStatus = UserData.get1VS1GameStatus(this)
        val missionId = gameStatus?.gid
        val gid = gameStatus?.gid
        val mode = gameType
        val target = gameStatus?.target
        val bet = cityInfo?.game?.bet
        val draw = Draw.getDraw(cityInfo?.game?.draw)
        DeltaDnaUtil.recordMissionEvent(this, "missionStarted", false, missionId, gid
                , mode, target, bet, draw, null, null, null, null)
    }

    /**
     * Bridges user actions in the game view to dialogs and outgoing socket messages; the power-up
     * callbacks also set the view's magnet flags before anything is sent.
     */
    private fun setupGameViewListener() {
        gameViewListener = object : OnGameViewAction {
            override fun onBoomShow() {

            }

            override fun onOpponentAvatarClick() {
                gameProfileDialog.showOpponentProfileDialog()
            }

            override fun onPlayerAvatarClick() {
                gameProfileDialog.showPlayerProfileDialog()
            }

            override fun onChatButtonClick() {
                chatDialog.show()
            }

            // If the end dialog is hidden, this leaves the match, through the win animation when
            // endResult is 1 and straight to the post-game screen otherwise. If the dialog is
            // open, it is closed instead.
            override fun onMenuButtonClick(isWin: Boolean) {
                handlerUi.post {
                    if (endGameDialog.isHidden) {
                        if (endResult == 1)
                            showYouWonMessage()
                        else openPostGameActivity()
                    } else endGameDialog.hide(false, false, null)
                }
            }

            override fun onEndGameButtonClick() {
                endGameDialog.show(findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newMagicPrice)
            }

            // The timer running out forces a return to MainActivity only when both the socket and
            // the network are down; otherwise this callback does nothing.
            override fun onTimeOver() {
                if (!socketConnection.isConnected() && !isNetworkConnected(this@Solitaire1VS1Activity)) {
                    finishToMainActivity()
                }
            }

            // Exact equality means a popup shows only on a tick that lands exactly on 60000 or
            // 30000 ms. Each countdown popup then chains into a bonus popup, flip at 60 s and
            // magic at 30 s, through showTimeMessage's nextImage.
            override fun onTimeTick(timeOver: Long) {
                if (timeOver == 60000L) {
                    handlerUi.post {
                        showTimeMessage(R.drawable.popup_60s_left, R.drawable.popup_plus_flip)
                    }
                } else if (timeOver == 30000L) {
                    handlerUi.post {
                        showTimeMessage(R.drawable.popup_30s_left, R.drawable.popup_plus_magic)
                    }
                }
            }

            // Once a Boom has been received, moves are no longer sent. Otherwise the view waits
            // for a magnet reply when the magnet is enabled, and needs one unless the move starts
            // from stacks 9 to 12: step.from 10 gives needMagnet false, and step.from 3 gives
            // true.
            override fun onMove(step: Step) {
                SoundPoolManager.playSound(findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).context, R.raw.card_move_turn)
                if (!boomShowed) {
                    if (findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).magnetEnabled) findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).waitMagnet = true
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).needMagnet = !(9..12).contains(step.from)
                    // Clears the points left by an earlier magnet reply before a new move is sent.
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)?.lastMagnetPoints = null
                    sendMoveMessage(step)
                }
            }

            override fun onPowerUp(id: String) {
                // The view waits for a magnet reply after Magnet, Magic, Pluck and FreeAce, and
                // needs one after every power-up except "Undo".
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).waitMagnet = (id == "Magnet" || id == "Magic" || id == "Pluck" || id == "FreeAce")
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)?.needMagnet = id != "Undo"
                sendPowerUpMessage(id)
            }

            override fun onPluck(step: Step?) {
                // Sets up the magnet flags the same way as a move, except that needMagnet is
                // always true for a pluck.
                if (findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).magnetEnabled) findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).waitMagnet = true
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)?.needMagnet = true
                sendPluckMessage(step)
            }

            override fun onPluckCheck() {
                sendCheckPluckMessage()
            }

            override fun onXRay(stack: Int) {
                sendXRayMessage(stack)
            }

            override fun onXrayCheck() {
                sendCheckXrayMessage()
            }

        }
    }

    private fun updateUserLevel() {
        val data = UserData.getData(this)
        data?.info?.stat?.rank?.level?.let {
            UserData.setCurrentLevel(this, it)
        }
    }

    /**
     * Uses the saved game's gid and type; if no status is saved, gid.toString() on null produces
     * the text "null".
     */
    private fun sendLeaveMessage() {
        val statusData = UserData.get1VS1GameStatus(this)
        val message = MessageHelper.getLeaveMessage(statusData?.gid.toString(), statusData?.type, null)
        sendGameMessage(message)
    }

    private fun sendPowerUpMessage(event: String) {
        val message = MessageHelper.getPowerUpMessage(event)
        Timber.d("on$event->${gson.toJson(message)}")
        sendGameMessage(message)
    }

    private fun sendPluckMessage(step: Step?) {
        val message = MessageHelper.getPluckMessage(step)
        Timber.d("onPluck ->${gson.toJson(message)}")
        sendGameMessage(message)
    }

    private fun sendCheckPluckMessage() {
        val message = MessageHelper.getCheckPluckMessage()
        Timber.d("onCheckPluck ->${gson.toJson(message)}")
        sendGameMessage(message)
    }

    private fun sendCheckXrayMessage() {
        val message = MessageHelper.getCheckXrayMessage()
        Timber.d("onCheckXray ->${gson.toJson(message)}")
        sendGameMessage(message)
    }

    private fun sendXRayMessage(stack: Int) {
        val message = MessageHelper.getXRayMessage(stack)
        Timber.d("onXray ->${gson.toJson(message)}")
        sendGameMessage(message)
    }

    /**
     * Drops the message when the socket is not connected. The listed power-up and move events are
     * sent with the extra 3500 argument to sendMessage, and all other events use the one-argument
     * form.
     */
    private fun sendGameMessage(message: Message) {
        if (socketConnection.isConnected()) when (message.event) {
            "Magnet", "CheckXRay", "Move", "XRay", "Magic", "Pluck", "FlipInc", "FreeAce", "CheckPluck"
            -> socketConnection.sendMessage(gson.toJson(message), 3500)
            else -> socketConnection.sendMessage(gson.toJson(message))
        }
    }

    private fun sendMoveMessage(step: Step?) {
        // The !! throws if step is null; the only caller, onMove, passes a non-null Step.
        val message = MessageHelper.getMoveMessage(step!!)
        Timber.d("onMove ->${gson.toJson(message)}")
        sendGameMessage(message)
    }

    /**
     * Handles a live GameStatus in two cases. If it carries an end, the result is recorded and
     * saved, user data is refreshed and an end path is played. Otherwise it acts only when
     * Deck.isEmpty() and inGame are both true, walking through the one-time bonus branches.
     */
    private fun handleGameStatus(status: GameStatus) {
        if (status.end != null) {
            // Set before anything else so the view waits for a reply while the end is processed.
            findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).waitReply = true
            status.end?.let {
                it.result?.let { endResult = it }
                it.reason?.let { endReason = it }
            }
            UserData.save1VSGameStatus(status, this)
            val player = status.player
            gameEnded = true
            player?.let {
                handlerUi.post {
                    // Player data from the status refreshes the stored user data on handlerUi,
                    // using the base class's realm.
                    UserData.updateUserData(it, this@Solitaire1VS1Activity, realm)
                }
            }
            // When the dialog is open, hiding it triggers onHideAnimationEnd, which applies the
            // same result and reason checks as the branch below.
            if (endGameDialog.isHidden) {
                handlerUi.post {
                    if (endResult == 1) {
                        if (!boomShowed) showYouWonMessage()
                    } else if (endReason == 1) {
                        showTimesUpMessage()
                    } else openPostGameActivity()
                }
            } else handlerUi.post { endGameDialog.hide(false, false, null) }

        } else if (Deck.isEmpty() && inGame) {
            UserData.save1VSGameStatus(status, this)
            // The first status with a positive magic bonus only sets magicBonusShown. A later
            // status with a positive flip bonus sets flipBonusShown and updates the rules. Every
            // other status refreshes the view. For example, magic 1 and flip 2 on three updates in
            // a row go through the magic, flip and refresh branches in turn.
            status.status?.bonus?.let {
                val magicBonus = it.magic ?: 0
                val flipBonus = it.flipInc ?: 0
                if (magicBonus > 0 && !magicBonusShown) {
                    magicBonusShown = true
                } else if (flipBonus > 0 && !flipBonusShown) {
                    flipBonusShown = true
                    // Called directly rather than through handlerUi.post, unlike the refresh
                    // branch.
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateRules(status)
                } else {
                    handlerUi.post {
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateData(status)
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).checkMagicBonus()
                        hideReconnectDialog()
                    }
                }
            } ?: handlerUi.post {
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateData(status)
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).checkMagicBonus()
                hideReconnectDialog()
            }

        }
    }

    /**
     * Has the same end handling as handleGameStatus without setting waitReply. A non-ending status
     * skips the bonus bookkeeping and always updates balance, data and the magic-bonus check;
     * onStart uses it to replay the saved status.
     */
    private fun applyGameStatusUpdate(status: GameStatus) {
        if (status.end != null) {
            status.end?.let {
                it.result?.let { endResult = it }
                it.reason?.let { endReason = it }
            }
            UserData.save1VSGameStatus(status, this)
            val player = status.player
            gameEnded = true
            player?.let {
                handlerUi.post {
                    UserData.updateUserData(it, this@Solitaire1VS1Activity, realm)
                }
            }
            if (endGameDialog.isHidden) {
                handlerUi.post {
                    if (endResult == 1) {
                        if (!boomShowed) showYouWonMessage()
                    } else if (endReason == 1) {
                        showTimesUpMessage()
                    } else openPostGameActivity()
                }
            } else handlerUi.post { endGameDialog.hide(false, false, null) }

        } else if (Deck.isEmpty() && inGame) {
            UserData.save1VSGameStatus(status, this)
            handlerUi.post {
                status.player?.balance?.let {
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it)
                }
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateData(status)
                findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).checkMagicBonus()
                hideReconnectDialog()
            }
        }
    }

    /**
     * Runs when the magic popup's fly-out ends; it plays the view's magic bonus effect and closes
     * any reconnect dialog.
     */
    private fun showMagicBonusAnimation() {
        handlerUi.post {
            findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).magicBonus1VS1Click()
            hideReconnectDialog()
        }
    }


    /**
     * Resets the intro flag so the next match shows its start popup again, then finishes this
     * screen behind a fade transition.
     */
    private fun openPostGameActivity() {
        UserData.set1VS1StartMessageShowed(this, false)
        val intent = Intent(this, PostGameActivity::class.java)
        intent.putExtra("Tutorial", false)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun initViews() {
        // The three arguments to setSizeAndTypeFace come from the extensions package; only the
        // middle size differs between the two labels, 35 for the title and 27 for the text.
        with(reccTitleTv) { setSizeAndTypeFace(0, 35, 0) }
        with(reconnectingTv) { setSizeAndTypeFace(0, 27, 0) }
        cityInfo = UserData.get1VS1City(this)
        val game = UserData.get1VS1GameStatus(this)
        // Maps "City" to "1on1" and "PWF" to "Friends"; any other type keeps the default "1on1".
        if (game?.type == "City") gameType = "1on1"
        else if (UserData.get1VS1GameStatus(this)?.type == "PWF") gameType = "Friends"
    }

    /**
     * Unlike sendGameMessage, this sends without checking the connection. The player's own bubble
     * is added only when an index was chosen.
     */
    private fun sendEmojiMessage(index: String?) {
        val message = MessageHelper.getChatMessage("emoji", index)
        socketConnection.sendMessage(gson.toJson(message))
        if (index != null) userMessage.addOwnChatItem(ChatData("emoji", index))
    }

    /**
     * The index string is parsed with toInt and matched against the indexes in cityInfo's message
     * list to find the text shown in the player's own bubble.
     */
    private fun sendChatMessage(index: String?) {
        val message = MessageHelper.getChatMessage("message", index)
        socketConnection.sendMessage(gson.toJson(message))
        var text: String? = null
        index?.let {
            text = cityInfo?.chat?.messages?.first { msg -> msg.index == it.toInt() }?.text
            text?.let { txt -> userMessage.addOwnChatItem(ChatData("message", txt)) }
        }
    }

    /**
     * Sets inGame to false while the board loads, so status handlers ignore non-ending updates
     * during loading. If loadSave returns false, a fresh game starts and the intro popup may show.
     * After that, a missing connection starts the reconnect loop; otherwise the saved status is
     * replayed when Deck.isEmpty() holds.
     */
    override fun onStart() {
        super.onStart()
        inGame = false
        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).onStart()
        if (!findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).loadSave(Rules.ONE_VS_ONE, gameViewListener)) {
            findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).initGame(Rules.ONE_VS_ONE, gameViewListener, false)
            // Shown once per match; openPostGameActivity clears the flag again.
            if (!UserData.is1VS1StartMessageShowed(this)) {
                UserData.set1VS1StartMessageShowed(this, true)
                showStartMessage(R.drawable.get_max_points_v3)
            }
        }
        inGame = true
        if (!socketConnection.isConnected()) {
            scheduleReconnect(true)
        } else if (Deck.isEmpty()) {
            UserData.get1VS1GameStatus(this)?.let {
                applyGameStatusUpdate(it)
            }
        }
    }

    /**
     * The intro image uses its own animation, and all other images use the bonus animation. When
     * it ends, the bonus counts in the saved status decide what follows: the flip popup with
     * flipInc above 0 flies to the flip area, the magic popup with magic above 0 flies to the
     * magic button, and anything else just hides. For example, the magic popup with magic 0 only
     * hides.
     */
    private fun showStartMessage(imageRes: Int) {
        findViewById<ImageView>(R.id.oneVsOneStartMessageIv).setImageResource(imageRes)
        findViewById<ImageView>(R.id.oneVsOneStartMessageIv).visible()
        val animationId = if (imageRes == R.drawable.get_max_points_v3) R.anim.message_start_game
        else R.anim.message_bonus_game
        val animation = AnimationUtils.loadAnimation(applicationContext, animationId)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                with(UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.status?.bonus) {
                    val magicBonus = this?.magic?:0
                    val flipInc = this?.flipInc?:0
                    if (imageRes == R.drawable.popup_plus_flip && flipInc > 0) {
                        showFlipBonusAnimation()
                    } else if (imageRes == R.drawable.popup_plus_magic && magicBonus > 0) {
                        startAnimationToMagic()
                    } else findViewById<ImageView>(R.id.oneVsOneStartMessageIv).gone()
                }
            }
        })
        findViewById<ImageView>(R.id.oneVsOneStartMessageIv).startAnimation(animation)
    }

    /**
     * After the countdown popup hides, nextImage is shown through showStartMessage, so "60s left"
     * is followed by the flip bonus popup.
     */
    private fun showTimeMessage(imageRes: Int, nextImage: Int?) {
        findViewById<ImageView>(R.id.oneVsOneTimeMessageIv).setImageResource(imageRes)
        findViewById<ImageView>(R.id.oneVsOneTimeMessageIv).visible()
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                findViewById<ImageView>(R.id.oneVsOneTimeMessageIv).gone()
                nextImage?.let { showStartMessage(it) }
            }
        })
        findViewById<ImageView>(R.id.oneVsOneTimeMessageIv).startAnimation(animation)
    }

    /**
     * The screen is left only when the animation ends, so the win popup is always fully seen
     * before PostGameActivity opens.
     */
    private fun showYouWonMessage() {
        youWonMainLayout.visible()
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_you_won)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                youWonMainLayout.gone()
                openPostGameActivity()
            }
        })
        youWonMainLayout.startAnimation(animation)
    }

    /**
     * If boomStep is null when the popup ends, no end-game animation follows.
     */
    private fun showBoomMessage() {
        boomMainLayout.visible()
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                boomMainLayout.gone()
                boomStep?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).startEndGameAnimation(it) }
            }
        })
        boomMainLayout.startAnimation(animation)
    }

    private fun showTimesUpMessage() {
        timesUpMainLayout.visible()
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                timesUpMainLayout.gone()
                openPostGameActivity()
            }
        })
        timesUpMainLayout.startAnimation(animation)
    }

    /**
     * The gems and magic notices share one container and show one icon each time; both views are
     * hidden together when the animation ends.
     */
    private fun showOutOfGemsMessage() {
        setViewsVisible(messageOutOfMainLayout, messageOutOfGemsIv)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                setViewsGone(messageOutOfMainLayout, messageOutOfGemsIv)
            }
        })
        messageOutOfMainLayout.startAnimation(animation)
    }

    private fun showOutOfMagicMessage() {
        setViewsVisible(messageOutOfMainLayout, messageOutOfMagicIv)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_start_game)
        animation.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                setViewsGone(messageOutOfMainLayout, messageOutOfMagicIv)
            }
        })
        messageOutOfMainLayout.startAnimation(animation)
    }

    /**
     * Computes the offset from the popup's centre to the magic button's centre. For example, a
     * button at x 100 with width 80 has its centre at 140, and a popup at x 300 with width 200 has
     * its centre at 400, so endX is -260. The move and the fade run together for 600 ms, and
     * fillAfter keeps the faded end state.
     */
    private fun startAnimationToMagic() {
        val endX = MagicButton.x + MagicButton.WIDTH / 2 - oneVsOneStartMessageIv.x - oneVsOneStartMessageIv.width / 2
        val endY = MagicButton.y + MagicButton.HEIGHT / 2 - oneVsOneStartMessageIv.y - oneVsOneStartMessageIv.height / 2
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        val translate = TranslateAnimation(0f, endX, 0f, endY)
        translate.fillAfter = true
        translate.duration = 600L
        animationSet.addAnimation(translate)
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = 600L
        animationSet.addAnimation(alpha)
        animationSet.setAnimationListener(AnimListener().apply {
            onAnimationEnd {
                showMagicBonusAnimation()
            }
        })
        oneVsOneStartMessageIv.startAnimation(animationSet)
    }

    private fun showFlipBonusAnimation() {
        SoundPoolManager.playSound(findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).context, R.raw.powerup_use)
        // The target is the screen's right edge horizontally and, vertically, one and a half card
        // heights below the top space plus the 1VS1 row space.
        val topSpace = Proportions.topScreenSpace + Proportions.cardsRowSpace1VS1
        val endX = (Proportions.width.toFloat() - oneVsOneStartMessageIv.x - oneVsOneStartMessageIv.width / 2)
        val endY = (topSpace + Card.HEIGHT + Card.HEIGHT / 2 - oneVsOneStartMessageIv.y - oneVsOneStartMessageIv.height / 2)
        // Has no listener, so nothing follows this fly-out; fillAfter leaves the image faded at
        // its end position.
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        val translate = TranslateAnimation(0f, endX, 0f, endY)
        translate.fillAfter = true
        translate.duration = 600L
        animationSet.addAnimation(translate)
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = 600L
        animationSet.addAnimation(alpha)
        oneVsOneStartMessageIv.startAnimation(animationSet)
    }

    private fun showOpponentChat(chatData: ChatData?) {
        chatData?.let {
            // An emoji takes precedence when both fields are present; with neither, nothing is
            // shown.
            if (it.emoji != null) userMessage.addOpponentChatItem(ChatData("emoji", it.emoji))
            else if (it.message != null) userMessage.addOpponentChatItem(ChatData("message", it.message))
        }
    }

    override fun showNoticeMessage(item: NoticeItem) {
        // Shows a notice only when none is visible, then removes the first element from
        // NoticeController's queue.
        if (!noticeMessage.visibility) {
            noticeMessage.show(item)
            NoticeController.deleteFirstElement()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).onResume()
        if (oneVsOneReconnectDialog.isVisible()) {
            // Removing the pending timeout before scheduling it again keeps exactly one timeout
            // queued after a resume.
            timeoutHandler.removeCallbacks(offlineRunnable)
            scheduleReconnectTimeout()
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).onStop()
        // Stops both loops so no reconnect attempt or offline switch runs while the screen is
        // stopped.
        reconnectHandler.removeCallbacks(reconnectAction)
        timeoutHandler.removeCallbacks(offlineRunnable)
    }

    @Synchronized
    private fun finishToMainActivity() {
        // The finishing flag, checked under @Synchronized, lets only the first caller proceed.
        // That caller marks the user offline, stops the socket and opens MainActivity with a
        // cleared task.
        if (!finishing) {
            finishing = true
            finish()
            UserData.setOnline(this, false)
            stopSocketConnection()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * With a game and a connection, this asks the server for that game's status. With a game but
     * no connection, it starts a connection in mode 1. With no game, it opens the post-game
     * screen.
     */
    private fun handleCurrentGame(game: CurrentGame?) {
        if (game != null) {
            if (socketConnection.isConnected()) {
                val message = MessageHelper.getGameStatus(game)
                val statusMessage = gson.toJson(message)
                socketConnection.sendMessage(statusMessage)
            } else startSocketConnection(1, null)
        } else openPostGameActivity()
    }

    private fun scheduleReconnect(start: Boolean) {
        // The cases are: disconnected, visible and online, which optionally starts a connection
        // and checks again after 7000 ms; disconnected, visible and offline, which checks again
        // after 1000 ms without connecting; and connected or not visible, which cancels the loop.
        if (!socketConnection.isConnected() && activityVisible) if (isNetworkConnected(this)) {
            if (start) {
                ModeHelper.clearConnectionMode()
                startSocketConnection(1, null)
            }
            reconnectHandler.postDelayed(reconnectAction, 7000)
        } else reconnectHandler.postDelayed(reconnectAction, 1000)
        else reconnectHandler.removeCallbacks(reconnectAction)
    }

    private fun showReconnectDialog() {
        // Acts only when the dialog is gone, so repeated errors do not stack extra timeouts or
        // restart the loading animation.
        if (oneVsOneReconnectDialog.isGone()) {
            scheduleReconnectTimeout()
            reccLoadingIv.startAnimation(LoadingAnimation.animation)
            oneVsOneReconnectDialog.visible()
        }
    }

    private fun hideReconnectDialog() {
        if (oneVsOneReconnectDialog.isVisible()) {
            timeoutHandler.removeCallbacks(offlineRunnable)
            reccLoadingIv.clearAnimation()
            oneVsOneReconnectDialog.gone()
        }
    }

    private fun scheduleReconnectTimeout() {
        // The server's alive value is in seconds and is converted to milliseconds, so alive 20
        // gives 20000 ms. If any part is missing, the timeout falls back to 15000 ms.
        val timeout = UserData.get1VS1City(this)?.info?.timeout?.alive?.times(1000) ?: 15000
        timeoutHandler.postDelayed(offlineRunnable, timeout.toLong())
    }

    /**
     * Does not call super, so back never closes the activity directly. It opens the end dialog
     * only when the dialog is hidden, Deck.isEmpty() holds and no Boom has arrived; if the dialog
     * is open, back closes it.
     */
    override fun onBackPressed() {
        if (endGameDialog.isHidden && Deck.isEmpty() && !boomShowed) {
            endGameDialog.show(findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newMagicPrice)
        } else if (!endGameDialog.isHidden) {
            endGameDialog.hide(false, false, null)
        }

    }

    /**
     * Builds a CurrentGame from the saved status and the user id to ask for a resync. Without a
     * saved status it passes null, which sends the player to the post-game screen.
     */
    private fun requestCurrentGame() {
        val status = UserData.get1VS1GameStatus(this)
        val data = getData()
        var currentGame: CurrentGame? = null
        status?.let {
            currentGame = MessageHelper.getCurrentGame(it, data?.info?.id as String)
        }
        handleCurrentGame(currentGame)
    }

    private fun prepareLayout() {
    }

    /**
     * Ignores all traffic while the activity is not visible. Messages whose data is missing or
     * prints as "{}" are treated as empty and go to the error branch, which acts only when an
     * error is present.
     */
    override fun handleMessage(message: Message, connectionMode: Int) {
        if (!activityVisible) return
        if (message.data != null && message.data.toString() != "{}") {
            val event = message.event
            when (event) {
                "Chat" -> {
                    val data = gson.fromJson(message.data, ChatData::class.java)
                    handlerUi.post {
                        showOpponentChat(data)
                    }
                }
                "SignOut" -> onSignOut(message)
                "SignIn" -> {
                    // On a new sign-in, the game returned by the server is resynced or, if absent,
                    // closed through handleCurrentGame.
                    val data = gson.fromJson(message.data, Data::class.java)
                    val currentGame = data.currentGame
                    handleCurrentGame(currentGame)
                }

                "StatusOpponent" -> {
                    Timber.d("event ->${message.event}")
                    val data = gson.fromJson(message.data, Opponent::class.java)
                    UserData.saveOpponentStatus(this@Solitaire1VS1Activity, data)
                    // Called directly, not through handlerUi; only hiding the reconnect dialog is
                    // posted.
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).changeOpponentCardPlace(data, true)
                    handlerUi.post { hideReconnectDialog() }
                }
                "Boom" -> {
                    // Marks the game as finished by Boom, stores the final points, and shows the
                    // boom popup now or defers it until the end dialog hides.
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).waitReply = true
                    boomStep = gson.fromJson(message.data, StepReply::class.java)
                    boomShowed = true
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).finalPoints = boomStep?.points
                    handlerUi.post {
                        if (endGameDialog.isHidden) showBoomMessage() else boomPending = true
                    }
                }
                "GameStatus" -> {
                    Timber.d("event ->${message.event}")
                    val data = gson.fromJson(message.data, GameStatus::class.java)
                    data.player?.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                    // Keeps the previous magnetEnabled value when the status has no magnet field.
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).magnetEnabled = data.status?.magnet
                        ?: findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).magnetEnabled
                    handleGameStatus(data)
                }
                "Move" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                    }
                    // Balance and prices update first. A correct move updates the points, and a
                    // rejected move or one with no verdict triggers requestCurrentGame to resync
                    // with the server.
                    if (data.correct != null) {
                        if (data.correct == true) {
                            val step = gson.fromJson(message.data, StepReply::class.java)
                            handlerUi.post { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePoints(step) }
                        } else requestCurrentGame()
                    } else requestCurrentGame()
                    Timber.d("event ->${message.event}")
                }
                "XRay" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        // The analytics event is recorded only for a confirmed XRay; balance,
                        // prices and performXRay run whatever the verdict.
                        if (data.correct != null) if (data.correct == true) DeltaDnaUtil.recordMissionEvent(this@Solitaire1VS1Activity, "missionItemUsed", false
                                , UserData.get1VS1GameStatus(this)?.gid, UserData.get1VS1GameStatus(this)?.gid, gameType
                                , UserData.get1VS1GameStatus(this)?.target, cityInfo?.game?.bet
                                , Draw.getDraw(cityInfo?.game?.draw), null, null, "XRay"
                                , findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newXrayPrice)
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performXRay(data)
                    }
                }
                "Magic" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Error 104 shows the out-of-magic notice, but balance, prices and
                        // performMagic1VS1Click still run afterwards.
                        if (message.error != null && message.error?.code == 104) {
                            showOutOfMagicMessage()
                        } else if (data.correct == true) {
                            DeltaDnaUtil.recordMissionEvent(this@Solitaire1VS1Activity, "missionItemUsed", false
                                    , UserData.get1VS1GameStatus(this)?.gid, UserData.get1VS1GameStatus(this)?.gid, gameType
                                    , UserData.get1VS1GameStatus(this)?.target, cityInfo?.game?.bet, Draw.getDraw(cityInfo?.game?.draw)
                                    , null, null, "Magic", findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newMagicPrice)
                        }
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performMagic1VS1Click(data)
                    }
                }
                "Pluck" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        if (data.correct != null) if (data.correct == true) DeltaDnaUtil.recordMissionEvent(this@Solitaire1VS1Activity, "missionItemUsed", false
                                , UserData.get1VS1GameStatus(this)?.gid, UserData.get1VS1GameStatus(this)?.gid, gameType
                                , UserData.get1VS1GameStatus(this)?.target, cityInfo?.game?.bet, Draw.getDraw(cityInfo?.game?.draw)
                                , null, null, "Pluck", findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newPluckPrice)
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performPluck(data)
                        // A rejected pluck is still passed to the view first, then a resync is
                        // requested.
                        if (data.correct == false) requestCurrentGame()
                    }
                }
                "Leave", "Play" -> {
                }

                "FlipInc" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        // Error 105 shows the out-of-gems notice; otherwise a confirmed flip is
                        // recorded. In both cases balance, prices and performFlipClick follow.
                        if (message.error != null && message.error?.code == 105) {
                            showOutOfGemsMessage()
                        } else if (data.correct == true) {
                            DeltaDnaUtil.recordMissionEvent(this@Solitaire1VS1Activity, "missionItemUsed", false, UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.gid
                                    , UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.gid, gameType, UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.target
                                    , cityInfo?.game?.bet, Draw.getDraw(cityInfo?.game?.draw), null, null, "FlipInc"
                                    , findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newFlipPrice)
                        }
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performFlipClick(data)
                    }
                }
                "FreeAce" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        if (message.error != null && message.error?.code == 105) {
                            showOutOfGemsMessage()
                        } else if (data.correct == true) {
                            DeltaDnaUtil.recordMissionEvent(this@Solitaire1VS1Activity, "missionItemUsed", false, UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.gid
                                    , UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.gid, gameType, UserData.get1VS1GameStatus(this@Solitaire1VS1Activity)?.target
                                    , cityInfo?.game?.bet, Draw.getDraw(cityInfo?.game?.draw), null, null, "FreeAce"
                                    , findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newFreeAcePrice)
                        }
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performFreeAce(data)
                    }
                }
                "Magnet" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    // Stored before posting, so the points are already on the view when the posted
                    // block runs.
                    findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)?.lastMagnetPoints = data?.points
                    handlerUi.post {
                        // Error 105 shows the notice and still calls performMagnet. Without error,
                        // performMagnet runs only when the reply has no move. A reply with a move
                        // touches neither the view's magnet handling nor the balance here.
                        if (message.error != null && message.error?.code == 105) {
                            showOutOfGemsMessage()
                            findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performMagnet(data)
                        } else if (data.move == null) {
                            findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performMagnet(data)
                            if (data.correct == true) {
                                DeltaDnaUtil.recordMissionEvent(this, "missionItemUsed", false, UserData.get1VS1GameStatus(this)?.gid
                                        , UserData.get1VS1GameStatus(this)?.gid, gameType, UserData.get1VS1GameStatus(this)?.target
                                        , cityInfo?.game?.bet, Draw.getDraw(cityInfo?.game?.draw), null, null, "Magnet"
                                        , findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).newMagnetPrice)
                            }
                        }
                        if (data.move == null) {
                            UserData.updateUserBalanceData(data.balance, this)
                            data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                            data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        }
                    }
                }
                "Undo" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        // Clears magnet points before undoing, so an earlier magnet result does
                        // not survive the undo.
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView)?.lastMagnetPoints = null
                        findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).performUndo(data)
                    }
                }
                "ShowingPopup" ->
                    when (message.type) {
                        "outOfBalance" -> {
                            UserData.saveOutOfDialogData(this@Solitaire1VS1Activity, message)
                            val data = gson.fromJson(message.data, OutOfData::class.java)
                            when {
                                // equals with ignoreCase false is case-sensitive, so only exactly
                                // "gems" or "magic" set the matching out-of-balance flag; the
                                // dialog data is saved in either case.
                                data != null && data.name.equals("gems", false) -> {
                                    UserData.saveOutOfGemsCall(this@Solitaire1VS1Activity, true)
                                }
                                data != null && data.name.equals("magic", false) -> {
                                    UserData.saveOutOfMagicCall(this@Solitaire1VS1Activity, true)
                                }
                            }
                        }
                        "welcomeOffer" -> {
                        }
                        "passedFriend" -> {
                            UserData.saveFriendPassedDialogCall(this@Solitaire1VS1Activity, true)
                            UserData.saveFriendPassedDialogData(this@Solitaire1VS1Activity, message)
                        }
                    }
                "CheckPluck" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        if (message.error != null && message.error?.code == 105) {
                            showOutOfGemsMessage()
                        }
                        // The server's verdict is forwarded to the view only when present; error
                        // 105 additionally shows the out-of-gems notice.
                        data.correct?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).pluckPowerUpAfterClick(it) }
                    }
                }
                "CheckXRay" -> {
                    val data = gson.fromJson(message.data, StepReply::class.java)
                    handlerUi.post {
                        UserData.updateUserBalanceData(data.balance, this)
                        data.balance?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updateBalance(it) }
                        data.price?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).updatePrices(it) }
                        if (message.error != null && message.error?.code == 105) {
                            showOutOfGemsMessage()
                        }
                        data.correct?.let { findViewById<OneVSOneGameView>(R.id.oneVsOneGameView).xRayPowerUpAfterClick(it) }
                    }
                }

            }
        } else if (message.error != null) when (message.event) {
            "SignIn" -> {
                when (message.error?.code) {
                    // Error 166 shows a maintenance notice and logs out when it closes. Error 248
                    // stops the socket and opens login with true. Any other sign-in error clears
                    // the stored auth and user data before opening login.
                    166 -> {
                        needOffline = false
                        handlerUi.post {
                            notificationDialog.show(resources.getString(R.string.error), resources.getString(R.string.server_on_maintenance),
                                    1, object : NotificationDialog.OnAnimationEndListener {
                                override fun onAnimationEnd() {
                                    logOut()
                                }
                            })
                        }
                    }
                    248 -> {
                        stopSocketConnection()
                        startLoginActivity(true)
                    }
                    else -> {
                        UserData.clearAuthType(this)
                        UserData.deleteUserData(this)
                        startLoginActivity(false)
                        finish()
                    }
                }
            }
            "SignOut" -> {
                when (message.error?.code) {
                    // Both codes stop the reconnect loop for good and log out after the notice;
                    // other SignOut error codes are ignored.
                    50 -> {
                        needReconnect = false
                        reconnectHandler.removeCallbacks(reconnectAction)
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
                        reconnectHandler.removeCallbacks(reconnectAction)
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
        }
    }

    /**
     * Shows the reconnect dialog on any error while needReconnect holds. Codes 3 and 4 restart the
     * loop, connecting at once only when visible and online. Code 4 also switches to offline
     * immediately, even when needReconnect is false.
     */
    override fun handleError(errorCode: Int, connectionMode: Int) {
        if (!activityVisible) return
        handlerUi.post { if (needReconnect) showReconnectDialog() }
        if ((errorCode == 3 || errorCode == 4) && needReconnect) {
            reconnectHandler.removeCallbacks(reconnectAction)
            handlerUi.post {
                scheduleReconnect(activityVisible && isNetworkConnected(this@Solitaire1VS1Activity))
            }
        }
        if (errorCode == 4)
            changeToOffline()
    }
}
