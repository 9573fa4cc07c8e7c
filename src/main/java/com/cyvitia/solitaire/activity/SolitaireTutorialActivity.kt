/*
 * Runs a scripted solitaire tutorial. A recorded step log is loaded from assets into UserData, and
 * the tutorial game view is started or restored. The view's callbacks then log analytics events,
 * pause the clock, show overlay explanations and schedule delayed opponent card placements.
 * tutorialAction starts as "skip" and switches to "finish" when the tutorial ends through a
 * particular pluck, the clock running out or the menu button. finishTutorial sends that action
 * over the socket, and the "Tutorial" reply either stores the reward and leads through the win
 * animation and completion dialog to PostGameActivity, or opens CityActivity. Back, end-game and
 * profile-dialog exits mark the tutorial complete as skipped and open the city screen.
 */
package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.appsFlyerEvent
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.loadAssetTextAsString
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.layout.dialogs.GameProfileDialog
import com.cyvitia.solitaire.layout.dialogs.NotificationDialog
import com.cyvitia.solitaire.layout.dialogs.TutorialCompletedDialog
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.layout.toasts.notice.NoticeMessage
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.bean.general.Tutorial
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import com.cyvitia.solitaire.util.ddna.DeltaDnaUtil
import kotlinx.android.synthetic.main.activity_tutorial_game.*

class SolitaireTutorialActivity : BaseSocketActivity() {

    companion object {
        /**
         * Delay in milliseconds passed to handler.postDelayed before opponentCardPlaceRunnable
         * runs, so the opponent's card appears 2 seconds after the triggering player action.
         */
        const val STEP_DELAY_OPPONENT = 2000
        const val TAG = "SolitaireTutorial"
    }

    // Built in onCreate by initGameViewAction and handed to the game view in onStart, so it is
    // non-null by the time loadSave or initGame receives it.
    private var gameViewAction: OnGameViewAction? = null
    // Set by showMagicDescription, so the Magic overlay appears once even though three different
    // moves in onMove can trigger it.
    private var magicDescriptionShowed = false
    private var fadeInAnimation: Animation? = null
    // Last value reported by onTimeTick; handleTutorialMessage treats it as milliseconds when it
    // computes the game's end time.
    private var time: Long = 0L
    // Created while the activity is constructed, so its posts run on the main looper; onStop
    // removes any pending opponent placement from it.
    private val handler = Handler()
    // One shared instance is posted on every trigger, so a single removeCallbacks call in onStop
    // cancels all pending placements at once.
    private val opponentCardPlaceRunnable = object : Runnable{
        override fun run() {
            tutorialGameView.changeOpponentCardPlaceTutorial()
        }
    }

    private val notificationDialog by lazy { NotificationDialog(this, null) }
    // Decides both the action sent to the server and which branch handleTutorialMessage takes. The
    // "skip" check in onPluck and handleTimeOver lets only the first of those paths finish the
    // tutorial.
    private var tutorialAction = "skip"

    // When the profile dialog finishes hiding, the tutorial is saved as complete and skipped. The
    // current tutorialAction is sent, and the city screen opens once the notification animation
    // ends.
    private val gameProfileDialog by lazy {
        GameProfileDialog(this, tutorialGameView, object : GameProfileDialog.OnAnimationEndListener{
            override fun onHide() {
                UserData.setTutorialComplete(this@SolitaireTutorialActivity , true)
                UserData.saveTutorialAction(this@SolitaireTutorialActivity, "skip" )
                val tutorialMessage = MessageHelper.getTutorialMessage(tutorialAction)
                sendSocketMessage(14,

                        object : NotificationDialog.OnAnimationEndListener{
                            override fun onAnimationEnd() {
                                openCityActivity()
                            }
                        }, gson.toJson(tutorialMessage))
            }
        }, true)
    }

    // Shown from showYouWonMessage. Its button only hides it, and PostGameActivity opens when the
    // hide animation ends.
    private val tutorialCompletedDialog: TutorialCompletedDialog by lazy {
        TutorialCompletedDialog(this, object : TutorialCompletedDialog.OnActionListener{
            override fun onHideAnimationEnd() {
                openPostGameActivity()
            }

            override fun onButtonClick() {
                tutorialCompletedDialog.hide()
            }
        }, tutorialGameView)
    }

