package com.cyvitia.solitaire.model

import android.content.Context
import com.cyvitia.solitaire.model.animation.CardAnimation
import com.cyvitia.solitaire.model.animation.CardGlovingAnimation
import com.cyvitia.solitaire.model.animation.CardHintAnimation
import com.cyvitia.solitaire.model.animation.StarsAnimation
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.views.game.GameView

abstract class Rules {
    /**
     * One of the game type constants in the companion object.
     */
    var type: Int = 0

    var gameView: GameView? = null

    protected var cardPlacesCount: Int = 0

    lateinit var cardPlaces: Array<CardPlace>

    lateinit var cardPlacesRival: Array<CardPlace>

    internal lateinit var context: Context

    var cardCount: Int = 0

    var cardAnimation: CardAnimation? = null

    var cardHintAnimation: CardHintAnimation? = null

    var cardGlovingAnimation: CardGlovingAnimation? = null

    lateinit var starsAnimation: StarsAnimation

    var ignoreEvents: Boolean = false

    private var eventPoster: EventPoster? = null

    private var won: Boolean = false

    protected var width: Int = 0

    lateinit var log: List<Step>

    protected var height: Int = 0

    /**
     * Starts at minus one.
     */
    var flipsCount: Int = -1

    var gems: Long = 0

    var magic: Long = 0

    var flipPrice: Int = 0

    var freeAcePrice: Int = 0

    var magnetPrice: Int = 0

    var xRayPrice: Int = 0

    var pluckPrice: Int = 0

    var magicPrice: Int = 0

    var tutorialLog: List<Step>? = null

    var cardBet: Int = 0

    lateinit var movings: MutableList<Moving>

    fun handleEvents() {
        // The loop stops as soon as ignoreEvents is set, so queued events stay pending until it is
        // cleared; a null poster makes the cast fail rather than end the loop.
        while (!ignoreEvents && eventPoster?.hasEvent() as Boolean) {
            (eventPoster as EventPoster).handleEvent()
        }
    }

    protected fun signalWin() {
        // Won is set before the view is told, so state is correct even when no view is attached.
        won = true
        if (gameView != null) {
            gameView?.displayWin()
        }
    }

    abstract fun init(replay: Boolean, gameState: GameState?)

    abstract fun resize(width: Int, height: Int)

    abstract fun tap()

    abstract fun eventProcess(event: Int, cardPlace: CardPlace, card: Card)

    abstract fun eventProcess(event: Int, cardPlace: CardPlace)

    abstract fun eventProcess(event: Int)

    protected fun showBoom() {
        gameView?.showBoom()
    }

    /**
     * Events raised while ignoreEvents is true are dropped, not queued, and the view is not
     * refreshed for them.
     */
    fun eventAlert(event: Int) {
        if (!ignoreEvents) {
            eventPoster?.postEvent(event)
            gameView?.refresh()
        }
    }

    fun eventAlert(event: Int, cardPlace: CardPlace) {
        if (!ignoreEvents) {
            eventPoster?.postEvent(event, cardPlace)
            gameView?.refresh()
        }
    }

    fun eventAlert(event: Int, cardPlace: CardPlace?, card: Card) {
        if (!ignoreEvents) {
            eventPoster?.postEvent(event, cardPlace, card)
            gameView?.refresh()
        }
    }

    fun clearEvent() {
        eventPoster?.clearEvent()
    }

    fun setEventPoster(eventPoster: EventPoster) {
        this.eventPoster = eventPoster
    }

    fun isIgnoreEvents(): Boolean {
        return ignoreEvents
    }

    open fun removeStep() {
    }

    open fun checkHint(): Boolean {
        return true
    }

    open fun tryToMagnet(): Boolean {
        return false
    }

    open fun getTopFoundationCards(): List<Layout>? {
        return null
    }

    open fun startEndAnimation() {

    }

    open fun isStepEnabled(step: Step): Boolean {
        return true
    }

    open fun isPowerUpEnabled(powerUp: Int): Boolean {
        return true
    }

    open fun isCardEnabled(cardIdx: Int): Boolean {
        return true
    }

    companion object {

        const val EVENT_INVALID: Int = -1
        const val CLASSIC: Int = 0
        const val VEGAS: Int = 1
        const val ONE_VS_ONE: Int = 2
        const val TUTORIAL: Int = 3
        const val VEGAS_ONLINE: Int = 4
        const val CLASSIC_ONLINE: Int = 5

        const val EVENT_DEAL: Int = 1
        const val EVENT_STACK_ADD: Int = 2
        const val EVENT_DIST_ANIMATION: Int = 7
        const val EVENT_DEAL_CARD_ADD: Int = 8
        const val EVENT_FOUND_CARD_ADD: Int = 9
        const val EVENT_OPPONENT_CARD_ADD: Int = 10
        const val EVENT_HINT_TAP: Int = 11
        const val EVENT_HINT_ADD: Int = 12
        const val EVENT_FREE_ACE: Int = 13
        const val EVENT_MAGIC: Int = 14

        /**
         * Returns null for VEGAS and any unlisted type. All shared state is assigned before init
         * runs, since init may rely on context, movings, log and the animations.
         */
        fun createRules(type: Int, context: Context, gameView: GameView, movings: List<Moving>, log: List<Step>, cardAnimation: CardAnimation, cardHintAnimation: CardHintAnimation, cardGlovingAnimation: CardGlovingAnimation, starsAnimation: StarsAnimation, replay: Boolean, gameState: GameState?): Rules? {
            var rules: Rules? = null
            if (type == CLASSIC) {
                rules = RulesClassic()
            } else if (type == ONE_VS_ONE) {
                rules = Rules1VS1()
            } else if (type == TUTORIAL) {
                rules = RulesTutorial()
            } else if (type == CLASSIC_ONLINE) {
                rules = RulesClassicOnline()
            } else if (type == VEGAS_ONLINE) {
                rules = RulesVegasOnline()
            }

            if (rules != null) {
                rules.type = type
                rules.context = context
                rules.gameView = gameView
                // The list is cast, not copied, so rules and the caller share the same moves list;
                // it must really be mutable or the cast fails.
                rules.movings = movings as MutableList<Moving>
                rules.log = log
                rules.cardAnimation = cardAnimation
                rules.cardHintAnimation = cardHintAnimation
                rules.cardGlovingAnimation = cardGlovingAnimation
                rules.starsAnimation = starsAnimation
                // The poster is given this rules object, so events it handles are dispatched back
                // to the same instance.
                rules.setEventPoster(EventPoster(rules))

                // Init goes last so that every lateinit field above is set by the time the
                // subclass reads it.
                rules.init(replay, gameState)
            }

            return rules
        }
    }
}
