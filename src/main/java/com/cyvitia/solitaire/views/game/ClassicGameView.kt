/*
 * Runs the single-player classic game board: it builds the drawing helper and the Rules object,
 * paints the board and the overlays on each frame, keeps the game clock, undoes moves and saves or
 * restores a game. initGame or loadSave must run first, because they set drawHelper, rules,
 * cardPlaces and movings, which every other method reads. The same movings list and log are passed
 * to Rules.createRules, so the rules and this view share one move history. onDraw redraws the
 * static board into the helper's background canvas only in some modes, then paints animations over
 * it and finally lets the rules handle queued events.
 */
package com.cyvitia.solitaire.views.game

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.model.Card
import com.cyvitia.solitaire.model.Deck
import com.cyvitia.solitaire.model.GameState
import com.cyvitia.solitaire.model.Moving
import com.cyvitia.solitaire.model.Rules
import com.cyvitia.solitaire.model.animation.RightLeftButtonAnimation
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.TimerButton
import com.cyvitia.solitaire.model.interfaces.OnGameViewAction
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.StepReply
import java.util.ArrayList

class ClassicGameView : GameView {

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	/**
	 * Sets timePaused with startTime at 0, so the clock stays stopped until something unpauses it;
	 * updateTime then takes the first tick as time zero.
	 */
	override fun initGame(type: Int, onGameViewAction: OnGameViewAction?, replay: Boolean) {
		isFocusable = true
		isFocusableInTouchMode = true
		requestFocus()
		changeMode(1)
		gameType = type
		val context = context
		drawHelper = DrawHelper(context, Proportions.width, Proportions.height)
		drawHelper.setBoardBitmap(R.drawable.singapore_back)
		cardAnimation.setBottomPlace(Proportions.magicHeight.toFloat())
		Card.setConstantSizes()
		rules = Rules.createRules(
			type,
			context,
			this,
			movings,
			log,
			cardAnimation,
			cardHintAnimation,
			cardGlovingAnimation,
			starsAnimation,
			replay,
			null
		)
		cardHintAnimation.setRules(rules)
		// The list is cleared after Rules already holds it, so the rules start from an empty
		// history without swapping out the shared reference.
		movings!!.clear()
		cardPlaces = rules?.cardPlaces!!
		cardPlacesRival = rules?.cardPlacesRival!!
		// A width of 1 or less means the screen is not measured yet, so resizing the layout is
		// skipped.
		if (drawHelper.screenWidth > 1) {
			rules?.resize(drawHelper.screenWidth, drawHelper.screenHeight)
			refresh()
		}
		drawElements(gameType)
		paused = false
		startTime = 0L
		elapsed = 0
		timePaused = true
		this.onGameViewAction = onGameViewAction
		// rules.tap runs 500 ms later on the looper of the calling thread.
		Handler().postDelayed({ rules?.tap() }, 500)
	}

