/*
 * Shows and hides a classic-game settings popup on the host activity's views. The popup lets the
 * player pick one-card or three-card mode, saves that choice and a games counter when Play is
 * tapped, and then calls back to the caller. Both constructors load the animations, fonts and mode
 * toggles through setUpViews, then attach their own close and play handlers. The two-argument form
 * hides itself without a callback. The GameView form pauses the game on show and resumes it when
 * closed with the cross.
 */
package com.cyvitia.solitaire.layout.dialogs

import android.app.Activity
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.controllers.sound.SoundPoolManager
import com.cyvitia.solitaire.extensions.AnimListener
import com.cyvitia.solitaire.extensions.appsFlyerEventGame
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.views.game.GameView

/**
 * Класс котрый контролирует отображение диалогового окна с настройками для классической игры.
 * Создавая объект этого класса следует передать в конструктор OnClickListener.
 */
class ClassicModeDialog {

    private lateinit var activity: Activity
    /**
     * Only the four-argument constructor assigns this, so calling hideClassicDialog with
     * notifyListener true requires an instance built that way, or the lateinit read throws.
     */
    private lateinit var onHideAnimationEndListener: OnHideAnimationEndListener

    // состояния галочек Mode
    private var threeCardMode = false

    /**
     * All four animations are loaded once in setUpViews and reused on every show and hide.
     * dialogHideAnimation gets a new listener on each hide call, which replaces the previous one.
     */
    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    private lateinit var dialogShowAnimation: Animation
    private lateinit var dialogHideAnimation: Animation


    /**
     * In this form the close button runs hideAnimated, which fires no callback, and Play hides the
     * popup root immediately without any animation.
     */
    constructor(activity: Activity, onClickListener: OnClickListener) {
        this.activity = activity
        setUpViews()
        activity.findViewById<ImageView>(R.id.classicCloseButton).apply {
            setOnClickAndScalingTouchListener {
                hideAnimated()
                // Disabling close after the first tap stops a second tap from restarting the hide
                // animation; both show methods enable it again.
                activity.findViewById<ImageView>(R.id.classicCloseButton).disable()
            }
        }
        activity.findViewById<ConstraintLayout>(R.id.classicPlayButton).apply {
            setOnClickAndScalingTouchListener {
                // The counter is bumped on every Play tap, before the saved mode is written and
                // before the listener runs.
                appsFlyerEventGame(activity, 7, null, incrementAndGetGamesCount())
                // The chosen mode is stored under "three_game" before the listener is notified, so
                // the listener can already read the new value.
                SharedPreferencesUtil.getInstance(activity).putBoolean("three_game", threeCardMode)
                onClickListener.onClassicPlayButtonClick()
                activity.findViewById<ConstraintLayout>(R.id.classicMainConstraint).gone()
            }
        }
    }


    /**
     * Конструктор для отображения поверх GameView: при закрытии крестиком игра возобновляется,
     * необходимо реализовать OnClickListener и OnHideAnimationEndListener.
     */
    constructor(
        activity: Activity,
        onClickListener: OnClickListener,
        onHideAnimationEndListener: OnHideAnimationEndListener,
        gameView: GameView
    ) {
        this.activity = activity
        this.onHideAnimationEndListener = onHideAnimationEndListener
        setUpViews()
        activity.findViewById<ImageView>(R.id.classicCloseButton).apply {
            setOnClickAndScalingTouchListener {
                // Passing false means the close button resumes the game and unhides its menu
                // instead of calling onHide. Unlike the other constructor, this Play handler
                // leaves the popup visible.
                hideClassicDialog(notifyListener = false, gameView)
                activity.findViewById<ImageView>(R.id.classicCloseButton).disable()
            }
        }
        activity.findViewById<ConstraintLayout>(R.id.classicPlayButton).apply {
            setOnClickAndScalingTouchListener {
                appsFlyerEventGame(activity, 7, null, incrementAndGetGamesCount())
                SharedPreferencesUtil.getInstance(activity).putBoolean("three_game", threeCardMode)
                onClickListener.onClassicPlayButtonClick()
            }
        }
    }