    private val noticeMessage by lazy { NoticeMessage(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fade pair applies to this activity's entrance.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_game)
        DeltaDnaUtil.recordTutorialEvent(this,"tutorialParisStarted")
        // The step log is saved before onStart runs, so it is in UserData whenever the game view
        // initialises.
        UserData.clearSavedTutorialGame(this)
        loadData()
        loadPlayerLevel()
        setupClickListeners()
        initGameViewAction()
    }

    // Parses the asset text as a JSON array of Step. The TypeToken subclass carries the List<Step>
    // type that erasure would otherwise lose, and the whole list replaces the stored tutorial log.
    private fun loadData(){
        UserData.saveTutorialLog(context = this, log =
                gson.fromJson(
                        loadAssetTextAsString("tutorial/log.txt", this),
                        object : TypeToken<List<Step>>() {}.type))
    }

    // Callbacks from tutorialGameView that drive the script: certain moves and power-ups show
    // overlays and schedule the opponent, and the pluck, timeout and menu paths end the tutorial.
    private fun initGameViewAction(){   gameViewAction = object : OnGameViewAction {
        override fun onPluckCheck() {
            DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialPluckTry")
        }

        override fun onXrayCheck() {
        }

        override fun onChatButtonClick() {

        }

        // The win flag is ignored: every menu press sets "finish" and runs finishTutorial, which
        // can still fall back to the city screen on points.
        override fun onMenuButtonClick(win: Boolean) {
            tutorialAction = "finish"
            finishTutorial()
        }

        // Stores "skip" locally, but the socket message carries the current tutorialAction, which
        // is "finish" if a finishing path has already run.
        override fun onEndGameButtonClick() {
            UserData.setTutorialComplete(this@SolitaireTutorialActivity , true)
            UserData.saveTutorialAction(this@SolitaireTutorialActivity, "skip" )
            val tutorialMessage = MessageHelper.getTutorialMessage(tutorialAction)
            sendSocketMessage(14,
                    object : NotificationDialog.OnAnimationEndListener{
                        override fun onAnimationEnd() {
                            openCityActivity()
                        }
                    }, gson.toJson(tutorialMessage))
        }

        override fun onTimeTick(currentTime: Long) {
            time = currentTime
        }

        override fun onTimeOver() {
            handleTimeOver()
        }

        override fun onBoomShow() {

        }

        override fun onPlayerAvatarClick() {
            gameProfileDialog.showPlayerProfileDialog()
        }

        override fun onOpponentAvatarClick() {
            gameProfileDialog.showOpponentProfileDialog()
        }

        // Using X-ray leads straight to the pluck overlay, continuing the Magic → X-ray → Pluck
        // chain started in onPowerUp.
        override fun onXRay(stack: Int) {
            DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialXrayTry")
            showPluckDescription()
        }

        // Only a pluck of card 1 or 2 from 1 to 12 ends the tutorial, and only while
        // tutorialAction is still "skip"; a null step fails every comparison. The view is paused
        // before finishTutorial so no further play happens meanwhile.
        override fun onPluck(step: Step?) {
            if(step?.card == 2
                    || step?.card == 1) {
                if (step?.from==1 &&
                        step?.to==12) {
                    if(tutorialAction == "skip") {
                        tutorialAction = "finish"
                        tutorialGameView.onPause()
                        finishTutorial()
                    }
                }
            }
        }

        // Both power-ups schedule the opponent's placement 2000 ms later; only Magic also opens
        // the X-ray overlay. Other event strings do nothing.
        override fun onPowerUp(event: String) {
            if(event == "Magic"){
                DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialMagicTry")
                handler.postDelayed(opponentCardPlaceRunnable, STEP_DELAY_OPPONENT.toLong())
                showXRayDescription()
            }
            if(event == "FreeAce") {
                DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialAceFree")
                handler.postDelayed(opponentCardPlaceRunnable, STEP_DELAY_OPPONENT.toLong())

            }
        }

        // Each block compares card, from and to (and, in one case, stack) with fixed values from
        // the scripted game. The !! calls follow explicit null checks, so a Step with missing
        // fields matches nothing.
        override fun onMove(step: Step) {
            SoundPoolManager.playSound(tutorialGameView.context, R.raw.card_move_turn)
            if(step.card != null && step.card?.equals(1)!! &&
                    step.from != null && step.from?.equals(7)!! &&
                    step.to != null && step.to?.equals(2)!!){
                DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialFirstCardMoved")
            }
            // Besides the analytics event, this move turns on the points highlight and shows the
            // bonus message; tapping that message turns the highlight off again.
            if(step.card != null && step.card?.equals(0)!! &&
                    step.from != null && step.from?.equals(7)!! &&
                    step.to != null && step.to?.equals(9)!! &&
                    step.stack != null && step.stack?.equals(1)!!){
                DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialAceMoved")
                tutorialGameView.showShadowPoints = true
                showMessageYouEarnedBonus()
            }
            if(step.card != null && step.card?.equals(6)!! &&
                    step.from != null && step.from?.equals(2)!! &&
                    step.to != null && step.to?.equals(6)!! ){
                DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialSetMoved")
            }
            if(step.card != null && step.card?.equals(23)!! &&
                    step.from != null && step.from?.equals(0)!! &&
                    step.to != null && step.to?.equals(1)!! ){
                DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialDeckDraw")
            }
            // Schedules the opponent when the destination exceeds 8, checking step.to first and
            // step.move.to only when step.to does not qualify. For example, to = 9 posts, to = 2
            // with move.to = 11 posts, and a null to with a null move posts nothing.
            if((step.to != null && step.to!! > 8)) {
                handler.postDelayed(opponentCardPlaceRunnable, STEP_DELAY_OPPONENT.toLong())
            } else if (step.move?.to != null && (step.move?.to!! > 8)) {
                handler.postDelayed(opponentCardPlaceRunnable, STEP_DELAY_OPPONENT.toLong())
            }
            if(step.card != null && step.card?.equals(1)!! &&
                    step.from != null && step.from?.equals(1)!! &&
                    step.to != null && step.to?.equals(11)!! ){
                showFreeAceDescription()
            }
            // Only one branch of this else-if chain can match a step, and magicDescriptionShowed
            // stops a later matching move from reopening the overlay.
            if(step.card != null && step.card?.equals(1)!! &&
                    step.from != null && step.from?.equals(1)!! &&
                    step.to != null && step.to?.equals(4)!!){
                if(!magicDescriptionShowed) {
                    showMagicDescription()
                }
            } else if(step.card != null && step.card?.equals(4)!! &&
                    step.from != null && step.from?.equals(3)!! &&
                    step.to != null && step.to?.equals(11)!! ){
                if(!magicDescriptionShowed) {
                    showMagicDescription()
                }
            } else if(step.card != null && step.card?.equals(4)!! &&
                    step.from != null && step.from?.equals(4)!! &&
                    step.to != null && step.to?.equals(8)!!){
                if(!magicDescriptionShowed) {
                    showMagicDescription()
                }
            }
        }
    }}

    // Check-then-set on tutorialAction, serialised on the activity instance, so a second timeout
    // call after the switch to "finish" does nothing.
    @Synchronized
    private fun handleTimeOver(){
        if(tutorialAction == "skip") {
            tutorialAction = "finish"
            tutorialGameView.onPause()
            finishTutorial()
        }
    }

    private fun finishTutorial() {
        // The tutorial counts as complete on both exits below.
        UserData.setTutorialComplete(this, true)

        val tutorialGameStatus = UserData.getTutorialGameStatus(this)
        // A tie counts as a loss: with 40 points against 40, "skip" is saved and the city opens
        // without any socket message. When a status exists, both points values are asserted
        // non-null with !!. With no saved status, the code continues to the "finish" path.
        if (tutorialGameStatus != null && tutorialGameStatus.status?.points!!
                <= tutorialGameStatus.opponent?.points!!) {
            UserData.saveTutorialAction(this, "skip")
            openCityActivity()
            return
        }
        UserData.saveTutorialAction(this, "finish")
        DeltaDnaUtil.recordTutorialEvent(this@SolitaireTutorialActivity,"tutorialFinished")
        val tutorialMessage = MessageHelper.getTutorialMessage(tutorialAction)
        // The server's "Tutorial" reply arrives in handleMessage and is routed to
        // handleTutorialMessage, which carries on with the win sequence.
        sendSocketMessage(14,
                object : NotificationDialog.OnAnimationEndListener{
                    override fun onAnimationEnd() {
                        openCityActivity()
                    }
                }, gson.toJson(tutorialMessage))
    }

    private fun loadPlayerLevel(){
        // Copies the rank level only if every link in the chain is non-null; otherwise the stored
        // current level is left as it is.
        UserData.getData(this)?.info?.stat?.rank?.level?.let {
            UserData.setCurrentLevel(this, it)
        }
    }

    private fun openPostGameActivity() {
        UserData.set1VS1StartMessageShowed(this, false)
        val intent = Intent(this, PostGameActivity::class.java)
        // The "Tutorial" extra set to true tells PostGameActivity the result comes from this
        // tutorial.
        intent.putExtra("Tutorial", true)
        startActivity(intent)
        this.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openCityActivity(){
        UserData.set1VS1StartMessageShowed(this, false)
        startActivity(Intent(this, CityActivity::class.java))
        // finish() is called before overridePendingTransition so the fade applies to leaving this
        // activity.
        this.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    // Every overlay starts disabled, and a delayed post later shows its "tap to continue" hint and
    // enables it. Taps made before the delay ends are ignored.
    private fun setupClickListeners() {
        // This one instance is shared by every fade-in in this class, so it must be loaded here
        // before any show method runs.
        fadeInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)!!

        handlerUi.postDelayed({
            clockTickingTapToContinueIv.visible()
            clockTickingTapToContinueIv.startAnimation(fadeInAnimation)
            enable(clockTickingConst)
        }, 2500)

        // Resets the elapsed time and starts the clock. Two seconds later it removes the timer
        // highlight and sends event 12 to the game view.
        clockTickingConst.setOnClickListener{
            SoundPoolManager.playSound(tutorialGameView.context, R.raw.press_button)
            hideMessageWithFadeOutAnimation(clockTickingConst)
            tutorialGameView.elapsed = 0
            tutorialGameView.timePaused = false
            handlerUi.postDelayed({
                tutorialGameView.showShadowTimer = false
                tutorialGameView.sendEvent(12)
            },2000)
        }
        disable(clockTickingConst)

        // Removes the points highlight that onMove enabled and restarts the tutorial clock, which
        // had been paused.
        messageYouEarnedBonusMainConstraint.setOnClickListener{
            SoundPoolManager.playSound(tutorialGameView.context, R.raw.press_button)
            tutorialGameView.showShadowPoints = false
            hideMessageWithFadeOutAnimation(messageYouEarnedBonusMainConstraint)
            tutorialGameView.setStartTimeTutorial()
            tutorialGameView.timePaused = false
        }
        disable(messageYouEarnedBonusMainConstraint)

        // The four description overlays share this layout. Hiding all nine images on tap means the
        // next show method makes only its own pair visible.
        letsTryMainLayout.setOnClickListener{
            SoundPoolManager.playSound(tutorialGameView.context, R.raw.press_button)
            hideMessageWithFadeOutAnimation(letsTryMainLayout)
            setViewsGone(letsTryTapToContinueIv, letsTryMagicIv, letsTryFreeAceIv,
                    letsTryPluckIv, letsTryXRayIv,
                    letsTryMagicDescriptionIv, letsTryFreeAceDescriptionIv,
                    letsTryPluckDescriptionIv, letsTryXRayDescriptionIv)
            tutorialGameView.setStartTimeTutorial()
            tutorialGameView.timePaused = false
            disable(letsTryMainLayout)
        }
        disable(letsTryMainLayout)
    }

    // A null gem count is passed to the dialog as 0. The completion dialog opens only after the
    // win animation ends.
    private fun showYouWonMessage(gems: Long?){
        youWonIv.gone()
        setViewsVisible(youWonMainLayout, youWonYouGotItIv)
        appsFlyerEvent(this, "af_tutorial_completion", null)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.message_you_won)!!
        val listener = AnimListener()
        listener.onAnimationEnd {
            youWonYouGotItIv.gone()
            tutorialCompletedDialog.show(gems ?: 0)
        }
        animation.setAnimationListener(listener)
        youWonMainLayout.startAnimation(animation)
    }

    private fun showMessageYouEarnedBonus() {
        messageYouEarnedBonusMainConstraint.visible()

        // Same pattern as the other overlays: the hint appears and the layout becomes tappable
        // 2500 ms after the fade-in starts.
        handlerUi.postDelayed({
            messageYouEarnedBonusTapToContinueIv.visible()
            messageYouEarnedBonusTapToContinueIv.startAnimation(fadeInAnimation)
            enable(messageYouEarnedBonusMainConstraint)
        }, 2500)

        messageYouEarnedBonusMainConstraint.startAnimation(fadeInAnimation)
    }

    // Pauses the game clock until the overlay is tapped. The Magic and Free Ace overlays wait 2500
    // ms before accepting taps; the Pluck and X-ray overlays wait 2000 ms.
    private fun showMagicDescription() {
        magicDescriptionShowed = true
        setViewsVisible(letsTryMagicIv, letsTryMagicDescriptionIv, letsTryMainLayout)
        tutorialGameView.timePaused = true

        handlerUi.postDelayed({
            letsTryTapToContinueIv.visible()
            letsTryTapToContinueIv.startAnimation(fadeInAnimation)
            enable(letsTryMainLayout)
        }, 2500)

        letsTryMainLayout.startAnimation(fadeInAnimation)
    }

    private fun showFreeAceDescription() {
        setViewsVisible(letsTryFreeAceIv, letsTryFreeAceDescriptionIv, letsTryMainLayout)
        tutorialGameView.timePaused = true

        handlerUi.postDelayed({
            letsTryTapToContinueIv.visible()
            letsTryTapToContinueIv.startAnimation(fadeInAnimation)
            enable(letsTryMainLayout)
        }, 2500)

        letsTryMainLayout.startAnimation(fadeInAnimation)
    }

    private fun showPluckDescription() {
        setViewsVisible(letsTryPluckIv, letsTryPluckDescriptionIv, letsTryMainLayout)
        tutorialGameView.timePaused = true

        handlerUi.postDelayed({
            letsTryTapToContinueIv.visible()
            letsTryTapToContinueIv.startAnimation(fadeInAnimation)
            enable(letsTryMainLayout)
        }, 2000)

        letsTryMainLayout.startAnimation(fadeInAnimation)
    }

    private fun showXRayDescription() {
        setViewsVisible(letsTryXRayIv, letsTryXRayDescriptionIv, letsTryMainLayout)
        tutorialGameView.timePaused = true

        handlerUi.postDelayed({
            letsTryTapToContinueIv.visible()
            letsTryTapToContinueIv.startAnimation(fadeInAnimation)
            enable(letsTryMainLayout)
        }, 2000)

        letsTryMainLayout.startAnimation(fadeInAnimation)
    }

    private fun hideMessageWithFadeOutAnimation(view:ConstraintLayout){
        // Disabled first so repeated taps during the fade cannot start it again. fillAfter is
        // false and the view is set to gone at the end, so it does not stay faded but visible.
        disable(view)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)!!
        animation.fillAfter = false
        val listener = AnimListener()
        listener.onAnimationEnd {
            view.gone()
        }
        animation.setAnimationListener(listener)
        view.startAnimation(animation)
    }

