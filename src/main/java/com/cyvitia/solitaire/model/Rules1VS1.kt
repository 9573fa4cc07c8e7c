/*
 * Implements the one-versus-one solitaire rules over thirteen own card places: place 0 is the
 * stock, 1 the waste, 2–5 the foundations and 6–12 the seven columns, plus four rival places drawn
 * at the top right. init reads the stored city settings, builds the places and then either
 * restores a saved GameState or fills the stock with 24 cards from the server layout. resize must
 * run after init because it positions the places that setupPlaces creates. Play is driven by
 * numbered events arriving at the three eventProcess overloads, which deal cards, update win
 * chips, run the magnet and end animations and log moves. Hint checking and hint animation share
 * the hint cursor fields, so repeated hint requests step through successive moves.
 */
package com.cyvitia.solitaire.model

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.model.adapter.CardAdapter
import com.cyvitia.solitaire.model.buttons.AvatarOpponentButton
import com.cyvitia.solitaire.model.buttons.AvatarOwnButton
import com.cyvitia.solitaire.model.buttons.BackButton
import com.cyvitia.solitaire.model.buttons.ChatButton
import com.cyvitia.solitaire.model.buttons.EndGameButton
import com.cyvitia.solitaire.model.buttons.FlipButton
import com.cyvitia.solitaire.model.buttons.FlipsCountButton
import com.cyvitia.solitaire.model.buttons.FreeAceButton
import com.cyvitia.solitaire.model.buttons.HintButton
import com.cyvitia.solitaire.model.buttons.MagicButton
import com.cyvitia.solitaire.model.buttons.MagnetButton
import com.cyvitia.solitaire.model.buttons.MenuButton
import com.cyvitia.solitaire.model.buttons.PluckButton
import com.cyvitia.solitaire.model.buttons.StepCountButton
import com.cyvitia.solitaire.model.buttons.WinChipsText
import com.cyvitia.solitaire.model.buttons.XrayButton
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Layout
import com.cyvitia.solitaire.socket.bean.general.Step
import com.cyvitia.solitaire.socket.helpers.LogHelper
import timber.log.Timber

/**
 * Class that holds the rules of the one-versus-one game.
 */
class Rules1VS1 : Rules() {
	/**
	 * True only when the settings give a draw count of exactly 3; event 1 then moves up to three
	 * stock cards to the waste at once.
	 */
	private var drawThree = false

	/**
	 * Reset to 0 by tap and incremented for each card that event 7 animates; because tap zeroes it
	 * first, tap always targets place 6.
	 */
	private var tapIndex = 0
	/**
	 * Set by isWin and never cleared here; once it is true, the event 2 branch no longer starts
	 * the end animation.
	 */
	private var allRevealed = false

	/**
	 * Scratch stack of card copies for the move being tested; it is released before each candidate
	 * so it only holds that move's cards.
	 */
	private lateinit var hintMoves: CardsMovingHint

	/**
	 * Hint cursors for resuming the search: the column index, source index and waste column index
	 * run over the columns 0..6, the foundation index over 0..3, and the visible count is the run
	 * length last shown. checkHint and event 11 reset all of them to 0.
	 */
	private var hintColumnIndex = 0
	private var hintSourceIndex = 0
	private var hintTargetIndex = 0
	private var hintWasteColumnIndex = 0
	private var hintFoundationIndex = 0
	private var hintVisibleCount = 0

	/**
	 * Start and end place of the newest moving, or -1 when none has been recorded;
	 * shouldAnimateStars skips the stars when the newest moving repeats this pair.
	 */
	private var lastMoveStart = -1
	private var lastMoveEnd = -1

	/**
	 * foundationCardCount is the total number of cards in places 2–5, kept up to date by
	 * updateWinChips.
	 */
	private var drawCount = 0
	private var foundationCardCount = 0

	/**
	 * Copied into each foundation's isBlocked when setupPlaces creates it, so loadTargetSettings
	 * has to run before setupPlaces.
	 */
	private var blocked = false
	/**
	 * Once set it stays true for the rest of the game; while it is true the magnet is skipped.
	 */
	private var endAnimationStarted = false