    /**
     * Must run after activity is assigned, because every lookup and the animation loading go
     * through it. threeCardMode starts false.
     */
    private fun setUpViews() {
        fadeInAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_in)
        dialogShowAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_show)
        dialogHideAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.dialog_hide)
        fadeOutAnimation = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.fade_out_dialogs)
        activity.findViewById<TextView>(R.id.classicMainPlaceholderTv).setSizeAndTypeFace(
            Typeface.BOLD,
            25,
            0
        )
        activity.findViewById<TextView>(R.id.classicOneModeButtonTv).setSizeAndTypeFace(Typeface.NORMAL, 30, 0)
        activity.findViewById<TextView>(R.id.classicThreeModeButtonTv).setSizeAndTypeFace(Typeface.NORMAL, 30, 0)
        activity.findViewById<TextView>(R.id.classicPlayButtonTv).setSizeAndTypeFace(
            Typeface.BOLD,
            25,
            0
        )
        activity.findViewById<ConstraintLayout>(R.id.classicOneModeButton).apply {
            setOnClickAndScalingTouchListener {
                // Each toggle acts only when the mode actually changes, so tapping the option that
                // is already selected neither swaps images nor flips the flag.
                if (threeCardMode) {
                    activity.findViewById<ImageView>(R.id.classicOneModeButtonIv)
                        .setImageResource(R.drawable.one_card_checked)
                    activity.findViewById<ImageView>(R.id.classicThreeModeButtonIv)
                        .setImageResource(R.drawable.three_cards_clear)
                    threeCardMode = false
                }
            }
        }
        activity.findViewById<ConstraintLayout>(R.id.classicThreeModeButton).apply {
            setOnClickAndScalingTouchListener {
                if (!threeCardMode) {
                    activity.findViewById<ImageView>(R.id.classicOneModeButtonIv)
                        .setImageResource(R.drawable.one_card_clear)
                    activity.findViewById<ImageView>(R.id.classicThreeModeButtonIv)
                        .setImageResource(R.drawable.three_cards_checked)
                    threeCardMode = true
                }
            }
        }
    }

    /**
     * The listener is set before the animation starts, so the hide sound plays at its start. The
     * popup root goes GONE only when the inner layout's animation ends; hiding it earlier would
     * cut the animation short.
     */
    private fun hideAnimated() {
        dialogHideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.classicMainConstraint).gone()
            }
        })
        // The background fade-out and the inner panel's hide animation start together. Only the
        // inner one carries the listener.
        activity.findViewById<ImageView>(R.id.classicBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.classicInnerLayout).startAnimation(dialogHideAnimation)
    }

    /**
     * Runs the same hide sequence as hideAnimated. When the animation ends, true calls onHide and
     * false resumes gameView and unhides its menu with false.
     */
    fun hideClassicDialog(notifyListener: Boolean, gameView: GameView) {
        dialogHideAnimation.setAnimationListener(AnimListener().apply {
            onAnimationStart {
                SoundPoolManager.playSound(activity, R.raw.hide_popup)
            }
            onAnimationEnd {
                activity.findViewById<ConstraintLayout>(R.id.classicMainConstraint).gone()
                if (notifyListener) {
                    onHideAnimationEndListener.onHide()
                } else {
                    gameView.onResume()
                    gameView.unHideMenu(false)
                }
            }
        })
        activity.findViewById<ImageView>(R.id.classicBackGroundIv).startAnimation(fadeOutAnimation)
        activity.findViewById<ConstraintLayout>(R.id.classicInnerLayout).startAnimation(dialogHideAnimation)
    }

    fun show() {
        // The saved classic game is deleted every time the popup opens, before the player picks a
        // mode or presses Play.
        UserData.deleteClassicSavedGame(activity)
        // This re-enables the close button that the previous close tap disabled.
        activity.findViewById<ImageView>(R.id.classicCloseButton).enable()
        activity.findViewById<ConstraintLayout>(R.id.classicMainConstraint).visible()
        activity.findViewById<ImageView>(R.id.classicBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.classicInnerLayout).startAnimation(dialogShowAnimation)
        SoundPoolManager.playSound(activity, R.raw.show_popup)

    }

    fun show(gameView: GameView) {
        // Pausing here pairs with the onResume call that hideClassicDialog makes when
        // notifyListener is false.
        gameView.onPause()
        UserData.deleteClassicSavedGame(activity)
        activity.findViewById<ImageView>(R.id.classicCloseButton).enable()
        activity.findViewById<ConstraintLayout>(R.id.classicMainConstraint).visible()
        activity.findViewById<ImageView>(R.id.classicBackGroundIv).startAnimation(fadeInAnimation)
        activity.findViewById<ConstraintLayout>(R.id.classicInnerLayout).startAnimation(dialogShowAnimation)
        SoundPoolManager.playSound(activity, R.raw.show_popup)
    }

    // увеличивает и сохраняет счётчик классических игр (-1 означает, что игр ещё не было)
    private fun incrementAndGetGamesCount(): Int {
        var classicGameCount = UserData.getClassicGamesCount(activity)
        // Examples: a stored -1 becomes 1, and a stored 4 becomes 5. The new value is saved before
        // it is returned, so the count passed in the event matches what is stored.
        if (classicGameCount == -1) {
            classicGameCount = 1
        } else {
            classicGameCount++
        }
        UserData.setClassicGamesCount(activity, classicGameCount)
        return classicGameCount
    }

    /**
     * The hosting code implements this to start the game once Play is tapped and the mode has been
     * saved.
     */
    interface OnClickListener {
        fun onClassicPlayButtonClick()
    }

    /**
     * Called only from hideClassicDialog with notifyListener true, after the hide animation has
     * finished and the popup is already GONE.
     */
    interface OnHideAnimationEndListener {
        fun onHide()
    }
}