    override fun showNoticeMessage(noticeItem: NoticeItem) {
        // Only one notice shows at a time; the queue's first element is removed only when it is
        // actually shown.
        if (!noticeMessage.visibility) {
            noticeMessage.show(noticeItem)
            NoticeController.deleteFirstElement()
        }
    }

    override fun onStart() {
        super.onStart()
        tutorialGameView.onStart()
        // The view starts paused. If no save can be restored, a new tutorial game starts with the
        // timer highlighted; that highlight is cleared after the clock overlay is tapped.
        tutorialGameView.paused = true

        if (!tutorialGameView.loadSave(Rules.TUTORIAL, gameViewAction)) {
            tutorialGameView.showShadowTimer = true
            tutorialGameView.initGame(Rules.TUTORIAL, gameViewAction, false)
        }
    }

    override fun onResume() {
        super.onResume()
        tutorialGameView.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Cancels any pending opponent placement so it cannot run while the activity is stopped.
        handler.removeCallbacks(opponentCardPlaceRunnable)
        tutorialGameView.onStop()
    }

    // When a network is available, the current action is sent. Whatever the reply, the tutorial is
    // then saved as skipped and the city opens immediately, without waiting for the notification
    // animation.
    override fun onBackPressed() {
        if (isNetworkConnected(applicationContext)) {
            val tutorialMessage = MessageHelper.getTutorialMessage(tutorialAction)
            sendSocketMessage(14,
                    object : NotificationDialog.OnAnimationEndListener{
                        override fun onAnimationEnd() {
                            finish()
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                        }
                    }, gson.toJson(tutorialMessage))
        }
        UserData.setTutorialComplete(this, true)
        UserData.saveTutorialAction(this, "skip")

        openCityActivity()
    }