	/**
	 * The layers are painted in this order: background, timer, stars, glow, side-button animation
	 * and scale animation, then one mode-specific layer. Later layers cover earlier ones.
	 */
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		if (mode == 1 || mode == 9 || mode == 10) {
			drawBoard()
		}
		drawHelper.drawBackgroundLast(canvas)
		drawHelper.drawTime(canvas, elapsed)
		starsAnimation.draw(drawHelper, canvas)
		rules?.let { cardGlovingAnimation.draw(drawHelper, canvas, it.flipsCount) }
		rightLeftButtonAnimation.draw(drawHelper, canvas)
		cardScaleAnimation.draw(drawHelper, canvas)
		if (mode != 8) {
			when (mode) {
				2 -> cardsMoving.draw(drawHelper, canvas)
				3 -> cardAnimation.draw(drawHelper, canvas)
				4 -> buttonAnimation.draw(drawHelper, canvas)
				5 -> cardHintAnimation.draw(drawHelper, canvas)
				else -> {}
			}
		} else {
			drawArrows(canvas)
		}
		// Events are handled after painting, so their effects show up on the next frame.
		rules?.handleEvents()
	}

	/**
	 * Elapsed time comes from uptimeMillis, while the remaining bet time comes from the wall
	 * clock. For example, with lengthTime 60000 and startTimeBet 1000 ms ago, remain becomes
	 * 59000.
	 */
	override fun updateTime() {
		var remainTime = 0
		if (!timePaused) {
			startTime = if (startTime == 0L) SystemClock.uptimeMillis() else startTime
			val elapsedTime = (SystemClock.uptimeMillis() - startTime).toInt()
			val wasSecondOld = elapsed / 1000
			val wasSecondNew = elapsedTime / 1000
			// A redraw is requested only when the whole-second count rises, for example when
			// elapsed goes from 1999 to 2001, which moves the count from 1 to 2.
			if (wasSecondNew > wasSecondOld) {
				refresh()
			}
			remainTime = (lengthTime - (System.currentTimeMillis() - startTimeBet)).toInt()
			if (remainTime < 0)
				remainTime = 0
			// onTimeOver fires on every tick in which a bet timer was started and has run out. It
			// can therefore fire repeatedly.
			if (startTimeBet > 0 && remainTime <= 0) {
				if (onGameViewAction != null)
					onGameViewAction!!.onTimeOver()
			}
			remain = remainTime
			elapsed = elapsedTime
		}
	}

	/**
	 * If the helper has no background canvas, nothing is drawn at all. The back button is left out
	 * while its side animation runs, and the menu button is left out in mode 4.
	 */
	override fun drawBoard() {
		val canvas = drawHelper.backGroundCanvas
		if (canvas != null) {
			drawHelper.drawBackground(canvas)
		}
		for (cardPlace in cardPlaces) {
			if (canvas != null) {
				cardPlace.draw(drawHelper, canvas, true)
			}
		}
		if (!rightLeftButtonAnimation.isButtonAnimate(RightLeftButtonAnimation.BACK_BUTTON) && canvas != null)
			BackButton.draw(drawHelper, canvas, isBackButtonTap)
		if (canvas != null)
			HintButton.draw(drawHelper, canvas, isHintButtonTap)
		if (canvas != null)
			StepCountButton.draw(drawHelper, canvas)
		if (canvas != null)
			FlipsCountButton.draw(drawHelper, canvas)
		if (canvas != null)
			TimerButton.draw(drawHelper, canvas)
		if (mode != 4 && canvas != null)
			MenuButton.draw(drawHelper, canvas)
	}

	/**
	 * The type argument is not used. The classic layout is always prepared.
	 */
	override fun drawElements(type: Int) {
		drawHelper.drawCards()
		drawHelper.drawStaticClassicBoard(cardPlaces)
		drawHelper.drawClassicButtons()
		drawHelper.drawRectFs()
	}

	/**
	 * Event handling is blocked during the undo, and its earlier value is restored afterwards. An
	 * undo counts as a step, so stepCount goes up.
	 */
	override fun undo() {
		val ignore = rules?.ignoreEvents
		rules?.ignoreEvents = true
		cardsMoving.release()
		if (movings!!.size > 0) {
			SoundPoolManager.playSound(context, R.raw.press_button)
			StepCountButton.stepCount += 1
			// The entry at index 0 is the one undone.
			val moving = movings!!.removeAt(0)
			val count = moving.count
			val endPlace = moving.endPlace
			// If the target place holds fewer cards than the move carried (for example, 3 moved
			// onto a place now holding 2), the history no longer matches the board, so it is
			// dropped entirely.
			if (count <= cardPlaces[endPlace].cardCount) {
				undoMoving(moving)
			} else
				movings!!.clear()
		} else if (!rightLeftButtonAnimation.isAnimate) {
			SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
			rightLeftButtonAnimation.startBackButtonAnimation()
		}
		if (ignore != null) {
			rules?.ignoreEvents = ignore
		}
	}

	/**
	 * Cards from all places are flattened in place order into values and suits, with l running
	 * across places. For example, counts [2,1] put place 0 in slots 0–1 and place 1 in slot 2.
	 * cardCount is stored so the saved data can be split back into places. The total must not
	 * exceed rules.cardCount.
	 */
	override fun saveGame() {
		timePaused = true
		if (rules != null) {
			val cardCount = IntArray(cardPlaces.size)
			val hidCount = IntArray(cardPlaces.size)
			val spaces = FloatArray(cardPlaces.size)
			val values = rules?.cardCount?.let { IntArray(it) }
			val suits = rules?.cardCount?.let { IntArray(it) }
			val i = cardPlaces.size
			var l = 0
			for (n in 0 until i) {
				cardCount[n] = cardPlaces[n].cardCount
				hidCount[n] = cardPlaces[n].hiddenCardCount
				spaces[n] = cardPlaces[n].spacing
				val cards: Array<Card?>? = cardPlaces[n].cards
				var k = 0
				while (k < cardCount[n]) {
					if (values != null) {
						values[l] = cards!![k]!!.value
					}
					if (suits != null) {
						suits[l] = cards?.get(k)!!.suit
					}
					k++
					l++
				}
			}
			val gameState = GameState()
			gameState.cardCount = cardCount
			gameState.hiddenCount = hidCount
			gameState.spaces = spaces
			gameState.value = values
			gameState.suit = suits
			gameState.elapsed = elapsed
			gameState.stepCount = StepCountButton.stepCount
			gameState.reDealCount = FlipsCountButton.flipsCount
			gameState.hintCount = HintButton.hintCount
			gameState.movings = movings
			gameState.saveCards = Deck.saveCards
			gameState.gameType = gameType
			gameState.log = log
			// The GameState is always built, but it is written to storage only when needSave is
			// set.
			if (needSave) {
				UserData.saveClassicGame(context, gameState)
			}
		}
	}

	override fun loadSave(gameType: Int, onGameViewAction: OnGameViewAction?): Boolean {
		this.gameType = gameType
		val savedGame = UserData.getClassicSavedGame(context)
		if (savedGame != null) {
			// The save is restored only if the deck is empty or holds at least 52 cards. Otherwise
			// the method returns false.
			if (Deck.isEmpty() || Deck.cardCount >= 52) {
				this.onGameViewAction = onGameViewAction
				drawHelper = DrawHelper(context, Proportions.width, Proportions.height)
				drawHelper.setBoardBitmap(R.drawable.singapore_back)
				log = if (savedGame.log == null) ArrayList() else savedGame.log!!
				// Rules are rebuilt only when the save has a move list. Otherwise the previous
				// rules object stays in place.
				savedGame.movings?.let {
					rules = Rules.createRules(
						gameType,
						context,
						this,
						it,
						log,
						cardAnimation,
						cardHintAnimation,
						cardGlovingAnimation,
						starsAnimation,
						false,
						savedGame
					)
				}
				cardHintAnimation.setRules(rules)
				movings = savedGame.movings as MutableList<Moving>
				cardPlaces = rules?.cardPlaces!!
				StepCountButton.stepCount = savedGame.stepCount
				FlipsCountButton.flipsCount = savedGame.reDealCount
				HintButton.hintCount = savedGame.hintCount
				if (drawHelper.screenWidth > 1) {
					rules?.resize(drawHelper.screenWidth, drawHelper.screenHeight)
					refresh()
				}
				cardAnimation.setBottomPlace(Proportions.magicHeight.toFloat())
				drawElements(gameType)
				elapsed = savedGame.elapsed
				// The clock start is moved back by the saved time. For example, with elapsed
				// 90000, startTime becomes now − 90000, so the clock resumes near 90 s, and unlike
				// initGame it runs immediately.
				startTime = SystemClock.uptimeMillis() - elapsed
				timePaused = false
				paused = false
				return true
			}
			return false
		}
		return false
	}

	/**
	 * The power-up and versus hooks below do nothing in this mode.
	 */
	override fun flipPowerUpOnClick() {}

	override fun magnetPowerUpOnClick() {}

	override fun freeAcePowerUpOnClick() {}

	override fun magicPowerUpOnClick() {}

	override fun xRayPowerUpOnClick() {}

	override fun pluckPowerUpAfterClick(isPlay: Boolean) {}

	override fun xRayPowerUpAfterClick(wasNextCardKing: Boolean) {}

	override fun performXRayMode(x: Float, y: Float) {}

	override fun performMagic1VS1Click(stepReply: StepReply) {}

	override fun saveGameStat() {}
}