	/**
	 * Initialization of objects you need to play the game.
	 *
	 * @param gameState Saved state to restore, or null to start from the server layout.
	 */
	override fun init(replay: Boolean, gameState: GameState?) {
		// Runs first so that blocked, flips and draw are known before the places are created.
		loadTargetSettings()

		hintMoves = CardsMovingHint()

		setupPlaces()

		if (gameState != null) {
			restoreState(gameState)
		} else {
			// Without a saved state, the stored game status must contain a layout; each !! throws
			// if any level of it is missing.
			val status = UserData.get1VS1GameStatus(context)!!.status!!.layout!!

			// Only a start layout is dealt: the deck is filled from the server and its first 24
			// pops go to the stock. Any other layout leaves every place empty.
			if (Deck.isStartLayout(status)) {
				Deck.initFromServer(status)

				for (i in 0..23) {
					cardPlaces[0].addCard(Deck.popCard()!!)
				}
			}
		}
	}

	/**
	 * Setting the position and size of objects.
	 *
	 * @param width  Screen width.
	 * @param height Screen height.
	 */
	override fun resize(width: Int, height: Int) {
		this.width = width
		this.height = height

		// Ten card widths and eleven equal gaps fill the screen width; for example, a width of
		// 1100 with Card.WIDTH 100 gives (1100-1000)/11 = 9.
		val cardMargin = (Proportions.width - Card.WIDTH * 10) / 11
		val topScreenSpace = Proportions.topScreenSpace
		val yCardBase = Proportions.cardsRowSpace1VS1

		// The stock takes the tenth slot, the waste sits near the eighth slot shifted by a third
		// of a card, and the columns take slots 1–7. All three share the row one card height below
		// the top space.
		run {
			// Hidden cards
			cardPlaces[0].setPosition(
				(cardMargin * 10 + Card.WIDTH * 9).toFloat(),
				(yCardBase + topScreenSpace + Card.HEIGHT).toFloat()
			)

			// Card place for sended card
			cardPlaces[1].setPosition(
				(cardMargin * 8 + Card.WIDTH * 7 + Card.WIDTH / 3).toFloat(),
				(yCardBase + topScreenSpace + Card.HEIGHT).toFloat()
			)

			// Card place for win cards
			for (i in 0..3) {
				// Foundation i starts after the own avatar: x = avatar width + (i+1) margins + i
				// small widths, so i = 2 gives avatar + 3 margins + 2 small widths.
				cardPlaces[2 + i].setPosition(
					(Proportions.ringAvatarWidth + (i + 1) * cardMargin + Card.WIDTH_SMALL * i).toFloat(),
					topScreenSpace.toFloat()
				)
			}

			// Cards places
			for (i in 0..6) {
				cardPlaces[6 + i].setPosition(
					((i + 1) * cardMargin + Card.WIDTH * i).toFloat(),
					(yCardBase + topScreenSpace + Card.HEIGHT).toFloat()
				)
			}
		}

		run {
			// Card place for win cards opponent
			var startX = Proportions.width - Proportions.ringAvatarWidth -
					cardMargin * 5 - Card.WIDTH_SMALL * 4

			for (i in 0..3) {
				cardPlacesRival[i].setPosition(
					(startX + (i + 1) * cardMargin + Card.WIDTH_SMALL * i).toFloat(),
					topScreenSpace.toFloat()
				)
			}
		}

		// Buttons
		BackButton.setSize(Proportions.backWidth, Proportions.backHeight)

		// Half of the height left below the stock row after two power-up heights and the back
		// button height, offset from the bottom of that row. It reads cardPlaces[0].y, so the
		// place positions must be set above this line.
		var panelY = (Proportions.height - Proportions.powerUpHeight - cardPlaces[0].y - Card.HEIGHT -
				Proportions.powerUpHeight - Proportions.backHeight) / 2f +
				cardPlaces[0].y + Card.HEIGHT

		run {
			BackButton.setPosition((Proportions.width - Proportions.hintWidth - Proportions.backWidth -
					(Proportions.powerUpWidth - Proportions.backWidth * 2) / 2).toFloat() - cardMargin / 2,
				panelY + Proportions.powerUpHeight.toFloat() + Proportions.powerUpBottom)
		}

		run {
			panelY = (Proportions.height - Proportions.powerUpHeight - cardPlaces[0].y - Card.HEIGHT -
					Proportions.powerUpHeight - Proportions.backHeight) / 2f +
					cardPlaces[0].y + Card.HEIGHT

			// Zero size at the origin, so the end-game button takes no space in this mode.
			EndGameButton.setSize(0, 0)
			EndGameButton.setPosition(0f, 0f)
		}

		run {
			HintButton.setSize(Proportions.hintWidth, Proportions.hintHeight)
			// Same row as the back button, which sits one back width further left.
			HintButton.setPosition((Proportions.width - Proportions.hintWidth -
					(Proportions.powerUpWidth - Proportions.backWidth * 2) / 2).toFloat() - cardMargin / 2,
				panelY + Proportions.powerUpHeight.toFloat() + Proportions.powerUpBottom)
		}

		run {
			// Recomputes the same gap value plus powerUpBottom, so the magic button sits above the
			// hint and back row at the right edge.
			panelY = (Proportions.height - Proportions.powerUpHeight - cardPlaces[0].y - Card.HEIGHT -
					Proportions.powerUpHeight - Proportions.backHeight) / 2f +
					cardPlaces[0].y + Card.HEIGHT + Proportions.powerUpBottom

			MagicButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
			MagicButton.setPosition((Proportions.width - Proportions.powerUpWidth).toFloat() -
					cardMargin / 2, panelY)
		}

		// Menu
		run {
			MenuButton.setSize(Proportions.menuWidth, Proportions.menuHeight)
			MenuButton.setPosition(0f, (Proportions.height - Proportions.menuHeight).toFloat())
		}

		// Chat
		run {
			ChatButton.setSize(Proportions.chatBtnWidth, Proportions.chatBtnHeight)
			ChatButton.setPosition(0f, (Proportions.height - Proportions.chatBtnHeight).toFloat())
		}

		// Power ups
		run {
			// Each bottom power-up sits at the right edge minus two balance places, k power-up
			// widths and the left margin. Flip uses k = 5 and Pluck uses k = 1, so they line up as
			// Flip, FreeAce, Magnet, Xray, Pluck.
			panelY = (Proportions.height - Proportions.powerUpHeight).toFloat()

			FlipButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
			FlipButton.setPosition((Proportions.width - Proportions.balancePlaceWidth * 2 -
					Proportions.powerUpWidth * 5 - Proportions.gameLeftMargin).toFloat(),
				panelY + Proportions.powerUpBottom)
		}

		run {
			panelY = (Proportions.height - Proportions.powerUpHeight).toFloat()

			FreeAceButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
			FreeAceButton.setPosition((Proportions.width - Proportions.balancePlaceWidth * 2 -
					Proportions.powerUpWidth * 4 - Proportions.gameLeftMargin).toFloat(),
				panelY + Proportions.powerUpBottom)
		}

		run {
			panelY = (Proportions.height - Proportions.powerUpHeight).toFloat()

			MagnetButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
			MagnetButton.setPosition((Proportions.width - Proportions.balancePlaceWidth * 2 -
					Proportions.powerUpWidth * 3 - Proportions.gameLeftMargin).toFloat(),
				panelY + Proportions.powerUpBottom)
		}

		run {
			panelY = (Proportions.height - Proportions.powerUpHeight).toFloat()

			XrayButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
			XrayButton.setPosition((Proportions.width - Proportions.balancePlaceWidth * 2 -
					Proportions.powerUpWidth * 2 - Proportions.gameLeftMargin).toFloat(),
				panelY + Proportions.powerUpBottom)
		}

		run {
			panelY = (Proportions.height - Proportions.powerUpHeight).toFloat()

			PluckButton.setSize(Proportions.powerUpWidth, Proportions.powerUpHeight)
			PluckButton.setPosition((Proportions.width - Proportions.balancePlaceWidth * 2 -
					Proportions.powerUpWidth * 1 - Proportions.gameLeftMargin).toFloat(),
				panelY + Proportions.powerUpBottom)
		}

		// Avatars
		run {
			AvatarOwnButton.setSize(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
			AvatarOwnButton.setPosition(0f, 0f)

			AvatarOpponentButton.setSize(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight)
			AvatarOpponentButton.setPosition((Proportions.width - Proportions.ringAvatarWidth).toFloat(), 0f)
		}

		// Set active
		MenuButton.setActive(false)
		// Menu and chat both sit at x = 0 on the bottom edge, and only the chat button is left
		// active.
		ChatButton.active = true
	}

	/**
	 * Deals the next card of the deck to the first column.
	 */
	override fun tap() {
		// The card is not moved here; it goes back through eventAlert as event 7, so
		// eventProcess(7, place, card) animates it. Popping an empty deck makes !! throw.
		tapIndex = 0

		val to: CardPlace = cardPlaces[tapIndex + 6]
		val card = Deck.popCard()
		eventAlert(7, to, card!!)
	}

	/**
	 * Handling events associated with the card.
	 *
	 * @param event     Event type.
	 * @param cardPlace The place in which the event occurred.
	 */
	override fun eventProcess(event: Int, cardPlace: CardPlace) {
		// While ignoreEvents is set, every event is dropped, including the hint counter and
		// dealing.
		if (ignoreEvents) {
			return
		}

		// Event 12 counts a hint use here; its animation is handled by eventProcess(event).
		if (event == 12) {
			++HintButton.hintCount
		}

		// Event 8 goes on only when the waste has cards and the deck is empty; it then reaches the
		// final else branch, which resumes the timer.
		if (event == 8) {
			if (cardPlaces[1].cardCount <= 0 || !Deck.isEmpty()) {
				return
			}
		}

		if (event == 2) {
			updateWinChips()
			// Only continues an end animation that has already started, and only while the magnet
			// is off and not all cards have been revealed yet.
			if (!allRevealed && isWin() && endAnimationStarted) {
				if (gameView?.magnetEnabled == false) {
					startEndAnimation()
				}
			}

			// The magnet runs only with no end animation, the magnet enabled, a mode other than 10
			// and needMagnet set. If no card can be pulled, both flags are cleared so the magnet
			// stops waiting.
			if (!endAnimationStarted && gameView?.magnetEnabled == true &&
				gameView?.mode != 10 &&
				gameView?.needMagnet == true) {
				if (!tryToMagnet()) {
					gameView?.waitMagnet = false
					gameView?.needMagnet = false
				}
			} else {
				// Turn off magnet timer
				gameView?.waitMagnet = false
			}

			// For event 2 the last move is kept only when more than one moving is queued;
			// otherwise it is reset to -1.
			if (movings.size > 1) {
				lastMoveStart = movings[0].startPlace
				lastMoveEnd = movings[0].endPlace
			} else {
				lastMoveStart = -1
				lastMoveEnd = -1
			}
		}

		if (event == 9) {
			updateWinChips()
			gameView?.animateOwnPoints()

			// Four foundations of 13 cards each hold all 52 cards, so the win is signalled and the
			// rest of the handling is skipped.
			if (cardPlaces[2].cardCount == 13 && cardPlaces[3].cardCount == 13 &&
				cardPlaces[4].cardCount == 13 && cardPlaces[5].cardCount == 13) {
				signalWin()
				return
			}

			if (isWin()) {
				if (endAnimationStarted && gameView?.magnetEnabled == false) {
					startEndAnimation()
				}
			} else if (shouldAnimateStars()) {
				starsAnimation!!.animateStars(cardPlace)
			}

			if (!endAnimationStarted && gameView?.magnetEnabled == true &&
				gameView?.mode != 10 &&
				gameView?.needMagnet == true) {
				if (!tryToMagnet()) {
					gameView?.waitMagnet = false
					gameView?.needMagnet = false
				}
			} else {
				// Turn off magnet timer
				gameView?.waitMagnet = false
			}

			// Unlike event 2, a single moving is enough here, and with none the previous pair is
			// kept.
			if (movings.size > 0) {
				lastMoveStart = movings[0].startPlace
				lastMoveEnd = movings[0].endPlace
			}
		}

		if (event == 10) {
			starsAnimation!!.animateStars(cardPlace)
		}

		// Movings are inserted at index 0, so movings[0] is always the newest move. The logged
		// index is the stock position left below the moved cards.
		if (event == 1) {
			if (cardPlaces[0].cardCount > 0) {
				++StepCountButton.stepCount
				if (!drawThree) {
					// With three or more cards already in the waste, a deal animation is used;
					// otherwise the card makes a plain move.
					if (cardPlaces[1].cardCount >= 3) {
						movings.add(0 , Moving(0, 1, 1, true, false))

						val move: Step = LogHelper.addMove(0, 1, cardPlaces[0].cardCount - 1)
						gameView!!.setMove(move)
						log.add(move)

						cardAnimation!!.moveCardsDeal(cardPlaces[0].popCard()!!, cardPlaces[0], cardPlaces[1])
					} else {
						movings.add(0 , Moving(0, 1, 1, true, false))

						val move: Step = LogHelper.addMove(0, 1, cardPlaces[0].cardCount - 1)
						gameView!!.setMove(move)
						log.add(move)

						cardAnimation!!.moveCard(cardPlaces[0].popCard()!!, cardPlaces[1])
					}
				} else {
					// Takes up to three cards: with 2 cards in the stock, countCard is 2 and the
					// logged index is 0.
					val countCard = if (cardPlaces[0].cardCount >= 3) 3 else cardPlaces[0].cardCount

					movings.add(0 , Moving(0, 1, countCard, true, false))

					val move: Step = LogHelper.addMove(0, 1,
						cardPlaces[0].cardCount - countCard)
					gameView!!.setMove(move)
					log.add(move)

					cardAnimation!!.moveCardsDealThree(cardPlaces[0], cardPlaces[1])
				}
			} else if (cardPlaces[1].cardCount > 0 && flipsCount > 0) {
				++StepCountButton.stepCount
				--flipsCount
				++FlipsCountButton.flipsCount

				movings.clear()

				val move: Step = LogHelper.addMove(1, 0, 0)
				gameView!!.setMove(move)
				log.add(move)

				cardAnimation!!.moveHidden(cardPlaces[1], cardPlaces[0])

				// Turn off magnet timer
				gameView?.waitMagnet = false
			} else {
				// No more moves available
				SoundPoolManager.playSound(context, R.raw.move_is_unvailable)
			}
		} else {
			// Each event other than 1 deals at most one deck card, to the first column at or after
			// the start index whose count is below its index minus 5. For example, column 8 takes
			// a card while it holds fewer than 3. Places below 6 always pass the skip test, and
			// the return ends the call after one card.
			if (!Deck.isEmpty()) {
				val startCardPlace =
					if (cardPlace.number + 1 < 13) cardPlace.number + 1 else 6

				for (i in startCardPlace..12) {
					if (i - cardPlaces[i].cardCount <= 5) {
						continue
					}

					val card = Deck.popCard()

					if (card != null) {
						eventAlert(7, cardPlaces[i], card)
					}

					return
				}
			} else {
				// The deck is used up, so the paused timer runs again.
				gameView!!.timePaused = false
			}
		}
	}

	private fun updateWinChips() {
		foundationCardCount = cardPlaces[2].cardCount +
				cardPlaces[3].cardCount +
				cardPlaces[4].cardCount +
				cardPlaces[5].cardCount

		// For example, 10 foundation cards with a cardBet of 5 give 50 win chips.
		WinChipsText.winChips = foundationCardCount * cardBet
	}

	/**
	 * Handling events associated with the card.
	 *
	 * @param event     Event type.
	 * @param cardPlace The place in which the event occurred.
	 * @param card      Card on which the event occurred.
	 */
	override fun eventProcess(event: Int, cardPlace: CardPlace, card: Card) {
		if (ignoreEvents) {
			return
		}

		// Only event 7 is handled. The current sound is stopped first so that quick deals do not
		// overlap.
		if (event == 7) {
			SoundPoolManager.stop()
			SoundPoolManager.playSound(context, R.raw.card_move_turn)

			++tapIndex

			cardAnimation!!.moveCardDist(card, cardPlace)
		}
	}

	/**
	 * Events processing without card.
	 *
	 * @param event Event type.
	 */
	override fun eventProcess(event: Int) {
		if (ignoreEvents) {
			return
		}

		// Event 11 resets every cursor, so the search restarts and the stock may glow. Event 12
		// resumes after the last hint shown and never makes the stock glow.
		if (event == 11) {
			hintColumnIndex = 0
			hintSourceIndex = 0
			hintTargetIndex = 0
			hintWasteColumnIndex = 0
			hintFoundationIndex = 0
			hintVisibleCount = 0

			animateHint(true)
		}

		if (event == 12) {
			animateHint(false)
		}
	}

	/**
	 * Initialization of the arrays of cards.
	 */
	private fun setupPlaces() {
		cardCount = 52
		cardPlacesCount = 13
		// Rival places are numbered 13–16, so they never clash with the own places 0–12.
		cardPlacesRival = Array(4) { i -> CardPlace.createCardPlace(5, 13 + i, this) }
		cardPlaces = Array(cardPlacesCount) {i -> createCardPlace(i)}
	}

	private fun createCardPlace(i: Int): CardPlace {
		// Card place for hidden cards
		var cardPlace: CardPlace
		cardPlace = if (i == 0) {
			CardPlace.createCardPlace(1, i, this)
		} else
		// Card place for sended cards
			if (i == 1) {
				CardPlace.createCardPlace(2, i, this)
			} else
			// Cards places for win cards
				if (2 <= i && 5 >= i) {
					val cardPlace = CardPlace.createCardPlace(3, i, this)
					cardPlace.isBlocked = blocked
					cardPlace
				}
				else
				// Card place for opened cards
					if (6 <= i && 12 >= i) {
						val cardPlace = CardPlace.createCardPlace(4, i, this)
						// Column i starts with i-6 hidden cards: column 6 has none and column 12
						// has six.
						cardPlace.hiddenCardCount = i - 6
						cardPlace
					} else {
						// Not reached while cardPlacesCount is 13.
						CardPlace()
					}

		return cardPlace
	}

	/**
	 * Restoring the state of the game.
	 *
	 * @param game Game which need to restore.
	 */
	private fun restoreState(game: GameState) {
		// Cards are read in order from the parallel value and suit arrays, each place taking
		// cardCountArr[i] of them. For example, counts 3 then 1 give place 0 entries 0–2 and place
		// 1 entry 3.
		Deck.clean()

		Deck.saveCards = game.saveCards

		val cardCountArr = game.cardCount!!
		val hiddenCount = game.hiddenCount!!
		val spaces = game.spaces!!
		val value = game.value
		val suit = game.suit

		var number = 0

		for (i in cardPlaces.indices) {
			for (j in 0 until cardCountArr[i]) {
				val card = Card(value!![number], suit!![number])

				cardPlaces[i].addCard(card)

				++number
			}

			cardPlaces[i].hiddenCardCount = hiddenCount[i]
			cardPlaces[i].spacing = spaces[i]
		}
	}

	/**
	 * Load target settings.
	 */
	private fun loadTargetSettings() {
		// A missing setting keeps the field's current value.
		val target = UserData.get1VS1City(context)

		target?.game?.flips?.let { flips -> flipsCount = flips }
		target?.game?.blocked?.let { block -> blocked = block }
		target?.game?.draw?.let { draw -> drawCount = draw }

		drawThree = drawCount == 3
	}

	private fun shouldAnimateStars(): Boolean {
		// True when there is no moving, or when the newest one starts or ends on a foundation. The
		// size test comes first, so movings[0] is only read when it exists.
		var hasStarsAnimation = movings.size <= 0 || (movings[0].endPlace <= 5 && movings[0].endPlace >= 2) ||
				(movings[0].startPlace <= 5 && movings[0].startPlace >= 2)

		// Not animate moves from a foundation
		if (movings.size > 0 && movings[0].startPlace > 1 &&
			movings[0].startPlace < 6) {
			// Moves that start on a foundation never get stars, so in effect only moves onto a
			// foundation do.
			hasStarsAnimation = false
		}

		if (movings.size > 0 && movings[0].startPlace == lastMoveStart &&
			movings[0].endPlace == lastMoveEnd) {
			hasStarsAnimation = false
		}

		return hasStarsAnimation
	}

	/**
	 * Moves at most one card per call: it takes the first column from 6 to 12 whose top card fits
	 * a foundation. The waste is tried only when no column card fits.
	 */
	override fun startEndAnimation() {
		if (!endAnimationStarted) {
			endAnimationStarted = true
		}

		(6..12)
			.firstNotNullOfOrNull {
				// The return leaves startEndAnimation itself; the lambda never yields a non-null
				// value.
				if (cardPlaces[it].cardCount > 0 && tryMoveToFoundation(cardPlaces[it])) {
					return
				} else {
					return@firstNotNullOfOrNull null
				}
			}

		if (cardPlaces[1].cardCount > 0) {
			tryMoveToFoundation(cardPlaces[1])
		}
	}

	/**
	 * Tries the waste first, then the columns from 12 down to 6, and moves at most one card per
	 * call.
	 */
	override fun tryToMagnet(): Boolean {
		if (!endAnimationStarted) {
			if (cardPlaces[1].cardCount > 0) {
				if (magnetFromPlace(cardPlaces[1])) {
					return true
				}
			}

			(6 downTo 0)
				.firstOrNull{ cardPlaces[6 + it].cardCount > 0 && magnetFromPlace((cardPlaces[6 + it])) }
				?.let { return true }
		}

		return false
	}

	private fun tryMoveToFoundation(place: CardPlace): Boolean {
		// Pops first and puts the card back if no foundation accepts it, so the place is unchanged
		// on failure.
		val card = place.popCard()

		val isMove = moveCardToFoundation(card)

		if (!isMove && card != null) {
			place.addCard(card)
		}

		return isMove
	}

	private fun moveCardToFoundation(moveCard: Card?): Boolean {
		(0..3)
			.firstOrNull { cardPlaces[2 + it].canDropSingleCard(moveCard) }
			?.let {
				SoundPoolManager.stop()
				SoundPoolManager.playSound(context, R.raw.card_move_turn)
				cardAnimation!!.moveCardFound(moveCard, cardPlaces[2 + it])
				return true
			}

		return false
	}

	private fun magnetFromPlace(place: CardPlace): Boolean {
		// Tests the top card without removing it; magnetToFoundation pops it only after a
		// foundation accepts, so nothing has to be put back.
		val card = place.topCard

		if (magnetToFoundation(card, place)) {
			return true
		}

		return false
	}

	private fun magnetToFoundation(moveCard: Card?, place: CardPlace): Boolean {
		(0..3)
			.firstOrNull {  cardPlaces[2 + it].canDropSingleCard(moveCard) }
			?.let {
				place.popCard()
				SoundPoolManager.stop()
				SoundPoolManager.playSound(context, R.raw.card_move_turn)
				gameView!!.performMagnetMove(moveCard!!, cardPlaces[2 + it],place)
				return true
			}

		return false
	}

	/**
	 * Checks whether any move is available.
	 */
	override fun checkHint(): Boolean {
		// Returns true on the first move found, in this order: a column top card to a foundation,
		// a column run to another column, the waste card to a foundation or column, or a stock or
		// waste that can still be dealt.
		hintColumnIndex = 0
		hintSourceIndex = 0
		hintTargetIndex = 0
		hintWasteColumnIndex = 0
		hintFoundationIndex = 0
		hintVisibleCount = 0
		hintMoves.release()

		(0..6)
			.firstOrNull { hintFromColumn(cardPlaces[6 + it]) }
			?.let {
				hintColumnIndex = it + 1
				return true
			}

		(hintSourceIndex..6)
			.firstOrNull { hintStack(cardPlaces[6 + it]) }
			?.let { return true }

		if (hintFromWaste()) {
			return true
		}

		if (cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0) {
			return true
		}

		return false
	}

	private fun hintFromColumn(place: CardPlace): Boolean {
		hintMoves.release()
		val topCard = place.topCard ?: return false

		hintMoves.addCard(Card(topCard))

		return (0..3)
			.firstOrNull { cardPlaces[2 + it].canDropSingleCard(hintMoves.topCard!!) } != null
	}

	private fun hintStack(place: CardPlace): Boolean {
		hintMoves.release()

		// Tries the longest run first and shortens it by one card per pass, so 3 visible cards are
		// tried as 3, then 2, then 1.
		var visibleCount = if (hintVisibleCount > 0) hintVisibleCount else place.visibleCardCount

		while (visibleCount >= 1) {
			hintMoves.release()
			val ownerCards = place.getTopCards(visibleCount)

			// Copies are stacked in reverse of the getTopCards order, and hintMoves.topCard is the
			// card tested against each target.
			for (i in ownerCards.indices.reversed()) {
				hintMoves.addCard(Card(ownerCards[i]))
			}

			hintTargetIndex
				.until(7)
				.firstOrNull { i ->
					place.number != 6 + i && (cardPlaces[6 + i].cardCount != 0 || place.hiddenCardCount != 0) &&
							place.visibleCardCount <= visibleCount && cardPlaces[6 + i].canAddCard(hintMoves.topCard!!)
				}
				?.let {
					return true
				}

			// After a failed length, the next length scans every target column again.
			hintTargetIndex = 0

			if (visibleCount == 1) {
				break
			} else {
				--visibleCount
			}
		}

		hintVisibleCount = 0

		return false
	}

	private fun hintFromWaste(): Boolean {
		hintMoves.release()
		val topCard = cardPlaces[1].topCard ?: return false

		hintMoves.addCard(Card(topCard))

		(hintFoundationIndex..3)
			.firstOrNull { cardPlaces[2 + it].canDropSingleCard(topCard) }
			?.let { return true }


		return (hintWasteColumnIndex..6)
			.firstOrNull { cardPlaces[6 + it].canAddCard(Card(topCard)) } != null
	}

	/**
	 * Animates the next available hint; with [glov] the deck glows when no other move is found.
	 */
	private fun animateHint(glov: Boolean) {
		// Uses the same order as checkHint but resumes from the cursors, so each call shows the
		// hint after the previous one. When nothing is left, the stock glows only if glov is set
		// and the stock or waste can still be dealt.
		hintMoves.release()

		(hintColumnIndex..6)
			.firstOrNull { animateHintFromColumn(cardPlaces[6 + it]) }
			?.let {
				hintColumnIndex = it + 1
				return
			}

		(hintSourceIndex..6)
			.firstOrNull { animateStackHint(cardPlaces[6 + it]) }
			?.let { return }

		if (animateWasteHint()) {
			return
		}

		if (glov && (cardPlaces[1].cardCount > 1 || cardPlaces[0].cardCount > 0)) {
			cardGlovingAnimation!!.startAnimation(cardPlaces[0])
		}
	}

	private fun animateHintFromColumn(place: CardPlace): Boolean {
		hintMoves.release()
		val topCard = place.topCard ?: return false

		hintMoves.addCard(Card(topCard))

		(0..3)
			.firstOrNull { cardPlaces[2 + it].canDropSingleCard(hintMoves.topCard!!) }
			?.let {
				Timber.d("from=${place.number} to=${cardPlaces[2 + it].number}")
				cardHintAnimation!!.moveCards(hintMoves, place, cardPlaces[2 + it])
				return true
			}

		return false
	}

	private fun animateStackHint(place: CardPlace): Boolean {
		hintMoves.release()

		var visibleCount = if (hintVisibleCount > 0) hintVisibleCount else place.visibleCardCount

		while (visibleCount >= 1) {
			hintMoves.release()
			val ownerCards = place.getTopCards(visibleCount)

			for (i in ownerCards.indices.reversed()) {
				hintMoves.addCard(Card(ownerCards[i]))
			}

			hintTargetIndex
				.until(7)
				.firstOrNull { i ->
					place.number != 6 + i && (cardPlaces[6 + i].cardCount != 0 || place.hiddenCardCount != 0) &&
							place.visibleCardCount <= visibleCount && cardPlaces[6 + i].canAddCard(hintMoves.topCard!!)
				}
				?.let {
					Timber.d("from=${place.number} to=${cardPlaces[6 + it].number}")
					// Stores where this hint was found, so the next call tries the next target
					// first, and with the same run length.
					hintSourceIndex = place.number - 6
					hintTargetIndex = it + 1
					hintVisibleCount = visibleCount
					cardHintAnimation!!.moveCards(hintMoves, place, cardPlaces[6 + it])
					return true
				}

			hintTargetIndex = 0

			if (visibleCount == 1) {
				break
			} else {
				--visibleCount
			}
		}

		hintVisibleCount = 0

		return false
	}

	private fun animateWasteHint(): Boolean {
		hintMoves.release()
		val topCard = cardPlaces[1].topCard ?: return false

		hintMoves.addCard(Card(topCard))

		// Foundation
		(hintFoundationIndex..3)
			.firstOrNull {  cardPlaces[2 + it].canDropSingleCard(topCard) }
			?.let {
				Timber.d("from=${cardPlaces[1].number} to=${cardPlaces[2 + it].number}")
				// A foundation index of 4 and a source index of 7 make the later foundation and
				// stack ranges empty, so the next call skips them.
				hintFoundationIndex = 4
				hintSourceIndex = 7

				cardHintAnimation!!.moveCards(hintMoves, cardPlaces[1], cardPlaces[2 + it])

				return true
			}

		// Columns
		(hintWasteColumnIndex..6)
			.firstOrNull { cardPlaces[6 + it].canAddCard(Card(topCard)) }
			?.let {
				Timber.d("from=${cardPlaces[1].number} to=${cardPlaces[6 + it].number}")
				hintWasteColumnIndex = it + 1
				hintSourceIndex = 7
				cardHintAnimation!!.moveCards(hintMoves, cardPlaces[1], cardPlaces[6 + it])
				return true
			}

		return false
	}

	private fun isWin(): Boolean {
		// True only when the stock is empty, the waste holds at most one card and no column has
		// hidden cards; it also sets allRevealed as a side effect.
		if (cardPlaces[0].cardCount > 0) {
			return false
		}

		if (cardPlaces[1].cardCount > 1) {
			return false
		}

		(0..6)
			.firstOrNull { cardPlaces[6 + it].hiddenCardCount > 0 }
			?.let { return false }

		allRevealed = true

		return true
	}

	override fun getTopFoundationCards(): List<Layout>?
		{
			// Empty foundations are skipped, so the list keeps foundation order and can hold fewer
			// than four layouts.
			return (0..3)
				.mapNotNull { cardPlaces[2 + it].topCard }
				.map { card -> CardAdapter.getLayoutFromCard(card) }
				.toList()
		}
}