    private fun handleTutorialMessage(message: Message) {
        // message.data is cast to JsonElement, and Gson then parses it as Tutorial; player data
        // from the reply is stored through realm.
        val tutorial = gson.fromJson(message.data as JsonElement, Tutorial::class.java)

        tutorial.player?.let{
            UserData.updateUserData(it, this, realm)
        }

        // Only after a "finish" does the reply patch the saved game status for PostGameActivity.
        // Any other action sends the player to the city screen.
        if (tutorialAction == "finish"){
            val tutorialDataObject = UserData.getTutorialGameStatus(this)
            val end = tutorialDataObject?.end
            if (end != null){
                // The reward is set only when an end record exists. The chips bet and the fields
                // after it use safe calls, so a missing status is skipped without error.
                end.reward?.playerReward = tutorial.reward
            }
            end?.bet = tutorial.reward?.chips
            tutorialDataObject?.end = end
            tutorialDataObject?.target = "Paris"
            tutorialDataObject?.gid = "Tutorial"
            // Time left in seconds out of 90. For example, time = 25000 gives 90 - 25 = 65.
            tutorialDataObject?.end?.time = (90 - time / 1000).toLong()
            tutorialDataObject?.start = 0

            if (tutorialDataObject != null) {
                UserData.save1VSGameStatus(tutorialDataObject, this)
            }

            val gems = tutorial.bonus?.gems

            // Posted to handlerUi so the win animation runs on the handler's thread rather than
            // the calling one.
            handlerUi.post {
                showYouWonMessage(gems)
            }
        } else {
            openCityActivity()
        }
    }

    override fun handleMessage(message: Message, connectionMode: Int) {
        if (message.error != null) {
            // Handles errors by event. For SignIn, code 248 stops the socket and opens login, 166
            // shows the maintenance dialog and then logs out, and any other code clears the stored
            // auth and user data before opening login. For SignOut, codes 208 and 50 show a
            // disconnect dialog and log out, and other codes do nothing. An error on any other
            // event ends the tutorial.
            when (message.event) {
                "SignIn" ->
                    when (message.error?.code) {
                        248 -> {
                            stopSocketConnection()
                            startLoginActivity(true)
                        }
                        166 -> {
                            needOffline = false
                            handlerUi.post {
                                notificationDialog.show(resources.getString(R.string.error),
                                        resources.getString(R.string.server_on_maintenance), 1,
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
                            finish()
                        }
                    }
                "SignOut" ->
                    when (message.error?.code) {
                        208 -> {
                            needOffline = false
                            handlerUi.post {
                                notificationDialog.show(
                                        getString(R.string.disconnected),
                                        getString(R.string.logged_on_another_device), 1,
                                        object : NotificationDialog.OnAnimationEndListener {
                                            override fun onAnimationEnd() {
                                                logOut()
                                            }
                                        })
                            }
                        }
                        50 -> {
                            needOffline = false
                            handlerUi.post {
                                notificationDialog.show(
                                        getString(R.string.disconnected),
                                        getString(R.string.server_was_restarted), 1,
                                        object : NotificationDialog.OnAnimationEndListener {
                                            override fun onAnimationEnd() {
                                                logOut()
                                            }
                                        })
                            }
                        }
                    }
                else -> finishTutorial()
            }
        } else if (message.data != null) {
            // A message with data but no error is handled only for SignOut and Tutorial events. A
            // message with neither error nor data is ignored.
            when (message.event) {
                "SignOut" -> onSignOut(message)
                "Tutorial" -> handleTutorialMessage(message)
            }
        }
    }

    override fun handleError(errorCode: Int, connectionMode: Int) {
        // Errors are ignored while the activity is not visible. Codes 3 and 4 switch to offline
        // mode, and only code 4 also starts a silent reconnect with argument 15.
        if (!activityVisible) {
            return
        }
        if (errorCode == 3 || errorCode == 4) {
            changeToOffline()
        }
        if (errorCode == 4) {
            startSocketConnectionSilent(15)
        }
    }

}
